package net.dalberen.note_simple_01.note_simple_01;

import com.google.android.gms.ads.AdSize;

/**
 * 定数
 */
public class define {
    // 広告（AdMob バナー）のサイズ
    public static final AdSize set_AdSize = AdSize.BANNER;
}
