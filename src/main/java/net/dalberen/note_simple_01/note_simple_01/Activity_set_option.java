package net.dalberen.note_simple_01.note_simple_01;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

/**
 * Extends FragmentActivity so the dialog fragments below can be shown through
 * getSupportFragmentManager.
 */
public class Activity_set_option extends FragmentActivity {

    LinearLayout main_ll;
    LinearLayout btn_ll;
    /**
     * Its height is set once, after the first layout pass, to main_ll's height minus btn_ll's
     * height.
     */
    ScrollView ScrollView01;

    /**
     * Passed as the last argument to set_option.set_option from set_opt and set_opt_2; nothing
     * shown changes it from 0.
     */
    int opt_flg = 0;

    FragmentManager manager;
    FragmentTransaction fragmentTransaction;

    /**
     * Guard for the main_ll layout listener: it stays 0 until the scroll view height has been
     * fixed, then becomes 1 so later layout passes leave that height alone.
     */
    int set_opt_size_flg = 0;
    /**
     * Holds the status that chk_permission returned when it sent the storage permission request.
     */
    int permission_flg = 0;
    /**
     * Request code matched in onRequestPermissionsResult; a result under any other code is ignored
     * there.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult only inspects the first entry of the results,
     * which belongs to the first permission listed here.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Index of the checked save-location button when it differs from slot 0; it sets the move
     * direction for every service call, 0 meaning external storage to the app's files directory
     * and 1 the reverse.
     */
    int save_media_flg = 0;
    /**
     * Count of png names found by the last get_canvas_file_data_ary call; mv_save_canvas_file uses
     * it to mark the final copy.
     */
    int get_canvas_file_data_ary_cnt = 0;
    /**
     * Font size in whole dp, loaded from slot 19 and updated by the seek bar; set_opt saves it
     * back to slot 19.
     */
    int text_size_tmp2 = 0;
    /**
     * 0 when the save location did not change; file_move_comp sets 1 when slot 0 became "1" and 2
     * when it became "0". activity_finish returns it as an extra.
     */
    int chg_save_dist_flg = 0;
    /**
     * Returned as an extra by activity_finish; the shown code never changes it from 0.
     */
    int app_restart_flg = 0;

    /**
     * Rebuilt before each use by the layout listeners and swatch clicks; one instance is applied
     * to several views at a time, so those views share it.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Swatch size measured by the layout listeners; both the task-colour and the font-colour
     * listener write these fields, so whichever runs last sets the base size that both click
     * handlers use.
     */
    int get_task_color_width = 0;
    int get_task_color_height = 0;

    LinearLayout menu_ctg_nmt_ll;
    LinearLayout menu_pin_clear_ll;
    LinearLayout menu_03_03_ll;
    LinearLayout ll_msg_041;
    LinearLayout menu_help_ll;
    LinearLayout ll_menu_review;
    LinearLayout bug_report_title_ll;
    LinearLayout menu_01_06_ll;
    ImageButton menu_review_img;

    RadioGroup radiogroup;
    RadioGroup radiogroup2;
    RadioGroup radiogroup3;
    RadioGroup radiogroup6;
    RadioGroup radiogroup7;

    Spinner spinner1;
    ImageView list_close_btn;
    ImageView font_color_flg_01;
    ImageView font_color_flg_02;
    ImageView font_color_flg_03;
    ImageView font_color_flg_04;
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
    TextView	 opt_title;

    TextView	 menu_ctg_nmt_text;
    TextView	 menu_pin_clear;
    TextView	 menu_03_03;
    TextView msg_041;
    TextView	 menu_03_05_text;
    TextView	 menu_help_text;
    TextView	 version_nm;
    TextView	 menu_review_title;
    TextView	 menu_review_msg;
    TextView	 menu_review_img_msg;
    TextView	 menu_01_06;
    TextView    font_size;
    ImageButton sns_facebook;
    ImageButton sns_twitter;
    ImageButton sns_line;
    ImageButton sns_send_img_01;
    ImageButton sns_share;
    TextView    sns_send_img_02;

    String sdPath = "";

    /**
     * Thirty string slots of options; each of these arrays is replaced by whatever
     * set_option.get_option returns.
     */
    String[] get_option_ary = new String[30];
    String[] option_ary	    = new String[30];
    String[] pre_option_ary = new String[30];

    common common = new common();
    common_item common_item = new common_item();
    set_option set_option  = new set_option();
    /**
     * Values of slots 3, 9 and 18 as they were when the screen opened; activity_finish returns
     * them as extras.
     */
    String pre_color_flg = "";
    String pre_lang_flg = "";

    String pre_font_color_flg = "";
    /**
     * Index of the highlighted task-colour swatch, 0 to 9, written to slot 3 by set_opt.
     */
    int set_color_flg = 0;
    /**
     * Index of the highlighted font-colour swatch, 0 to 3, written to slot 18 by set_opt.
     */
    int set_font_color_flg = 0;

    /**
     * Pixel margin on each swatch at normal size; the enlarged swatch gets new params with no
     * margins set.
     */
    int task_color_margin = 5;
    /**
     * Pixels added to both the width and the height of the selected swatch, e.g. a 60x60 swatch
     * becomes 80x80.
     */
    int task_color_add_size = 20;

    /**
     * Name of the image subdirectory under each save directory; the png file named on the next
     * line is left out of the canvas file list.
     */
    String CNV_IMG_DIR = "img";
    String CNV_TMP_FILE = "canvas_tmp.png";

    //set_paid_option.
    set_paid_option set_paid_option = new set_paid_option();
    String paid_function_itemid = "item001";
    /**
     * Filled from set_paid_option.get_option in onCreate.
     */
    String[] paid_option_ary = new String[1];
    String[] pre_paid_option_ary = new String[1];

    //ブロードキャスト用ファイルコピーサービスレシーバー
    MyBroadcastReceiver receiver;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        setTheme(R.style.app_theme_set_opt);
        setContentView(R.layout.fragment_set_option);

        // The application context is used for option reads and writes; set_opt and set_opt_2 do
        // nothing while it is null.
        mContext = getApplicationContext();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        spinner1 = (Spinner)findViewById(R.id.spinner1);

        // Spinner positions follow the order of lang_list; the saved language is mapped to a
        // position further down through common.get_lang_ary.
        final String[] langs = getResources().getStringArray(R.array.lang_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item_01 , langs);
        spinner1.setAdapter(adapter);

        list_close_btn = (ImageView) this.findViewById(R.id.list_close_btn);
        // Closing here finishes without setResult, so the caller gets RESULT_CANCELED and nothing
        // is saved.
        list_close_btn.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menu_ctg_nmt_ll = (LinearLayout) this.findViewById(R.id.menu_ctg_nmt_ll);
        menu_pin_clear_ll = (LinearLayout) this.findViewById(R.id.menu_pin_clear_ll);
        menu_03_03_ll = (LinearLayout) this.findViewById(R.id.menu_03_03_ll);
        menu_01_06_ll = (LinearLayout) this.findViewById(R.id.menu_01_06_ll);
        menu_ctg_nmt_text = (TextView) this.findViewById(R.id.menu_ctg_nmt);
        menu_03_05_text = (TextView) this.findViewById(R.id.menu_03_05);

