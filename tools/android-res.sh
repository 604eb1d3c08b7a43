#!/bin/bash
# AAR の classes.jar を target/classes へ展開し、Debian の aapt で R と resources.ap_ を作る
# (Robolectric の binary resources 用に test_config.properties も書く)
set -e
base="$1"; target="$2"
app=net.dalberen.note_simple_01.note_simple_01
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(); pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); x="$target/aar-x/$name"
  if [ ! -d "$x" ]; then
    mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$target/classes" -x 'META-INF/*'
    # この aapt は values の <id name="x"/> を読めない
    [ -d "$x/res" ] && find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    # MoPub のテーマは AppCompat を親にするが、AppCompat は入れないのでフレームワークのテーマにする
    [ -d "$x/res" ] && find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E -e 's#parent="Theme.AppCompat.Light"#parent="@android:style/Theme.Light.NoTitleBar"#' -e '/name="window(ActionBar|NoTitle)"/d' {} +
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res_args+=(-S "$x/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}:jp.tjkapp.adfurikunsdk.moviereward")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$app
P
