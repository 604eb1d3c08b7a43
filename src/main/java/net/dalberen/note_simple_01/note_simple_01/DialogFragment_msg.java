/*
 * Shows one message dialog whose title, text and two buttons depend on msg_mode_flg, which must be
 * set before onCreateDialog runs. Modes 2 to 6 fill in strings and colours. Button 1 passes the
 * mode back through rt_DialogFragment_msg on the host activity and closes. Button 2 and the close
 * button only close the dialog. Each creation also updates the stored option counters, and once
 * option 20 reaches 30 it starts a Loader. onLoadFinished then adds a banner AdView to the dialog.
 * Review helpers store a choice in option 27 and either open the store page or close the dialog.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/*******************************************************************************************************
 * 概　要：メッセージダイアログフラグメントクラス
 * 備　考：
 *******************************************************************************************************/
public class DialogFragment_msg extends DialogFragment implements LoaderManager.LoaderCallbacks {

    LinearLayout ll_menu_review;                                 //メニューレビュー挿入リニアレイアウト
    ImageButton menu_review_img;                        //メニューレビュー
    TextView menu_review_img_msg;                       //メニューレビューメッセージ
    ImageButton  menu_review_img_02;                    //メニューレビュー
    TextView menu_review_img_msg_02;                    //メニューレビューメッセージ

    /**
     * Picks the message: 0 closes at once, 1 shows the layout's own text, and 2 to 6 set their
     * strings. Values outside 0 to 6 leave the buttons with no action.
     */
    int msg_mode_flg = 0;                               //メッセージモード

    Dialog dialog;
    ImageButton list_close_btn;            //閉じるボタン

    TextView msg_title;                     //メッセージタイトル表示ウｨジェット
    TextView msg_text_01;                   //メッセージ表示ウｨジェット
    Button msg_btn_01;                      //メッセージ選択ボタン
    Button msg_btn_02;                      //メッセージ選択ボタン
    LinearLayout dialog_ad_ll;              //バナー広告挿入リニアレイアウト

    /**
     * Options read at creation; index 28 holds the banner counter and index 20 the app-open count.
     */
    String[] option_ary;
    /**
     * Null when the host is not MainActivity, for example when the dialog is shown from
     * Activity_set_option.
     */
    MainActivity MainActivity;
    Context mContext;
    int access_cnt = 0;
    int ad_disp_cnt = 0;
    /**
     * Set to 1 at creation when the banner should be shown; onLoadFinished checks it before
     * showing the ad area.
     */
    int ad_disp_flg = 0;
    int addView_flg = 0;



    String[] task_data_ary = new String[DatabaseHelper.task_tbl_col_nm];        //タスク情報取得用配列
    //エントリクラスの共通処理
    common common = new common();                         //共通関数
    set_option set_option = new set_option();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //再生成時はダイアログを閉じる
        if(savedInstanceState != null){
            // The dialog is still built and returned after this call.
            dismiss();
        }