        msg_041 = (TextView) this.findViewById(R.id.msg_041);
        opt_title = (TextView) this.findViewById(R.id.opt_title);
        menu_help_ll = (LinearLayout) this.findViewById(R.id.menu_help_ll);
        font_size = (TextView) this.findViewById(R.id.font_size);
        version_nm = (TextView) this.findViewById(R.id.version_nm);
        font_color_flg_01 = (ImageView) this.findViewById(R.id.font_color_flg_01);
        font_color_flg_02 = (ImageView) this.findViewById(R.id.font_color_flg_02);
        font_color_flg_03 = (ImageView) this.findViewById(R.id.font_color_flg_03);
        font_color_flg_04 = (ImageView) this.findViewById(R.id.font_color_flg_04);
        task_color00 = (ImageView) this.findViewById(R.id.task_color00);
        task_color01 = (ImageView) this.findViewById(R.id.task_color01);
        task_color02 = (ImageView) this.findViewById(R.id.task_color02);
        task_color03 = (ImageView) this.findViewById(R.id.task_color03);
        task_color04 = (ImageView) this.findViewById(R.id.task_color04);
        task_color05 = (ImageView) this.findViewById(R.id.task_color05);
        task_color06 = (ImageView) this.findViewById(R.id.task_color06);
        task_color07 = (ImageView) this.findViewById(R.id.task_color07);
        task_color08 = (ImageView) this.findViewById(R.id.task_color08);
        task_color09 = (ImageView) this.findViewById(R.id.task_color09);
        sns_twitter = (ImageButton) this.findViewById(R.id.sns_twitter);
        sns_facebook = (ImageButton) this.findViewById(R.id.sns_facebook);
        sns_line = (ImageButton) this.findViewById(R.id.sns_line);
        sns_share = (ImageButton) this.findViewById(R.id.sns_share);

        menu_review_title = (TextView) this.findViewById(R.id.menu_review_title);
        menu_review_msg = (TextView) this.findViewById(R.id.menu_review_msg);
        menu_review_img_msg = (TextView) this.findViewById(R.id.menu_review_img_msg);
        menu_03_03 = (TextView) this.findViewById(R.id.menu_03_03);
        menu_01_06 = (TextView) this.findViewById(R.id.menu_01_06);
        menu_pin_clear = (TextView) this.findViewById(R.id.menu_pin_clear);

        menu_review_img = (ImageButton) this.findViewById(R.id.menu_review_img);
        ll_menu_review = (LinearLayout) this.findViewById(R.id.ll_menu_review);

        // All four share buttons and both share text rows open the same chooser through
        // call_sns_intent.
        set_menu03_05_btn_ClickListener(sns_twitter);
        set_menu03_05_btn_ClickListener(sns_facebook);
        set_menu03_05_btn_ClickListener(sns_line);
        set_menu03_05_btn_ClickListener(sns_share);

        ll_msg_041 = (LinearLayout) this.findViewById(R.id.ll_msg_041);

        set_menu03_05_ClickListener(menu_03_05_text);
        set_menu03_05_ClickListener(msg_041);
        set_menu_help_ClickListener(menu_help_ll);
        set_menu_ctg_nmt_ClickListener(menu_ctg_nmt_ll);
        set_menu_review_img_msg_ClickListener(menu_review_img_msg);
        set_menu_03_03_ClickListener(menu_03_03_ll);
        set_menu_01_06_ClickListener(menu_01_06_ll);
        set_menu_pin_clear_ClickListener(menu_pin_clear_ll);
        set_menu_review_img_ClickListener(menu_review_img);

        radiogroup  =(RadioGroup)findViewById(R.id.radiogroup);
        radiogroup2  =(RadioGroup)findViewById(R.id.radiogroup2);
        radiogroup3  =(RadioGroup)findViewById(R.id.radiogroup3);
        radiogroup6  =(RadioGroup)findViewById(R.id.radiogroup6);

        main_ll = (LinearLayout) this.findViewById(R.id.main_ll);
        btn_ll = (LinearLayout) this.findViewById(R.id.btn_ll);
        ScrollView01 = (ScrollView) this.findViewById(R.id.ScrollView01);

        // Options are read by two separate calls: get_option_ary drives the screen, and
        // pre_option_ary holds the result of the second read.
        get_option_ary = set_option.get_option(mContext);
        pre_option_ary = set_option.get_option(mContext);

        paid_option_ary = set_paid_option.get_option(mContext);

        ViewTreeObserver vto = main_ll.getViewTreeObserver();
        // Runs on every global layout, but the flag lets only the first pass resize the scroll
        // view, e.g. main_ll 1800 px and btn_ll 200 px give a 1600 px scroll view, leaving
        // btn_ll's height for the buttons.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (set_opt_size_flg == 0) {
                    int main_ll_height = main_ll.getHeight();
                    int btn_ll_height = btn_ll.getHeight();
                    // The factor 1.0 leaves the difference unchanged.
                    int ScrollView01_height = (int)((main_ll_height - btn_ll_height) * 1.0);
                    ViewGroup.LayoutParams params = ScrollView01.getLayoutParams();
                    params.height = ScrollView01_height;

                    ScrollView01.setLayoutParams(params);

