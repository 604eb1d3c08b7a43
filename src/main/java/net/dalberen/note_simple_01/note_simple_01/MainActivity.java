/*
 * Hosts the note app's screens: onCreate reads settings and launch extras, then swaps the note
 * list, the note editor (Fragment_note) or the settings fragment into the realtabcontent
 * container, while disp_mode_flg records which one is shown and steers the footer, the back key
 * and the gestures. Fragments and dialogs call back into its public methods to save, export, move,
 * delete and share notes. File work goes to background services chosen by SDK level, and note rows
 * go through DatabaseHelper. The option_ary settings array and the tab_ary tab rows are shared
 * state that many methods read and rewrite. Voice input, pinch text sizing, swipe tab switching,
 * ads, notifications and a restart that waits for the file services complete it.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.AppLaunchChecker;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

/**
 * Extends FragmentActivity so getSupportFragmentManager can host the list, editor and settings
 * fragments and the DialogFragments opened from here.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Request codes given to requestPermissions and matched in onRequestPermissionsResult, which
	 * decides whether to resume a shared-file load, an export, or voice input.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static final int MY_PERMISSIONS_RECORD_AUDIO = 2;
	/**
	 * Both storage permissions are requested together by chk_permission, but
	 * onRequestPermissionsResult looks only at the first grant result.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	// DetectableSoftKeyLayout
	DetectableSoftKeyLayout main_ll;
	// menu_tbl
	LinearLayout menu_tbl;
	ImageButton rec_btn, new_file_icon, footer_send, footer_export, footer_function, full_screen;
	// footer_ll
	LinearLayout footer_ll, ll_rec_btn_02;

	// rec btns
	ImageButton rec_close, rec_chr_sp, rec_chr_bsp, rec_chr_rt;
	TextView rec_chr_ten, rec_chr_maru;

	// tool manu
	View layout_note_tool_manu;
	/**
	 * Holds whichever pop-up was shown last, the tool menu or the settings menu; their close
	 * handlers dismiss this field.
	 */
	PopupWindow changeStatusPopUp;

	// フラグメントマネージャー
	public FragmentManager manager;
	Fragment_note fragment_note;
	Fragment_note_file_list Fragment_note_file_list;
	/**
	 * Created in onCreate and replaced each time call_file_info runs; rt_DialogFragment_msg mode 3
	 * deletes the file through whichever instance is held here.
	 */
	DialogFragment_file_info DialogFragment_file_info;
	// 設定画面
	Fragment_set_option fragment_set_option;
	AdRequest adRequest;
	AdView mAdView;
	// 音声認識
	SpeechRecognizer mRecognizer;
	Intent Recognizer_Intent;
	RecognitionListener_note recognitionListener;

	/**
	 * Created in onCreate; call_menu_pin_clear_mnt builds its own local instance instead of using
	 * this field.
	 */
	DatabaseHelper DatabaseHelper;

	/**
	 * 1 while the activity is being torn down for a restart: finish() calls through to
	 * super.finish() only in that state, and onDestroy then relaunches MainActivity with
	 * restart_flg=1 in the extras.
	 */
	int restart_flg = 0;
	// タブ展開フラグ 0:展開なし、1:展開中
	int tab_open_flg = 0;
	// タブ展開数
	int tab_open_cnt = 0;
	// 画面表示モード 0:ファイル選択一覧、1:メモ編集、2:設定
	int disp_mode_flg = 0;
	// Widget表示フラグ 0:ファイル選択一覧、1:メモ編集、2:設定
	int wg_disp_mode_flg = 0;

	/**
	 * Set to -1 by the export button when write permission is missing; 0 lets the export go ahead.
	 */
	int chk_permission_flg = 0;
	// 音声認識フラグ 0:未起動中、1:起動中
	int rec_mode_flg = 0;
	int rec_mode_flg02 = 0;
	/**
	 * Raised by chk_restart once it has launched or scheduled the relaunch, so onDestroy does not
	 * start a second MainActivity.
	 */
	int restart_han_flg = 0;
	int call_han_flg = 0;
	int permission_flg = 0;
	int destroy_flg = 1;
	// フルスクリーンフラグ 0:通常表示、1:フルスクリーン
	int full_screen_flg = 0;
	// ファイル一覧モード
	int list_mode_flg = 0;

	/**
	 * 1 when the launch intent carried shared text or a shared file, which makes onCreate create a
	 * new note instead of showing the list.
	 */
	int call_app_flg = 0;
	/**
	 * 1 while a shared file path waits for storage permission; onRequestPermissionsResult then
	 * reads the file instead of exporting the current tab.
	 */
	int out_file_flg = 0;
	/**
	 * Filled from option 20 only when the language id is non-zero; at 30 or more it enables ads
	 * and the list ad toggling in the soft-keyboard listener.
	 */
	int access_cnt = 0;
	int list_ad_close_flg = 0;
	int ad_initialize_flg = 0;
	int addView_fs_flg = 0;

	/**
	 * Row and column counts used to rebuild tab_ary in tab_file_close; they match the 10 x 4 shape
	 * tab_ary is created with.
	 */
	int tab_open_limit = 10;
	int tab_clm_limit = 4;
	// 初回起動フラグ 0：初回起動以外、1：初回起動
	int st_flg = 0;
	// 文書分類ID
	int list_ctgid = 0;

	// 変数
	int RC_Activity_set_option = 1111;
	
	/**
	 * Millisecond timestamps used by chk_keyboard to throttle automatic saves to one per 10
	 * seconds; note_save_time_pre starts at 0, so the first throttled check always saves.
	 */
	long note_save_time = 0;
	long note_save_time_pre = 0;
	/**
	 * Screen size in pixels, cached by get_app_disp_size on the first fling; 0 means not measured
	 * yet.
	 */
	double get_app_disp_size_h = 0;
	double get_app_disp_size_w = 0;
	/**
	 * Starting values only; onFling replaces the distance and off-path limits with screen-relative
	 * values and the velocity with 5000 before every check.
	 */
	double SWIPE_MIN_DISTANCE = 150;
	double SWIPE_MAX_OFF_PATH = 250;
	double SWIPE_THRESHOLD_VELOCITY = 3250;
	String sdPath = "";
	/**
	 * Sub-folder names below the save directory: backups go to backup, and notes moved to the bin
	 * go to garbage.
	 */
	String backup_dir = "backup";
	String grbg_dir = "garbage";

	/**
	 * Subject and body taken from a share intent or shared file; make_fragment_note stores ex_text
	 * as the new note's text.
	 */
	String ex_subject = "", ex_text = "";
	/**
	 * get_wg_niid holds the note id passed by the widget, or set_niid, as a string; it is reset to
	 * "0" when that note cannot be opened.
	 */
	String out_file_path = "", get_wg_niid = "";

	// 未表示ファイル名
	String un_disp_file_nm = "";

	String[] tab_info_ary = new String[10];
	/**
	 * Open tabs, one row per tab: columns 0 and 1 hold file names (column 1 is the one saved and
	 * matched) and column 2 the text. Rows with an empty column 1 count as free.
	 */
	String[][] tab_ary = new String[10][4];
    common common = new common();
	common_hist common_hist = new common_hist();
	common_item common_item = new common_item();
	/**
	 * Settings from set_option, by position: 0 save location, 3 theme, 9 language, 16 first-try
	 * flag, 17 menu display, 19 text size, 20 access count, 22 a one-time save-location notice, 26
	 * tab mode. Several methods reload it before use.
	 */
	String[] option_ary;
	/**
	 * Category data handed unchanged to DialogFragment_ctg_list.
	 */
	String[][] set_ctg_ary;
	set_option set_option = new set_option();
	Context mContext;
	/**
	 * Fed only multi-pointer events by dispatchTouchEvent; single-pointer events go to
	 * mGestureDetector.
	 */
	ScaleGestureDetector gesscaleGestureDetect = null;

	/**
	 * Builds the screen from settings and the launch intent. The theme from option 3 is set before
	 * setContentView, since a theme must be in place before the layout is inflated. First-run
	 * setup and the storage fallback rewrite option_ary before the intent is routed, and the
	 * content fragment is chosen last: a widget note id opens the editor, shared content creates a
	 * new note, and otherwise the note list is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		// Loaded once here; the first-run, storage and notice steps below edit this copy and write
		// it back with set_option.
		option_ary = set_option.get_option(getApplicationContext());
		common_item.clear_common_item(getApplicationContext(), 0);
		DialogFragment_file_info = new DialogFragment_file_info();
		Intent rt_intent = getIntent();
		// Extras are read here and again after the ad setup, where a positive set_niid also
		// overrides the widget id.
		get_wg_niid = rt_intent.getStringExtra("niid");
		restart_flg = rt_intent.getIntExtra("restart_flg", 0);

		// テーマ設定を行う
		setTheme(common.get_theme_id(Integer.parseInt(option_ary[3])));
		// View を設定します
		setContentView(R.layout.activity_main);

		// DatabaseHelperのインスタンスを生成
		DatabaseHelper = new DatabaseHelper(getApplicationContext());

		// The recognition listener keeps a reference to this activity; call_rec_intent sets its
		// mode_flg before each listening session.
		recognitionListener = new RecognitionListener_note(this);
		// ジェスチャー用初期設定
		mGestureDetector = new GestureDetector(getApplicationContext(), mOnGestureListener);
		// Both detectors are driven from dispatchTouchEvent rather than from one view's touch
		// listener, so they see touches on every child view.
		gesscaleGestureDetect = new ScaleGestureDetector(getApplicationContext(), onScaleGestureListener);

		if(option_ary[0]!=null){
			// Asks the directory service to create folders for the stored save location; it runs
			// again after the permission check below, which may have forced option 0 to "0".
			sv_make_dir(Integer.parseInt(option_ary[0]));
		}

		// 最初にランチャーから起動されたかどうかを取得する
		boolean isFirstLauncher = AppLaunchChecker.hasStartedFromLauncher(getApplicationContext());
		// ここからは再度起動時の処理を行う
		AppLaunchChecker.onActivityCreate(this);
		// hasStartedFromLauncher is false before onActivityCreate records a launcher start and
		// true after it only on the first launcher start, so the pair false then true marks first
		// run.
		boolean isFirstLauncher2 = AppLaunchChecker.hasStartedFromLauncher(getApplicationContext());

		common.add_access_cnt(getApplicationContext());

		st_flg = 0;
		// First-run setup: stores the device language id in option 9, sets option 17 to "1",
		// writes the two help notes, and later in this method the start dialog is shown.
		if(isFirstLauncher==false && isFirstLauncher2==true){
			option_ary[9] = String.valueOf(common.get_lang_id(""));
			option_ary[17] = "1";
			set_option.set_option(getApplicationContext(), option_ary, 0);
			st_flg = 1;
			// 初期化 使い方ファイルを生成する
			set_st_help();
		}

		// Applies the language from option 9 to the app resources before the toasts and fragments
		// below fetch their strings.
		setLocale(Integer.parseInt(option_ary[9]));

		upd_widget_data();

		// 広告設定
		int show_ad_flg = 0;
		// For language id 0, ads depend only on chk_ad_date returning 0 or more; for other
		// languages the stored access count must also reach 30. Example: an access count of 12
		// keeps ads off whatever the date check says.
		if (common.get_lang_id("") == 0) {
			if (common.chk_ad_date(option_ary) >= 0) {
				show_ad_flg = 1;
			}
		} else {
			if (option_ary[20] != null) {
				access_cnt = Integer.parseInt(option_ary[20]);
			}
			if(access_cnt >= 30) {
				if (common.chk_ad_date(option_ary) >= 0) {
					show_ad_flg = 1;
				}
			}
		}

		if (show_ad_flg == 1) {
			// Initializes the ad SDK in the background; its listener only sets ad_initialize_flg
			// to 1 on success.
			MobileAdsInitializer_02 mobileAdsInitializer = new MobileAdsInitializer_02(getApplicationContext());
			mobileAdsInitializer.setListener(createListener());
			mobileAdsInitializer.execute(0);
		}

		// 広告開始日csv取得用のバックグランド処理を実行
		dl_file async_task = new dl_file();
		// コンテキストをセットする
		async_task.set_context(getApplicationContext());
		// モードとファイル名を指定してタスクを実行
		async_task.execute("download", "ad_status.csv");

		// Re-reads the launch extras; a positive set_niid wins over the string niid extra, e.g.
		// set_niid=42 makes get_wg_niid "42".
		String type = rt_intent.getType();
		int set_niid = rt_intent.getIntExtra("set_niid", 0);
		get_wg_niid = rt_intent.getStringExtra("niid");
		restart_flg = rt_intent.getIntExtra("restart_flg", 0);

		if(set_niid > 0){
			get_wg_niid = String.valueOf(set_niid);
		}

		st_flg = 0;
		// A non-empty MIME type marks a share or view intent. For text/plain the text may arrive
		// in EXTRA_TEXT or only as a data URI, in which case the file is read from disk.
		if (type != null && !type.equals("")) {
			if (type.equals("text/plain")) {
				call_app_flg = 1;
				out_file_path = rt_intent.getDataString();
				ex_subject = rt_intent.getStringExtra(Intent.EXTRA_SUBJECT);
				ex_text = rt_intent.getStringExtra(Intent.EXTRA_TEXT);
				if (ex_text == null) {
					// Reading the shared file needs storage permission. Without it the load is
					// deferred: call_app_flg is cleared so onCreate shows the list, out_file_flg
					// is set, and onRequestPermissionsResult loads the file and opens the note
					// after a grant.
					if (out_file_path != null) {
						// パーミッションチェック
						if (chk_permission_st() == 0) {
							// arr[0] is the file name and arr[1] its contents; the subject is
							// replaced only when a name was found.
							String[] arr = get_out_file(out_file_path);
							ex_text = arr[1];
							if (arr[0] != null && !arr[0].equals("")) {
								ex_subject = arr[0];
							}
						} else {
							call_app_flg = 0;
							out_file_flg = 1;
							chk_permission();
						}
					}
				}
			} else {
				// Other MIME types are handled as text shares using only the subject and text
				// extras.
				call_app_flg = 1;
				ex_subject = rt_intent.getStringExtra(Intent.EXTRA_SUBJECT);
				ex_text = rt_intent.getStringExtra(Intent.EXTRA_TEXT);
			}
		}
		// The root is a DetectableSoftKeyLayout, whose listener reports the soft keyboard showing
		// and hiding.
		main_ll = (DetectableSoftKeyLayout) findViewById(R.id.main);
		// menu_tbl
		menu_tbl = findViewById(R.id.menu_tbl);
		footer_ll = findViewById(R.id.footer_ll);
		rec_btn = findViewById(R.id.rec_btn);
		new_file_icon = findViewById(R.id.new_file_icon);
		footer_send = findViewById(R.id.footer_send);
		footer_export = findViewById(R.id.footer_export);
		footer_function = findViewById(R.id.footer_function);
		full_screen = findViewById(R.id.full_screen);
		ll_rec_btn_02 = findViewById(R.id.ll_rec_btn_02);
		rec_close = findViewById(R.id.rec_close);
		rec_chr_sp = findViewById(R.id.rec_chr_sp);
		rec_chr_ten = findViewById(R.id.rec_chr_ten);
		rec_chr_maru = findViewById(R.id.rec_chr_maru);
		rec_chr_bsp = findViewById(R.id.rec_chr_bsp);
		rec_chr_rt = findViewById(R.id.rec_chr_rt);

		// Without storage permission the save location in option 0 is forced to "0", both in the
		// stored settings and in the in-memory copy, before the directory service runs.
		if(chk_permission_st()< 0){
			String[] chk_option_ary = set_option.get_option(getApplicationContext());
			chk_option_ary[0] = "0";
			set_option.set_option(getApplicationContext(), chk_option_ary, 0);
			option_ary[0] = "0";
		}
		String sv_dir = option_ary[0];
		if(sv_dir!=null){
			sv_make_dir(Integer.parseInt(sv_dir));
		}

		// 初回起動時にお試ししてもらうためのフラグ
		if (option_ary[16] != null && !option_ary[16].equals("")) {
			// Option 16 at "0" or empty means the first-try state: st_flg becomes 1 and the option
			// is stored as "1" so this happens only once.
			if (option_ary[16].equals("0")) {
				st_flg = 1;
				option_ary[16] = "1";
				set_option.set_option(getApplicationContext(), option_ary, 0);
			}
		} else {
			st_flg = 1;
			option_ary[16] = "1";
			set_option.set_option(getApplicationContext(), option_ary, 0);
		}

		// Option 22 at "1" means a save-location notice is pending: outside a restart it is shown,
		// worded by whether option 0 is "1", and reset to "0"; during a restart it is left as it
		// is.
		if (restart_flg == 1 && option_ary[22].equals("1")) {
			if (option_ary[22].equals("0")) {
				sv_make_dir(0);
			}
		} else {
			if (option_ary[22] != null && !option_ary[22].equals("")) {
				if (option_ary[22].equals("1")) {
					if (option_ary[0].equals("1")) {
						Toast.makeText(mContext, getString(R.string.msg_045) + getString(R.string.opt_title_01_03), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, getString(R.string.msg_045) + getString(R.string.opt_title_01_02), Toast.LENGTH_LONG).show();
					}
					option_ary[22] = "0";
					set_option.set_option(mContext, option_ary, 0);
				}
			}
		}
		// 通知のリセット
		reset_Notification();

		// 音声入力ボタン処理
		set_rec_ClickListener(rec_btn);
		// ファイル新規作成ボタン処理
		set_new_file_icon_ClickListener(new_file_icon);
		// 文章送信処理
		set_footer_send_ClickListener(footer_send);
		// ファイル書き出し機能
		set_footer_export_ClickListener(footer_export);
		// 色々な機能を呼び出す処理
		set_footer_function_ClickListener(footer_function);
		// フルスクリーン設定
		set_full_screen_ClickListener(full_screen);
		// 音声入力機能終了ボタン処理
		set_rec_close_ClickListener(rec_close);
		// 音声入力機能特殊文字挿入処理
		set_rec_chr_sp_ClickListener(rec_chr_sp);
		// 音声入力機能テン挿入処理
		set_rec_chr_ten_ClickListener(rec_chr_ten);
		// 音声入力機能マル挿入処理
		set_rec_chr_maru_ClickListener(rec_chr_maru);
		set_rec_chr_bsp_ClickListener(rec_chr_bsp);
		set_rec_chr_rt_ClickListener(rec_chr_rt);
		// Registered after every view is bound, because the listener touches footer_ll and the
		// fragment fields.
		main_ll.setListener(listner);

		// Shows the start dialog only on the first launcher start detected by the AppLaunchChecker
		// pair above.
		if(isFirstLauncher==false && isFirstLauncher2==true) {
			call_menu_st();
		}

		int call_flg = 0;
		// 起動方法によって処理を分ける
		if(get_wg_niid != null && !get_wg_niid.equals("")){
			// Opens the widget's note only when its row has a file name in column 9 and column 4
			// is a number of 0 or more; otherwise a toast is shown and the id reset to "0".
			String[] tmpl = DatabaseHelper.sel_note_info_data(Integer.parseInt(get_wg_niid), "");
			if(tmpl[9] != null && !tmpl[9].equals("")
					&& tmpl[4] != null && !tmpl[4].equals("") && Integer.valueOf(tmpl[4]) >= 0){
				call_flg = 1;
			}
			if(call_flg==1){
				// 編集用フラグメント表示処理
				disp_fragment_note(Integer.parseInt(tmpl[0]), tmpl[9]);
			}else{
				// 該当ファイルが無い場合はエラー
				Toast.makeText(this, getString(R.string.msg_058), Toast.LENGTH_SHORT).show();
				get_wg_niid = "0";
			}
		}

		// Shared content takes priority: a new note is created even if a widget note was opened
		// above, and the list appears only when neither path applied.
		if (call_app_flg == 1) {
			make_fragment_note(ex_subject, ex_text);
		} else {
			if (call_flg == 0) {
				// ノート選択一覧ファイル表示処理
				disp_fragment_file_list();
			}
		}

		// Cleared so that finish() returns to its mode-based handling; restart_flg stays 1 only
		// while a restart is being carried out.
		if (restart_flg != 0) {
			restart_flg = 0;
		}
	}

	// -------------------------------------------------------------------
	// ジェスチャー機能
	// -------------------------------------------------------------------
	private GestureDetector mGestureDetector;
	/**
	 * Switches editor tabs on horizontal flings. Limits are recomputed from the screen each time:
	 * horizontal travel must exceed 35% of the width, vertical drift must stay within 12% of the
	 * height, and speed must exceed 5000 px/s. Example on a 1080 x 1920 screen: more than 378 px
	 * across with at most 230.4 px of drift.
	 */
	private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Measures the display once; later flings reuse the cached size.
			if(get_app_disp_size_h == 0 || get_app_disp_size_w == 0){
				get_app_disp_size();
			}

			if(get_app_disp_size_w > 0){
				SWIPE_MIN_DISTANCE = get_app_disp_size_w * 0.35D;
			}
			if(get_app_disp_size_h > 0){
				SWIPE_MAX_OFF_PATH = get_app_disp_size_h * 0.12D;
			}

			SWIPE_THRESHOLD_VELOCITY = 5000;
			boolean is_dragging = false;

			try {
				// A fling that drifts vertically beyond the limit counts as a scroll and returns
				// false.
				if (Math.abs(e1.getY() - e2.getY()) <= SWIPE_MAX_OFF_PATH) {
					is_dragging = true;
				}
				if (is_dragging) {
					// Right-to-left moves to the next tab, only in edit mode and only when a tab
					// exists to the right; with 3 open tabs, tab 2 stays put.
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						if(disp_mode_flg==1) {
							int tab_no = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));
							if(tab_open_cnt > 1) {
								if(tab_no < tab_open_cnt-1){
									fragment_note.tab_chg(tab_no+1);
								}
							}
						}
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						// Left-to-right moves to the previous tab unless the current one is tab 0.
						if(disp_mode_flg==1) {
							int tab_no = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));
							if (tab_no > 0) {
								fragment_note.tab_chg(tab_no-1);
							}
						}
					} else {
						return false;
					}
					// Returns true once the swipe passed the distance and speed tests, even when
					// the mode or bounds checks changed no tab.
					return true;
				}
			} catch (Exception e) {
				// nothing
			}
			// Exceptions, such as a non-numeric tab number from common_item, are swallowed and the
			// fling reported as not handled.
			return false;
		}
	};

	/**
	 * Routes every touch to one detector before normal dispatch: one pointer to the fling
	 * detector, two or more to the pinch detector. The event is always passed on to super, so the
	 * detectors never keep taps or scrolls from child views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() == 1) {
			mGestureDetector.onTouchEvent(ev);
		} else {
			gesscaleGestureDetect.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Changes the editor text size by pinching, one dp per onScale callback within 15 to 35 dp,
	 * and stores the result in option 19 when the pinch ends.
	 */
	private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		// Scale factor at the last applied step; onScale compares against it, so each further step
		// needs roughly 1.3% more spread to grow or 1.2% less to shrink.
		private float mLastScaleFactor;
		int text_size=0;
		// 1 between onScaleBegin and onScaleEnd; onScale does nothing outside that window.
		int pinch_han_flg=0;
		Display display = null;
		Point point = new Point();
		double point_x = 0.0f,  point_y = 0.0f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			if(pinch_han_flg==1) {
				// Change since the last applied step, shifted to sit around 1. Example: last 1.00
				// and now 1.02 gives 1.02, above 1.013, so the size grows by 1; now 0.98 gives
				// 0.98, below 0.988, so it shrinks by 1.
				float scaleFactor = detector.getScaleFactor() - mLastScaleFactor;

				scaleFactor += 1;

				if(disp_mode_flg==1){
					// Falls back to the screen-adjusted stored size when onScaleBegin did not set
					// one.
					if(text_size==0){
						// 文字サイズ取得
						text_size = (int) get_edittext_size(0);
					}
					float fontSize = text_size;

					if(scaleFactor > 1.013){
						fontSize+=1;
					}

					if(scaleFactor < 0.988){
						fontSize-=1;
					}

					// Clamped so a long pinch cannot go below 15 or above 35 dp.
					if(fontSize < 15){
						fontSize = 15;
					}
					if(fontSize > 35){
						fontSize = 35;
					}

					// mLastScaleFactor advances only when a size was applied to an existing
					// editor, so without one the comparison keeps the gesture's starting value.
					if (fragment_note != null) {
						if(fragment_note.editText != null){
							fragment_note.editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
							text_size = (int)fontSize;
							mLastScaleFactor = detector.getScaleFactor();
						}
					}
				}
			}
			return super.onScale(detector);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Resets the baseline and, in the editor, reads the saved size from option 19, using
			// 25 when it is empty.
			mLastScaleFactor = detector.getScaleFactor();
			pinch_han_flg=1;

			if(disp_mode_flg==1){
				// 現在の文字サイズを取得する
				option_ary = set_option.get_option(getApplicationContext());
				if(option_ary[19]!=null && !option_ary[19].equals("")){
					text_size = Integer.parseInt(option_ary[19]);
				}else{
					text_size = Math.round(25);
				}
			}
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Saves only while the pinch is active and the editor is shown: the size goes into
			// option 19 and is announced in a toast.
			if(pinch_han_flg==1) {
				if(disp_mode_flg==1){
					super.onScaleEnd(detector);
					option_ary[19] = String.valueOf(text_size);
					set_option.set_option(getApplicationContext(), option_ary, 0);
					Toast.makeText(getApplicationContext(),
							getString(R.string.opt_title_08) + " : " + text_size + "dp", Toast.LENGTH_SHORT).show();
				}
			}
			// Cleared in every case so stray onScale calls after the gesture are ignored.
			pinch_han_flg=0;
		}
	};

	/**
	 * Handles the settings activity's result: shows the pending save-location notice once,
	 * reapplies font colour in the editor, and restarts when theme (option 3) or language (option
	 * 9) changed or app_restart_flg is 1. Non-OK result codes 1 to 4 act as commands to open the
	 * bin, menu03_03, category maintenance or pin clearing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == RC_Activity_set_option) {
				// The pre_* extras hold the values from before editing; they are compared with the
				// options reloaded just below, so that reload has to happen first.
				String pre_color_flg = data.getStringExtra("pre_color_flg");
				String pre_lang_flg = data.getStringExtra("pre_lang_flg");
				String pre_font_color_flg = data.getStringExtra("pre_font_color_flg");
				data.getIntExtra("chg_save_dist_flg", 0);
				int app_restart_flg = data.getIntExtra("app_restart_flg", 0);

				option_ary = set_option.get_option(getApplicationContext());
				if(option_ary[22].equals("1")) {
					if (option_ary[0].equals("1")) {
						Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_03), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_02), Toast.LENGTH_LONG).show();
					}
				}
				option_ary[22] = "0";
				set_option.set_option(getApplicationContext(), option_ary, 0);

				if (tab_open_cnt > 0) {
					if (disp_mode_flg == 1) {
						call_chg_font_color();
					}
				}

				Toast.makeText(this, getString(R.string.opt_save_msg_01), Toast.LENGTH_SHORT).show();
				// A restart follows when theme or language differs from before; e.g. pre_lang_flg
				// "0" with option 9 now "1" restarts so the new resources load.
				if (!pre_color_flg.equals(option_ary[3]) || !pre_lang_flg.equals(option_ary[9]) || app_restart_flg == 1) {
					Toast.makeText(this, getString(R.string.opt_save_msg_02), Toast.LENGTH_SHORT).show();
					restart();
				}
				// restart() sets restart_flg to 1, so the rest of the refresh is skipped while a
				// restart is under way.
				if (restart_flg == 0) {
					if (!pre_font_color_flg.equals(option_ary[19]) && disp_mode_flg == 0) {
						int tab_no = -1;
						if (tab_open_cnt > 0) {
							tab_no = Integer.parseInt(common_item.get_tab_no(this));
						}
						if (disp_mode_flg == 1) {
							if (fragment_note != null) {
								fragment_note.tab_chg(tab_no);
							}
						}
					}
				}
				// Back on the list screen, the list is rebuilt to show the changes.
				if (disp_mode_flg == 0) {
					disp_fragment_file_list();
				}
			}
		}else if(resultCode == 1) {
			call_menu01_06();
		}else if(resultCode == 2) {
			call_menu03_03();
		}else if(resultCode == 3) {
			call_Fragment_ctg_mnt();
		}else if(resultCode == 4) {
			call_menu_pin_clear_mnt();
		}
	}

	// imobileアド
	public void set_ad_imobile(LinearLayout ll) {
		// Registers the inline ad spot with ImobileSdkAd and starts it before the container is
		// attached, then shows the ad in ll.
		ImobileSdkAd.registerSpotInline(this,
				"YOUR_PUBLISHER_ID",
				"YOUR_MEDIA_ID",
				"YOUR_SPOT_ID");

		// 1. Activityのライフサイクルと関連付けてSDKを初期化します
		ImobileSdkAd.start("YOUR_SPOT_ID");

		// 2. 広告を置きたいView(もしくはLayout)を親Layoutに追加します
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the ad container at the bottom centre of the activity content.
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// A view can have only one parent, so ll is detached from any current parent before
		// addContentView adds it to the activity content.
		ViewGroup parentLayout = (ViewGroup) ll.getParent();
		if (parentLayout != null) {
			parentLayout.removeView(ll);
		}
		this.addContentView(ll, layoutParams);

		// 3. viewをセットします
		ImobileSdkAd.showAd(this, "YOUR_SPOT_ID", ll);
		ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the callback for the ad initializer; only success is handled.
	 */
	private MobileAdsInitializer_02.Listener createListener() {
		return new MobileAdsInitializer_02.Listener() {
			@Override
			public void onSuccess(int message_code) {
				ad_initialize_flg = 1;
			}
		};
	}

	/**
	 * Settings-screen counterpart of onActivityResult, called directly with the pre-edit values:
	 * shows either the pending save-location notice (option 22) or a notice for chg_save_dist_flg,
	 * resets option 22, then either redraws the list or restarts when theme, language or
	 * app_restart_flg changed.
	 */
	public void MainaAtivity_finish(String pre_color_flg, String pre_lang_flg,
									String pre_font_color_flg, int chg_save_dist_flg, int app_restart_flg){
		option_ary = set_option.get_option(getApplicationContext());

		if(option_ary[22].equals("1")) {
			if (option_ary[0].equals("1")) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_03), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_045) + getString(R.string.opt_title_01_02), Toast.LENGTH_LONG).show();
			}
		}else {
			// chg_save_dist_flg picks the wording: 1 uses opt_title_01_03, 2 uses opt_title_01_02,
			// and other values show nothing.
			if (chg_save_dist_flg == 1) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_046) + getString(R.string.opt_title_01_03), Toast.LENGTH_LONG).show();
			}else if (chg_save_dist_flg == 2) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_046) + getString(R.string.opt_title_01_02), Toast.LENGTH_LONG).show();
			}
		}
		option_ary[22] = "0";
		set_option.set_option(getApplicationContext(), option_ary, 0);

		if (tab_open_cnt > 0) {
			if (disp_mode_flg == 1) {
				call_chg_font_color();
			}
		}

		Toast.makeText(this, getString(R.string.opt_save_msg_01), Toast.LENGTH_SHORT).show();
		// No restart when theme and language are unchanged and app_restart_flg is not 1; the list
		// is reshown instead.
		if (pre_color_flg.equals(option_ary[3]) && pre_lang_flg.equals(option_ary[9]) && app_restart_flg != 1) {
			if (!pre_font_color_flg.equals(option_ary[19]) && disp_mode_flg == 0) {
				int tab_no = -1;
				if (tab_open_cnt > 0) {
					tab_no = Integer.parseInt(common_item.get_tab_no(this));
				}
				if (disp_mode_flg == 1) {
					if (fragment_note != null) {
						fragment_note.tab_chg(tab_no);
					}
				}
			}
			disp_fragment_file_list();
		} else {
			Toast.makeText(this, getString(R.string.opt_save_msg_02), Toast.LENGTH_SHORT).show();
			restart();
		}
	}

	/**
	 * Makes Back navigate inside the app: in the editor the note fragment is asked to close (or
	 * the list shown if there is none), from settings the list is shown, and on the list a
	 * confirmation dialog with mode 2 appears, whose answer calls super.finish through
	 * rt_DialogFragment_msg. The activity truly finishes here only when restart_flg is 1.
	 */
	@Override
	public void finish() {
		if (restart_flg == 0) {
			if (disp_mode_flg == 1) {
				if(fragment_note != null){
					fragment_note.set_close_frg(0);
				}else{
					disp_fragment_file_list();
				}
			}else if(disp_mode_flg == 2) {
				disp_fragment_file_list();
			}else {
				DialogFragment_msg newFragment = new DialogFragment_msg();
				newFragment.msg_mode_flg = 2;
				newFragment.show(getSupportFragmentManager(), "dialog");
			}
		}else if (restart_flg == 1) {
			super.finish();
		}
	}

	@Override
	public void onUserLeaveHint() {
	}

	/**
	 * Routed through finish so the back key gets its mode-based handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
    public void onResume() {
        super.onResume();
    }

	@Override
	public void onPause () {
        super.onPause();
	}

	@Override
	public void onStop () {
		super.onStop();
	}

	/**
	 * During a restart, hands the relaunch to chk_restart, which polls up to 20 times at 1000 ms
	 * for file services to stop; the direct launch here runs only if chk_restart left
	 * restart_han_flg at 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroy_flg = 1;
		if(restart_flg==1) {
			chk_restart(0, 20, 1000);
			if (restart_han_flg == 0) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra("restart_flg", 1);
				startActivity(intent);
			}
		}
	}

	/**
	 * Marks the restart and finishes; onDestroy then performs the relaunch.
	 */
	public void restart() {
		restart_flg = 1;
		finish();
	}

	/**
	 * Relaunches MainActivity once none of the file save, copy, delete, move or update services,
	 * in either the Service_ or the IntentService_ form, is listed as running. If one is, it
	 * reposts itself on the main looper after wait_time ms with wait_cnt+1, and once wait_cnt
	 * reaches wait_cnt_limit it does nothing. Example: (0, 20, 1000) keeps trying for about 20
	 * seconds. Returns 1 when a service was found on this attempt, else 0.
	 */
	public int chk_restart(final int wait_cnt, final int wait_cnt_limit, final int wait_time) {
		// デフォルト値は0
		int results = 0;

		if (wait_cnt < wait_cnt_limit) {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> running_services = manager.getRunningServices(Integer.MAX_VALUE);
			// Each loop checks one service class; results becomes 1 on any match.
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(Service_file_save.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(Service_file_copy.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(Service_file_del.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(Service_file_mv.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(Service_file_upd.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(IntentService_file_save.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(IntentService_file_copy.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(IntentService_file_del.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(IntentService_file_mv.class.getName())) {
					results = 1;
					break;
				}
			}
			for (ActivityManager.RunningServiceInfo info : running_services) {
				if (info.service.getClassName().equals(IntentService_file_upd.class.getName())) {
					results = 1;
					break;
				}
			}

			// Both branches set restart_han_flg so onDestroy does not start its own copy; the
			// retry chain carries the launch on.
			if (results == 0) {
				restart_han_flg = 1;
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra("restart_flg", 1);
				startActivity(intent);
			} else {
				// 指定ミリ秒後に再処理（onDestroy からは起動しない）
				restart_han_flg = 1;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						chk_restart(wait_cnt + 1, wait_cnt_limit, wait_time);
					}
				}, wait_time);
			}
		}
		return results;
	}

	/**
	 * Shows the shared message dialog; msg_mode_flg selects its content and comes back through
	 * rt_DialogFragment_msg. Negative values show nothing.
	 */
	public void call_DialogFragment_msg(int msg_mode_flg) {

		if(msg_mode_flg >= 0) {
			// ダイアログの表示
			DialogFragment_msg newFragment = new DialogFragment_msg();
			newFragment.msg_mode_flg = msg_mode_flg;
			newFragment.show(getSupportFragmentManager(), "dialog");
		}
	}

	// call_DialogFragment_msg_rt
	public void rt_DialogFragment_msg(int msg_mode_flg) {
		if (msg_mode_flg == 1) {
		} else if (msg_mode_flg == 2) {
			super.finish();
		} else if (msg_mode_flg == 3) {
			if (DialogFragment_file_info != null) {
				DialogFragment_file_info.del_file();
			}
		} else if (msg_mode_flg == 4) {
		} else if (msg_mode_flg == 5) {
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		} else if (msg_mode_flg == 6) {
			// ピン留め解除
			call_menu_pin_clear_mnt();
		}
	}

	/**
	 * Stores the default display's size in pixels into the fields onFling reads.
	 */
	public void get_app_disp_size(){
		// ディスプレイの大きさ取得（単位ピクセル）
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		get_app_disp_size_h = point.y;
		get_app_disp_size_w = point.x;
	}

	/**
	 * Auto-save hook for keyboard changes in the editor: keyboard_flg 1, the keyboard just
	 * closing, saves all tabs at once; otherwise it saves only when more than 10,000 ms passed
	 * since the last throttled save. Example: last save at 5,000 ms, call at 12,000 gives a
	 * difference of 7,000 and is skipped; a call at 16,000 saves.
	 */
	public void chk_keyboard(int keyboard_flg){

		if(disp_mode_flg==1){

			note_save_time = System.currentTimeMillis();
			long diff = note_save_time - note_save_time_pre;

			if(keyboard_flg == 1){
				// 保存
				save_all(0);
			}else {
				if (diff > 10000) {
					// DB保存
					save_all(0);
					note_save_time_pre = note_save_time;
				}
			}
		}
	}

	/**
	 * On the list, hides the list ad row while the keyboard is up and brings it back only when the
	 * list's ad_disp_flg is 1. In the editor, hides the footer and shows the undo button while
	 * typing and reverses that on close. Then, with an access count of 30 or more and the
	 * file-info dialog showing, it toggles the list ad.
	 */
	DetectableSoftKeyLayout.OnSoftKeyShownListener listner = new DetectableSoftKeyLayout.OnSoftKeyShownListener() {

		@Override
		public void onSoftKeyShown(boolean shown) {

			if(disp_mode_flg==0) {
				View ll;

				if (shown) {
					if (Fragment_note_file_list != null) {
						ll = Fragment_note_file_list.dialog_ad_ll_02;
						if (ll != null) {
							ll.setVisibility(LinearLayout.GONE);
						}
					}
				} else {
					if (Fragment_note_file_list != null) {
						ll = Fragment_note_file_list.dialog_ad_ll_02;
						if (ll != null) {
							if(Fragment_note_file_list.ad_disp_flg==1){
								ll.setVisibility(LinearLayout.VISIBLE);
							}
						}
					}
				}

			}else if(disp_mode_flg==1) {
				int keyboard_flg = 0;
				if (shown) {
					footer_ll.setVisibility(LinearLayout.GONE);
					if(fragment_note != null) {
						fragment_note.disp_undo_btn(1);
					}
				} else {
					// A footer that is GONE means the keyboard was up before, so this close ends a
					// typing session and triggers an immediate save.
					if (footer_ll.getVisibility() == LinearLayout.GONE) {
						keyboard_flg = 1;
					}
					footer_ll.setVisibility(LinearLayout.VISIBLE);
					if(fragment_note != null) {
						fragment_note.disp_undo_btn(0);
					}
				}
				// キーボードの表示状態チェック処理
				chk_keyboard(keyboard_flg);
			}

			if(access_cnt >= 30) {
				if (DialogFragment_file_info != null
						&& DialogFragment_file_info.disp_dialog_flg==1) {
					if (Fragment_note_file_list != null) {
						if(list_ad_close_flg==0) {
							Fragment_note_file_list.list_ad_disp_chg(1, 0);
							if (shown) {
								Fragment_note_file_list.list_ad_disp_chg(1, -1);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Requests both storage permissions when write access is missing and returns -1, with the
	 * outcome arriving later in onRequestPermissionsResult; returns 0 without asking when already
	 * granted.
	 */
	public int chk_permission() {
		int permission_rt = 0;
		// Storageパーミッションを開放
		int permission_flg = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission_flg != PackageManager.PERMISSION_GRANTED) {
			// ユーザーに確認ダイアログを表示する
			ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			permission_rt = -1;
		}
		return permission_rt;
	}

	public void set_rec_ClickListener(ImageButton rec_btn) {
		rec_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_rec_icon();
			}
		});
	}

	/**
	 * Closing sets rec_mode_flg to 1 so set_rec_icon takes its stop branch.
	 */
	public void set_rec_close_ClickListener(ImageButton rec_close) {
		rec_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rec_mode_flg = 1;
				set_rec_icon();
			}
		});
	}

	/**
	 * The voice-input character buttons pass string resources to fragment_note.set_rec_chr; they
	 * do nothing when no editor exists.
	 */
	public void set_rec_chr_sp_ClickListener(ImageButton rec_chr_sp) {
		rec_chr_sp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment_note!=null){
					fragment_note.set_rec_chr(getString(R.string.rec_chr_sp));
				}
			}
		});
	}

	public void set_rec_chr_ten_ClickListener(TextView rec_chr_ten) {
		rec_chr_ten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment_note!=null){
					fragment_note.set_rec_chr(getString(R.string.rec_chr_ten));
				}
			}
		});
	}

	public void set_rec_chr_maru_ClickListener(TextView rec_chr_maru) {
		rec_chr_maru.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment_note!=null){
					fragment_note.set_rec_chr(getString(R.string.rec_chr_maru));
				}
			}
		});
	}

	public void set_rec_chr_bsp_ClickListener(ImageButton rec_chr_bsp) {
		rec_chr_bsp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment_note!=null){
					fragment_note.set_rec_chr_bsp();
				}
			}
		});
	}

	public void set_rec_chr_rt_ClickListener(ImageButton rec_chr_rt) {
		rec_chr_rt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment_note!=null){
					fragment_note.set_rec_chr(getString(R.string.rec_chr_rt));
				}
			}
		});
	}

	public void set_new_file_icon_ClickListener(ImageButton new_file_icon) {
		new_file_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call_file_info(0, "");
			}
		});
	}

	/**
	 * Copies the editor's current text into the active tab row before sending, so unsaved edits go
	 * out; the file name in column 1 becomes the subject.
	 */
	public void set_footer_send_ClickListener(ImageButton footer_send) {
		footer_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment_note != null){
					if(fragment_note.tab_ary != null){
						int tab_no = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));
						fragment_note.tab_ary[tab_no][2] = fragment_note.editText.getText().toString();
						String file_nm = fragment_note.tab_ary[tab_no][1];
						String text = fragment_note.tab_ary[tab_no][2];
						text_send(file_nm, text);
					}
				}
			}
		});
	}

	/**
	 * Without write permission the export is not attempted: the request is shown and the handler
	 * returns, and a grant resumes the export in onRequestPermissionsResult because out_file_flg
	 * is 0 then.
	 */
	public void set_footer_export_ClickListener(ImageButton footer_export) {
		footer_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				chk_permission_flg = 0;
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					permission_flg = chk_permission();
					chk_permission_flg = -1;
					return;
				}
				if(chk_permission_flg == 0){
					call_sv_file_export();
				}else if(chk_permission_flg < 0){
					Toast.makeText(mContext, getString(R.string.opt_chk_permission_msg), Toast.LENGTH_SHORT).show();
				}
            }
        });
	}

	/**
	 * Resumes work deferred for a permission: for storage, a pending shared file (out_file_flg 1)
	 * is read and opened as a new note, otherwise the current tab is exported, and a denial shows
	 * msg_028. For audio, a grant runs set_rec_icon again to start listening.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_EXTERNAL_STORAGE) {
			// 許可を求めるダイアログで「許可」を選んだ場合の処理
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 許可された
				if(out_file_flg == 1){
					if(out_file_path != null && !out_file_path.equals("")){
						String[] arr = get_out_file(out_file_path);
						if(arr[1] != null){
							ex_subject = arr[0];
							ex_text = arr[1];
							make_fragment_note(arr[0], arr[1]);
						}
					}
				}else {
					call_sv_file_export();
				}
			} else {
				Toast.makeText(this, getString(R.string.msg_028), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == MY_PERMISSIONS_RECORD_AUDIO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 許可された
				set_rec_icon();
			}
		}
	}

	/**
	 * Shows the note list in dialog mode inside contents01, not realtabcontent, so it sits over
	 * the current screen.
	 */
	public void call_file_list() {

		manager = getSupportFragmentManager();
		Fragment_note_file_list = new Fragment_note_file_list();
		Fragment_note_file_list.dialog_mode_flg = 1;
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.task_in_animation, R.anim.task_out_animation);
		ft.replace(R.id.contents01, Fragment_note_file_list);
		ft.commit();
	}

	public void call_menu_st() {
		// ダイアログの表示
		DialogFragment_st newFragment = new DialogFragment_st();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * destroy_flg is set on the list fragment before its removal; with no list fragment, nothing
	 * is committed.
	 */
	public void call_file_list_close() {
		manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.task_in_animation, R.anim.task_out_animation);
		if (Fragment_note_file_list != null) {
			Fragment_note_file_list.destroy_flg = 1;
			ft.remove(Fragment_note_file_list).commit();
		}
	}

	/**
	 * Exports the active tab: the editor text is copied into the tab row first, then passed to
	 * sv_file_export with an empty folder name; the toast names the export folder.
	 */
	public void call_sv_file_export() {
		if(fragment_note != null){
			if(fragment_note.tab_ary != null){
				int tab_no = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));
				if(fragment_note.editText != null){
					fragment_note.tab_ary[tab_no][2] = fragment_note.editText.getText().toString();
				}
				sv_file_export(fragment_note.tab_ary[tab_no][1], "", fragment_note.tab_ary[tab_no][2]);
				String msg = getString(R.string.msg_053) + "\n" + getString(R.string.opt_title_01) + " : ";
				msg += "/note_simple_01/";
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens the tool pop-up anchored to the button's position on screen.
	 */
	public void set_footer_function_ClickListener(ImageButton footer_function) {
		footer_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];

				v.getLocationOnScreen(location);
				//get int position of button onclick
				Point p = new Point();
				//get X,Y coordinate
				p.x = location[0];
				p.y = location[1];

				show_tool_popup(MainActivity.this, p);
			}
		});
	}

	public void set_full_screen_ClickListener(ImageButton full_screen) {
		full_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chg_full_screen();
			}
		});
	}

	/**
	 * Records the screen mode; the footer is visible only in the editor, mode 1.
	 */
	public void set_disp_mode(int disp_mode_flg) {

		this.disp_mode_flg = disp_mode_flg;

		if(disp_mode_flg == 0) {
			footer_ll.setVisibility(LinearLayout.GONE);
		}else if(disp_mode_flg == 1) {
			footer_ll.setVisibility(LinearLayout.VISIBLE);
		}else if(disp_mode_flg == 2) {
			footer_ll.setVisibility(LinearLayout.GONE);
		}
	}


	/**
	 * Toggles full screen in the editor only. Entering hides the top menu and the title rows and
	 * swaps the icon; leaving restores them and the footer, after which option 17 decides the
	 * menu: "0" shows it, any other value hides it, and null leaves it visible.
	 */
	public void chg_full_screen() {

		if(disp_mode_flg==1){
			if (full_screen_flg == 0) {
				menu_tbl.setVisibility(LinearLayout.GONE);
				if(fragment_note != null){
					fragment_note.note_title_ll.setVisibility(LinearLayout.GONE);
					fragment_note.note_title_line_ll.setVisibility(LinearLayout.GONE);
				}

				// 開始終了状態フラグを切り替え
				ImageView imageView = findViewById(R.id.full_screen);
				imageView.setImageResource(R.drawable.ic_baseline_fullscreen_exit_50);
				full_screen_flg = 1;
			} else if (full_screen_flg == 1) {
				// フルスクリーン固定設定取得
				String[] opt_ary = set_option.get_option(getApplicationContext());
				menu_tbl.setVisibility(LinearLayout.VISIBLE);
				if(fragment_note != null){
					fragment_note.note_title_ll.setVisibility(LinearLayout.VISIBLE);
					fragment_note.note_title_line_ll.setVisibility(LinearLayout.VISIBLE);
				}
				footer_ll.setVisibility(LinearLayout.VISIBLE);

				ImageView imageView = findViewById(R.id.full_screen);
				imageView.setImageResource(R.drawable.ic_baseline_fullscreen_50);

				if(opt_ary[17] != null){
					if(opt_ary[17].equals("0")){
						menu_tbl.setVisibility(LinearLayout.VISIBLE);
					}else {
						menu_tbl.setVisibility(LinearLayout.GONE);
					}
				}
				full_screen_flg = 0;
			}
		}
	}

	/**
	 * Builds a focusable pop-up from layout_note_tool_menu, 20 px left of and 50 px below the
	 * anchor point, and wires its buttons to the editor fragment's handlers when an editor exists.
	 */
	private void show_tool_popup(Activity context, Point p) {
		LayoutInflater layoutInflater
				= (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout_note_tool_manu = layoutInflater.inflate(R.layout.layout_note_tool_menu, null);

		changeStatusPopUp = new PopupWindow(context);
		changeStatusPopUp.setContentView(layout_note_tool_manu);

		changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		changeStatusPopUp.setFocusable(true);
		changeStatusPopUp.setBackgroundDrawable(new ColorDrawable(Color.RED));

		// Replaces the red background set just above; the pop-up ends with a BitmapDrawable
		// background.
		changeStatusPopUp.setBackgroundDrawable(new BitmapDrawable());
		int OFFSET_X = -20;
		int OFFSET_Y = 50;
		changeStatusPopUp.showAtLocation(layout_note_tool_manu, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

		// tool manu
		ImageButton menu_file_icon = layout_note_tool_manu.findViewById(R.id.menu_file_icon);
		ImageButton search_icon = layout_note_tool_manu.findViewById(R.id.search_icon);
		ImageButton rem_icon = layout_note_tool_manu.findViewById(R.id.rem_icon);
		ImageButton wd_cnt_icon = layout_note_tool_manu.findViewById(R.id.wd_cnt_icon);
		ImageButton gyo_icon = layout_note_tool_manu.findViewById(R.id.gyo_icon);
		ImageButton tag_icon = layout_note_tool_manu.findViewById(R.id.tag_icon);
		ImageButton menu_text_size_icon = layout_note_tool_manu.findViewById(R.id.menu_text_size_icon);

		ImageButton set_tab_mode = layout_note_tool_manu.findViewById(R.id.set_tab_mode);
		TextView tool_manu_disp = layout_note_tool_manu.findViewById(R.id.tool_manu_disp);
		ImageButton tool_close_btn = layout_note_tool_manu.findViewById(R.id.tool_close_btn);

		if (fragment_note != null) {
			fragment_note.set_tab_open_ClickListener(menu_file_icon);
			fragment_note.set_menu02_01_ClickListener(search_icon);
			fragment_note.set_menu02_02_ClickListener(rem_icon);
			fragment_note.set_menu02_00_ClickListener(wd_cnt_icon);
			fragment_note.set_menu02_03_ClickListener(gyo_icon);
			fragment_note.set_menu02_04_ClickListener(tag_icon);
			fragment_note.set_menu_text_size_ClickListener(menu_text_size_icon);
		}
		tool_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeStatusPopUp != null) {
					if(changeStatusPopUp.isShowing()) {
						changeStatusPopUp.dismiss();
					}
				}
			}
		});

		// タブ表示方法 (option[26]: 1 = 前回のタブを開く) の切替
		set_tab_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] opt_ary = set_option.get_option(getApplicationContext());
				// Flips option 26 and saves it: "1" becomes "0", any other value becomes "1".
				opt_ary[26] = opt_ary[26].equals("1") ? "0" : "1";
				set_option.set_option(getApplicationContext(), opt_ary, 0);
			}
		});

		// The label follows option 17: "1" shows tool_manu_disp, other values tool_manu_close, and
		// null keeps the layout's text.
		String[] opt_ary = set_option.get_option(getApplicationContext());
		if(opt_ary[17] != null){
			if(opt_ary[17].equals("1")) {
				tool_manu_disp.setText(getString(R.string.tool_manu_disp));
			}else{
				tool_manu_disp.setText(getString(R.string.tool_manu_close));
			}
		}
	}

	/**
	 * Opens a chooser to send text under the given subject. Both must be non-empty; empty text
	 * shows msg_034, while an empty subject with text present sends nothing and shows nothing.
	 */
	public void text_send(String subject, String text) {

		if (subject != null && !subject.equals("")) {
			if (text != null && !text.equals("")) {
				// インテントのインスタンス生成
				Intent intent = new Intent(Intent.ACTION_SEND);
				// MIMEタイプの設定
				intent.setType("text/plain");

				// 宛先
				String emailAddress[] = {""};
				// One empty string is passed as the recipient list.
				intent.putExtra(Intent.EXTRA_EMAIL, emailAddress);

				// 件名の指定
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// メール本文の指定
				intent.putExtra(Intent.EXTRA_TEXT, text);


				//----------------------------------------------------------
				// setFlags()でIntentのフラグを設定している。
				// Intent.FLAG_ACTIVITY_NEW_TASKと、
				// Intent.FLAG_ACTIVITY_MULTIPLE_TASKを
				// 同時に指定する書き方。
				//----------------------------------------------------------
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK +
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

				// If starting the chooser throws ActivityNotFoundException, a toast is shown
				// instead.
				try {
					// アクティビティの起動
					startActivity(Intent.createChooser(intent, null));
				} catch (ActivityNotFoundException ex) {
					// ToastでEmailクライアントが無い事をユーザーに告知
					Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_034), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (text == null || text.equals("")) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_034), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Queues an export through the export service, splitting the text into at most 10 parcel
	 * chunks of about 2,527,000 characters. Example: 6,000,000 characters gives ceil(2.37)=3
	 * chunks of 2,000,000; 30,000,000 is capped at 10 chunks of 3,000,000. Null text starts
	 * nothing; empty text gives 0.0/0, which casts to 0, so the service starts with split_cnt 0.
	 * Returns 0 in every case.
	 */
	public int sv_file_export(String file_nm, String folder_nm, String in_file_data) {

		int rt = 0;
		int getback_flg = 0;
		Intent service = null;

		// Android O and later use the IntentService_ class started as a foreground service; older
		// versions use the Service_ class with startService. The other service helpers below make
		// the same choice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// サービス（Work)の実行
			service = new Intent(getApplicationContext(), IntentService_file_export.class);
		} else {
			// サービス（Work)の実行
			service = new Intent(getApplicationContext(), Service_file_export.class);
		}

		// データ用
		int split_size = 0;
		if(in_file_data != null) {

			int add_size = 0;

			double data_size = in_file_data.length();
			data_size = data_size / 2527000;
			data_size = Math.ceil(data_size);

			split_size = (int) data_size;
			if(split_size > 10) {
				split_size = 10;
			}

			data_size = in_file_data.length();
			data_size = data_size / split_size;
			data_size = Math.ceil(data_size);
			add_size = (int) data_size;

			int st_point = 0;
			int ed_point = 0;

			service.putExtra("mode_flg", getback_flg);
			service.putExtra("file_nm", file_nm);
			service.putExtra("folder_nm", folder_nm);
			service.putExtra("split_cnt", split_size);

			// Chunks are keyed bitmap_str_0, bitmap_str_1 and so on; ed_point is clipped to the
			// text length for the last chunk, and the loop stops as soon as the end is reached.
			for(int i = 0; i < split_size; i++) {
				ed_point = st_point + add_size;
				if(ed_point > in_file_data.length()) {
					ed_point = in_file_data.length();
				}

				set_bitmap_file_obj bmfo = new set_bitmap_file_obj(in_file_data.substring(st_point, ed_point));
				service.putExtra("bitmap_str_" + String.valueOf(i), bmfo);
				if(ed_point >= in_file_data.length()) {
					break;
				}

				st_point = st_point + add_size;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// サービス（Work)の実行
				startForegroundService(service);
			} else {
				// サービス（Work)の実行
				startService(service);
			}
		}
		return rt;
	}

	/**
	 * Rescans the save directory with MediaScannerConnection and, when the scan completes,
	 * replaces realtabcontent with a new list fragment; commitAllowingStateLoss lets that
	 * transaction run even if the activity state has already been saved by then.
	 */
	public void disp_fragment_file_list() {
		String dir_nm = "";

		dir_nm = common.get_seve_dir(getApplicationContext());

		File file = new File(dir_nm);
		MediaScannerConnection.scanFile(getApplicationContext(),
				new String[]{file.getAbsolutePath()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {

						// ノート選択一覧ファイル表示処理
						Fragment_note_file_list = new Fragment_note_file_list();
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.setCustomAnimations(R.anim.disp_in_animation, R.anim.disp_out_animation);
						ft.replace(R.id.realtabcontent, Fragment_note_file_list);
						ft.commitAllowingStateLoss();
					}
				});
	}

	/**
	 * Rescans, then calls disp_fragment_file_list, which scans again before showing the list.
	 */
	public void upd_fragment_file_list(){
		String dir_nm = "";

		dir_nm = common.get_seve_dir(getApplicationContext());

		File file = new File(dir_nm);
		MediaScannerConnection.scanFile(getApplicationContext(),
				new String[]{file.getAbsolutePath()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						disp_fragment_file_list();
					}
				});
	}

	/**
	 * Opens the editor for one note id and file name with a new Fragment_note whose tab count
	 * starts at 0; the category filter list_ctgid is reset.
	 */
	public void disp_fragment_note(int set_niid, String open_file_nm) {

		// 文書分類IDをリセット
		list_ctgid = 0;
		// ノート編集
		fragment_note = new Fragment_note();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragment_note.set_niid = set_niid;
		fragment_note.open_file_nm = open_file_nm;
		fragment_note.fragment_note_open_lfg = 0;
		// 開かれたタブ数をリセット
		fragment_note.tab_open_cnt = 0;
		ft.setCustomAnimations(R.anim.disp_in_animation, R.anim.disp_out_animation);
		ft.replace(R.id.realtabcontent, fragment_note);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Creates a note from shared content and opens it. The name comes from file_nm, else from the
	 * first 20 characters of the text, with any path stripped; e.g. no subject and the text
	 * "Shopping list for the weekend" gives "Shopping list for th". When common.chk_file_exists
	 * returns 0 for that name, or no name remains, get_new_file_nm supplies one. The row stores
	 * ex_text in column 10 and "3.0" in column 12.
	 */
	public void make_fragment_note(String file_nm, String text) {
		if ((file_nm == null || file_nm.equals("")) && (text != null && !text.equals(""))) {
			int max_len = text.length();
			int len = 20;
			if (max_len < len)
				len = max_len;
			file_nm = text.substring(0, len);
		}
		if (file_nm != null) {
			// File.getName keeps only what follows the last separator, so /a/b/memo.txt becomes
			// memo.txt.
			file_nm = new File(file_nm).getName();
		}
		if (file_nm != null && !file_nm.equals("")) {
			if (!(file_nm == null || file_nm.equals("")) && common.chk_file_exists(getApplicationContext(), common.chk_extension(file_nm), "") == 0) {
				file_nm = common.get_new_file_nm( getApplicationContext());
			}
		} else {
			file_nm = common.get_new_file_nm( getApplicationContext());
		}

		String[] tmpl = DatabaseHelper.get_note_info_data_tmpl();
		tmpl[9] = common.chk_extension(file_nm);
		tmpl[10] = ex_text;
		tmpl[12] ="3.0";
		// The id returned by saveData_note_info is the one the editor opens.
		int niid = DatabaseHelper.saveData_note_info(getApplicationContext(), 0, tmpl);
		list_ctgid = 0;
		// ノート編集
		fragment_note = new Fragment_note();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragment_note.set_niid = niid;
		fragment_note.open_file_nm = tmpl[9];
		fragment_note.fragment_note_open_lfg = 0;
		// 開かれたタブ数をリセット
		fragment_note.tab_open_cnt = 0;
		ft.setCustomAnimations(R.anim.disp_in_animation, R.anim.disp_out_animation);
		ft.replace(R.id.realtabcontent, fragment_note);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Replaces the content area with the tab-open fragment using plain commit, so it must run
	 * before the activity state is saved.
	 */
	public void tab_open() {
		Fragment_tab_open Fragment_tab_open = new Fragment_tab_open();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.realtabcontent, Fragment_tab_open);
		ft.commit();
	}

	/**
	 * Opens the file-info dialog and keeps it in the DialogFragment_file_info field for later
	 * deletion; the new-file button passes file_mode 0 and an empty name.
	 */
	public void call_file_info(int file_mode, String file_nm) {
		manager = getSupportFragmentManager();

		// 引数設定
		Bundle bundle = new Bundle();

		DialogFragment_file_info = new DialogFragment_file_info();
		DialogFragment_file_info.setArguments(bundle);
		DialogFragment_file_info.set_data(file_mode, file_nm);

		// ダイアログの表示
		DialogFragment_file_info.show(manager, "dialog");
	}
	/**
	 * Category mode, file, tid, colour and the shared set_ctg_ary go in as fields; the bundle
	 * stays empty.
	 */
	public void call_ctg_list(int ctg_mode_flg, String file_nm, int tid, int color_flg) {

		DialogFragment_ctg_list DialogFragment_ctg_list = new DialogFragment_ctg_list();
		manager = getSupportFragmentManager();

		// 引数設定
		Bundle bundle = new Bundle();

		DialogFragment_ctg_list.ctg_mode_flg = ctg_mode_flg;
		DialogFragment_ctg_list.file_nm = file_nm;
		DialogFragment_ctg_list.tid = tid;
		DialogFragment_ctg_list.color_flg = color_flg;
		DialogFragment_ctg_list.set_ctg_ary = set_ctg_ary;
		DialogFragment_ctg_list.setArguments(bundle);

		DialogFragment_ctg_list.show(manager, "dialog");
	}
	/**
	 * The note id and file name travel in the arguments bundle so the encoding dialog can reopen
	 * the file.
	 */
	public void call_menu01_02_enc(int niid, String file_nm) {
		// ダイアログの表示
		DialogFragment_menu01_02_enc newFragment = new DialogFragment_menu01_02_enc();
		manager = getSupportFragmentManager();
		// 引数設定
		Bundle bundle = new Bundle();
		bundle.putString("file_nm", file_nm);
		bundle.putInt("niid", niid);

		newFragment.setArguments(bundle);

		newFragment.show(manager, "dialog");
	}
	public void call_menu01_02_close() {
		manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.task_in_animation, R.anim.task_out_animation);
		if (Fragment_note_file_list != null) {
			ft.remove(Fragment_note_file_list).commit();
		}
	}
	/**
	 * Same rescan-then-show-list sequence as disp_fragment_file_list.
	 */
	public void call_fragment_note_close() {
		String dir_nm = common.get_seve_dir( getApplicationContext());
		// 保存先フォルダパスを取得
		File file = new File(dir_nm);
		// データベース再取込
		MediaScannerConnection.scanFile(getApplicationContext(),
				new String[]{file.getAbsolutePath()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						// ノート選択一覧ファイル表示処理

						Fragment_note_file_list = new Fragment_note_file_list();
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.setCustomAnimations(R.anim.disp_in_animation, R.anim.disp_out_animation);
						ft.replace(R.id.realtabcontent, Fragment_note_file_list);
						ft.commitAllowingStateLoss();
					}
				});
	}
	public void call_aute_file_open() {
		DialogFragment_aute_file_open newFragment = new DialogFragment_aute_file_open();
		manager = getSupportFragmentManager();
		// 引数設定
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		newFragment.show(manager, "dialog");
	}
	/**************************************************************************
	 * 処理名　：分類名編集ダイアログ用関数
	 * 機能　　：分類名編集ダイアログ用関数を実行する
	 **************************************************************************/
	public void call_ctg_nm_edit(String ctg_nm) {
		DialogFragment_ctg_nm_edit newFragment = new DialogFragment_ctg_nm_edit();
		manager = getSupportFragmentManager();
		// 引数設定
		Bundle bundle = new Bundle();
		// 選択文書名セット
		newFragment.ctg_nm = ctg_nm;
		newFragment.setArguments(bundle);
		newFragment.show(manager, "dialog");
	}
	public void call_Fragment_ctg_mnt() {
		DialogFragment_ctg_mnt newFragment = new DialogFragment_ctg_mnt();
		manager = getSupportFragmentManager();
		// 引数設定
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		newFragment.show(manager, "dialog");
	}
	/**************************************************************************
	 * 処理名　：ピン留め解除処理
	 * 機能　　：全ノートのピン留めを解除し、通知を削除する。
	 **************************************************************************/
	public void call_menu_pin_clear_mnt() {
		// ピン留め解除処理
		DatabaseHelper DatabaseHelper = new DatabaseHelper(getApplicationContext());
		// For each row returned by readData_note_info(4, 0), column 7 is set to "0", the row
		// saved, and the notification keyed by column 0 removed; afterwards every pin notification
		// is cleared and the list redrawn.
		String[][] niid_pin_flg = DatabaseHelper.readData_note_info(4, 0);
		for(int i=0; i<niid_pin_flg.length; i++){
			niid_pin_flg[i][7] = "0";
			DatabaseHelper.saveData_note_info(getApplication(), 0, niid_pin_flg[i]);
			// 通知を削除
			del_Notification(Integer.parseInt(niid_pin_flg[i][0]));
		}

		new NotificationHelper_pin(getApplicationContext()).del_all_Notification();

		// ノート一覧表示処理
		disp_fragment_file_list();
	}
	/**
	 * Returns 0 when RECORD_AUDIO is granted; otherwise requests it under
	 * MY_PERMISSIONS_RECORD_AUDIO and returns -1. call_intent is only stored in call_han_flg.
	 */
	public int chk_rec_permission(int call_intent) {

		call_han_flg = call_intent;
		int permission_flg = 0;
		// MY_PERMISSIONS_RECORD_AUDIO は独自コードです(他の値でもＯＫ)。
		// パーミッションの許可がおりているかの確認です。
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			permission_flg = -1;
			// ユーザーにパーミッションの許可を求めるダイアログを表示します。
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.RECORD_AUDIO},
					MY_PERMISSIONS_RECORD_AUDIO);
		}
		return permission_flg;
	}
	public void call_menu_widget_help() {
		// ダイアログの表示

		DialogFragment_widget_help newFragment = new DialogFragment_widget_help();
		manager = getSupportFragmentManager();
		// 引数設定
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		newFragment.show(manager, "dialog");
	}
	/**
	 * Stops voice input from outside by forcing the stop branch of set_rec_icon.
	 */
	public void set_rec_close() {
		rec_mode_flg = 1;
		set_rec_icon();
	}
	/**************************************************************************
	 * 処理名　：音声入力ボタンクリック用関数
	 * 機能　　：音声入力ボタンクリック用関数を実行する。
	 **************************************************************************/
	public void set_rec_icon() {

		// Toggle driven by rec_mode_flg. From 0, a missing microphone permission (now being
		// requested) turns the flag to 1 so the stop branch resets the UI, while a granted
		// permission falls through to start listening. From 1 it stops the recognizer and hides
		// the extra buttons.
		if (rec_mode_flg == 0) {
			permission_flg = chk_rec_permission(0);
			if (permission_flg != 0) {
				rec_mode_flg = 1;
			}
		}
		if (rec_mode_flg == 1) {
			rec_btn.setImageResource(R.drawable.ic_mic_off_black_50dp);
			ll_rec_btn_02.setVisibility(LinearLayout.GONE);
			// 音声入力を停止
			call_rec_destroy();
			rec_mode_flg = 0;
			rec_mode_flg02 = 0;
			// Left at -1 so the next start must pass the permission check in this method before
			// call_rec_intent accepts it.
			permission_flg = -1;
		} else if (rec_mode_flg == 0) {
			call_rec_intent(0);
			rec_btn.setImageResource(R.drawable.ic_mic_black_50dp);
			ll_rec_btn_02.setVisibility(LinearLayout.VISIBLE);
			rec_mode_flg = 1;
			rec_mode_flg02 = 1;
		}
	}
	/**************************************************************************
	 * 処理名　：認識インテントの破棄関数
	 * 機能　　：認識インテントの破棄関数を実行する。
	 **************************************************************************/
	public void call_rec_destroy() {
		if (mRecognizer != null) {
			mRecognizer.cancel();
			mRecognizer = null;
		}
	}
	/**
	 * Starts a new SpeechRecognizer session when both the stored permission_flg and a fresh check
	 * are 0, cancelling any previous recognizer first. The language comes from option 9 through
	 * get_lang_val, or English when that is empty, and mode_flg goes to the listener. Otherwise
	 * the microphone UI is reset to off.
	 */
	public void call_rec_intent(int mode_flg) {
		int permission_flg2 = chk_rec_permission(0);
		if (permission_flg == 0 && permission_flg2 == 0) {

			call_rec_destroy();
				// 音声入力
				// 言語を指定
				String voiceLanguage = "";
				voiceLanguage = common.get_lang_val(Integer.parseInt(option_ary[9]));

				// インテントインスタンス生成
				Recognizer_Intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				Recognizer_Intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
				if (voiceLanguage != null && !voiceLanguage.equals("")) {
					// 認識言語を指定
					Recognizer_Intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, voiceLanguage);
				} else {
					// 認識言語を英語に指定
					Recognizer_Intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
				}
				recognitionListener.mode_flg = mode_flg;
				// SpeechRecognizer 作成
				mRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
				// リスナ設定
				mRecognizer.setRecognitionListener(recognitionListener);
				// 認識インテント発行
				mRecognizer.startListening(Recognizer_Intent);

		} else {
			rec_btn.setImageResource(R.drawable.ic_mic_off_black_50dp);
			ll_rec_btn_02.setVisibility(LinearLayout.GONE);
			rec_mode_flg = 0;
			call_rec_destroy();
		}
	}
	/**************************************************************************
	 * 処理名　：初回起動時に使い方ファイルを作成する
	 * 機能　　：初回起動時に使い方ファイルを作成する
	 **************************************************************************/
	public void set_st_help(){

		// Each help note is written twice, directly with st_file_save and through the save
		// service, then inserted as a database row with column 12 "4"; the same template array is
		// reused for the second row after its name and text are replaced.
		String st_ttitle_01 = getString(R.string.st_note_title00);
		String st_ttitle_02 = getString(R.string.st_note_title01);
		String st_ttitle_03 = getString(R.string.st_note_con00);
		String st_ttitle_04 = getString(R.string.st_note_con01);

		st_file_save(st_ttitle_01, st_ttitle_03);
		st_file_save(st_ttitle_02, st_ttitle_04);

		sv_file_save(0, st_ttitle_01, "", st_ttitle_03);
		sv_file_save(0, st_ttitle_02, "", st_ttitle_04);

		String[] tmpl = DatabaseHelper.get_note_info_data_tmpl();
		tmpl[9] = st_ttitle_01;
		tmpl[10] = st_ttitle_03;
		tmpl[12] ="4";
		DatabaseHelper.saveData_note_info(getApplicationContext(), 0, tmpl);
		tmpl[9] = st_ttitle_02;
		tmpl[10] = st_ttitle_04;
		tmpl[12] ="4";
		// DBに登録
		DatabaseHelper.saveData_note_info(getApplicationContext(), 0, tmpl);
	}
	/**************************************************************************
	 * 処理名　：言語設定用
	 * 機能　　：言語のモード設定を行う。
	 **************************************************************************/
	void setLocale(int lang_id) {

		// zh-rTW maps to Locale.TAIWAN, because new Locale would read the whole string as a
		// language code; other values go to new Locale unchanged. Both the default locale and the
		// resource configuration are updated.
		String language = common.get_lang_val(lang_id);
		Locale locale = null;

		if(language.equals("zh-rTW")){
			locale = Locale.TAIWAN;
		}else{
			locale = new Locale(language);
		}
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, null);
	}
	public String[] get_out_file(String out_file_path){
		String[] arr = new String[2];
		if(out_file_path != null && !out_file_path.equals("")){
			out_file_path = common.string_decode(out_file_path);
			int ret = -1;
			if (out_file_path.indexOf("file://") >= 0) {
				String tmpl[] = out_file_path.split("file://", -1);
				if (tmpl.length > 1) {
					out_file_path = tmpl[1];
					ret = 1;
				} else if (tmpl.length == 0) {
					out_file_path = tmpl[0];
					ret = 1;
				}
				if (ret >= 1) {
					int ofp_last_point;
					ofp_last_point = out_file_path.lastIndexOf("/");
					String slash_path = out_file_path.substring(0, ofp_last_point);
					out_file_path = out_file_path.substring(ofp_last_point+1, out_file_path.length());
					arr[0] = common.string_decode(out_file_path);
					if (!is_in_app_data_dir(new File(slash_path, arr[0]))) {
						arr[1] = common.get_out_file_data_string(arr[0], slash_path);
					}
				}
			}
		}
		return arr;
	}
	/**
	 * Compares canonical paths, so symbolic links and .. segments are resolved before the prefix
	 * test, and the appended separator keeps a sibling such as a directory named dataDir2 from
	 * matching. If resolution fails it returns true, so the file is not read.
	 */
	private boolean is_in_app_data_dir(File file) {
		try {
			String data_dir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(data_dir) || path.startsWith(data_dir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	/**
	 * Returns the stored text size (option 19, or 20 when not numeric) clamped to 15 to 35, then
	 * scaled by screen diagonal: 1.05 from 6 inches, 1.10 from 7, 1.15 from 8, 1.20 from 9.
	 * Example: 20 on a 6.5 inch screen gives round(21.0)=21; 35 on a 10 inch tablet gives 42,
	 * since the clamp comes before the scaling.
	 */
	public float get_edittext_size(int mode_flg){

		// 文字サイズ取得
		float out_text_size = 0;
		String text_size = "20";

		String[] option_ary = set_option.get_option(getApplicationContext());
		if(common.isNumber(option_ary[19])){
			text_size =	option_ary[19];
		}else{
			text_size = "20";
		}
		out_text_size = Integer.parseInt(text_size);

		// 以下自動リサイズ用の処理
		Display display = getWindowManager().getDefaultDisplay();//これで画面解像度取れる
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// 画面の横（インチ）
		double x = (double) displayMetrics.widthPixels / displayMetrics.xdpi;
		// 画面の縦（インチ）
		double y = (double) displayMetrics.heightPixels / displayMetrics.ydpi;
		// 画面の対角サイズ
		double screenSize = Math.sqrt(x * x + y * y);
		double up_res = 1.0;

		if (screenSize >= 6) {
			up_res = 1.05;
		}
		if (screenSize >= 7) {
			up_res = 1.10;
		}
		if (screenSize >= 8) {
			up_res = 1.15;
		}
		if (screenSize >= 9) {
			up_res = 1.20;
		}

		if(out_text_size < 15){
			out_text_size = 15;
		}
		if(out_text_size > 35){
			out_text_size = 35;
		}

		out_text_size = Math.round(out_text_size * up_res);

		return out_text_size;
	}
	/**
	 * Writes text straight to a file in the save directory, creating the directory first; a write
	 * error is printed and the media scan still runs.
	 */
	public void st_file_save(String file_nm, String file_data){

		String dir_nm = "";
		dir_nm = common.get_seve_dir(getApplicationContext());
		// 保存先フォルダパスを取得
		File file = new File(dir_nm);
		if (file.exists() || file.mkdirs()) {
			dir_nm = dir_nm + "/" + file_nm;
			// ファイルにデータを書き込む
			try (FileWriter fileWriter = new FileWriter(dir_nm)) {
				fileWriter.write(file_data);
				fileWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// データベース再取込
			File file2 = new File(dir_nm);
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[]{file2.getAbsolutePath()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		}
	}
	/**
	 * Opens a stored note in the editor, or the encoding dialog when its encoding is not
	 * recognized. option_ary_00 equal to 1 skips the check; otherwise empty or unreadable data
	 * opens directly, and non-empty data opens directly only when detectFileEncoding returns
	 * UTF-8, SHIFT_JIS or 999999 or the text contains surrogates. The name is added to the history
	 * CSV in every case.
	 */
	public void open_file(String out_file_nm, int out_file_niid, String open_file_nm
			, int option_ary_00, Context app_context) {
		// テキストファイル読込フラグ、サロゲート文字存在フラグ
		int read_flg = 0, enc_flg = 0;

		String slash_file_nm = "/" + open_file_nm;
		sdPath = common.get_seve_dir(app_context);

		// out_file_nm, when given, is a sub-folder appended to the save directory.
		if(out_file_nm != null && !out_file_nm.equals("")) {
			// 選択ファイルのパスを設定
			sdPath = sdPath + "/" + out_file_nm;
		}

		String file_data = common.get_file_data_string(open_file_nm, sdPath);

		if(option_ary_00 != 1) {
			if (file_data != null && !file_data.equals("")) {
				sdPath = sdPath + slash_file_nm;
				String file_encode = common.detectFileEncoding(new File(sdPath));
				if (file_encode != null && (file_encode.equals("UTF-8") || file_encode.equals("SHIFT_JIS") || file_encode.equals("999999"))) {
					read_flg = 1;
				}
				if (common.isSurrogate(file_data)) {
					enc_flg = 1;
				}
			} else {
				read_flg = 1;
			}
		}else{
			read_flg = 1;
		}
		if (read_flg == 1 || enc_flg == 1 || option_ary_00 == 1) {
			disp_fragment_note(out_file_niid, open_file_nm);
		} else {
			// 文字コードが判別できない場合は文字コード選択ダイアログを表示
			call_menu01_02_enc(out_file_niid, open_file_nm);
		}
		common_hist common_hist = new common_hist();
		common_hist.set_hist_csv(app_context, open_file_nm);
	}
	/**
	 * Returns the index of the first tab whose column 1 equals file_nm, or -1 when none matches or
	 * the name is empty; setting i to the length ends the loop.
	 */
	public int file_open_chk(String file_nm){
		int tab_no = -1;
		if (file_nm != null && !file_nm.equals("")) {
			for(int i=0; i<tab_ary.length; i++){
				String tab_title = tab_ary[i][1];
				if(tab_title != null && !tab_title.equals("")){
					if(tab_title.equals(file_nm)){
						tab_no = i;
						i = tab_ary.length;
					}
				}
			}
		}
		return tab_no;
	}
	/**
	 * Returns 1 if any tab's column 1 equals file_nm, else 0.
	 */
	public int chk_tab_nm_umu(String file_nm){
		int chk_flg = 0;
		// ファイルが存在するかチェック
		for(int i=0; i<tab_ary.length; i++) {
			String tab_title = tab_ary[i][1];
			if (tab_title != null && !tab_title.equals("")) {
				// 指定文書があるかチェックを行う
				if (tab_title.equals(file_nm)) {
					chk_flg = 1;
				}
			}
		}
		return chk_flg;
	}
	/**
	 * Removes each tab whose column 1 equals file_nm by copying the others, in order, into a new
	 * 10 x 4 array; empty rows are dropped as well. Example: tabs a, b, c with b closed become a,
	 * c and then null rows. tab_open_cnt drops by one when a match was found and stays at 0 if
	 * already 0.
	 */
	public void tab_file_close(String file_nm){
		int show_flg = 0;

		String[][] tab_ary_saki = new String[tab_open_limit][tab_clm_limit];
		int store_file_cnt =0;

		for(int i=0; i<tab_ary.length; i++){
			String tab_title = tab_ary[i][1];

			if(tab_title != null && !tab_title.equals("")) {
				if (!tab_title.equals(file_nm)) {
					tab_ary_saki[store_file_cnt] = tab_ary[i];
					store_file_cnt++;
				} else {
					// 選択文書名が一致する場合
					show_flg = 1;
				}
			}
		}
		tab_ary = null;
		tab_ary = tab_ary_saki;
		if(show_flg != 0) {
			if (tab_open_cnt > 0) {
				tab_open_cnt--;
			}
		}
	}
	/**
	 * Prefixes the app title with param_a and a full-width dash; null or empty gives the bare
	 * title.
	 */
	public String set_app_title(String param_a){
		String rt_val = "";
		if(param_a!=null&&!param_a.equals("")){
			rt_val = param_a + "－" + getString(R.string.app_title);
		}else{
			rt_val = getString(R.string.app_title);
		}
		return rt_val;
	}
	/**
	 * Checks write permission without asking: 0 when granted, -1 otherwise.
	 */
	public int chk_permission_st() {
		int rt_val = 0;
		int permission_flg = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission_flg != PackageManager.PERMISSION_GRANTED) {
			rt_val = -1;
		}
		return rt_val;
	}
	/**
	 * Inserts or updates the note row by file name: loads the row for the id get_niid returns,
	 * starts from an empty template when its column 0 is null, then stores the name in column 9
	 * and the text in column 10.
	 */
	public int db_file_save(int status, String file_nm, String folder_nm, String in_file_data){

		int rt_val = 0;
		// DB保存
		int niid = DatabaseHelper. get_niid(file_nm, 0);
		String[] tmpl = DatabaseHelper.sel_note_info_data(niid, file_nm);
		if(tmpl[0] == null) {
			tmpl = DatabaseHelper.get_note_info_data_tmpl();
		}
		tmpl[9] = file_nm;
		tmpl[10] = in_file_data;
		DatabaseHelper.saveData_note_info(getApplicationContext(), 0, tmpl);
		return rt_val;
	}
	/**
	 * Queues a save through the save service, chunked the same way as sv_file_export; e.g. 100
	 * characters fit in one chunk, bitmap_str_0. If storage permission is missing while option 0
	 * is "1", option 0 is switched to "0" first. Nothing is sent for null data or when the file
	 * already on disk holds exactly the same text.
	 */
	public int sv_file_save(int getback_flg, String file_nm, String folder_nm, String in_file_data){

		int rt_val = 0;
		// バックグランド処理を実行
		Intent service = null;

		// 設定情報を取得
		String[] option_ary = set_option.get_option(getApplicationContext());

		// データ用
		int split_size = 0;
		int add_size = 0;

		// Null data returns before the chunk arithmetic.
		if(in_file_data == null) return rt_val;
		double data_size = in_file_data.length();
		data_size = data_size / 2527000;
		data_size = Math.ceil(data_size);

		split_size = (int) data_size;
		if(split_size > 10) {
			split_size = 10;
		}

		data_size = in_file_data.length();
		data_size = data_size / split_size;
		data_size = Math.ceil(data_size);
		add_size = (int) data_size;

		// パーミッションチェック
		int permission_flg = chk_permission_st();

		if(option_ary[0] != null){
			if(!option_ary[0].equals("")) {
				if (permission_flg < 0) {
					// 外部→内部
					if(option_ary[0].equals("1")) {
						option_ary[0] = "0";
						set_option.set_option(getApplicationContext(), option_ary, 0);
						Toast.makeText(getApplicationContext(), getString(R.string.msg_017), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		String dir_nm = "";
		dir_nm = common.get_seve_dir(getApplicationContext());

		// 保存済みデータを取得
		String bef_file_data = common.get_file_data_string(file_nm, dir_nm);

		int svflg = 1;
		if(bef_file_data != null) {
			if(bef_file_data.equals(in_file_data)) {
				svflg = 0;
			}
		}
		if(svflg == 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// サービス（Work)の実行
				service = new Intent(getApplicationContext(), IntentService_file_save.class);
			} else {
				// サービス（Work)の実行
				service = new Intent(getApplicationContext(), Service_file_save.class);
			}

			int st_point = 0;
			int ed_point = 0;
			if (in_file_data != null) {
				service.putExtra("mode_flg", getback_flg);
				service.putExtra("file_nm", file_nm);
				service.putExtra("folder_nm", folder_nm);
				service.putExtra("split_cnt", split_size);

				for (int i = 0; i < split_size; i++) {
					ed_point = st_point + add_size;
					if (ed_point > in_file_data.length()) {
						ed_point = in_file_data.length();
					}

					set_bitmap_file_obj bmfo = new set_bitmap_file_obj(in_file_data.substring(st_point, ed_point));
					service.putExtra("bitmap_str_" + String.valueOf(i), bmfo);
					if (ed_point >= in_file_data.length()) {
						break;
					}

					st_point = st_point + add_size;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// サービス（Work)の実行
					startForegroundService(service);
				} else {
					// サービス（Work)の実行
					startService(service);
				}
			}
		}
		return rt_val;
	}
	/**
	 * Saves the active tab to the default folder through file_bk mode 0.
	 */
	public int file_sv_tab(){
		int result = 0;
		int tab_no = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));
		result = file_bk(0, tab_no);
		return result;
	}
	/**
	 * Saves one tab through the file service and the database and returns 1, or 0 when its text is
	 * empty. The name comes from column 1, else column 0, else a new name that is written back to
	 * column 0. mode_flg 1 targets the backup folder, 0 the default folder.
	 */
	public int file_bk(int mode_flg, int tab_no){

		int complete_flg = 0;
		String file_nm = tab_ary[tab_no][0], file_nm02 = "", file_data = "", dir_nm = "", output_folder = "";

		// データ取得
		file_nm02 = tab_ary[tab_no][1];
		file_data = tab_ary[tab_no][2];

		if(mode_flg == 1) {
			// バックアップ先フォルダ情報を取得
			output_folder = backup_dir;
			dir_nm = common.get_seve_dir(getApplicationContext()) + "/" + output_folder;
		}

		if(file_data != null && !file_data.equals("")) {
			if((file_nm02 == null || file_nm02.equals("")) && !(file_nm == null || file_nm.equals(""))){
				file_nm02 = file_nm;
			}
			if(file_nm02 == null || file_nm02.equals("")){
				file_nm02 = common.get_new_file_nm(getApplicationContext());
				tab_ary[tab_no][0] = file_nm02;
			}
			if(file_nm02 != null && !file_nm02.equals("")){
				sv_file_save(mode_flg, file_nm02, dir_nm, file_data);
				db_file_save(0, file_nm02, output_folder, file_data);
				complete_flg = 1;
			}
		}
		return complete_flg;
	}
	/**
	 * Backs up the active tab through file_bk mode 1.
	 */
	public int file_bk_tab(){
		int result = 0;
		int tab_no = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));
		result = file_bk(1, tab_no);
		return result;
	}
	/**
	 * Starts the directory service, passing save_madia_flg through unchanged.
	 */
	public void sv_make_dir(int save_madia_flg){

		Intent service = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			service = new Intent(getApplicationContext(), IntentService_make_dir.class);
		} else {
			service = new Intent(getApplicationContext(), Service_make_dir.class);
		}

		service.putExtra("save_madia_flg", save_madia_flg);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(service);
		} else {
			startService(service);
		}
	}
	/**
	 * Sends the text to the update service as two halves. Example: "abcdefg" has 7 characters, so
	 * half_point is 3 and the parts are "abc" and "defg"; empty text gives two empty parts, and
	 * null sends nothing.
	 */
	public int sv_file_upd(String file_nm, String folder_nm, String in_file_data){

		int rt_val = 0;
		Intent service = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			service = new Intent(getApplicationContext(), IntentService_file_upd.class);
		} else {
			service = new Intent(getApplicationContext(), Service_file_upd.class);
		}

		int half_point = 0;
		if (in_file_data != null && !in_file_data.equals("")) {
			half_point = (int) Math.floor(in_file_data.length() / 2);
		}

		if(in_file_data != null) {
			set_bitmap_file_obj bmfo01 = new set_bitmap_file_obj(in_file_data.substring(0, half_point));
			set_bitmap_file_obj bmfo02 = new set_bitmap_file_obj(in_file_data.substring(half_point, in_file_data.length()));

			service.putExtra("mode_flg", 0);
			service.putExtra("file_nm", file_nm);
			service.putExtra("folder_nm", folder_nm);

			service.putExtra("bitmap_str_01", bmfo01);
			service.putExtra("bitmap_str_02", bmfo02);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(service);
			} else {
				startService(service);
			}
		}
		return rt_val;
	}
	/**
	 * The copy request passes source and target names and directories as extras, with getback_flg
	 * as mode_flg.
	 */
	public int sv_file_copy(int getback_flg, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir){

		int rt_val = 0;
		Intent service = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			service = new Intent(getApplicationContext(), IntentService_file_copy.class);
		} else {
			service = new Intent(getApplicationContext(), Service_file_copy.class);
		}

		service.putExtra("mode_flg", getback_flg);
		service.putExtra("moto_file_nm", moto_file_nm);
		service.putExtra("saki_file_nm", saki_file_nm);

		service.putExtra("moto_dir", moto_dir);
		service.putExtra("saki_dir", saki_dir);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(service);
		} else {
			startService(service);
		}
		return rt_val;
	}
	/**
	 * The move request uses the same extras as sv_file_copy; mv_file_brbg passes garbage as the
	 * target directory.
	 */
	public int sv_file_mv(int getback_flg, String moto_file_nm, String saki_file_nm, String moto_dir, String saki_dir){

		int rt_val = 0;
		Intent service = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			service = new Intent(getApplicationContext(), IntentService_file_mv.class);
		} else {
			service = new Intent(getApplicationContext(), Service_file_mv.class);
		}

		service.putExtra("mode_flg", getback_flg);
		service.putExtra("moto_file_nm", moto_file_nm);
		service.putExtra("saki_file_nm", saki_file_nm);

		service.putExtra("moto_dir", moto_dir);
		service.putExtra("saki_dir", saki_dir);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(service);
		} else {
			startService(service);
		}
		return rt_val;
	}
	/**
	 * Saves each open tab whose text differs from its file on disk, or whose file does not exist
	 * yet, to both the file service and the database, then stores tab_ary through
	 * common.set_tab_info. getback_flg 1 adds a confirmation toast.
	 */
	public int save_all(int getback_flg){
		int rt_val = 0;
		int permission_flg = 0;

		// 設定情報を取得
		String[] opt_ary = set_option.get_option(getApplicationContext());

		if(opt_ary[0] != null) {
			if(!opt_ary[0].equals("")) {
				// パーミッションチェック
				permission_flg = chk_permission_st();
				if (permission_flg < 0) {
					// 外部→内部
					if (opt_ary[0].equals("1")) {
						opt_ary[0] = "0";
						set_option.set_option(getApplicationContext(), opt_ary, 0);
						Toast.makeText(getApplicationContext(), getString(R.string.msg_017), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		String dir_nm = "";
		dir_nm = common.get_seve_dir(getApplicationContext());

		String in_file_data = "";
		String pre_in_file_data = "";
		String file_nm = "";

		String file_nm1 = "";
		String folder_nm = "";

			for (int i = 0; i < tab_ary.length; i++) {

				file_nm = tab_ary[i][1];
				in_file_data = tab_ary[i][2];

				if (file_nm != null && !file_nm.equals("")) {
					if(in_file_data != null ) {

						// The existence check needs the full path, while get_file_data_string
						// takes the name and directory separately.
						file_nm1 = dir_nm + "/" + file_nm;
						File file2 = new File(file_nm1);
						if (file2.exists()) {
							pre_in_file_data = common.get_file_data_string(file_nm, dir_nm);
							if (!in_file_data.equals(pre_in_file_data)) {
								sv_file_save(0, file_nm, folder_nm, in_file_data);
								db_file_save(0, file_nm, folder_nm, in_file_data);
							}
						} else {
							// ファイルを生成する
							sv_file_save(0, file_nm, folder_nm, in_file_data);
							db_file_save(0, file_nm, folder_nm, in_file_data);
						}
					}
				}
			}

		common.set_tab_info(getApplicationContext(), tab_ary);
		if(getback_flg == 1) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_035), Toast.LENGTH_SHORT).show();
		}

		return rt_val;
	}
	/**
	 * Backs up each named tab whose text differs from its copy in the backup folder, using the
	 * two-part update service; the database is not written.
	 */
	public int save_all_bk(){
		int rt_val = 0;
		int permission_flg = 0;

		// 設定情報を取得
		String[] opt_ary = set_option.get_option(getApplicationContext());

		if(opt_ary[0] != null) {
			if(!opt_ary[0].equals("")) {
				// パーミッションチェック
				permission_flg = chk_permission_st();
				if (permission_flg < 0) {
					if (opt_ary[0].equals("1")) {
						opt_ary[0] = "0";
						set_option.set_option(getApplicationContext(), opt_ary, 0);
						Toast.makeText(getApplicationContext(), getString(R.string.msg_017), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		String dir_nm = common.get_seve_dir(getApplicationContext());

		String in_file_data = "";
		String file_nm = "";

		// 保存先フォルダパスを取得
		String folder_nm = backup_dir;
		String back_up_folder_nm = dir_nm + "/" + backup_dir;
			for(int i=0; i<tab_ary.length; i++){

				file_nm = tab_ary[i][1];
				in_file_data = tab_ary[i][2];

				if(file_nm != null && !file_nm.equals("")){

					if(in_file_data != null) {

						String pre_in_file_data = common.get_file_data_string(file_nm, back_up_folder_nm);
						if(!in_file_data.equals(pre_in_file_data)){
							sv_file_upd(file_nm, folder_nm, in_file_data);
						}
					}
				}
			}
		return rt_val;
	}
	public void upd_widget_data(){

		// Widgetデータ更新処理
		common.call_wg_Provider(getApplicationContext());
	}
	// -------------------------------------------------------------------
	// オプションメニュー
	// -------------------------------------------------------------------
	// 設定メニュー表示
	public void set_opt_menu(LinearLayout set_tab_mode) {

		// Resets the category filter and opens the settings pop-up at the tapped row's position on
		// screen.
		list_ctgid = 0;

		int[] location = new int[2];
		set_tab_mode.getLocationOnScreen(location);
		//get int position of button onclick
		Point p = new Point();
		//get X,Y coordinate
		p.x = location[0];
		p.y = location[1];

		show_set_opt_popup(this, p);
	}

	/**
	 * Same pop-up setup as the tool menu. Rows 6 and 7 depend on option 20: share appears from 4,
	 * review from 7, and an empty value hides both; e.g. 5 shows share but not review.
	 */
	private void show_set_opt_popup(Activity context, Point p) {
		LayoutInflater layoutInflater
				= (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout_set_opt_menu = layoutInflater.inflate(R.layout.layout_set_opt_menu, null);

		changeStatusPopUp = new PopupWindow(context);
		changeStatusPopUp.setContentView(layout_set_opt_menu);

		changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		changeStatusPopUp.setFocusable(true);
		changeStatusPopUp.setBackgroundDrawable(new ColorDrawable(Color.RED));

		changeStatusPopUp.setBackgroundDrawable(new BitmapDrawable());
		int OFFSET_X = -20;
		int OFFSET_Y = 50;
		changeStatusPopUp.showAtLocation(layout_set_opt_menu, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

		TableRow item01_tr = layout_set_opt_menu.findViewById(R.id.item01_tr);
		TableRow item02_tr = layout_set_opt_menu.findViewById(R.id.item02_tr);
		TableRow item03_tr = layout_set_opt_menu.findViewById(R.id.item03_tr);
		TableRow item05_tr = layout_set_opt_menu.findViewById(R.id.item05_tr);
		TableRow item06_tr = layout_set_opt_menu.findViewById(R.id.item06_tr);
		TableRow item07_tr = layout_set_opt_menu.findViewById(R.id.item07_tr);
		TableRow item08_tr = layout_set_opt_menu.findViewById(R.id.item08_tr);

		if (option_ary[20] != null && !option_ary[20].equals("")) {
			// アクセス回数が4以上の場合のみ、シェアボタンを表示する
			if (Integer.parseInt(option_ary[20]) >= 4) {
				item06_tr.setVisibility(LinearLayout.VISIBLE);
			} else {
				item06_tr.setVisibility(LinearLayout.GONE);
			}
			// アクセス回数が7以上の場合のみ、レビュー促進ボタンを表示する
			if (Integer.parseInt(option_ary[20]) >= 7) {
				item07_tr.setVisibility(LinearLayout.VISIBLE);
			} else {
				item07_tr.setVisibility(LinearLayout.GONE);
			}
		} else {
			item06_tr.setVisibility(LinearLayout.GONE);
			item07_tr.setVisibility(LinearLayout.GONE);
		}

		// 設定画面へ遷移
		item01_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_opt_menu_item(R.id.item01_tr);
			}
		});
		item02_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_opt_menu_item(R.id.item02_tr);
			}
		});
		// ゴミ箱画面へ遷移
		item03_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_opt_menu_item(R.id.item03_tr);
			}
		});
		item05_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_opt_menu_item(R.id.item05_tr);
			}
		});
		item06_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_opt_menu_item(R.id.item06_tr);
			}
		});
		item07_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_opt_menu_item(R.id.item07_tr);
			}
		});
		item08_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_opt_menu_item(R.id.item08_tr);
			}
		});
	}
	/**
	 * Dispatches a row id to its action, then closes the pop-up if it is showing.
	 */
	public void set_opt_menu_item(int row_id) {

		if (row_id == R.id.item01_tr) {
			disp_fragment_set_option();
		} else if (row_id == R.id.item02_tr) {
			call_menu03_03();
		} else if (row_id == R.id.item03_tr) {
			call_menu01_06();
		} else if (row_id == R.id.item05_tr) {
			// ウィジェットの説明ダイアログ表示
			call_menu_widget_help();
		} else if (row_id == R.id.item06_tr) {
			call_sns_intent();
		} else if (row_id == R.id.item07_tr) {
			call_DialogFragment_msg(5);
		} else if (row_id == R.id.item08_tr) {
			// バグ報告フォーム
			call_bug_report_form();
		}
		if (changeStatusPopUp != null) {
			if(changeStatusPopUp.isShowing()) {
				changeStatusPopUp.dismiss();
			}
		}
	}
	/**
	 * Opens one of two bug-report forms in a browser: language "0" gets the first and other
	 * languages the second; with option 9 empty nothing opens.
	 */
	public void call_bug_report_form(){
		// バグ報告フォーム
		option_ary = set_option.get_option(getApplicationContext());
		String bug_report_url = "";
		if (option_ary[9] != null && !option_ary[9].equals("")) {
			if (option_ary[9].equals("0")) {
				bug_report_url = "https://forms.example/d/bug-report-01/viewform";
			} else {
				bug_report_url = "https://forms.example/d/bug-report-02/viewform";
			}
		}
		if (!(bug_report_url == null || bug_report_url.equals(""))) {
			Uri uri = Uri.parse(bug_report_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	/**************************************************************************
	 * 処理名　：シェア用ダイアログ用
	 * 機能　　：シェア用ダイアログを呼び出す。
	 **************************************************************************/
	public void call_sns_intent(){

		// 選択タブＮｏ
		Integer.parseInt(common_item.get_tab_no(getApplicationContext()));

		// The share text is the app title followed by blank lines and the app's store link.
		String title = getString(R.string.app_title);
		String text = title;
		text += "\n\n\n";
		text += "\nhttps://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01";

		// インテントのインスタンス生成
		Intent intent = new Intent(Intent.ACTION_SEND);
		// MIMEタイプの設定
		intent.setType("text/plain");

		// 宛先
		String emailAddress[] = {""};
		intent.putExtra(Intent.EXTRA_EMAIL, emailAddress);

		// 件名の指定
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// メール本文の指定
		intent.putExtra(Intent.EXTRA_TEXT, text);


		//----------------------------------------------------------
		// setFlags()でIntentのフラグを設定している。
		// Intent.FLAG_ACTIVITY_NEW_TASKと、
		// Intent.FLAG_ACTIVITY_MULTIPLE_TASKを
		// 同時に指定する書き方。
		//----------------------------------------------------------
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK +
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		try {
			// アクティビティの起動
			startActivity(Intent.createChooser(intent, null));

		} catch (ActivityNotFoundException ex) {
			// Toastで共有先アプリが無い事をユーザーに告知
			Toast.makeText(getApplicationContext(), "There are no app clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Renames the first tab whose column 1 matches file_nm, updating columns 0 and 1, and redraws
	 * the active tab in the editor. Returns 1 when a tab matched, else 0.
	 */
	public int file_rename_chk(String file_nm, String new_file_nm){

		int rt_val = 0;

		int tab_no = 0;

		// ファイルが存在するかチェック
		if(file_nm != null && !file_nm.equals("")) {

			for (int i = 0; i < tab_ary.length; i++) {

				String tab_title = tab_ary[i][1];

				if(tab_title != null && !tab_title.equals("")) {
					if (tab_title.equals(file_nm)) {
						rt_val = 1;
						tab_no = i;
						i = tab_ary.length;
					}
				}
			}
		}

		if(rt_val == 1){
			tab_ary[tab_no][0] = new_file_nm;
			tab_ary[tab_no][1] = new_file_nm;
			int tabNo = Integer.parseInt(common_item.get_tab_no(getApplicationContext()));
			if(disp_mode_flg == 1) {
				if(fragment_note != null){
					fragment_note.tab_chg(tabNo);
				}
			}
		}

		return rt_val;
	}
	public void call_menu01_06() {

		DialogFragment_menu01_06 newFragment = new DialogFragment_menu01_06();
		manager = getSupportFragmentManager();
		// 引数設定
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		newFragment.show(manager, "dialog");
	}
	/**************************************************************************
	 * 処理名　：call_menu01_06_del
	 * 機能　　：ごみ箱のファイルをアプリから完全に削除する
	 **************************************************************************/
	public void call_menu01_06_del(String s_disp_file_nm) {

		String file_nm = "";
		int rt_val = 0;

		// Only a non-empty name is handled: it is removed from the history and from the bin's
		// database records, and the delete service gets the garbage folder; the toast then quotes
		// the name.
		if (s_disp_file_nm != null && !s_disp_file_nm.equals("")) {
			file_nm = s_disp_file_nm;
			// 履歴リストからの削除
			common_hist.del_hist_csv(getApplicationContext(), file_nm);
			// ごみ箱データ削除
			DatabaseHelper.del_grbg_note_info(file_nm);

			String folder_nm = grbg_dir;
			// バックグランド処理を実行
			Intent service = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				service = new Intent(getApplicationContext(), IntentService_file_del.class);
			} else {
				service = new Intent(getApplicationContext(), Service_file_del.class);
			}

			service.putExtra("mode_flg", 0);
			service.putExtra("file_nm", file_nm);
			service.putExtra("folder_nm", folder_nm);
			service.putExtra("data", "");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// サービス（Work)の実行
				startForegroundService(service);
			} else {
				startService(service);
			}
			rt_val = 1;
		}

		if(rt_val >= 1) {
			String get_msg_01 = "";
			get_msg_01 = "『" + s_disp_file_nm + "』" + getString(R.string.msg_004);
			Toast.makeText(getApplicationContext(), get_msg_01, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Deletes each .txt or .csv file found directly in the garbage folder the same way as
	 * call_menu01_06_del, with one toast at the end when any was queued. A missing folder lists as
	 * null, and nothing happens.
	 */
	public void call_menu01_06_del_all() {
		// 全ファイル削除処理
		sdPath = common.get_seve_dir(getApplicationContext());
		String sdPath2 = sdPath + "/" + grbg_dir;
		String file_nm = "";
		String folder_nm = grbg_dir;
		File dir2 = new File(sdPath2);
		File[] sd_files = dir2.listFiles();

		int rt_val = 0;
		if (sd_files != null) {
			for (int i = 0; i < sd_files.length; i++) {
				// ファイルのみを対象とする
				if (sd_files[i].isFile()) {
					if (sd_files[i].getName().endsWith(".txt") || sd_files[i].getName().endsWith(".csv")) {
						file_nm = sd_files[i].getName();
						if (file_nm != null && !file_nm.equals("")) {

							// 履歴リストからの削除
							common_hist.del_hist_csv(getApplicationContext(), file_nm);
							// ごみ箱データ削除
							DatabaseHelper.del_grbg_note_info(file_nm);

							// バックグランド処理を実行
							Intent service = null;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								service = new Intent(getApplicationContext(), IntentService_file_del.class);
							} else {
								service = new Intent(getApplicationContext(), Service_file_del.class);
							}

							service.putExtra("mode_flg", 0);
							service.putExtra("file_nm", file_nm);
							service.putExtra("folder_nm", folder_nm);
							service.putExtra("data", "");
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								// サービス（Work)の実行
								startForegroundService(service);
							} else {
								startService(service);
							}
							rt_val = 1;
						}
					}
				}
			}
		}
		if(rt_val >= 1) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_003), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Moves only when both names are set and differ; the new name is then recorded in the history.
	 */
	public void call_menu01_07_mv(String file_nm, String new_file_nm) {
		if (file_nm != null && new_file_nm != null) {
			if (!file_nm.equals(new_file_nm)) {

				// ファイル移動
				sv_file_mv(0, file_nm, new_file_nm, "", "");
				common_hist.set_hist_csv(getApplicationContext(), new_file_nm);
			}
		}
	}
	public void call_menu03_03(){

		DialogFragment_menu03_03 newFragment = new DialogFragment_menu03_03();
		manager = getSupportFragmentManager();
		// 引数設定
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		newFragment.show(manager, "dialog");
	}
	/**
	 * Moves a note to the bin: database status -1, its notification removed, the name kept in
	 * un_disp_file_nm, the file moved into garbage under the same name, and its tab closed.
	 * Returns 0 in every case.
	 */
	public int mv_file_brbg(int set_niid, String file_nm){

		int rt_val = 0;

		if (file_nm != null) {
			if (file_nm != null) {

				// ファイルステータスを設定(-1:ごみ箱)
				DatabaseHelper.upd_note_info_status(getApplicationContext(), set_niid, file_nm, -1);

				// 通知を削除
				del_Notification(set_niid);
				// 削除対象ファイルデータを設定
				un_disp_file_nm = file_nm;

				String folder_nm = "";
				folder_nm = grbg_dir;
				sv_file_mv(0, file_nm, file_nm, "", folder_nm);

				// タブを閉じる処理
				tab_file_close(file_nm);
			}
		}
		return rt_val;
	}
	/**
	 * Shows the settings fragment; like the other screen swaps it uses commitAllowingStateLoss.
	 */
	public void disp_fragment_set_option() {

		// 文書分類ID
		list_ctgid = 0;

		fragment_set_option = new Fragment_set_option();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.disp_in_animation, R.anim.disp_out_animation);
		ft.replace(R.id.realtabcontent, fragment_set_option);
		ft.commitAllowingStateLoss();
	}
	/**
	 * Lets the editor reapply text colours after a settings change; nothing happens when no editor
	 * exists.
	 */
	public void call_chg_font_color(){

		if(fragment_note != null){
			fragment_note.chg_font_color(mContext);
		}
	}
	/**
	 * Starts the notification reset service, as a foreground service on Android O and later.
	 */
	public void reset_Notification(){
		// バックグランド処理を実行
		Intent service = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			service = new Intent(getApplicationContext(), IntentService_reset_Notification.class);
		} else {
			service = new Intent(getApplicationContext(), Service_reset_Notification.class);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(service);
		} else {
			startService(service);
		}
	}
	/**************************************************************************
	 * pin項目の場合は、通知を送信する
	 **************************************************************************/
	public void send_Notification(int set_niid){
		// The note id is both the helper's set_niid and the notification id, so del_Notification
		// with the same id removes it.
		NotificationHelper_pin notificationHelper = new NotificationHelper_pin(getApplicationContext());
		notificationHelper.set_niid = set_niid;
		//通知を表示
		notificationHelper.notify(set_niid, notificationHelper.getNotification());
	}
	/**************************************************************************
	 * Notification削除処理関数
	 **************************************************************************/
	public void del_Notification(int set_niid){
		new NotificationHelper_pin(getApplicationContext()).del_Notification(set_niid);
	}
}