        //ダイアログボックス設定
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_msg);                       //レイアウトを設定

        //バナー広告挿入
        mContext = getContext();
        option_ary = set_option.get_option(getContext());       //設定取得

        // The instanceof check keeps this field null under other hosts instead of throwing on a
        // cast.
        if (getContext() instanceof MainActivity) MainActivity = (MainActivity) getContext();   // 設定画面（Activity_set_option）からも表示される
        if(option_ary[28] != null){
            // The stored value must be a decimal integer, or parseInt throws
            // NumberFormatException. The raised count stays in this array and is only saved by the
            // set_option call below.
            ad_disp_cnt = Integer.parseInt(option_ary[28]);
            ad_disp_cnt++;
            option_ary[28] = String.valueOf(ad_disp_cnt);
        }else{
            ad_disp_cnt = 0;
            option_ary[28] = "0";
        }

        if(option_ary[20] != null){
            // Unlike the check at 369, there is no test for an empty string here, so an empty
            // value also throws in parseInt.
            access_cnt = Integer.parseInt(option_ary[20]);  //アプリオープンカウント取得
        }
        // Example: option 20 "35" and option 28 "4" give ad_disp_cnt 5 and access_cnt 35. The flag
        // becomes 1 and "0" is saved back to index 28.
        if(access_cnt >= 30 && ad_disp_cnt >= 0){
            ad_disp_flg = 1;
            option_ary[28] = "0";
            set_option.set_option(mContext,option_ary, 0);
        }

        msg_title = dialog.findViewById(R.id.msg_title);
        msg_text_01 = dialog.findViewById(R.id.msg_text_01);
        msg_btn_01 = dialog.findViewById(R.id.msg_btn_01);
        msg_btn_02 = dialog.findViewById(R.id.msg_btn_02);
        ll_menu_review = dialog.findViewById(R.id.ll_menu_review);
        dialog_ad_ll = dialog.findViewById(R.id.dialog_ad_ll);

        int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.95);        //画面の横幅を取得
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();             //レイアウトを設定
        lp.width = width;                                                               //レイアウト横幅を設定
        dialog.getWindow().setAttributes(lp);                                     //レイアウトを設定
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //背景を透明に設定


        //設定取得
        String[] option_ary = set_option.get_option(getContext());       //設定取得

        //背景色変更
        common.set_color(option_ary[3]);    //パレットを設定

        //図形描画するためのオブジェクト作成
        //（メニュー）
        GradientDrawable WO_Title10 = new GradientDrawable();     //オブジェクト生成
        // Radius 20 px; WO_Title11 goes behind button 1 and WO_Title10 behind button 2 in every
        // mode that styles them.
        WO_Title10.setCornerRadius(20);                           //角丸サイズ設定
        WO_Title10.setColor(ContextCompat.getColor(getContext(),common.button_01_color));

        //（内容）
        GradientDrawable WO_Title11 = new GradientDrawable();     //オブジェクト生成
        WO_Title11.setCornerRadius(20);                           //角丸サイズ設定
        WO_Title11.setColor(ContextCompat.getColor(getContext(),common.button_02_color));

        // ****************************************************************************************************
        // 以下、メッセージ毎にタイトル、テキスト、選択ボタン等を設定し戻り値を返す
        // ****************************************************************************************************
        //レビュー表示イメージ
        ll_menu_review.setVisibility(View.GONE);                       //メニューレビュー画像を非表示に変更
        // The ad area stays hidden unless onLoadFinished later makes it visible.
        dialog_ad_ll.setVisibility(View.GONE);
        // Requires MainActivity because onLoadFinished writes the banner objects into
        // MainActivity's fields.
        if (ad_disp_flg == 1 && MainActivity != null) {
            // Loader id 0 with this fragment as callbacks; onCreateLoader supplies the loader, and
            // onLoadFinished runs when it delivers.
            LoaderManager.getInstance(this).initLoader(0, null, this);     //バナー広告の読込
        }



        if (this.msg_mode_flg == 0) {                       //エラー処理

            // The method keeps going after this and still returns a built dialog.
            dismiss();                                                  //ダイアログを閉じる

        } else if (this.msg_mode_flg == 1) {                //非同期バックアップ起動チェック

        } else if (this.msg_mode_flg == 2) {                //「アプリ終了確認」
            msg_title.setText(getString(R.string.msg_finish_title));        //タイトル設定
            msg_text_01.setText(getString(R.string.msg_finish_msg));        //メッセージ設定
            msg_btn_01.setText(getString(R.string.msg_finish_btn01));       //ボタン名設定
            msg_btn_02.setText(getString(R.string.msg_finish_btn02));       //ボタン名設定

            //ボタンの文字色・背景色を設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_01.setBackground(WO_Title11);

            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_02.setBackground(WO_Title10);

            //メニュー表示で
            if(option_ary[20] != null && !option_ary[20].equals("")) {
                // Local count that hides the field; an empty option 20 is skipped by the check
                // above, so parseInt only sees non-empty text.
                int access_cnt = 0;
                access_cnt = Integer.parseInt(option_ary[20]);
                if (access_cnt >= 7) {
                    if (option_ary[27] != null && !option_ary[27].equals("")) {
                        option_ary[27].equals("0");
                    }
                    // The review area ends hidden whatever the count is.
                    ll_menu_review.setVisibility(View.GONE);
                } else {
                    ll_menu_review.setVisibility(View.GONE);
                }
            }
        } else if (this.msg_mode_flg == 3) {                //「タスク追加（タスク未選択欄タップ）」
            msg_title.setText(getString(R.string.add_task_dialog_title));        //タイトル設定
            msg_text_01.setText(getString(R.string.add_task_dialog_msg));        //メッセージ設定
            msg_btn_01.setText(getString(R.string.add_task_dialog_yes));       //ボタン名設定
            msg_btn_02.setText(getString(R.string.add_task_dialog_no));       //ボタン名設定

            //ボタンの文字色・背景色を設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_01.setBackground(WO_Title11);

            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_02.setBackground(WO_Title10);

        } else if (this.msg_mode_flg == 4) {                //「共有アプリファイル受信確認」
            msg_title.setText(getString(R.string.msg_file_add_title));        //タイトル設定
            msg_text_01.setText(getString(R.string.msg_file_add_msg));        //メッセージ設定
            msg_btn_01.setText(getString(R.string.msg_file_add_btn01));       //ボタン名設定
            msg_btn_02.setText(getString(R.string.msg_file_add_btn02));       //ボタン名設定

            //ボタンの文字色・背景色を設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_01.setBackground(WO_Title11);

            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_02.setBackground(WO_Title10);

        } else if (this.msg_mode_flg == 5) {                //「メニュー画面レビュー確認」
            msg_title.setText(getString(R.string.menu_review_title));       //タイトル設定
            msg_text_01.setText(getString(R.string.menu_review_msg));       //メッセージ設定
            msg_btn_01.setText(getString(R.string.menu_review_img_msg));    //ボタン名設定
            msg_btn_02.setText(getString(R.string.csl_btn));                //ボタン名設定

            //ボタンの文字色・背景色を設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_01.setBackground(WO_Title11);

            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_02.setBackground(WO_Title10);

        } else if (this.msg_mode_flg == 6) {                //「ピンクリアー確認」
            msg_title.setText(getString(R.string.msg_pin_clear_title));        //タイトル設定
            msg_text_01.setText(getString(R.string.msg_pin_clear_msg));        //メッセージ設定
            msg_btn_01.setText(getString(R.string.msg_pin_clear_btn01));       //ボタン名設定
            msg_btn_02.setText(getString(R.string.msg_pin_clear_btn02));       //ボタン名設定

            //ボタンの文字色・背景色を設定
            msg_btn_01.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_01.setBackground(WO_Title11);

            msg_btn_02.setTextColor(ContextCompat.getColor(getContext(),common.color_text)) ;
            msg_btn_02.setBackground(WO_Title10);
        }

        // ****************************************************************************************************
        // 以上、メッセージ毎にタイトル、テキスト、選択ボタン等を設定し戻り値を返す
        // ****************************************************************************************************

            //選択ボタン１→呼び出し元へ結果を返して閉じる
            msg_btn_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Button 1 in modes 1 to 5 reports only to MainActivity, so it needs that
                    // activity as host.
                    if (msg_mode_flg == 1) {            //非同期バックアップ起動チェック
                        MainActivity.rt_DialogFragment_msg(msg_mode_flg);
                        dismiss();
                    } else if (msg_mode_flg == 2) {     //「アプリ終了確認」
                        MainActivity.rt_DialogFragment_msg(msg_mode_flg);
                        dismiss();
                    } else if (msg_mode_flg == 3) {     //「タスク追加（タスク未選択欄タップ）」
                        MainActivity.rt_DialogFragment_msg(msg_mode_flg);
                        dismiss();
                    } else if (msg_mode_flg == 4) {     //「共有アプリファイル受信確認」
                        MainActivity.rt_DialogFragment_msg(msg_mode_flg);
                        dismiss();
                    } else if (msg_mode_flg == 5) {     //「メニュー画面レビュー確認」
                        MainActivity.rt_DialogFragment_msg(msg_mode_flg);
                        dismiss();
                    } else if (msg_mode_flg == 6) {     //「ピンクリアー確認」
                        // Mode 6 can also come from Activity_set_option, so the host type picks
                        // which rt_DialogFragment_msg is called.
                        if (MainActivity == null) {
                            ((Activity_set_option) getContext()).rt_DialogFragment_msg(msg_mode_flg);
                        } else {
                            MainActivity.rt_DialogFragment_msg(msg_mode_flg);
                        }
                        dismiss();
                    }
                }
            });
            //選択ボタン２→キャンセル
            msg_btn_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every mode from 1 to 6 only closes the dialog here; mode 0 has no branch.
                    if (msg_mode_flg == 1) {                    //非同期バックアップ起動チェック
                        dismiss();
                    } else if (msg_mode_flg == 2) {             //「アプリ終了確認」
                        dismiss();
                    } else if (msg_mode_flg == 3) {             //「タスク追加（タスク未選択欄タップ）」
                        dismiss();
                    } else if (msg_mode_flg == 4) {             //「共有アプリファイル受信確認」
                        dismiss();
                    } else if (msg_mode_flg == 5) {             //「メニュー画面レビュー確認」
                        dismiss();
                    } else if (msg_mode_flg == 6) {             //「ピンクリアー確認」
                        dismiss();
                    }
                }
            });

        //閉じるボタン
            list_close_btn = dialog.findViewById(R.id.list_close_btn);          //閉じるボタンを設定
            list_close_btn.setOnClickListener(new View.OnClickListener() {      //閉じるボタンのリスナー
                public void onClick(View v) {

                    dismiss();                                                      //ダイアログを閉じる

                }
            });


        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /*******************************************************************************************************
     * 概　要：バックグランドタスク　Loaderクラス
     *******************************************************************************************************/
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader's work is done by MobileAdsInitializer; this fragment only acts on its result
        // in onLoadFinished.
        return new MobileAdsInitializer(getContext());
    }

    /*******************************************************************************************************
     * 概　要：バックグランドタスク　戻り値処理
     *******************************************************************************************************/
    @Override
    public void onLoadFinished(Loader loader, Object data) {

        // Shown only when the creation step set the flag; the loader is only started in that case.
        if(ad_disp_flg == 1){
            dialog_ad_ll.setVisibility(View.VISIBLE);                       //バナー広告枠を表示に変更
        }

        MainActivity.adRequest = new AdRequest.Builder().build();
        // Built on the application context and stored on MainActivity, replacing any AdView held
        // there before.
        MainActivity.mAdView = new AdView(getContext().getApplicationContext());

        //画面の広告フレームワークに広告を表示
        if (MainActivity.mAdView.getAdSize() == null) {
            // Size and unit id are set only when they are still unset, which is the case for the
            // AdView just built.
            MainActivity.mAdView.setAdSize(define.set_AdSize);
        }

        if (MainActivity.mAdView.getAdUnitId() == null) {
            MainActivity.mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        }

        if (MainActivity.mAdView != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            MainActivity.mAdView.loadAd(builder.build());
            // Adds the new AdView to the dialog's ad area, where the banner appears once loadAd
            // returns an ad.
            dialog_ad_ll.addView(MainActivity.mAdView);
        }

    }

    /*******************************************************************************************************
     * 概　要：バックグランドタスク　リセット
     *******************************************************************************************************/
    @Override
    public void onLoaderReset(Loader loader) {
        // なにもしない
    }

    /**
     * Attaches a listener to the given text view so that a tap runs set_menu_review.
     */
    public void set_menu_review_img_msg_ClickListener(TextView menu_review_img_msg){
        menu_review_img_msg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_menu_review();
            }
        });
    }

    /**
     * Same as the text-view version, but for an image button.
     */
    public void set_menu_review_img_ClickListener(ImageButton menu_review_img){
        menu_review_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_menu_review();
            }
        });
    }

    public void set_menu_review(){
        //「Googleplay」起動
        String[] option_ary = set_option.get_option(getContext());       //設定取得
        // Re-reads all options before writing, so only index 27 changes; "1" records that the
        // store page was opened.
        option_ary[27] = "1";       //Googleplay起動実施＝「1」
        set_option.set_option(getContext(),option_ary, 0);       //設定更新
        Toast.makeText(getContext(), getString(R.string.menu_review_msg_2), Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01");
        // Opens the store page with ACTION_VIEW; the dialog itself is left open.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Attaches a listener to the given text view so that a tap runs set_menu_review_02.
     */
    public void set_menu_review_img_msg_02_ClickListener(TextView menu_review_img_msg_02){
        menu_review_img_msg_02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_menu_review_02();
            }
        });
    }

    /**
     * Same as the text-view version, but for an image button.
     */
    public void set_menu_review_img_02_ClickListener(ImageButton menu_review_img_02){
        menu_review_img_02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_menu_review_02();
            }
        });
    }

    public void set_menu_review_02(){
        //「レビューしない」起動
        String[] option_ary = set_option.get_option(getContext());       //設定取得
        // "-1" records that the user chose not to review; the other options are saved unchanged.
        option_ary[27] = "-1";       //「レビューしない」＝「-1」
        set_option.set_option(getContext(),option_ary, 0);       //設定更新
        Toast.makeText(getContext(), getString(R.string.menu_review_msg_2), Toast.LENGTH_LONG).show();
        // Closes the dialog after the toast, unlike set_menu_review, which leaves it open.
        dismiss();                                                  //ダイアログを閉じる
    }
}