                    set_opt_size_flg = 1;
                }

            }
        });

        ViewTreeObserver view = task_color00.getViewTreeObserver();
        // Sizes the ten task-colour swatches once their natural size is known; reading getWidth
        // before layout would give 0.
        view.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                get_task_color_width = task_color00.getWidth();
                get_task_color_height = task_color00.getHeight();

                // Every swatch gets the measured size plus margins, which also undoes any earlier
                // enlargement.
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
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

                // The swatch named by slot 3 ("0" to "9") gets this larger size; any other value
                // leaves all swatches the same size.
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);

                if (get_option_ary[3].equals("0")) {
                    task_color00.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("1")) {
                    task_color01.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("2")) {
                    task_color02.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("3")) {
                    task_color03.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("4")) {
                    task_color04.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("5")) {
                    task_color05.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("6")) {
                    task_color06.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("7")) {
                    task_color07.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("8")) {
                    task_color08.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[3].equals("9")) {
                    task_color09.setLayoutParams(layoutParams);
                }

                // Slot 3 must hold an integer string here, or parseInt throws.
                set_color_flg = Integer.parseInt(get_option_ary[3]);

                // The listener removes itself so its own setLayoutParams calls do not run it
                // again; removeOnGlobalLayoutListener exists from API 16, and older devices use
                // the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    task_color00.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else
                {
                    task_color00.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        //font_color
        view = font_color_flg_01.getViewTreeObserver();
        // Same sizing for the four font-colour swatches, keyed by slot 18 ("0" to "3"); this
        // listener overwrites get_task_color_width and get_task_color_height with
        // font_color_flg_01's size.
        view.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                get_task_color_width = font_color_flg_01.getWidth();
                get_task_color_height = font_color_flg_01.getHeight();

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);

                font_color_flg_01.setLayoutParams(layoutParams);
                font_color_flg_02.setLayoutParams(layoutParams);
                font_color_flg_03.setLayoutParams(layoutParams);
                font_color_flg_04.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);

                if (get_option_ary[18].equals("0")) {
                    font_color_flg_01.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[18].equals("1")) {
                    font_color_flg_02.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[18].equals("2")) {
                    font_color_flg_03.setLayoutParams(layoutParams);
                }
                else if (get_option_ary[18].equals("3")) {
                    font_color_flg_04.setLayoutParams(layoutParams);
                }

                set_font_color_flg = Integer.parseInt(get_option_ary[18]);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    font_color_flg_01.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else
                {
                    font_color_flg_01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Each swatch uses one resource colour for both fill and border, with border width 0.
        set_radius(font_color_flg_01, R.color.font_color_000, R.color.font_color_000, 0);
        set_radius(font_color_flg_02, R.color.font_color_001, R.color.font_color_001, 0);
        set_radius(font_color_flg_03, R.color.font_color_002, R.color.font_color_002, 0);
        set_radius(font_color_flg_04, R.color.font_color_003, R.color.font_color_003, 0);

        set_radius(task_color00, R.color.tab_sel_on_bs, R.color.tab_sel_on_bs, 0);
        set_radius(task_color01, R.color.tab_sel_on_ye, R.color.tab_sel_on_ye, 0);
        set_radius(task_color02, R.color.tab_sel_on_pi, R.color.tab_sel_on_pi, 0);
        set_radius(task_color03, R.color.tab_sel_on_gr, R.color.tab_sel_on_gr, 0);
        set_radius(task_color04, R.color.tab_sel_on_bl, R.color.tab_sel_on_bl, 0);
        set_radius(task_color05, R.color.tab_sel_on_blk, R.color.tab_sel_on_blk, 0);
        set_radius(task_color06, R.color.tab_sel_on_rd02, R.color.tab_sel_on_rd02, 0);
        set_radius(task_color07, R.color.tab_sel_off_pi02, R.color.tab_sel_off_pi02, 0);
        set_radius(task_color08, R.color.tab_sel_on_gr02, R.color.tab_sel_on_gr02, 0);
        set_radius(task_color09, R.color.tab_sel_on_bl02, R.color.tab_sel_on_bl02, 0);

        //font_color
        set_font_color_ClickListener(font_color_flg_01, 0);
        set_font_color_ClickListener(font_color_flg_02, 1);
        set_font_color_ClickListener(font_color_flg_03, 2);
        set_font_color_ClickListener(font_color_flg_04, 3);

        //task_color
        set_task_color_ClickListener(task_color00, 0);
        set_task_color_ClickListener(task_color01, 1);
        set_task_color_ClickListener(task_color02, 2);
        set_task_color_ClickListener(task_color03, 3);
        set_task_color_ClickListener(task_color04, 4);
        set_task_color_ClickListener(task_color05, 5);
        set_task_color_ClickListener(task_color06, 6);
        set_task_color_ClickListener(task_color07, 7);
        set_task_color_ClickListener(task_color08, 8);
        set_task_color_ClickListener(task_color09, 9);

        if (paid_option_ary != null) {
            if (paid_option_ary[0] != null) {
                if (!paid_option_ary[0].equals("") && !paid_option_ary[0].equals("0")) {
                    if (paid_option_ary[0].equals("1")) {
                    }
                }
            }
        }

        // Slot 20 decides which extra rows appear: 4 or more shows the msg_041 row and 7 or more
        // also shows the review row, so 5 shows only msg_041. A null or empty slot hides both, and
        // a non-numeric value makes parseInt throw.
        if (get_option_ary[20] != null && !get_option_ary[20].equals("")) {
            if (Integer.parseInt(get_option_ary[20]) >= 4) {
                ll_msg_041.setVisibility(View.VISIBLE);
            }
            else {
                ll_msg_041.setVisibility(View.GONE);
            }

            if (Integer.parseInt(get_option_ary[20]) >= 7) {
                ll_menu_review.setVisibility(View.VISIBLE);
            }
            else {
                ll_menu_review.setVisibility(View.GONE);
            }
        }
        else {
            ll_msg_041.setVisibility(View.GONE);
            ll_menu_review.setVisibility(View.GONE);
        }

        //データの切り替え
        option_ary = get_option_ary;

        opt_title.setText(getString(R.string.app_title) + " - " + getString(R.string.opt_title));

        // Slots 0, 1, 2 and 11 hold "0" or "1" and check the first or second button of their
        // group; any other value leaves that group unchecked.
        if (get_option_ary[0].equals("0")) {
            radiogroup.check(R.id.radioButton01);
        }
        else if (get_option_ary[0].equals("1")) {
            radiogroup.check(R.id.radioButton02);
        }

        if (get_option_ary[1].equals("0")) {
            radiogroup2.check(R.id.radioButton03);
        }
        else if (get_option_ary[1].equals("1")) {
            radiogroup2.check(R.id.radioButton04);
        }

        if (get_option_ary[2].equals("0")) {
            radiogroup3.check(R.id.radioButton05);
        }
        else if (get_option_ary[2].equals("1")) {
            radiogroup3.check(R.id.radioButton06);
        }

        if (get_option_ary[11].equals("0")) {
            radiogroup6.check(R.id.radioButton13);
        }
        else if (get_option_ary[11].equals("1")) {
            radiogroup6.check(R.id.radioButton14);
        }

        // Slot 9 picks a row of the language table whose first column is the spinner position,
        // e.g. slot 9 "2" selects the position stored in langs2[2][0].
        String[][] langs2 = common.get_lang_ary();
        spinner1.setSelection(Integer.parseInt(langs2[Integer.parseInt(get_option_ary[9])][0]));

        pre_color_flg = get_option_ary[3];
        pre_lang_flg = get_option_ary[9];
        pre_font_color_flg = get_option_ary[18];

        // Register saves through set_opt, which may start a file move instead of closing at once.
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //登録処理
                set_opt();
            }
        });

        // Cancel finishes without a result, the same as the close icon.
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //キャンセル
                finish();
            }
        });

        SeekBar seekbar = (SeekBar) this.findViewById(R.id.seekbar);

        // Stays 0 when slot 19 is null or empty, leaving the bar at its start and text_size_tmp2
        // at 0 until the user moves the bar.
        double font_size_par = 0;
        if (get_option_ary[19] != null && !get_option_ary[19].equals("")) {

            font_size.setText(get_option_ary[19] + "dp");
            font_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(get_option_ary[19]));

            String font_size_tmp = get_option_ary[19];
            float fs = Float.parseFloat(font_size_tmp);

            // Sizes below 15 dp are shown at the start of the bar, while the label still shows the
            // stored value.
            if (fs < 15.0f) {
                fs = 15.0f;
            }

            // 15dp～35dpを0～100に換算
            font_size_par = ((fs - 15.0f) / 20.0f * 100.0);


            // Slot 19 must be a whole number here; a decimal string such as "22.5" passes
            // parseFloat above but makes parseInt throw.
            text_size_tmp2 = Integer.parseInt(font_size_tmp);

        }

        // e.g. 25 dp gives (25 - 15) / 20 * 100 = 50; sizes above 35 dp ask for more than 100,
        // which the bar clamps to its maximum.
        seekbar.setProgress((int) Math.round(font_size_par));

        seekbar.setMax(100);
        // The listener is attached after the initial setProgress, so loading the stored size does
        // not run it.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // シークバーのつまみがドラッグされると呼ばれる
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Inverse of the mapping above, rounded to whole dp: progress 0 gives 15 dp, 50
                // gives 25 dp and 100 gives 35 dp.
                text_size_tmp2 = (int) Math.round(progress / 100.0 * 20.0 + 15.0);

                font_size = (TextView)findViewById(R.id.font_size);

                String progress_tx = text_size_tmp2 + "dp";

                font_size.setText(progress_tx);

                // Writes the new size into the shared array, but set_opt saves text_size_tmp2
                // instead.
                get_option_ary[19] = String.valueOf(text_size_tmp2);

                font_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size_tmp2);

            }

            // シークバーのつまみがタッチされた時に呼ばれる
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // シークバーのつまみがリリースされた時に呼ばれる
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // getVersionName returns an empty string when the package lookup fails, which shows just
        // "VERSION ".
        String versionName = getVersionName(mContext);

        version_nm.setText("VERSION " + versionName);

    }

    //CONTEXT
    Context mContext;

    /**
     * Click handler for a font-colour swatch: shrinks all four swatches back to the measured base
     * size, enlarges the clicked one by task_color_add_size and records its index for set_opt.
     * Nothing is saved until Register is pressed.
     */
    public void set_font_color_ClickListener(ImageView vw, int set_font_color_flg_tmp) {

        vw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);

                font_color_flg_01.setLayoutParams(layoutParams);
                font_color_flg_01.setLayoutParams(layoutParams);
                font_color_flg_02.setLayoutParams(layoutParams);
                font_color_flg_02.setLayoutParams(layoutParams);
                font_color_flg_03.setLayoutParams(layoutParams);
                font_color_flg_03.setLayoutParams(layoutParams);
                font_color_flg_04.setLayoutParams(layoutParams);
                font_color_flg_04.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);

                if (set_font_color_flg_tmp == 0) {
                    font_color_flg_01.setLayoutParams(layoutParams);
                }
                else if (set_font_color_flg_tmp == 1) {
                    font_color_flg_02.setLayoutParams(layoutParams);
                }
                else if (set_font_color_flg_tmp == 2) {
                    font_color_flg_03.setLayoutParams(layoutParams);
                }
                else if (set_font_color_flg_tmp == 3) {
                    font_color_flg_04.setLayoutParams(layoutParams);
                }

                set_font_color_flg = set_font_color_flg_tmp;

            }

        });
    }

    /**
     * Same pattern for the ten task-colour swatches; the captured index, 0 to 9, becomes
     * set_color_flg and later slot 3.
     */
    public void set_task_color_ClickListener(ImageView vw, int set_color_flg_tmp) {

        vw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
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

                if (set_color_flg_tmp == 0) {
                    task_color00.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 1) {
                    task_color01.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 2) {
                    task_color02.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 3) {
                    task_color03.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 4) {
                    task_color04.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 5) {
                    task_color05.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 6) {
                    task_color06.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 7) {
                    task_color07.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 8) {
                    task_color08.setLayoutParams(layoutParams);
                }
                else if (set_color_flg_tmp == 9) {
                    task_color09.setLayoutParams(layoutParams);
                }

                set_color_flg = set_color_flg_tmp;

            }

        });
    }

    /**
     * Gives the view a GradientDrawable background with fill bg_color, a border weight pixels wide
     * in br_color and a corner radius of 100 px, which makes square swatches up to 200 px across
     * fully round.
     */
    public void set_radius(ImageView vw, int bg_color, int br_color, int weight) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(bg_color)); // 塗りつぶし色
        gradientDrawable.setStroke(weight, getResources().getColor(br_color)); // 枠線の幅と色
        gradientDrawable.setCornerRadius(100); // 角丸の半径

        vw.setBackground(gradientDrawable);
    }

    //登録ボタンを押したらオプション情報を更新。
    public void set_opt() {

        // option_ary is reloaded from storage, so only the slots written below change and all the
        // others keep their saved values.
        if (mContext != null) {

            option_ary = set_option.get_option(mContext);

            //選択された情報をオプションに登録し、保存ファイルに保存。
            int radioId = radiogroup.getCheckedRadioButtonId();
            int radioId2 = radiogroup2.getCheckedRadioButtonId();
            int radioId3 = radiogroup3.getCheckedRadioButtonId();
            int radioId6 = radiogroup6.getCheckedRadioButtonId();

            // Each group needs a checked button; that button's position among the group's children
            // becomes the stored value, so the second child gives "1".
            RadioButton btn = (RadioButton)radiogroup.findViewById(radioId);
            RadioButton btn2 = (RadioButton)radiogroup2.findViewById(radioId2);
            RadioButton btn3 = (RadioButton)radiogroup3.findViewById(radioId3);
            RadioButton btn6 = (RadioButton)radiogroup6.findViewById(radioId6);

            int radioId_00 = btn.getId();
            int radioId_01 = btn2.getId();
            int radioId_02 = btn3.getId();
            int radioId_11 = btn6.getId();

            int radioButtonId = radiogroup.indexOfChild(btn);
            int radioButtonId2 = radiogroup2.indexOfChild(btn2);
            int radioButtonId3 = radiogroup3.indexOfChild(btn3);
            int radioButtonId6 = radiogroup6.indexOfChild(btn6);

            // The spinner's label is turned back into a language id for slot 9.
            String sel_lang = (String)spinner1.getSelectedItem();
            int lang_id = common.get_lang_id(sel_lang);

            // Slot 0 is not written here; the save location only changes after a file move, in
            // file_move_comp.
            option_ary[1] = String.valueOf(radioButtonId2);

            option_ary[2] = String.valueOf(radioButtonId3);

            option_ary[3] = String.valueOf(set_color_flg);

            option_ary[9] = String.valueOf(lang_id);

            option_ary[11] = String.valueOf(radioButtonId6);

            option_ary[18] = String.valueOf(set_font_color_flg);

            option_ary[19] = String.valueOf(text_size_tmp2);

            // Slot 25 is reset to 0 on every save.
            option_ary[25] = String.valueOf(0);

            // Saving comes before the location check, so colour, language and size changes persist
            // even when a file move follows.
            set_option.set_option(mContext, option_ary, opt_flg);

            // Read again so slot 0 can be compared with the chosen location index.
            get_option_ary = set_option.get_option(mContext);

            save_media_flg = radioButtonId;

            //保存場所が変更された場合以外は自動的に終了
            if (!get_option_ary[0].equals(String.valueOf(radioButtonId))) {
                set_opt_2();
            }
            else
            {
                activity_finish();
            }
        }

    }

    /**
     * Set to -1 while a permission request is pending and to 0 when set_opt_2 may go ahead.
     */
    int chk_permission_flg = 0;

    /**
     * Starts the save-location move. A move to location 1 without write permission sends a
     * permission request and returns, and onRequestPermissionsResult calls this again after a
     * grant. Otherwise it shows a progress dialog, sets slot 22 to "1" and starts heavyProcess;
     * completion closes the dialog through file_move_comp, and the dismiss listener saves and
     * finishes.
     */
    public void set_opt_2() {
        if (mContext != null) {
            //権限を取得しながらファイルを移動させていく為、ここで権限のリクエストが終わった際に
            //再度呼ばれる。その際にはここを通過させるようにする。
            chk_permission_flg = 0;

            // Only a move from stored location 0 to location 1 checks WRITE_EXTERNAL_STORAGE here.
            if (get_option_ary[0].equals("0") && save_media_flg == 1) {
                //権限が存在するか確認
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission_flg = chk_permission();

                    chk_permission_flg = -1;

                    return;
                }
            }

            if (chk_permission_flg == 0) {

                // A dialog already showing is kept, so a second call does not stack another one.
                if (progress_dialog == null || !progress_dialog.isShowing()) {
                    progress_dialog = new ProgressDialog(this);
                    progress_dialog.setMessage(getString(R.string.msg_047));
                    progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // If slot 22 is still "1" when the dialog closes, file_move_comp has
                            // not flipped slot 0; the toast names the location still held in slot
                            // 0 and the radio is set back to match it.
                            option_ary = set_option.get_option(getApplicationContext());

                            if (option_ary[22].equals("1")) {
                                if (option_ary[0].equals("1")) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_03), Toast.LENGTH_LONG).show();
                                    radiogroup.check(R.id.radioButton02);
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_02), Toast.LENGTH_LONG).show();
                                    radiogroup.check(R.id.radioButton01);
                                }

                            }

                            // Slot 22 is cleared and saved in every case before the screen closes.
                            option_ary[22] = "0";

                            set_option.set_option(getApplicationContext(), option_ary, 0);

                            activity_finish();
                        }
                    });

                    progress_dialog.show();
                }

                // Slot 22 is set to "1" before any copy starts; file_move_comp only flips slot 0
                // while it sees this marker.
                String[] tmp_option_ary = set_option.get_option(mContext);
                tmp_option_ary[22] = "1";
                set_option.set_option(mContext, tmp_option_ary, opt_flg);

                heavyProcess();
            }
            else if (chk_permission_flg < 0) {
                Toast.makeText(mContext, getString(R.string.opt_chk_permission_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the three steps in order on a new thread so the UI thread can keep showing the progress
     * dialog; each step only sends service requests, so the copies themselves finish later.
     */
    private void heavyProcess() {
        new Thread(new Runnable() {
            public void run() {
                sv_make_dir(save_media_flg);
                mv_save_file(save_media_flg);
                mv_save_canvas_file(save_media_flg);
            }
        }).start();
    }

    //メニュー項目3-3-1を呼び出し
    public void activity_call_menu_ctg_nmt() {
        // Finishes with result code 3 and an empty intent; the menu rows handled below use codes
        // 1, 2, 3 and 4.
        Intent intent = new Intent();

        setResult(3, intent);
        finish();
    }

    //メニュー項目3-3を呼び出し
    public void activity_call_menu03_03() {
        Intent intent = new Intent();

        setResult(2, intent);
        finish();
    }

    //メニュー項目1-6を呼び出し
    public void activity_call_menu01_06() {
        Intent intent = new Intent();

        setResult(1, intent);
        finish();
    }

    //画面を閉じる
    public void activity_finish() {
        // Finishes with RESULT_OK and these extras: the pre-edit colour, language and font-colour
        // values, the location-change code and the restart flag; set_opt_file_mv_flg is always 0.
        Intent intent = new Intent();
        intent.putExtra("set_opt_file_mv_flg", 0);
        intent.putExtra("pre_color_flg", pre_color_flg);
        intent.putExtra("pre_lang_flg", pre_lang_flg);

        intent.putExtra("pre_font_color_flg", pre_font_color_flg);
        intent.putExtra("chg_save_dist_flg", chg_save_dist_flg);
        intent.putExtra("app_restart_flg", app_restart_flg);

        setResult(RESULT_OK,intent);

        finish();
    }

    //権限が得られなかった場合に、元の保存場所にリセットする
    public void rt_save_media() {
        // Checks the first save-location button again after a denial; slot 0 was never changed, so
        // nothing needs saving.
        if (mContext != null) {
            radiogroup.check(R.id.radioButton01);
        }
    }

    /**
     * Returns the status from before the request; when it is not granted, both storage permissions
     * are requested and the answer arrives later in onRequestPermissionsResult under request code
     * 1.
     */
    public int chk_permission() {

        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is tested. A grant reruns set_opt_2, which now passes its
        // permission check and starts the move; a denial resets the radio and shows msg_028.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {

            //ユーザがダイアログのボタンを押すとここのメソッドがコールされる。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
               {
                if (option_ary[0].equals("1")) {
                    sv_make_dir(1);
                }
                    set_opt_2();
            }
            else {
                    rt_save_media();
                    Toast.makeText(this, getString(R.string.msg_028), Toast.LENGTH_SHORT).show();
                }
            }
    }

    /**
     * Shows DialogFragment_ctg_nm_edit with set_ctg_nm assigned directly to its ctg_nm field; the
     * arguments bundle is left empty.
     */
    public void call_ctg_nm_edit(String set_ctg_nm) {

        //ダイアログ表示
        DialogFragment_ctg_nm_edit dialog3 = new DialogFragment_ctg_nm_edit();

        //マネージャー取り出し
        manager = getSupportFragmentManager();

        Bundle args = new Bundle();
        dialog3.ctg_nm = set_ctg_nm;
        dialog3.setArguments(args);

        dialog3.show(manager, "dialog");

    }

    //アプリについて/プライバシーポリシー
    public void set_menu_help_ClickListener(LinearLayout main_ll) {

        // Opens Activity_about with request code 0.
        main_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // インテントのインスタンス生成
                Intent intent;

                // インテントの生成
                intent = new Intent(getApplicationContext(), Activity_about.class);

                startActivityForResult(intent, 0);

            }
        });
    }

    //ウィジェットオプション
    public void set_menu_widget_ClickListener(TextView menu_widget) {

        // Shows DialogFragment_widget_help under the tag "dialog" with empty arguments.
        menu_widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ダイアログ表示
                DialogFragment_widget_help dialog3 = new DialogFragment_widget_help();

                //マネージャー取り出し
                manager = getSupportFragmentManager();

                Bundle args = new Bundle();
                dialog3.setArguments(args);

                dialog3.show(manager, "dialog");

            }
        });
    }

    //SNSと連絡する
    public void set_menu03_05_ClickListener(TextView menu03_05_text) {

        menu03_05_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_sns_intent();
            }
        });
    }

    //SNSと連絡する
    public void set_menu03_05_btn_ClickListener(ImageButton sns_btn) {

        sns_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_sns_intent();
            }
        });
    }

    //SNSと連絡する
    public void set_menu03_05_text_ClickListener(TextView menu03_05_text) {

        menu03_05_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_sns_intent();
            }
        });
    }

    //メニューをリストで表示する（呼び出し）
    public void set_menu_ctg_nmt_ClickListener(LinearLayout ll_menu_ctg_nmt) {

        ll_menu_ctg_nmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_call_menu_ctg_nmt();
            }
        });
    }

    /**
     * Builds a plain-text share whose subject is three line breaks plus the app title; the text
     * adds the app's store page address on a new line, and the chooser lets the user pick the
     * target app.
     */
    public void call_sns_intent() {

        int now_tab_no = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));

        String subject = "";

        subject += "\n" + "\n" + "\n" + getString(R.string.app_title);

        String text = subject + "\n" + "https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01";

        //インテントを起動
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // NEW_TASK with MULTIPLE_TASK starts the chosen app in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(Intent.createChooser(intent,null));
        }catch(ActivityNotFoundException e) {
            Toast.makeText(
                    getApplicationContext(),
                    "There are no app clients installed.",
                    Toast.LENGTH_SHORT).show();

        }
    }

    //ユーザーレビュー
    public void set_menu_review_img_msg_ClickListener(TextView review_img_msg) {

        review_img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through ACTION_VIEW.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });
    }

    //メニュー項目3-3を呼び出し
    public void set_menu_03_03_ClickListener(LinearLayout ll_menu_03_03) {

        ll_menu_03_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_call_menu03_03();
            }
        });
    }

    //メニュー項目1-6を呼び出し
    public void set_menu_01_06_ClickListener(LinearLayout ll_menu_01_06) {

        ll_menu_01_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_call_menu01_06();
            }
        });
    }

    //拡張機能初期化
    public void set_menu_pin_clear_ClickListener(LinearLayout ll_menu_pin_clear) {

        // Shows DialogFragment_msg in mode 6; rt_DialogFragment_msg with mode 6 then finishes with
        // result code 4.
        ll_menu_pin_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拡張機能初期化
                call_DialogFragment_msg(6);
            }
        });
    }

    //拡張機能初期化
    public void activity_call_menu_pin_clear() {
        Intent intent = new Intent();

        setResult(4, intent);
        finish();
    }

    //ユーザーレビュー
    public void set_menu_review_img_ClickListener(ImageButton ib_menu_review_img) {

        ib_menu_review_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
            }
        });
    }

    /**
     * Static, so it needs only a Context; returns the installed versionName, or an empty string
     * when the lookup fails.
     */
    public static String getVersionName(Context context) {

        String versionName = "";

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo
                    = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Asks a service to create the save directories for the given location index. From API 26 the
     * IntentService variant is started with startForegroundService, and the platform requires a
     * service started this way to call startForeground shortly after; older versions start the
     * plain service with startService.
     */
    public void sv_make_dir(int save_media_flg) {

        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android OのフォアグランドサービスAPI
            intent = new Intent(getApplicationContext(), IntentService_make_dir.class);
        }
        else {
            // 既存のAPI
            intent = new Intent(getApplicationContext(), Service_make_dir.class);
        }

        // The extra key is spelled "save_madia_flg", and it can only be read back under that exact
        // spelling.
        intent.putExtra("save_madia_flg", save_media_flg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android OのフォアグランドサービスAPI
            startForegroundService(intent);
        }
        else {
            // 既存のAPI
            startService(intent);
        }
    }

    //セーブファイルを移動させる
    public int mv_save_file(int mode) {

        //ディレクトリ
        String dir_nm = "note_simple_01";
        String backup_dir_nm = "backup";
        String garbage_dir_nm = "garbage";

        //ディレクトリ（フルパス）
        String sd_dir_pass = "";
        String sd_backup_dir_pass = "";
        String sd_garbage_dir_pass = "";
        String tm_dir_pass = "";
        String tm_backup_dir_pass = "";
        String tm_garbage_dir_pass = "";

        String move_from_dir = "";
        String move_to_dir = "";
        String backup_move_from_dir = "";
        String backup_move_to_dir = "";
        String garbage_move_from_dir = "";
        String garbage_move_to_dir = "";

        // For a mode other than 0 or 1 these arrays stay all null, so no copy is requested; in
        // modes 0 and 1 each one used is replaced by a list from common.
        int get_all_file_data_ary_cnt = 1000;
        String[] get_all_file_data_ary = new String[get_all_file_data_ary_cnt];
        String[] get_tm_file_data_ary = new String[get_all_file_data_ary_cnt];
        String[] get_sd_file_data_ary = new String[get_all_file_data_ary_cnt];

        String[] get_all_bk_file_data_ary = new String[get_all_file_data_ary_cnt];
        String[] get_tm_bk_file_data_ary = new String[get_all_file_data_ary_cnt];
        String[] get_sd_bk_file_data_ary = new String[get_all_file_data_ary_cnt];

        String[] get_all_grbg_file_data_ary = new String[get_all_file_data_ary_cnt];
        String[] get_tm_grbg_file_data_ary = new String[get_all_file_data_ary_cnt];
        String[] get_sd_grbg_file_data_ary = new String[get_all_file_data_ary_cnt];

        //保存先フォルダのセット
        if (mode == 0) {

            // Mode 0 moves from the external-storage directory to the app's files directory, and
            // the lists for both sides are read.
            tm_dir_pass = getFilesDir().getPath() + "/" + dir_nm;
            sd_dir_pass = Environment.getExternalStorageDirectory().getPath() + "/" + dir_nm;
            tm_backup_dir_pass = tm_dir_pass + "/" + backup_dir_nm;
            sd_backup_dir_pass = sd_dir_pass + "/" + backup_dir_nm;
            tm_garbage_dir_pass = tm_dir_pass + "/" + garbage_dir_nm;
            sd_garbage_dir_pass = sd_dir_pass + "/" + garbage_dir_nm;
            move_from_dir = sd_dir_pass;
            move_to_dir = tm_dir_pass;
            backup_move_from_dir = tm_backup_dir_pass;
            backup_move_to_dir = sd_backup_dir_pass;
            garbage_move_from_dir = tm_garbage_dir_pass;
            garbage_move_to_dir = sd_garbage_dir_pass;

            get_sd_file_data_ary = common.get_sd_sv_file_list(this);
            get_tm_file_data_ary = common.get_tm_sv_file_list(this);
            get_sd_bk_file_data_ary = common.get_sd_bk_file_list(this);
            get_tm_bk_file_data_ary = common.get_tm_bk_file_list(this);
            get_sd_grbg_file_data_ary = common.get_sd_grbg_file_list(this);
            get_tm_grbg_file_data_ary = common.get_tm_grbg_file_list(this);

        } else if (mode == 1) {

            // Mode 1 is the reverse; the get_sd_* variables here hold the internal lists, so in
            // both modes they name the source side.
            sd_dir_pass = Environment.getExternalStorageDirectory().getPath() + "/" + dir_nm;
            tm_dir_pass = getFilesDir().getPath() + "/" + dir_nm;
            sd_backup_dir_pass = sd_dir_pass + "/" + backup_dir_nm;
            tm_backup_dir_pass = tm_dir_pass + "/" + backup_dir_nm;
            sd_garbage_dir_pass = sd_dir_pass + "/" + garbage_dir_nm;
            tm_garbage_dir_pass = tm_dir_pass + "/" + garbage_dir_nm;
            move_from_dir = tm_dir_pass;
            move_to_dir = sd_dir_pass;
            backup_move_from_dir = sd_backup_dir_pass;
            backup_move_to_dir = tm_backup_dir_pass;
            garbage_move_from_dir = sd_garbage_dir_pass;
            garbage_move_to_dir = tm_garbage_dir_pass;

            get_sd_file_data_ary = common.get_tm_sv_file_list(this);
            get_tm_file_data_ary = common.get_sd_sv_file_list(this);
            get_sd_bk_file_data_ary = common.get_tm_bk_file_list(this);
            get_tm_bk_file_data_ary = common.get_sd_bk_file_list(this);
            get_sd_grbg_file_data_ary = common.get_tm_grbg_file_list(this);
            get_tm_grbg_file_data_ary = common.get_sd_grbg_file_list(this);

        }

        String move_from_file_nm = "";
        String move_to_file_nm = "";
        int move_cnt = 0;

        // Each non-empty name is copied under the same name from move_from_dir to move_to_dir;
        // null or empty entries are skipped rather than ending the loop.
        get_all_file_data_ary = get_sd_file_data_ary;

        for (int i = 0; i < get_all_file_data_ary.length; i++)
        {
            if (get_all_file_data_ary[i] != null && !get_all_file_data_ary[i].equals("")) {
                //ファイルをコピーする
                move_from_file_nm = get_all_file_data_ary[i];
                move_to_file_nm = move_from_file_nm;

                // sv_file_copy only starts a service request and returns 0, so move_cnt stays 0
                // and the copy happens later.
                move_cnt += sv_file_copy(1, move_from_file_nm, move_to_file_nm, move_from_dir, move_to_dir);

            }
        }

        get_all_bk_file_data_ary = get_sd_bk_file_data_ary;

        for (int i = 0; i < get_all_bk_file_data_ary.length; i++)
        {
            if (get_all_bk_file_data_ary[i] != null && !get_all_bk_file_data_ary[i].equals("")) {
                //ファイルをコピーする
                move_from_file_nm = get_all_bk_file_data_ary[i];
                move_to_file_nm = move_from_file_nm;

                // The from and to names are passed in swapped order, so in mode 0 backup files go
                // from the external backup directory to the internal one, the same way as the main
                // files; mode 1 reverses it.
                move_cnt += sv_file_copy(1, move_from_file_nm, move_to_file_nm, backup_move_to_dir, backup_move_from_dir);

            }
        }

        get_all_grbg_file_data_ary = get_sd_grbg_file_data_ary;

        for (int i = 0; i < get_all_grbg_file_data_ary.length; i++)
        {
            if (get_all_grbg_file_data_ary[i] != null && !get_all_grbg_file_data_ary[i].equals("")) {
                //ファイルをコピーする
                move_from_file_nm = get_all_grbg_file_data_ary[i];
                move_to_file_nm = move_from_file_nm;

                // Garbage files follow the same swapped-argument pattern and therefore the same
                // direction.
                move_cnt += sv_file_copy(1, move_from_file_nm, move_to_file_nm, garbage_move_to_dir, garbage_move_from_dir);

            }
        }

        return move_cnt;

    }

    //お絵描きとサムネイルのファイルを移動させる
    public int mv_save_canvas_file(int mode) {

        // Canvas images live in the img subdirectory of each side's save directory, as reported by
        // common.
        String tmp_seve_dir_tm = common.get_seve_dir_tm(getApplicationContext());
        String tmp_seve_dir_sd = common.get_seve_dir_sd(getApplicationContext());

        String tm_dir_img_pass = tmp_seve_dir_tm + "/" + CNV_IMG_DIR;
        String sd_dir_img_pass = tmp_seve_dir_sd + "/" + CNV_IMG_DIR;

        String move_from_canvas_dir = "";
        String move_to_canvas_dir = "";

        option_ary = set_option.get_option(getApplicationContext());

        // The img directory of the save directory that common currently reports is created if it
        // does not exist.
        String tmp_seve_dir = common.get_seve_dir(getApplicationContext());

        String img_dir = tmp_seve_dir + "/" + CNV_IMG_DIR;

        File img_dir_f = new File(img_dir);
        if (!img_dir_f.exists()) {
            img_dir_f.mkdirs();
        }

        //ファイル移動モード
        if (mode == 0) {

            // Mode 0 copies images from external to internal and mode 1 the reverse; any other
            // mode leaves both paths empty.
            move_to_canvas_dir = tm_dir_img_pass;
            move_from_canvas_dir = sd_dir_img_pass;

        } else if (mode == 1) {

            move_to_canvas_dir = sd_dir_img_pass;
            move_from_canvas_dir = tm_dir_img_pass;

        }

        // This call also sets get_canvas_file_data_ary_cnt, which the loop below needs, so it has
        // to come first.
        String[] get_canvas_file_data_ary = get_canvas_file_data_ary(move_from_canvas_dir);

        int move_cnt = 0;
        int chk_cnt = 0;
        int end_flg = 0;
        // Names are packed from index 0, so the first null entry ends the loop by moving i to the
        // end.
        for (int i = 0; i < get_canvas_file_data_ary.length; i++)
        {
            if (get_canvas_file_data_ary[i] != null && !get_canvas_file_data_ary[i].equals("")) {
                //ファイルをコピーする
                String move_from_file_nm = get_canvas_file_data_ary[i];
                String move_to_file_nm = get_canvas_file_data_ary[i];

                // Only the last name gets end_flg 1; with three files, indices 0 and 1 send 0 and
                // index 2 (which is at least 3 - 1) sends 1, and that request also registers the
                // completion receiver.
                if (i >= get_canvas_file_data_ary_cnt - 1) {
                     end_flg = 1;
                }

                move_cnt += sv_canvas_file_copy(1, move_from_file_nm, move_to_file_nm, move_from_canvas_dir, move_to_canvas_dir, end_flg);

                chk_cnt++;
            }
            else {
                i = get_canvas_file_data_ary.length;
            }


        }

        //ファイルが一つも存在しない場合
        if (chk_cnt == 0) {
            // With no images there is no final copy and so no broadcast, so the move is completed
            // and the screen closed here.
            file_move_comp();
            activity_finish();
        }

        return move_cnt;
    }

    /**
     * Lists png file names in dir, leaving out canvas_tmp.png and anything that is not a file,
     * into a 10000-slot array filled from index 0, and stores the count in
     * get_canvas_file_data_ary_cnt. A missing directory makes listFiles return null and gives an
     * empty result; more than 10000 matching files would run past the array and throw.
     */
    public String[] get_canvas_file_data_ary(String dir) {

        String move_from_canvas_dir = dir;

        String[] get_canvas_file_data_ary = new String[10000];
        String nm = "";

        File file = new File(move_from_canvas_dir);
        File files[] = file.listFiles();

        get_canvas_file_data_ary_cnt = 0;

        if(files != null) {
            for (int j = 0; j < files.length; j++) {
                if (files[j].isFile() && files[j].getName().endsWith(".png")) {

                    nm = files[j].getName();

                    if (nm != null && !nm.equals("") && !nm.equals(CNV_TMP_FILE)) {
                        get_canvas_file_data_ary[get_canvas_file_data_ary_cnt++] = nm;
                    }
                }
            }
        }

        return get_canvas_file_data_ary;
    }

    /**
     * Starts one copy request with source and target names and directories, picking the service
     * class and start method by API level as sv_make_dir does; it returns 0 at once, before the
     * copy runs.
     */
    public int sv_file_copy(int mode_flg, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir) {
        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(getApplicationContext(), IntentService_file_copy.class);
        }
        else {
            intent = new Intent(getApplicationContext(), Service_file_copy.class);
        }

        intent.putExtra("mode_flg", mode_flg);
        intent.putExtra("moto_file_nm", moto_file_nm);
        intent.putExtra("saki_file_nm", saki_file_nm);
        intent.putExtra("moto_dir", moto_dir);
        intent.putExtra("saki_dir", saki_dir);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }
        else {
            startService(intent);
        }

        return 0;
    }

    public int sv_canvas_file_copy(int mode_flg, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir, int end_flg) {

        // Same request as sv_file_copy plus end_flg, with the API check folded into one
        // conditional for the service class.
        Intent intent = new Intent(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? IntentService_file_copy.class : Service_file_copy.class);

        intent.putExtra("mode_flg", mode_flg);
        intent.putExtra("moto_file_nm", moto_file_nm);
        intent.putExtra("saki_file_nm", saki_file_nm);
        intent.putExtra("moto_dir", moto_dir);
        intent.putExtra("saki_dir", saki_dir);
        intent.putExtra("end_flg", end_flg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }
        else {
            startService(intent);
        }

        //ブロードキャスト
        if (end_flg == 1) {
            // The receiver for action "sv_canvas_file_copy" is registered only with the final
            // request, so a single broadcast ends the move.
            receiver  = new MyBroadcastReceiver();
            intentFilter  = new IntentFilter();
            intentFilter.addAction("sv_canvas_file_copy");
            registerReceiver(receiver , intentFilter);
        }

        return 0;
    }

    /**
     * Completes a move only while slot 22 is "1": flips slot 0 to the other location, clears slot
     * 22, saves, sets chg_save_dist_flg and closes the progress dialog, whose dismiss listener
     * then finishes the screen. With slot 22 not "1" it changes nothing, and it returns 0 in every
     * case.
     */
    public int file_move_comp() {

        //終了時、移動完了のフラグをONにする
        option_ary = set_option.get_option(getApplicationContext());
        if (option_ary[22].equals("1")) {
            if (option_ary[0].equals("1")) {
                option_ary[0] = "0";
            } else {
                option_ary[0] = "1";
            }

            option_ary[22] = "0";

            set_option.set_option(getApplicationContext(), option_ary, 0);

            // e.g. a move to location 1 leaves slot 0 at "1" and sets the flag to 1, and a move
            // back gives 2.
            if (option_ary[0].equals("1")) {
                chg_save_dist_flg = 1;
            }
            else {
                chg_save_dist_flg = 2;
            }

            if (progress_dialog != null) {
                progress_dialog.dismiss();
            }

        }

        return 0;
    }

    //プログレスダイアログ
    ProgressDialog progress_dialog = null;

    /**
     * Inner class, so it reaches the activity's fields; it handles the broadcast sent for the last
     * canvas copy.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            // Intentから情報を取得
            Bundle extras = intent.getExtras();

            // Completion runs first; the receiver then unregisters itself and clears the field so
            // onDestroy does not unregister it a second time, which would throw
            // IllegalArgumentException.
            file_move_comp();
            unregisterReceiver(receiver);
            receiver = null;
            // The dialog's dismiss listener also reaches activity_finish, and both calls set the
            // same result.
            activity_finish();

        }
    }

    //一時停止
    @Override
    public void onPause() {

        super.onPause();

    }

    //破棄（コピー完了前に閉じた場合、ブロードキャストの受信を解除）
    @Override
    public void onDestroy() {
        // A receiver still registered means the screen closed before the last copy's broadcast
        // arrived; unregistering here keeps it from leaking.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Shows DialogFragment_msg with the mode set on its msg_mode_flg field; a negative mode shows
     * nothing.
     */
    public void call_DialogFragment_msg(int set_msg_mode_flg) {

        if (set_msg_mode_flg >= 0) {
            //ダイアログ表示
            DialogFragment_msg dialog3 = new DialogFragment_msg();
            dialog3.msg_mode_flg = set_msg_mode_flg;
            dialog3.show(getSupportFragmentManager(), "dialog");
        }

    }

    /**
     * Handles a mode passed back for a message dialog: mode 6 finishes with result code 4, and
     * every other mode is ignored.
     */
    public void rt_DialogFragment_msg(int set_msg_mode_flg) {

        if (set_msg_mode_flg == 6) {
            //拡張機能初期化
            activity_call_menu_pin_clear();
        }

    }
}
