/*
 * Runs the app's options screen as a fragment inside MainActivity. It loads the option string
 * array through set_option and shows each stored value in radio groups, a language spinner, color
 * swatches and a font-size seek bar. Choices are held in fields (set_color_flg,
 * set_font_color_flg, text_size_tmp2) until button1 runs set_opt, which copies them into fixed
 * array slots and saves. A changed save location goes through set_opt_2: it may ask for storage
 * permission first, then marks slot 22 and runs heavyProcess on a worker thread, which asks
 * services to create directories and copy files before file_move_comp flips slot 0. Leaving passes
 * the color, language and font color captured at open to MainActivity, and onStop restores the
 * theme and status bar color of the chosen task color.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Fragment_set_option extends Fragment {
    /**
     * Request code sent with the storage permission prompt; onRequestPermissionsResult acts only
     * on results carrying this code.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together by chk_permission, but
     * onRequestPermissionsResult checks only grantResults[0], the answer for the first entry.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Root view inflated in onCreateView; the seek bar listener looks up font_size through it
     * again on every change.
     */
    View v;
    Context mContext;
    /**
     * Host activity cast from getContext() in onCreateView, so the fragment must be attached to a
     * MainActivity or the cast throws; every navigation, dialog and finish call goes through it.
     */
    MainActivity MainActivity;
    RadioGroup radiogroup,radiogroup2,radiogroup3,radiogroup6,radiogroup7;
    LinearLayout btn_ll,main_ll;
    ScrollView ScrollView01;
    Spinner spinner1;
    TextView opt_title,font_size,version_nm,bug_report_title,msg_041,save_location_text;
    /**
     * Third argument passed to set_option.set_option by set_opt and set_opt_2; it stays 0 in this
     * class.
     */
    int opt_flg = 0;
    /**
     * Becomes 1 once the scroll view height has been fitted, so the main_ll layout listener, which
     * stays registered, resizes only on its first pass.
     */
    int set_opt_size_flg;
    int permission_flg = 0;
    /**
     * 0 lets set_opt_2 go on to start the move; set to -1 just before it returns to wait for the
     * permission answer, and reset to 0 at the start of every set_opt_2 call.
     */
    int chk_permission_flg = 0;
    /**
     * Target save location taken in set_opt from the position of the checked button in radiogroup
     * (0 for radioButton01, 1 for radioButton02); set_opt_2 and the move thread read it.
     */
    int save_media_flg;
    FragmentManager manager;
    LinearLayout menu_help_ll,ll_msg_041;
    TextView menu_help_text;
    TextView menu_03_05_text;
    ImageView font_color_flg_01,font_color_flg_02,font_color_flg_03,font_color_flg_04,
            task_color00,task_color01,task_color02,task_color03,task_color04,
            task_color05,task_color06,task_color07,task_color08,task_color09,
            list_close_btn;
    LinearLayout ll_set_task_icon_function,menu_ctg_nmt_ll,ll_menu_review;
    int get_canvas_file_data_ary_cnt = 0;
    /**
     * Font size in dp from the seek bar (15 to 35), or the stored slot 19 value if the bar is
     * untouched; stays 0 when slot 19 is empty at open. set_opt saves it to slot 19.
     */
    int text_size_tmp2 = 0;
    /**
     * Result of a finished move: 0 until file_move_comp sets 1 when the new location is "1" or 2
     * when it is "0"; Fragment_set_option_finish hands it to the activity.
     */
    int chg_save_dist_flg = 0;
    FragmentTransaction fragmentTransaction;
    int app_restart_flg = 0;
    /**
     * Measured swatch size shared by both layout listeners and both click handlers; each listener
     * overwrites it with the size of its own first swatch, and the click handlers use whatever was
     * stored last.
     */
    int get_task_color_width = 0;
    int get_task_color_height = 0;
    /**
     * Selected font color index 0 to 3, loaded from slot 18 and changed by font swatch clicks;
     * stored only when set_opt runs.
     */
    int set_font_color_flg = 0;
    /**
     * Selected task color index 0 to 9, loaded from slot 3 and changed by task swatch clicks;
     * set_opt writes it to slot 3, and onStop's theme comes from that slot.
     */
    int set_color_flg = 0;
    int task_color_margin = 5;
    /**
     * Pixels added to width and height of the selected swatch, whose params carry no margin: a 100
     * px swatch becomes 120 px wide, while the others occupy 110 px (100 plus 5 px on each side).
     */
    int task_color_add_size = 20;
    /**
     * Scratch params reassigned by every layout listener and click handler; each assignment builds
     * a new object, so views given the previous params keep their old size.
     */
    private LinearLayout.LayoutParams layoutParams;
    ImageButton sns_twitter,sns_facebook,sns_line,sns_share,menu_review_img,sns_send_img_01;
    TextView menu_review_title,menu_review_msg,menu_pin_clear,menu_review_img_msg,sns_send_img_02;
    String sdPath = "";
    LinearLayout menu_03_03_ll,menu_01_06_ll,menu_pin_clear_ll;
    TextView menu_03_03,menu_01_06;
    /* 元のカラーフラグ確認用 */
    String pre_color_flg = "";
    /**
     * Language (slot 9) and font color (slot 18) as loaded at open, passed with pre_color_flg to
     * MainaAtivity_finish so the activity receives the values from before any save.
     */
    String pre_lang_flg = "";
    String pre_font_color_flg = "";
    String CNV_IMG_DIR = "img";
    String CNV_TMP_FILE = "canvas_tmp.png";
    String paid_function_itemid = "item001";
    Activity_set_option.MyBroadcastReceiver receiver;
    IntentFilter intentFilter;
    /**
     * Options as strings by fixed slot: 0 save location, 1, 2 and 11 radio positions, 3 task
     * color, 9 language, 18 font color, 19 font size in dp, 20 a number compared with 4 and 7, 22
     * move-in-progress marker, 25 reset on save, 27 set when the review page is opened.
     */
    String[] get_option_ary = new String[30];
    /**
     * Array that set_opt fills and saves; from the end of onCreateView it is the same array object
     * as get_option_ary until set_opt or the move steps reload it.
     */
    String[] option_ary = new String[30];
    String[] pre_option_ary = new String[30];
    String[] paid_option_ary = new String[1];
    String[] pre_paid_option_ary = new String[1];
    /**
     * Spinner dialog shown while files move; file_move_comp dismisses it, and its dismiss listener
     * saves and leaves the screen.
     */
    ProgressDialog progress_dialog = null;
    common common = new common();
    common_item common_item = new common_item();
    set_option set_option = new set_option();
    set_paid_option set_paid_option = new set_paid_option();

    /**
     * Applies the options theme, inflates the layout, wires every row, fills the controls from
     * stored options and schedules swatch sizing for after the first layout pass.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mContext = getContext();
        MainActivity = (MainActivity) getContext();
        // Reset to 0 every time this view is created.
        MainActivity.list_ad_close_flg = 0;

        // テーマの設定
        mContext.setTheme(R.style.app_theme_set_opt);
        // On API 21 and up the app draws the status bar itself in the options screen's dark
        // primary color; onStop replaces it with the color of the user's chosen theme. The theme
        // is set on mContext before inflating so the layout picks it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            MainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            MainActivity.getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.opt_colorPrimaryDark));
        }
        /* 表示モードの設定 */
        MainActivity.set_disp_mode(2);

        // フレームレイアウトを読込
        v = inflater.inflate(R.layout.fragment_set_option, container, false);

        // 画面幅を取得
        int width = getResources().getDisplayMetrics().widthPixels;

        // Spinner を作成
        spinner1 = (Spinner) v.findViewById(R.id.spinner1);
        // ArrayAdapterでレイアウト(今回は用意したレイアウトを指定)と
        // 作成した配列を指定。
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_01, getResources().getStringArray(R.array.lang_list));
        // Spinner positions follow the order of R.array.lang_list; the starting position is looked
        // up in common's language table from slot 9 further down.
        spinner1.setAdapter(adapter);

        list_close_btn = v.findViewById(R.id.list_close_btn);
        // list_close_btn and button2 both return to the file list without saving; only button1
        // runs set_opt.
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                /* メイン画面へ */
                MainActivity.disp_fragment_file_list();
                return;
            }
        });

        menu_ctg_nmt_ll = (LinearLayout) v.findViewById(R.id.menu_ctg_nmt_ll);
        menu_pin_clear_ll = (LinearLayout) v.findViewById(R.id.menu_pin_clear_ll);
        menu_03_03_ll = (LinearLayout) v.findViewById(R.id.menu_03_03_ll);
        menu_01_06_ll = (LinearLayout) v.findViewById(R.id.menu_01_06_ll);
        menu_03_05_text = (TextView) v.findViewById(R.id.menu_03_05);
        msg_041 = (TextView) v.findViewById(R.id.msg_041);
        save_location_text = (TextView) v.findViewById(R.id.save_location_text);
        opt_title = (TextView) v.findViewById(R.id.opt_title);
        menu_help_ll = (LinearLayout) v.findViewById(R.id.menu_help_ll);
        font_size = (TextView) v.findViewById(R.id.font_size);
        version_nm = (TextView) v.findViewById(R.id.version_nm);
        font_color_flg_01 = (ImageView) v.findViewById(R.id.font_color_flg_01);
        font_color_flg_02 = (ImageView) v.findViewById(R.id.font_color_flg_02);
        font_color_flg_03 = (ImageView) v.findViewById(R.id.font_color_flg_03);
        font_color_flg_04 = (ImageView) v.findViewById(R.id.font_color_flg_04);
        task_color00 = (ImageView) v.findViewById(R.id.task_color00);
        task_color01 = (ImageView) v.findViewById(R.id.task_color01);
        task_color02 = (ImageView) v.findViewById(R.id.task_color02);
        task_color03 = (ImageView) v.findViewById(R.id.task_color03);
        task_color04 = (ImageView) v.findViewById(R.id.task_color04);
        task_color05 = (ImageView) v.findViewById(R.id.task_color05);
        task_color06 = (ImageView) v.findViewById(R.id.task_color06);
        task_color07 = (ImageView) v.findViewById(R.id.task_color07);
        task_color08 = (ImageView) v.findViewById(R.id.task_color08);
        task_color09 = (ImageView) v.findViewById(R.id.task_color09);
        sns_twitter = (ImageButton) v.findViewById(R.id.sns_twitter);
        sns_facebook = (ImageButton) v.findViewById(R.id.sns_facebook);
        sns_line = (ImageButton) v.findViewById(R.id.sns_line);
        sns_share = (ImageButton) v.findViewById(R.id.sns_share);
        menu_review_title = (TextView) v.findViewById(R.id.menu_review_title);
        menu_review_msg = (TextView) v.findViewById(R.id.menu_review_msg);
        menu_review_img_msg = (TextView) v.findViewById(R.id.menu_review_img_msg);
        menu_03_03 = (TextView) v.findViewById(R.id.menu_03_03);
        menu_01_06 = (TextView) v.findViewById(R.id.menu_01_06);
        menu_pin_clear = (TextView) v.findViewById(R.id.menu_pin_clear);
        menu_review_img = (ImageButton) v.findViewById(R.id.menu_review_img);
        ll_menu_review = (LinearLayout) v.findViewById(R.id.ll_menu_review);

        // All four share buttons and the two text rows registered below open the same share
        // chooser through call_sns_intent.
        set_menu03_05_btn_ClickListener(sns_twitter);
        set_menu03_05_btn_ClickListener(sns_facebook);
        set_menu03_05_btn_ClickListener(sns_line);
        set_menu03_05_btn_ClickListener(sns_share);

        ll_msg_041 = (LinearLayout) v.findViewById(R.id.ll_msg_041);

        set_menu03_05_ClickListener(menu_03_05_text);
        set_menu03_05_ClickListener(msg_041);
        set_menu_help_ClickListener(menu_help_ll);
        set_menu_ctg_nmt_ClickListener(menu_ctg_nmt_ll);
        set_menu_review_img_msg_ClickListener(menu_review_img_msg);
        set_menu_03_03_ClickListener(menu_03_03_ll);
        set_menu_01_06_ClickListener(menu_01_06_ll);
        set_menu_pin_clear_ClickListener(menu_pin_clear_ll);
        set_menu_review_img_ClickListener(menu_review_img);

        radiogroup = (RadioGroup) v.findViewById(R.id.radiogroup);
        radiogroup2 = (RadioGroup) v.findViewById(R.id.radiogroup2);
        radiogroup3 = (RadioGroup) v.findViewById(R.id.radiogroup3);
        radiogroup6 = (RadioGroup) v.findViewById(R.id.radiogroup6);
        main_ll = (LinearLayout) v.findViewById(R.id.main_ll);
        btn_ll = (LinearLayout) v.findViewById(R.id.btn_ll);
        ScrollView01 = (ScrollView) v.findViewById(R.id.ScrollView01);

        // Slots 3, 9 and 18 are parsed with parseInt below without a guard, so they must hold
        // integers; slots 0, 1, 2 and 11 must be non-null for the equals checks.
        this.get_option_ary = set_option.get_option(mContext);
        this.pre_option_ary = set_option.get_option(mContext);
        this.paid_option_ary = set_paid_option.get_option(mContext);

        // Fits the scroll view to the space left above the button bar once main_ll has been
        // measured, since sizes are zero before the first layout.
        main_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (set_opt_size_flg == 0) {
                    int main_ll_height = main_ll.getHeight();
                    int btn_ll_height = btn_ll.getHeight();
                    // Example: main_ll 1800 px tall and btn_ll 200 px gives the scroll view a
                    // height of 1600 px, keeping the buttons on screen below it.
                    Double ll_tmp_h = (main_ll_height - btn_ll_height) * 1.0;
                    // 変更したLayoutParamsを親レイアウトにセット
                    ViewGroup.LayoutParams params = ScrollView01.getLayoutParams();
                    params.height = ll_tmp_h.intValue();
                    ScrollView01.setLayoutParams(params);
                    set_opt_size_flg = 1;
                }
            }
        });

        // After the first layout, gives all ten task swatches the measured size of task_color00
        // with 5 px margins, then enlarges the one stored in slot 3.
        task_color00.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                get_task_color_width = task_color00.getWidth();
                get_task_color_height = task_color00.getHeight();
                // 変更するViewのLayoutParamsを作成
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                // マージンを設定
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);
                // 変更したLayoutParamsを適用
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
                // 変更するViewのLayoutParamsを作成
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                // A slot 3 value outside "0" to "9" leaves every swatch at normal size, but
                // parseInt below still reads it into set_color_flg.
                if (get_option_ary[3].equals("0")) {
                    task_color00.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("1")) {
                    task_color01.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("2")) {
                    task_color02.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("3")) {
                    task_color03.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("4")) {
                    task_color04.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("5")) {
                    task_color05.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("6")) {
                    task_color06.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("7")) {
                    task_color07.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("8")) {
                    task_color08.setLayoutParams(layoutParams);
                } else if (get_option_ary[3].equals("9")) {
                    task_color09.setLayoutParams(layoutParams);
                }
                set_color_flg = Integer.parseInt(get_option_ary[3]);
                // The listener removes itself so later layouts cannot reset the swatches after a
                // click; removeGlobalOnLayoutListener is the name before API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    task_color00.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    task_color00.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Same sizing for the four font swatches, with slot 18 values "0" to "3" mapping to
        // font_color_flg_01 to font_color_flg_04.
        font_color_flg_01.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
                // 変更するViewのLayoutParamsを作成
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                if (get_option_ary[18].equals("0")) {
                    font_color_flg_01.setLayoutParams(layoutParams);
                } else if (get_option_ary[18].equals("1")) {
                    font_color_flg_02.setLayoutParams(layoutParams);
                } else if (get_option_ary[18].equals("2")) {
                    font_color_flg_03.setLayoutParams(layoutParams);
                } else if (get_option_ary[18].equals("3")) {
                    font_color_flg_04.setLayoutParams(layoutParams);
                }
                set_font_color_flg = Integer.parseInt(get_option_ary[18]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    font_color_flg_01.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    font_color_flg_01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Fills each swatch with its color and rounds it; stroke width 0 means the border color
        // has no visible effect.
        set_radius(font_color_flg_01, R.color.font_color_000, R.color.font_color_000, 0);
        set_radius(font_color_flg_02, R.color.font_color_001, R.color.font_color_001, 0);
        set_radius(font_color_flg_03, R.color.font_color_002, R.color.font_color_002, 0);
        set_radius(font_color_flg_04, R.color.font_color_003, R.color.font_color_003, 0);

        // Swatch task_colorNN stands for index NN; that index is what slot 3 stores and what
        // onStop passes to common.get_theme_id.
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

        // The second argument is the index stored in set_font_color_flg, and later slot 18, when
        // that swatch is clicked.
        set_font_color_ClickListener(font_color_flg_01,0);
        set_font_color_ClickListener(font_color_flg_02,1);
        set_font_color_ClickListener(font_color_flg_03,2);
        set_font_color_ClickListener(font_color_flg_04,3);

        // The second argument is the index stored in set_color_flg, and later slot 3, when that
        // swatch is clicked.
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

        // 機能解除フラグ
        if(paid_option_ary != null && paid_option_ary[0] != null && !paid_option_ary[0].equals("")) {
            if (paid_option_ary[0].equals("0")) {
            } else if (paid_option_ary[0].equals("1")) {
            }
        }
        // Slot 20 controls two rows: "5" shows ll_msg_041 (at least 4) and hides the review row
        // (below 7); "7" or more shows both; null or empty hides both.
        if(get_option_ary[20] != null && !get_option_ary[20].equals("")) {
            if (Integer.parseInt(get_option_ary[20]) >= 4) {
                ll_msg_041.setVisibility(LinearLayout.VISIBLE);
            } else {
                ll_msg_041.setVisibility(LinearLayout.GONE);
            }
            if (Integer.parseInt(get_option_ary[20]) >= 7) {
                ll_menu_review.setVisibility(LinearLayout.VISIBLE);
            } else {
                ll_menu_review.setVisibility(LinearLayout.GONE);
            }
        }else{
            ll_msg_041.setVisibility(LinearLayout.GONE);
            ll_menu_review.setVisibility(LinearLayout.GONE);
        }
        // Makes option_ary and get_option_ary the same array, so the seek bar's write to slot 19
        // is visible through both until set_opt reloads option_ary.
        option_ary = get_option_ary;

        opt_title.setText(getString(R.string.app_title) + " - " + getString(R.string.opt_title));
        // Only "0" and "1" check a button; any other value leaves the group unchecked, and set_opt
        // then needs a checked button in each group to proceed.
        if (get_option_ary[0].equals("0")) {
            radiogroup.check(R.id.radioButton01);
        } else if (get_option_ary[0].equals("1")) {
            radiogroup.check(R.id.radioButton02);
        }
        if (get_option_ary[1].equals("0")) {
            radiogroup2.check(R.id.radioButton03);
        } else if (get_option_ary[1].equals("1")) {
            radiogroup2.check(R.id.radioButton04);
        }
        if (get_option_ary[2].equals("0")) {
            radiogroup3.check(R.id.radioButton05);
        } else if (get_option_ary[2].equals("1")) {
            radiogroup3.check(R.id.radioButton06);
        }
        if (get_option_ary[11].equals("0")) {
            radiogroup6.check(R.id.radioButton13);
        } else if (get_option_ary[11].equals("1")) {
            radiogroup6.check(R.id.radioButton14);
        }
        String[][] lang_ary = common.get_lang_ary();
        // Slot 9 selects a row of common's language table and column 0 of that row is parsed as
        // the spinner position, e.g. slot 9 "2" selects position lang_ary[2][0].
        spinner1.setSelection(Integer.parseInt(lang_ary[Integer.parseInt(get_option_ary[9])][0]));

        // 元のカラーフラグ確認用
        pre_color_flg = get_option_ary[3];
        pre_lang_flg = get_option_ary[9];
        pre_font_color_flg = get_option_ary[18];

        // button1 is the only path that saves the options.
        v.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_opt();
            }
        });
        v.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /* メイン画面へ */
                MainActivity.disp_fragment_file_list();
                return;
            }
        });

        //SeekBarを取り出す
        SeekBar bar = (SeekBar) v.findViewById(R.id.seekbar);
        // Progress stays 0 when slot 19 is null or empty.
        double tmp = 0.0;
        if (get_option_ary[19] != null && !get_option_ary[19].equals("")) {
            font_size.setText(get_option_ary[19] + "dp");
            font_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(get_option_ary[19]));
            tmp = Float.parseFloat(get_option_ary[19]);
            // Sizes below 15 dp are clamped so the progress cannot go negative.
            if (tmp < 15) {
                tmp = 15;
            }
            // Inverse of the seek bar formula: 25 dp gives (25 - 15) / 20 * 100 = 50; 35 dp gives
            // 100; anything larger exceeds 100 and the bar caps it at its maximum.
            tmp = ((tmp - 15) / 20) * 100;
            // Slot 19 must be a whole number here or parseInt throws.
            text_size_tmp2 = Integer.parseInt(get_option_ary[19]);
        }
        //シークバーに初期値を設定
        bar.setProgress((int) Math.round(tmp));
        //シークバーの上限値を設定
        bar.setMax(100);
        //SeekBarに値リスナーを設置
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 100 onto 15 to 35 dp: progress 50 gives 15 + 0.5 * 20 = 25,
                // progress 100 gives 35, progress 0 gives 15.
                int moji_size_tmp = (int) Math.round(15 + ((progress / 100.0) * 20));
                text_size_tmp2 = moji_size_tmp;
                font_size = (TextView) v.findViewById(R.id.font_size);
                String draw_str = moji_size_tmp + "dp";
                font_size.setText(draw_str);
                // The size also goes into get_option_ary, but what gets saved is text_size_tmp2,
                // written to slot 19 by set_opt.
                get_option_ary[19] = String.valueOf(text_size_tmp2);
                font_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size_tmp2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // バージョン取得
        String str_version = getVersionName(mContext);
        // getVersionName returns an empty string when the package lookup fails, so the label then
        // reads just "VERSION ".
        version_nm.setText("VERSION " + str_version);

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The theme is switched before get_color so the colorPrimaryDark attribute resolves
            // against the user's task color theme rather than the options theme; option_ary[3]
            // must be an integer here.
            getContext().setTheme(common.get_theme_id(Integer.parseInt(option_ary[3])));
            int color = common.get_color(getContext(), R.attr.colorPrimaryDark);
            MainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            MainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            MainActivity.getWindow().setStatusBarColor(color);
        }
    }

    /* ********************************************************************************* */
    // フォントカラーのセット
    /* ********************************************************************************* */
    public void set_font_color_ClickListener(ImageView obj, int set_font_color_flg_tmp) {
        // On click, resets all four font swatches to the measured size with margins, enlarges the
        // clicked one by task_color_add_size and records its index; nothing is saved until
        // set_opt.
        obj.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 変更するViewのLayoutParamsを作成
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                // マージンを設定
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);
                // 変更したLayoutParamsを適用
                font_color_flg_01.setLayoutParams(layoutParams);
                font_color_flg_01.setLayoutParams(layoutParams);
                font_color_flg_02.setLayoutParams(layoutParams);
                font_color_flg_02.setLayoutParams(layoutParams);
                font_color_flg_03.setLayoutParams(layoutParams);
                font_color_flg_03.setLayoutParams(layoutParams);
                font_color_flg_04.setLayoutParams(layoutParams);
                font_color_flg_04.setLayoutParams(layoutParams);

                // 変更するViewのLayoutParamsを作成
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
                if (set_font_color_flg_tmp == 0) {
                    font_color_flg_01.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 1) {
                    font_color_flg_02.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 2) {
                    font_color_flg_03.setLayoutParams(layoutParams);
                } else if (set_font_color_flg_tmp == 3) {
                    font_color_flg_04.setLayoutParams(layoutParams);
                }
                // Index 0 to 3 held for set_opt to write to slot 18.
                set_font_color_flg = set_font_color_flg_tmp;
            }
        });
    }
    /* ********************************************************************************* */
    // タスクカラーのセット
    /* ********************************************************************************* */
    public void set_task_color_ClickListener(ImageView obj, int set_color_flg_tmp) {
        // On click, resets all ten task swatches to the measured size with margins, enlarges the
        // clicked one by task_color_add_size and records its index for set_opt.
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 変更するViewのLayoutParamsを作成
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width, get_task_color_height);
                // マージンを設定
                layoutParams.setMargins(task_color_margin, task_color_margin, task_color_margin, task_color_margin);
                // 変更したLayoutParamsを適用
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

                // 変更するViewのLayoutParamsを作成
                layoutParams = new LinearLayout.LayoutParams(get_task_color_width + task_color_add_size, get_task_color_height + task_color_add_size);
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
                // Index 0 to 9 held for set_opt to write to slot 3.
                set_color_flg = set_color_flg_tmp;
            }
        });
    }

    /**
     * Builds a rounded background of the given fill color and border; a corner radius of 100 px is
     * at least half of any side up to 200 px, so swatches up to that size render as circles.
     */
    public void set_radius(ImageView obj, int id_color, int id_b_color, int b_width) {
        GradientDrawable gd;
        // オブジェクト
        gd = new GradientDrawable();
        // 背景色
        gd.setColor(getResources().getColor(id_color));
        // 枠の太さと色
        gd.setStroke(b_width, getResources().getColor(id_b_color));
        // 角丸
        gd.setCornerRadius(100);
        // Viewの背景に設定
        obj.setBackground(gd);
    }


    /* ********************************************************************************* */
    // オプション画面の終了処理（設定保存）
    /* ********************************************************************************* */
    public void set_opt() {
        // Does nothing when mContext is null.
        if (mContext != null) {
            // Rereads the stored options so slots not shown on this screen keep their saved
            // values; only the slots set below are overwritten.
            option_ary = set_option.get_option(mContext);
            int radioId = radiogroup.getCheckedRadioButtonId();
            int radioId2 = radiogroup2.getCheckedRadioButtonId();
            int radioId3 = radiogroup3.getCheckedRadioButtonId();
            int radioId6 = radiogroup6.getCheckedRadioButtonId();
            // Each group needs a checked button: with none, getCheckedRadioButtonId returns -1,
            // findViewById returns null and getId below throws.
            RadioButton radioButton = (RadioButton) radiogroup.findViewById(radioId);
            RadioButton radioButton2 = (RadioButton) radiogroup2.findViewById(radioId2);
            RadioButton radioButton3 = (RadioButton) radiogroup3.findViewById(radioId3);
            RadioButton radioButton6 = (RadioButton) radiogroup6.findViewById(radioId6);
            int id = radioButton.getId();
            int id2 = radioButton2.getId();
            int id6 = radioButton6.getId();
            // The stored value is the button's position within its group, so the order of radio
            // buttons in the layout defines what 0 and 1 mean.
            int idx = radiogroup.indexOfChild(radioButton);
            int idx2 = radiogroup2.indexOfChild(radioButton2);
            int idx3 = radiogroup3.indexOfChild(radioButton3);
            int idx6 = radiogroup6.indexOfChild(radioButton6);
            // 言語の選択
            String get_str = (String) spinner1.getSelectedItem();
            // The spinner text is mapped back to a language id by common.get_lang_id and stored in
            // slot 9.
            int lang = common.get_lang_id(get_str);

            option_ary[1] = String.valueOf(idx2);
            option_ary[2] = String.valueOf(idx3);
            // 背景色の選択
            option_ary[3] = String.valueOf(set_color_flg);
            // 言語の選択
            option_ary[9] = String.valueOf(lang);
            option_ary[11] = String.valueOf(idx6);
            // 文字色のセット
            option_ary[18] = String.valueOf(set_font_color_flg);
            // 文字のサイズ
            option_ary[19] = String.valueOf(text_size_tmp2);
            // Slot 25 is set to "0" on every save.
            option_ary[25] = String.valueOf(0);

            // Saves, then rereads into get_option_ary so the comparison below uses the stored save
            // location.
            set_option.set_option(this.mContext, option_ary, opt_flg);
            get_option_ary = set_option.get_option(this.mContext);

            // Slot 0 is not written here: only file_move_comp changes it, after a move. Example:
            // stored "0" with radioButton02 checked (position 1) starts a move; stored "1" with
            // radioButton02 checked finishes at once.
            save_media_flg = idx;
            if (!get_option_ary[0].equals(String.valueOf(idx))) {
                set_opt_2();
            } else {
                Fragment_set_option_finish();
            }
        }
    }

    /**
     * Starts moving saved files to the location in save_media_flg. It first asks for write
     * permission when going from "0" to 1 without it, and onRequestPermissionsResult calls it
     * again after a grant.
     */
    public void set_opt_2() {
        if (mContext != null) {
            // パーミッション実行フラグの初期化
            chk_permission_flg = 0;
            // 設定情報の保存
            if (get_option_ary[0].equals("0") && save_media_flg == 1) {
                // Without write permission, the prompt is shown and this call returns; the move
                // resumes only when the permission answer arrives.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission_flg = chk_permission();
                    // パーミッション実行フラグの追加
                    chk_permission_flg = -1;
                    return;
                }
            }
            if(chk_permission_flg == 0) {
                // Only one progress dialog is created at a time; an already showing one is reused.
                if (progress_dialog == null || !progress_dialog.isShowing()) {
                    progress_dialog = new ProgressDialog(getContext());
                    progress_dialog.setMessage(getString(R.string.msg_047));
                    progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Runs after file_move_comp dismisses the dialog; it rereads options, settles
                    // the radio and label if slot 22 is still "1", clears the marker, saves and
                    // leaves the screen.
                    progress_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // 表示を更新～
                            option_ary = set_option.get_option(getContext());
                            // Slot 22 is still "1" only if the dialog was dismissed before
                            // file_move_comp reset it; the radio and label then follow whatever
                            // slot 0 holds.
                            if (option_ary[22].equals("1")) {
                                if (option_ary[0].equals("1")) {
                                    Toast.makeText(getContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_03), Toast.LENGTH_LONG).show();
                                    radiogroup.check(R.id.radioButton02);
                                    // 保存先メディア
                                    save_location_text.setText(getString(R.string.opt_title_01) + " : /note_simple_01/");
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_02), Toast.LENGTH_LONG).show();
                                    radiogroup.check(R.id.radioButton01);
                                    save_location_text.setText(getString(R.string.opt_title_01) + " : " + getString(R.string.opt_title_01_02));
                                }
                            }
                            // Every dismissal clears the marker and saves before finishing, so
                            // slot 22 is "0" when the screen closes.
                            option_ary[22] = "0";
                            //保存
                            set_option.set_option(getContext(), option_ary, 0);
                            Fragment_set_option_finish();
                        }
                    });
                    progress_dialog.show();
                }

                // The marker must be saved before the worker starts, because file_move_comp flips
                // slot 0 only when it reads "1" here.
                String[] option_ary2 = set_option.get_option(mContext);
                option_ary2[22] = "1";
                //保存
                set_option.set_option(mContext, option_ary2, opt_flg);
                heavyProcess();
            }else if(chk_permission_flg < 0) {
                Toast.makeText(mContext, getString(R.string.opt_chk_permission_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the move off the UI thread so the progress dialog stays responsive: directories first,
     * then the copy requests, then the status update, in that order on one thread.
     */
    private void heavyProcess()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // ディレクトリの作成
                sv_make_dir(save_media_flg);
                // ファイルの移動
                mv_save_file(save_media_flg);
                // 移動完了
                file_move_comp();
            }
        });
        // sv_make_dir and sv_file_copy only hand work to services and return, so file_move_comp
        // runs once every request has been dispatched.
        thread.start();
    }

        /**
         * These four methods forward menu rows to MainActivity, which owns the target screens.
         */
        public void activity_call_menu_ctg_nmt(){
        MainActivity.call_Fragment_ctg_mnt();
    }
    public void activity_call_menu03_03(){
        MainActivity.call_menu03_03();
    }
    public void activity_call_menu01_06(){
        MainActivity.call_menu01_06();
    }
    public void activity_call_menu_pin_clear(){
        MainActivity.call_menu_pin_clear_mnt();
    }

    /* ********************************************************************************* */
    // オプション画面の終了処理（画面遷移）
    /* ********************************************************************************* */
    public void Fragment_set_option_finish() {
        // Passes the values captured at open, the move result flag and app_restart_flg (0 in this
        // class) to the activity; set_opt calls it when the location is unchanged, and the
        // progress dialog's dismiss listener calls it after a move.
        MainActivity.MainaAtivity_finish(
                pre_color_flg,
                pre_lang_flg,
                pre_font_color_flg,
                chg_save_dist_flg,
                app_restart_flg
        );
    }

    /* ********************************************************************************* */
    // 保存先の選択を内部メモリに戻す
    /* ********************************************************************************* */
    public void rt_save_media(){
        // Puts the radio back on radioButton01 and the location label back to the option 01_02
        // text after a denied permission; skipped when mContext is null.
        if(mContext != null) {
            radiogroup.check(R.id.radioButton01);
            save_location_text.setText(getString(R.string.opt_title_01) + " : " + getString(R.string.opt_title_01_02));
        }
    }
    /**
     * Returns the status from before any prompt, so when it prompts the result is
     * PERMISSION_DENIED; the request goes through the host activity with ActivityCompat, and the
     * answer comes later with code 1.
     */
    public int chk_permission() {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this.getActivity(),
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        return permission;
    }
    /**
     * On a grant, creates directories for location 1 when option_ary slot 0 is "1", then runs
     * set_opt_2 again, which now passes its permission check; on a denial, restores the radio and
     * shows msg_028.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(option_ary[0].equals("1")){
                        sv_make_dir(1);
                    }
                    set_opt_2();
                } else {
                    rt_save_media();
                    Toast.makeText(this.getContext(), getString(R.string.msg_028), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void call_ctg_nm_edit(String ctg_nm) {
        // The category name is set on the dialog's public field before show so the dialog has it
        // when created.
        DialogFragment_ctg_nm_edit df = new DialogFragment_ctg_nm_edit();
        manager = MainActivity.getSupportFragmentManager();
        df.ctg_nm = ctg_nm;
        df.show(manager, "dialog");
    }

    public void set_menu_help_ClickListener(LinearLayout linearLayout02) {
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Activity_about with request code 0.
                Intent intent = new Intent(getContext(), Activity_about.class);
                startActivityForResult(intent, 0);
            }
        });
    }
    public void set_menu_widget_ClickListener(final TextView obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the widget help dialog through the activity's fragment manager.
                DialogFragment_widget_help dialogFragment_widget_help = new DialogFragment_widget_help();
                manager = MainActivity.getSupportFragmentManager();
                dialogFragment_widget_help.show(manager, "dialog");
            }
        });
    }
    public void set_menu03_05_ClickListener(final TextView obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_sns_intent();
            }
        });
    }
    public void set_menu03_05_btn_ClickListener(final ImageButton obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_sns_intent();
            }
        });
    }
    public void set_menu03_05_text_ClickListener(final TextView obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_sns_intent();
            }
        });
    }
    public void call_sns_intent(){
        // The stored tab number must be an integer or parseInt throws before the chooser opens.
        int get_tab_no = Integer.parseInt(common_item.get_tab_no(getContext()));
        String shereNote = "";
        // The subject is three newlines followed by the app title; the body adds a line with the
        // app's store page address.
        shereNote += "\n\n\n";
        shereNote += getString(R.string.app_title);
        String shereText = shereNote + "\nhttps://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01";
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
        i.putExtra(Intent.EXTRA_SUBJECT, shereNote);
        i.putExtra(Intent.EXTRA_TEXT, shereText);
        // NEW_TASK with MULTIPLE_TASK opens the target app in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Without any app able to take ACTION_SEND text, a short English toast replaces the
        // chooser.
        try {
            startActivity(Intent.createChooser(i, null));
        }catch (ActivityNotFoundException ex){
            Toast.makeText(getContext(), "There are no app clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    /* ********************************************************************************* */
    // 項目管理のイベントリスナ
    /* ********************************************************************************* */
    public void set_menu_ctg_nmt_ClickListener(final LinearLayout obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 項目管理画面に遷移する
                activity_call_menu_ctg_nmt();
            }
        });
    }
    // お問い合せフォームへ飛ばす
    public void set_bug_report_ClickListener(final LinearLayout obj) {
        // Opens the language-dependent report form through call_bug_report_form.
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                call_bug_report_form();
                return;
            }
        });
    }
    // レビューページへ飛ばす
    public void set_menu_review_img_msg_ClickListener(final TextView obj) {
        // Sets slot 27 to "1" and saves before startActivity runs, so the flag is stored before
        // the store page is opened.
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] option_ary2 = set_option.get_option(getContext());
                option_ary2[27] = "1";
                set_option.set_option(getContext(), option_ary2, 0);
                Toast.makeText(getContext(), getString(R.string.menu_review_msg_2), Toast.LENGTH_LONG).show();
                Uri website = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01");
                Intent intent = new Intent(Intent.ACTION_VIEW, website);
                startActivity(intent);
                return;
            }
        });
    }

    public void set_menu_03_03_ClickListener(final LinearLayout obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity_call_menu03_03();
            }
        });
    }
    public void set_menu_01_06_ClickListener(final LinearLayout obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity_call_menu01_06();
            }
        });
    }
    public void set_menu_pin_clear_ClickListener(final LinearLayout obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pin clearing first goes through message dialog mode 6; rt_DialogFragment_msg
                // with 6 carries it on to MainActivity.
                call_DialogFragment_msg(6);
            }
        });
    }
    // レビューページへ飛ばす
    public void set_menu_review_img_ClickListener(final ImageButton obj) {
        obj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same as the review text row: slot 27 is saved as "1" before the store page
                // opens.
                String[] option_ary2 = set_option.get_option(getContext());
                option_ary2[27] = "1";
                set_option.set_option(getContext(), option_ary2, 0);
                Toast.makeText(getContext(), getString(R.string.menu_review_msg_2), Toast.LENGTH_LONG).show();
                Uri website = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01");
                Intent intent = new Intent(Intent.ACTION_VIEW, website);
                startActivity(intent);
                return;
            }
        });
    }

    /* ********************************************************************************* */
    // メニュー(01_06)を呼び出す
    /* ********************************************************************************* */
    public void call_menu01_06() {
        // Switches the context to the user's task color theme (slot 3) while creating and showing
        // the dialog, then switches back to the options theme.
        getContext().setTheme(common.get_theme_id(Integer.parseInt(option_ary[3])));
        DialogFragment_menu01_06 dialogFragment_menu01_06 = new DialogFragment_menu01_06();
        manager = MainActivity.getSupportFragmentManager();
        dialogFragment_menu01_06.show(manager, "dialog");
        getContext().setTheme(R.style.app_theme_set_opt);
    }

    /* ********************************************************************************* */
    // メニュー(03_03)を呼び出す
    /* ********************************************************************************* */
    public void call_menu03_03() {
        // Same theme switch as call_menu01_06, for dialog 03_03.
        getContext().setTheme(common.get_theme_id(Integer.parseInt(option_ary[3])));
        DialogFragment_menu03_03 dialogFragment_menu03_03 = new DialogFragment_menu03_03();
        manager = MainActivity.getSupportFragmentManager();
        dialogFragment_menu03_03.show(manager, "dialog");
        getContext().setTheme(R.style.app_theme_set_opt);
    }
    /* ********************************************************************************* */
    // お問い合せフォームを呼び出す
    /* ********************************************************************************* */
    public void call_bug_report_form(){
        // Language "0" selects the first form and any other non-empty slot 9 value the second; a
        // null or empty slot 9 opens nothing.
        String url = "";
        option_ary = set_option.get_option(getContext());
        if(option_ary[9] != null && !option_ary[9].equals("")){
            if (option_ary[9].equals("0")) {
                url = "https://forms.example/report_form_a";
            } else {
                url = "https://forms.example/report_form_b";
            }
            if(!url.equals("")) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /* ********************************************************************************* */
    // アプリバージョンを取得する
    /* ********************************************************************************* */
    public static String getVersionName(Context context) {
        // Static and context-only, so it can be called before the fragment is attached.
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Asks a service to create the directories for the given location, an intent service on API 26
     * and up and a plain service below.
     */
    public void sv_make_dir(int save_media_flg) {
        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(getContext(), IntentService_make_dir.class);
        } else {
            intent = new Intent(getContext(), Service_make_dir.class);
        }
        // The extra key is spelled "save_madia_flg"; the receiving services must read exactly this
        // key.
        intent.putExtra("save_madia_flg", save_media_flg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }

    /* ********************************************************************************* */
    // メディアの移動
    /* ********************************************************************************* */
    public int mv_save_file(int save_media_flg){
        // Placeholder arrays of 1000 nulls, replaced below by the lists of the source location;
        // any other location value keeps them, so nothing is copied.
        String[] get_move_file_list = new String[1000];
        String[] get_move_file_list_bk = new String[1000];// バックアップファイルの一覧を格納
        String[] get_move_file_list_dl = new String[1000];// ごみ箱ファイルの一覧を格納
        String SAVE_FILENAME = "";
        String MOVE_FILENAME = "";
        String SAVE_FILENAME_BK = "";
        String SAVE_FILENAME_DL = "";
        String MOVE_FILENAME_BK = "";
        String MOVE_FILENAME_DL = "";

        // Location 0 copies from external storage into the app's files directory; location 1
        // copies the other way. Each case covers the root folder plus backup and garbage
        // subfolders.
        if(save_media_flg == 0){
            SAVE_FILENAME = getContext().getFilesDir().getPath() + "/note_simple_01";
            MOVE_FILENAME = Environment.getExternalStorageDirectory().getPath() + "/note_simple_01";
            SAVE_FILENAME_BK = SAVE_FILENAME + "/backup";
            MOVE_FILENAME_BK = MOVE_FILENAME + "/backup";
            SAVE_FILENAME_DL = SAVE_FILENAME + "/garbage";
            MOVE_FILENAME_DL = MOVE_FILENAME + "/garbage";
            // 移動するファイル一覧の取得
            get_move_file_list = common.get_sd_sv_file_list(getContext());
            common.get_tm_sv_file_list(getContext());
            // 移動するバックアップファイル一覧の取得
            get_move_file_list_bk = common.get_sd_bk_file_list(getContext());
            common.get_tm_bk_file_list(getContext());
            /* ゴミ箱のファイルリスト取得 */
            get_move_file_list_dl = common.get_sd_grbg_file_list(getContext());
            common.get_tm_grbg_file_list(getContext());
        }else if(save_media_flg == 1){
            SAVE_FILENAME = Environment.getExternalStorageDirectory().getPath() + "/note_simple_01";
            MOVE_FILENAME = getContext().getFilesDir().getPath() + "/note_simple_01";
            SAVE_FILENAME_BK = SAVE_FILENAME + "/backup";
            MOVE_FILENAME_BK = MOVE_FILENAME + "/backup";
            SAVE_FILENAME_DL = SAVE_FILENAME + "/garbage";
            MOVE_FILENAME_DL = MOVE_FILENAME + "/garbage";
            // 移動するファイル一覧の取得
            get_move_file_list = common.get_tm_sv_file_list(getContext());
            common.get_sd_sv_file_list(getContext());
            // 移動するバックアップファイル一覧の取得
            get_move_file_list_bk = common.get_tm_bk_file_list(getContext());
            common.get_sd_bk_file_list(getContext());
            // 移動するごみ箱ファイル一覧の取得
            get_move_file_list_dl = common.get_tm_grbg_file_list(getContext());
            common.get_sd_grbg_file_list(getContext());
        }

        String move_file_nm = "";
        /* ファイルの移動 */
        for(int i=0;i<get_move_file_list.length; i++) {
            if (get_move_file_list[i] != null && !get_move_file_list[i].equals("")) {
                move_file_nm = get_move_file_list[i];
                // The MOVE_ path is passed as moto_dir and the SAVE_ path as saki_dir, with the
                // same file name on both sides; for location 1 a file goes from the files
                // directory into the external folder.
                sv_file_copy(1, move_file_nm, move_file_nm, MOVE_FILENAME, SAVE_FILENAME);
            }
        }
        /* バックアップファイルの移動 */
        for(int i=0; i<get_move_file_list_bk.length; i++) {
            if (get_move_file_list_bk[i] != null && !get_move_file_list_bk[i].equals("")) {
                move_file_nm = get_move_file_list_bk[i];
                sv_file_copy(1, move_file_nm, move_file_nm, MOVE_FILENAME_BK, SAVE_FILENAME_BK);
            }
        }
        /* ごみ箱ファイルの移動 */
        for(int i=0; i<get_move_file_list_dl.length; i++) {
            if (get_move_file_list_dl[i] != null && !get_move_file_list_dl[i].equals("")) {
                move_file_nm = get_move_file_list_dl[i];
                sv_file_copy(1, move_file_nm, move_file_nm, MOVE_FILENAME_DL, SAVE_FILENAME_DL);
            }
        }
        // Always returns 0; the copies themselves happen later inside the services.
        return 0;
    }
    // サービスを使用してファイルをコピーする
    public int sv_file_copy(int mode_flg, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir) {
        // One service start per file: IntentService_file_copy through startForegroundService on
        // API 26 and up, Service_file_copy through startService below.
        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(getContext(), IntentService_file_copy.class);
        } else {
            intent = new Intent(getContext(), Service_file_copy.class);
        }
        // These extra keys must match what the copy services read; mode_flg is always 1 from
        // mv_save_file.
        intent.putExtra("mode_flg", mode_flg);
        intent.putExtra("moto_file_nm", moto_file_nm);
        intent.putExtra("saki_file_nm", saki_file_nm);
        intent.putExtra("moto_dir", moto_dir);
        intent.putExtra("saki_dir", saki_dir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
        return 0;
    }

    /* ********************************************************************************* */
    // ファイル移動の完了ステータスを処理する
    /* ********************************************************************************* */
    public int file_move_comp(){

        // ファイル移動サービスが実行中か否か
        option_ary = set_option.get_option(getContext());

        // Acts only while slot 22 is "1": flips slot 0 to the other location, clears slot 22 and
        // saves. Example: stored "0" becomes "1" and chg_save_dist_flg becomes 1.
        if (option_ary[22].equals("1")) {
            if (option_ary[0].equals("1")) {
                option_ary[0] = "0";
            } else {
                option_ary[0] = "1";
            }
            option_ary[22] = "0";
            //保存
            set_option.set_option(getContext(), option_ary, 0);

            if (option_ary[0].equals("1")) {
                chg_save_dist_flg = 1;
            } else {
                chg_save_dist_flg = 2;
            }
            // Dismissing the dialog fires its listener, which saves and finishes the screen; with
            // no dialog the screen stays open.
            if (progress_dialog != null) {
                progress_dialog.dismiss();
            }
        }
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /* ********************************************************************************* */
    /*  メッセージダイアログを呼び出す */
    /* ********************************************************************************* */
    public void call_DialogFragment_msg(int set_msg_mode_flg) {
        //メッセージの引数
        if (set_msg_mode_flg >= 0) {
            // Negative modes show nothing; the mode is set on the dialog before show so it knows
            // which message to display.
            DialogFragment_msg dialogFragment_msg = new DialogFragment_msg();
            dialogFragment_msg.msg_mode_flg = set_msg_mode_flg;
            dialogFragment_msg.show(MainActivity.getSupportFragmentManager(), "dialog");
        }
    }
    /* ********************************************************************************* */
    /* メッセージダイアログからのコールバック */
    /* ********************************************************************************* */
    public void rt_DialogFragment_msg(int msg_mode_flg) {
        // Mode 6 is the pin clear confirmation opened by menu_pin_clear_ll; other modes need no
        // follow-up here.
        if (msg_mode_flg == 6) {
            activity_call_menu_pin_clear();
        }
    }

}
