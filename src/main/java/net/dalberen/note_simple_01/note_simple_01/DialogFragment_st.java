/*
 * Shows a settings dialog where the user picks one of ten colour swatches and an entry of the
 * lang_list spinner, then saves both into the stored option array. onCreateDialog builds the
 * window, styles the swatches with set_radius, wires each swatch through
 * set_task_color_ClickListener and the spinner through set_spinner1_ClickListener, and loads the
 * current options to preset the spinner. The swatch and spinner listeners only change fields.
 * Nothing is stored until the st_close_btn handler reads those fields back, writes option entries
 * 3, 9 and 18, and calls MainActivity.restart() when opt_sel_flg shows a change. list_close_btn
 * dismisses without saving.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class DialogFragment_st extends DialogFragment {

    LinearLayout dialogfragment_st_main;
    Spinner spinner1;
    TextView msg_help_01;
    ImageView task_color00;
    ImageView task_color01;
    ImageView task_color02;
    ImageView task_color03;
    ImageView task_color04;
    ImageView task_color05;
    ImageView task_color06;
    ImageView task_color07;
    ImageView task_color08;
    ImageView task_color09;
    Dialog dialog;
    /**
     * Marks whether the spinner has already delivered its first selection callback: 0 until then,
     * 1 after.
     */
    int set_spinner1_flg=0;
    /**
     * Set to 1 by a swatch click or by a later spinner pick; when it is 1, saving also calls
     * MainActivity.restart().
     */
    int opt_sel_flg=0;
    /**
     * Index 0 to 9 of the chosen swatch, loaded from option entry 3 and written back there on
     * save.
     */
    int set_color_flg=0;
    /**
     * Shared by the layout listener and every swatch click, and reassigned in each: first for the
     * normal size, then for the enlarged one.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Measured size of task_color00 in pixels, captured by the global layout listener; swatch
     * clicks reuse it, so both values stay 0 until that first layout.
     */
    int get_task_color_width=0;
    int get_task_color_height=0;
    /**
     * Pixel margin on every side of a normal-size swatch.
     */
    int task_color_margin=4;
    /**
     * Pixels added to both the width and the height of the highlighted swatch; for example a 60x60
     * swatch is shown at 80x80.
     */
    int task_color_add_size=20;
    Button st_close_btn;
    /**
     * Loaded from option entry 18 and written back as read; nothing in this dialog changes it.
     */
    int set_font_color_flg=0;
    ImageButton list_close_btn;
    common common = new common();
    set_option set_option = new set_option();
    /**
     * Replaced by the array that set_option.get_option returns, so its initial 30 empty slots are
     * never what gets read.
     */
    String[] option_ary = new String[30];


    /**
     * Order matters here: the options are loaded before the spinner selection is preset, and the
     * spinner listener is attached after setSelection so that its first callback can be recognised
     * and ignored.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        // 親のアクテビティーを返す（必須）
        dialog = new Dialog(getActivity());
        // カスタムレイアウトを設定する
        dialog.setContentView(R.layout.dialogfragment_st);

        // 部品定義
        dialogfragment_st_main = (LinearLayout)dialog.findViewById(R.id.dialogfragment_st_main);
        msg_help_01 = (TextView)dialog.findViewById(R.id.msg_help_01);
        spinner1 = (Spinner) dialog.findViewById(R.id.spinner1);
        task_color00 = (ImageView)dialog.findViewById(R.id.task_color00);
        task_color01 = (ImageView)dialog.findViewById(R.id.task_color01);
        task_color02 = (ImageView)dialog.findViewById(R.id.task_color02);
        task_color03 = (ImageView)dialog.findViewById(R.id.task_color03);
        task_color04 = (ImageView)dialog.findViewById(R.id.task_color04);
        task_color05 = (ImageView)dialog.findViewById(R.id.task_color05);
        task_color06 = (ImageView)dialog.findViewById(R.id.task_color06);
        task_color07 = (ImageView)dialog.findViewById(R.id.task_color07);
        task_color08 = (ImageView)dialog.findViewById(R.id.task_color08);
        task_color09 = (ImageView)dialog.findViewById(R.id.task_color09);
        st_close_btn = (Button) dialog.findViewById(R.id.st_close_btn);
        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);
        // 実際のディスプレイのサイズを取得する
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width is 95% of the screen width in pixels, truncated; for example 1080 gives 1026. The
        // height keeps whatever the window already has.
        int dispW = (int) (metrics.widthPixels * 0.95);
        // ダイアログのサイズを変更する
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width=dispW;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.dialogfragment_st_opne_animation);
        dialogfragment_st_main.startAnimation(anim);

        // task_color00のレイアウト情報を設定
        task_color00.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // OnGlobalLayoutListenerは繰り返し呼び出されるので、初回のみ処理されるようにします
                get_task_color_width = task_color00.getWidth();
                get_task_color_height = task_color00.getHeight();
                // One params object is shared by all ten swatches: the measured size plus a 4 px
                // margin on every side, so every swatch matches task_color00.
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                // レイアウトパラメータのマージンを設定する
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);
                task_color00.setLayoutParams(layoutParams);
                task_color01.setLayoutParams(layoutParams);
                task_color02.setLayoutParams(layoutParams);
                task_color03.setLayoutParams(layoutParams);
                task_color04.setLayoutParams(layoutParams);
                task_color05.setLayoutParams(layoutParams);
                task_color06.setLayoutParams(layoutParams);
                task_color07.setLayoutParams(layoutParams);
                task_color08.setLayoutParams(layoutParams);
                task_color09.setLayoutParams(layoutParams);

                // task_color00 then gets its own larger params, 20 px more in each direction, so
                // it starts out highlighted.
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                task_color00.setLayoutParams(layoutParams);

                // OnGlobalLayoutListenerを一度だけ使用したい場合は、非アクティブにします
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    task_color00.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    task_color00.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // listener設定
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        //キーワード例語彙設定
        String msg_help_17 = getString(R.string.msg_help_17);
        // The msg_help_17 string is shown wrapped in parentheses.
        String ex_keyword = "(" + msg_help_17 + ")";
        msg_help_01.setText(ex_keyword);

        // 色の変更に見本を追加
        set_radius(task_color00, R.color.tab_sel_on_bs, R.color.tab_sel_on_bs,0);
        set_radius(task_color01, R.color.tab_sel_on_ye, R.color.tab_sel_on_ye,0);
        set_radius(task_color02, R.color.tab_sel_on_pi, R.color.tab_sel_on_pi,0);
        set_radius(task_color03, R.color.tab_sel_on_gr, R.color.tab_sel_on_gr,0);
        set_radius(task_color04, R.color.tab_sel_on_bl, R.color.tab_sel_on_bl,0);
        set_radius(task_color05, R.color.tab_sel_on_blk, R.color.tab_sel_on_blk,0);
        set_radius(task_color06, R.color.tab_sel_on_rd02, R.color.tab_sel_on_rd02,0);
        set_radius(task_color07, R.color.tab_sel_off_pi02, R.color.tab_sel_off_pi02,0);
        set_radius(task_color08, R.color.tab_sel_on_gr02, R.color.tab_sel_on_gr02,0);
        set_radius(task_color09, R.color.tab_sel_on_bl02, R.color.tab_sel_on_bl02,0);

        //色の見本をクリック処理
        set_task_color_ClickListener(task_color00,0);
        set_task_color_ClickListener(task_color01,1);
        set_task_color_ClickListener(task_color02,2);
        set_task_color_ClickListener(task_color03,3);
        set_task_color_ClickListener(task_color04,4);
        set_task_color_ClickListener(task_color05,5);
        set_task_color_ClickListener(task_color06,6);
        set_task_color_ClickListener(task_color07,7);
        set_task_color_ClickListener(task_color08,8);
        set_task_color_ClickListener(task_color09,9);

        // Spinner positions follow the order of the lang_list string array.
        String[] items = getResources().getStringArray(R.array.lang_list);
        // ArrayAdapter
        ArrayAdapter<CharSequence> adapter_year = new ArrayAdapter<CharSequence>
                (getContext(), R.layout.spinner_item_01, items);
        // spinner1にadapter_yearをセット
        spinner1.setAdapter(adapter_year);

        String[][] lang_ary = common.get_lang_ary();

        //option設定へ
        option_ary = set_option.get_option(getContext());
        // Entries 3 and 18 are parsed as integers, so a missing or non-numeric value throws
        // NumberFormatException here.
        set_color_flg = Integer.parseInt(option_ary[3]);
        set_font_color_flg = Integer.parseInt(option_ary[18]);
        // Option entry 9 holds an id used as a row index into lang_ary, and column 0 of that row
        // is parsed as the spinner position. For example, id 1 selects row 1 and the position
        // stored there.
        spinner1.setSelection(Integer.parseInt(lang_ary[Integer.parseInt(option_ary[9])][0]));

       //spinnerのチェックを初期値にならないように設定する
        set_spinner1_ClickListener(spinner1);

        // listener設定
        st_close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 選択されたアイテムを取得
                String selectedItem = (String) spinner1.getSelectedItem();
                // The selected spinner text is turned into an id by common.get_lang_id; that id is
                // what entry 9 stores.
                int get_lang_id = common.get_lang_id(selectedItem);

                // Options are read again just before writing, so the entries this dialog does not
                // touch are saved with the values get_option returns at that moment.
                option_ary = set_option.get_option(getContext());
                option_ary[3] = String.valueOf(set_color_flg);
                option_ary[9] = String.valueOf(get_lang_id);
                option_ary[18] = String.valueOf(set_font_color_flg);
                set_option.set_option(getContext(), option_ary, 0);

                // The restart only happens after an actual change, either a swatch click or a user
                // spinner pick. The cast requires the hosting context to be a MainActivity.
                if(opt_sel_flg==1){
                    MainActivity mainActivity = (MainActivity) getContext();
                    mainActivity.restart();
                }

                dismiss();
            }
        });

        return dialog ;
    }

    // task color model　click処理
    public void set_task_color_ClickListener(ImageView view, int set_color_flg_tmp) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 色見本のレイアウト情報を設定
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                // レイアウトパラメータのマージンを設定する
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);
                task_color00.setLayoutParams(layoutParams);
                task_color00.setLayoutParams(layoutParams);
                task_color01.setLayoutParams(layoutParams);
                task_color01.setLayoutParams(layoutParams);
                task_color02.setLayoutParams(layoutParams);
                task_color02.setLayoutParams(layoutParams);
                task_color03.setLayoutParams(layoutParams);
                task_color03.setLayoutParams(layoutParams);
                task_color04.setLayoutParams(layoutParams);
                task_color04.setLayoutParams(layoutParams);
                task_color05.setLayoutParams(layoutParams);
                task_color05.setLayoutParams(layoutParams);
                task_color06.setLayoutParams(layoutParams);
                task_color06.setLayoutParams(layoutParams);
                task_color07.setLayoutParams(layoutParams);
                task_color07.setLayoutParams(layoutParams);
                task_color08.setLayoutParams(layoutParams);
                task_color08.setLayoutParams(layoutParams);
                task_color09.setLayoutParams(layoutParams);
                task_color09.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                // An index outside 0 to 9 leaves every swatch at normal size, but it is still
                // stored in set_color_flg.
                if (set_color_flg_tmp == 0) {
                    task_color00.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 1) {
                    task_color01.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 2) {
                    task_color02.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 3) {
                    task_color03.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 4) {
                    task_color04.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 5) {
                    task_color05.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 6) {
                    task_color06.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 7) {
                    task_color07.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 8) {
                    task_color08.setLayoutParams(layoutParams);
                } else if (set_color_flg_tmp == 9) {
                    task_color09.setLayoutParams(layoutParams);
                }

                set_color_flg=set_color_flg_tmp;
                opt_sel_flg=1;
            }
        });
    }

    //Spinner　on clickイベント設定
    public void set_spinner1_ClickListener(Spinner spinner){
        // The first callback is the one Android delivers for the initial selection set in
        // onCreateDialog. It only flips set_spinner1_flg, so only later picks set opt_sel_flg.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // アイテムが選択された時
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(set_spinner1_flg==0){
                    set_spinner1_flg=1;
                }else{
                    opt_sel_flg=1;
                }
            }
            // アイテムが選択されなかった
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Cancelling only runs the default handling, so no options are saved.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    //ボタンに色綴じ、枠丸設定
    public void set_radius(ImageView view,int solidcolor,int strokecolor,int storkwidth){
        // 背景色と角丸半径を設定
        int solid_color = solidcolor;
        int strok_color = strokecolor;
        int strok_width = storkwidth;
        int radius = 100; // 丸みを帯びたボタンの場合
        // 背景色用のGradientDrawableを作成
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(solid_color));
        shape.setStroke(strok_width,getResources().getColor(strok_color));
        shape.setCornerRadius(radius);
        view.setBackground(shape);
    }
}
