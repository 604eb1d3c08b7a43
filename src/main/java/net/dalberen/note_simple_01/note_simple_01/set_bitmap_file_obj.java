/*
 * Wraps one string so it can travel through a Parcel, such as an Intent extra or a Bundle.
 * writeToParcel writes the string, and the private Parcel constructor reads it back in the same
 * order. CREATOR is the entry Android uses to rebuild instances and arrays.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.os.Parcel;
import android.os.Parcelable;

public class set_bitmap_file_obj implements Parcelable {
    public String mString;

    public set_bitmap_file_obj(final String str) {
        mString = str;
    }

    // Parcelableから値を取り出す
    public static final Creator<set_bitmap_file_obj> CREATOR = new Creator<set_bitmap_file_obj>() {
        @Override
        public set_bitmap_file_obj createFromParcel(Parcel in) {
            // Delegates to the private constructor so reading mirrors writeToParcel.
            return new set_bitmap_file_obj(in);
        }

        @Override
        public set_bitmap_file_obj[] newArray(int size) {
            return new set_bitmap_file_obj[size];
        }
    };

    // Parcelableの処理
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }


    // 値をセットする
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // オブジェクトをシリアライズするときに使われる
        dest.writeString(mString);
    }

    // インスタンス化
    private set_bitmap_file_obj(Parcel in) {
        // リストア
        mString = in.readString();
    }



}
