/*
 * Exercises the settings, about, category, pin, first-run and start-up paths of MainActivity under
 * Robolectric. A local NotesApiServer serves files from a temporary folder, and its URL goes in
 * the notes_api_url system property before the activity is built, so the start-up download of
 * ad_status.csv reads from it. Robolectric only records activities started for a result, so
 * settings_activity builds Activity_set_option from the recorded intent and result() hands its
 * code and intent back. settle drains the main looper and started services through
 * FileServicesTest.run_services, and download also waits for the serial AsyncTask executor. Saved
 * options are read back as lines of set_option.csv, where line n holds index n of the option
 * array.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdView;

import notes_api.NotesApiServer;

// The settings, about, categories, pins, first-run and start-up jobs, driven from MainActivity as the launcher starts it.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class SettingsTest {
	Application app;
	ActivityController<MainActivity> ctl;
	MainActivity act;

	/**
	 * Started in setUp and stopped in tearDown; it serves files from data.
	 */
	NotesApiServer server;
	File data;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		data = Files.createTempDirectory("notes_api").toFile();
		new File(data, "note_simple_01").mkdirs();
		// The served ad_status.csv holds "1", so a successful download yields a known value.
		Files.write(new File(data, "note_simple_01/ad_status.csv").toPath(), "1\n".getBytes());
		server = new NotesApiServer(data);
		// start() returns the URL that the app's start-up download reads, so the property must be
		// set before the activity is built below.
		System.setProperty("notes_api_url", server.start());   // the app's start-up download comes here
		ctl = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		act = ctl.get();
		settle();
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so no later test sees the URL of a stopped server.
		System.clearProperty("notes_api_url");
	}

	// Waits for dl_file (an AsyncTask on the serial executor), then runs what it started.
	void download() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in submission order, so this countDown runs
		// only after the dl_file task queued before it has finished; settle then runs what that
		// task posted to the main looper.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		settle();
	}

	File ad_status() {
		// Where the downloaded copy is kept, under the app's files folder.
		return new File(app.getFilesDir(), "system/ad_status.csv");
	}

	@Test
	public void startUpDownloadsAdStatusFromTheServer() throws Exception {
		download();
		assertEquals("1", new common().get_ad_status(act));
	}

	@Test
	public void serverDownKeepsTheOldFileAndTheAppStarts() throws Exception {
		download();
		// The served file now holds "0" and the server is stopped, so the old "1\n" can only
		// remain if the failed download left it alone.
		Files.write(new File(data, "note_simple_01/ad_status.csv").toPath(), "0\n".getBytes());
		server.stop();
		ctl.pause().stop().destroy();

		act = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		download();
		assertEquals("1\n", new String(Files.readAllBytes(ad_status().toPath())));
		// The list is resumed, so the app starts even though the download failed.
		assertTrue(act.Fragment_note_file_list.isResumed());
	}

	@Test
	public void exitDialogShowsTheBannerFromTheThirtiethStart() throws Exception {
		String[] o = new set_option().get_option(app);
		// Option 20 is the start count; the banner is expected from the thirtieth start.
		o[20] = "30";
		new set_option().set_option(app, o, 0);
		act.onBackPressed();   // Back on the list: the exit dialog
		settle();
		android.app.Dialog d = dialog();
		ViewGroup frame = d.findViewById(R.id.dialog_ad_ll);
		// The banner loads in the background, so this polls up to 500 times 10 ms (5 s) for the ad
		// frame to get a child.
		for (int i = 0; i < 500 && frame.getChildCount() == 0; i++) {   // MobileAdsInitializer loads in the background
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertTrue(frame.getChildAt(0) instanceof AdView);
		// The AdView has one child once its banner has loaded.
		assertEquals(1, ((ViewGroup) frame.getChildAt(0)).getChildCount());   // the loaded banner
		assertEquals(act.getString(R.string.msg_finish_title), ((android.widget.TextView) d.findViewById(R.id.msg_title)).getText().toString());
	}

	// Runs the main looper and each service the app started, until none is left.
	void settle() throws Exception {
		FileServicesTest.run_services(app);
	}

	// The list screen's menu button, then a row of its popup.
	void popup(int row) throws Exception {
		// set_opt_menu_ll opens the popup changeStatusPopUp, and the row id picks one of its rows.
		act.Fragment_note_file_list.set_opt_menu_ll.performClick();
		act.changeStatusPopUp.getContentView().findViewById(row).performClick();
		settle();
	}

	List<String> option_csv() throws Exception {
		// One line per option, in option-array order.
		return Files.readAllLines(new File(app.getFilesDir(), "set_option.csv").toPath());
	}

	@Test
	public void settingsFragmentSavesThemeAndLanguageAndRestarts() throws Exception {
		popup(R.id.item01_tr);
		View v = act.fragment_set_option.getView();
		v.findViewById(R.id.task_color03).performClick();
		((Spinner) v.findViewById(R.id.spinner1)).setSelection(1);   // English
		v.findViewById(R.id.button1).performClick();
		settle();

		assertEquals("3", option_csv().get(3));
		assertEquals("1", option_csv().get(9));
		// Saving a new language finishes the activity, and the restart intent carries restart_flg
		// 1.
		assertTrue(act.isFinishing());
		ctl.pause().stop().destroy();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(1, restart.getIntExtra("restart_flg", 0));

		MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("en", again.getResources().getConfiguration().locale.getLanguage());
		// After the restart, theme 3 gives colorPrimaryDark the colorPrimaryDark_gr color.
		assertEquals(app.getColor(R.color.colorPrimaryDark_gr), new common().get_color(again, R.attr.colorPrimaryDark));
	}

	/**
	 * The intent settings_activity recorded, which result() hands back with the result.
	 */
	Intent started;

	// The settings activity, started from the list's settings icon for result 1111.
	ActivityController<Activity_set_option> settings_activity() throws Exception {
		act.Fragment_note_file_list.set_option_icon.performClick();
		ShadowActivity.IntentForResult s = shadowOf(act).getNextStartedActivityForResult();
		// 1111 is the request code MainActivity uses for the settings activity.
		assertEquals(1111, s.requestCode);
		started = s.intent;
		return Robolectric.buildActivity(Activity_set_option.class, started).setup();
	}

	// Hands the finished settings activity's result back to MainActivity.
	void result(Activity_set_option so) throws Exception {
		ShadowActivity s = shadowOf(so);
		// Only a finishing activity has its final result code and intent.
		assertTrue(so.isFinishing());
		shadowOf(act).receiveResult(started, s.getResultCode(), s.getResultIntent());
		settle();
	}

	android.app.Dialog dialog() {
		// Each dialog checked in these tests is looked up under the tag "dialog".
		return ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	@Test
	public void sortRowOffersTheThreeOrdersAndBothSettingsScreensSaveIt() throws Exception {
		String[] o = new set_option().get_option(app);
		o[2] = "2";   // a fresh install: 評価別
		new set_option().set_option(app, o, 0);
		Activity_set_option so = settings_activity().get();
		// Sort value 2 shows as radioButton07 checked, and saving it untouched keeps "2";
		// radioButton05 and radioButton06 below save "0" and "1".
		assertTrue(((RadioButton) so.findViewById(R.id.radioButton07)).isChecked());
		so.findViewById(R.id.button1).performClick();   // 保存, the sort row untouched
		result(so);
		assertEquals("2", option_csv().get(2));

		popup(R.id.item01_tr);
		((RadioButton) act.fragment_set_option.getView().findViewById(R.id.radioButton05)).setChecked(true);
		act.findViewById(R.id.button1).performClick();
		settle();
		assertEquals("0", option_csv().get(2));
	}

	@Test
	public void settingsActivitySavesAndMainActivityTakesItsResult() throws Exception {
		Activity_set_option so = settings_activity().get();
		((RadioButton) so.findViewById(R.id.radioButton06)).setChecked(true);   // sort
		so.findViewById(R.id.button1).performClick();
		result(so);

		assertEquals("1", option_csv().get(2));
		// MainActivity takes the result, shows opt_save_msg_01 and stays on the list (mode 0).
		assertEquals(act.getString(R.string.opt_save_msg_01), ShadowToast.getTextOfLatestToast());
		assertEquals(0, act.disp_mode_flg);

		// results 1 and 2: the trash and the backup list open over the list
		so = settings_activity().get();
		so.findViewById(R.id.menu_01_06_ll).performClick();
		result(so);
		assertTrue(act.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment_menu01_06);
		so = settings_activity().get();
		so.findViewById(R.id.menu_03_03_ll).performClick();
		result(so);
		assertTrue(act.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment_menu03_03);
	}

	@Test
	public void pinClearFromSettingsActivityReturnsResult4() throws Exception {
		int niid = pinned_note();
		ActivityController<Activity_set_option> sc = settings_activity();
		Activity_set_option so = sc.get();
		so.findViewById(R.id.menu_pin_clear_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment df = (DialogFragment) so.getSupportFragmentManager().findFragmentByTag("dialog");
		// Confirming sets result 4 at once, before the result reaches MainActivity.
		df.getDialog().findViewById(R.id.msg_btn_01).performClick();
		assertEquals(4, shadowOf(so).getResultCode());
		result(so);

		// Field 7 of the pinned note is back to "0".
		assertEquals("0", new DatabaseHelper(app).sel_note_info_data(niid, "")[7]);
	}

	// A note pinned from its info dialog: task_flg 1 and its notification.
	int pinned_note() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		String[] row = db.get_note_info_data_tmpl();
		row[7] = "1";
		row[9] = "pin.txt";
		row[10] = "本文";
		int niid = db.saveData_note_info(act, 0, row);
		// send_Notification posts the note's notification under the note id, which
		// getNotification(niid) looks up.
		act.send_Notification(niid);
		assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(niid));
		return niid;
	}

	@Test
	public void pinClearClearsEveryPinAndNotification() throws Exception {
		int niid = pinned_note();
		popup(R.id.item01_tr);
		// The same pin clear as from the settings activity, here from the settings fragment,
		// confirmed with msg_btn_01 below.
		act.fragment_set_option.getView().findViewById(R.id.menu_pin_clear_ll).performClick();
		settle();
		dialog().findViewById(R.id.msg_btn_01).performClick();
		settle();

		assertEquals("0", new DatabaseHelper(app).sel_note_info_data(niid, "")[7]);
		// Every notification is removed, and query 4 of readData_note_info returns no rows.
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
		assertEquals(0, new DatabaseHelper(app).readData_note_info(4, 0).length);
	}

	@Test
	public void damagedOptionFileIsRepairedFromItsBackup() throws Exception {
		List<String> saved = option_csv();
		List<String> damaged = new java.util.ArrayList<>(saved);
		damaged.set(3, "壊");
		Files.write(new File(app.getFilesDir(), "set_option.csv").toPath(), damaged);
		((Application_main) app).clear_option_ary();   // the next start reads the file again
		ctl.pause().stop().destroy();
		settle();

		act = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		for (Intent i : shadowOf(app).getAllStartedServices()) {   // the defaults would come with the repair message
			assertNotEquals(Service_disp_toast_msg.class.getName(), i.getComponent().getClassName());
		}
		settle();
		assertEquals(saved.get(3), option_csv().get(3));
		assertEquals(Integer.parseInt(saved.get(20)) + 1, Integer.parseInt(option_csv().get(20)));
	}

	@Test
	public void damagedOptionFileWithoutAUsableBackupGetsTheDefaultsAndSaysSo() throws Exception {
		List<String> damaged = new java.util.ArrayList<>(option_csv());
		damaged.set(3, "壊");
		// The backup of the options is kept in these shared preferences under "key".
		android.content.SharedPreferences pre = app.getSharedPreferences("set_option_pre.csv", 0);
		// The first 20 lines only, fewer than the option file holds.
		String short_backup = String.join("\n", option_csv().subList(0, 20));
		for (String backup : new String[] {null, short_backup}) {   // no backup, then one of 20 lines
			Files.write(new File(app.getFilesDir(), "set_option.csv").toPath(), damaged);
			// commit() writes at once, so the next start reads this backup.
			pre.edit().putString("key", backup).commit();
			((Application_main) app).clear_option_ary();
			ctl.pause().stop().destroy();
			settle();
			// Cleared so the first service started by the next start is the one checked below.
			shadowOf(app).clearStartedServices();

			ctl = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
			act = ctl.get();
			// With no usable backup, the defaults replace the damaged line.
			assertNotEquals("壊", option_csv().get(3));
			Intent toast = shadowOf(app).getNextStartedService();
			assertEquals(Service_disp_toast_msg.class.getName(), toast.getComponent().getClassName());
			// The toast service shows msg_048 and then stops itself.
			Service_disp_toast_msg s = Robolectric.buildService(Service_disp_toast_msg.class, toast).create().startCommand(0, 1).get();
			assertEquals(act.getString(R.string.msg_048), ShadowToast.getTextOfLatestToast());
			assertTrue(shadowOf(s).isStoppedBySelf());
			settle();
		}
	}

	// Opens the category master (as MainActivity does for result 3) and selects a name, if given.
	android.app.Dialog ctg_mnt(String select) throws Exception {
		act.call_Fragment_ctg_mnt();
		settle();
		android.app.Dialog d = dialog();
		ListView lv = d.findViewById(R.id.listView1);
		for (int i = 0; i < lv.getCount(); i++) {
			// Items are matched with equals on the given name; a null select matches no item, so
			// nothing is selected.
			if (lv.getItemAtPosition(i).equals(select)) lv.performItemClick(null, i, i);
		}
		return d;
	}

	/**
	 * Types a name into the open category dialog and presses its edit button.
	 */
	void ctg_nm_edit(String name) throws Exception {
		android.app.Dialog d = dialog();
		((EditText) d.findViewById(R.id.ctg_nm)).setText(name);
		d.findViewById(R.id.ctg_nm_edit_btn).performClick();
		settle();
	}

	@Test
	public void categoriesAddRenameDeleteAndRefuseEmptyName() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		int before = db.readData_ctg_mst(0).length;
		Activity_set_option so = settings_activity().get();
		so.findViewById(R.id.menu_ctg_nmt_ll).performClick();
		result(so);   // result 3: the category master
		dialog().findViewById(R.id.ctg_add_btn).performClick();
		settle();
		// An empty name is refused with the msg_052 toast and adds no category.
		ctg_nm_edit("");
		assertEquals(act.getString(R.string.msg_052), ShadowToast.getTextOfLatestToast());
		assertEquals(before, db.readData_ctg_mst(0).length);
		ctg_nm_edit("旅行");
		assertEquals(before + 1, db.readData_ctg_mst(0).length);
		// get_ctgid gives an id above 0 for an existing name and 0 for a missing one, so the
		// rename below must keep the id.
		int id = db.get_ctgid("旅行");
		assertTrue(id > 0);

		ctg_mnt("旅行").findViewById(R.id.ctg_rename_btn).performClick();
		settle();
		ctg_nm_edit("出張");
		assertEquals(id, db.get_ctgid("出張"));
		assertEquals(0, db.get_ctgid("旅行"));

		ctg_mnt("出張").findViewById(R.id.ctg_del_btn).performClick();
		settle();
		assertEquals(0, db.get_ctgid("出張"));
		assertEquals(before, db.readData_ctg_mst(0).length);
	}

	@Test
	public void aboutShowsThePageOfTheLanguage() throws Exception {
		String[] o = new set_option().get_option(app);
		// Language 0 loads about_jp.html and language 1 about_eng.html from the assets.
		for (String[] lang : new String[][] {{"0", "about_jp.html"}, {"1", "about_eng.html"}}) {
			o[9] = lang[0];
			new set_option().set_option(app, o, 0);
			popup(R.id.item01_tr);
			act.fragment_set_option.getView().findViewById(R.id.menu_help_ll).performClick();
			Intent about = shadowOf(act).getNextStartedActivity();
			Activity_about a = Robolectric.buildActivity(Activity_about.class, about).setup().get();
			assertEquals("file:///android_asset/" + lang[1], shadowOf((WebView) a.findViewById(R.id.webView_abount)).getLastLoadedUrl());
		}
	}

	@Test
	public void shareReviewAndBugReportFireTheirIntents() throws Exception {
		String[] o = new set_option().get_option(app);
		o[9] = "0";
		o[20] = "7";   // the share and review rows show from the 4th and 7th start
		new set_option().set_option(app, o, 0);
		String store = "https://play.google.com/store/apps/details?id=net.dalberen.note_simple_01.note_simple_01";

		popup(R.id.item06_tr);
		// Sharing starts a chooser, and the SEND intent sits inside it as EXTRA_INTENT.
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

		popup(R.id.item07_tr);
		// The review row asks first; msg_btn_01 confirms and opens the store page.
		dialog().findViewById(R.id.msg_btn_01).performClick();
		assertEquals(store, shadowOf(act).getNextStartedActivity().getDataString());

		popup(R.id.item08_tr);
		assertEquals("https://forms.example/d/bug-report-01/viewform", shadowOf(act).getNextStartedActivity().getDataString());

		popup(R.id.item01_tr);
		View v = act.fragment_set_option.getView();
		v.findViewById(R.id.sns_share).performClick();
		send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
		v.findViewById(R.id.menu_review_img).performClick();
		assertEquals(store, shadowOf(act).getNextStartedActivity().getDataString());
		assertEquals("1", option_csv().get(27));
	}

	@Test
	public void firstRunDialogSavesLanguageAndTheme() throws Exception {
		// The first-run dialog is the one opened by the launch in setUp.
		DialogFragment_st st = (DialogFragment_st) act.getSupportFragmentManager().findFragmentByTag("dialog");
		android.app.Dialog d = st.getDialog();
		((Spinner) d.findViewById(R.id.spinner1)).setSelection(0);   // 日本
		d.findViewById(R.id.task_color05).performClick();
		d.findViewById(R.id.st_close_btn).performClick();
		settle();

		assertEquals("5", option_csv().get(3));
		assertEquals("0", option_csv().get(9));

		// 色を選ばずに閉じても、保存した色と文字色はそのまま
		String[] o = new set_option().get_option(app);
		o[18] = "2";
		new set_option().set_option(app, o, 0);
		act.call_menu_st();
		settle();
		dialog().findViewById(R.id.st_close_btn).performClick();
		settle();
		assertEquals("5", option_csv().get(3));
		assertEquals("2", option_csv().get(18));
	}

	@Test
	public void aRestartWaitsForTheRunningSaveAndStartsTheAppOnce() throws Exception {
		// The ActivityManager shadow reports IntentService_file_save as running, so restart has to
		// wait for it.
		ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
		ActivityManager.RunningServiceInfo save = new ActivityManager.RunningServiceInfo();
		save.service = new ComponentName(app, IntentService_file_save.class);
		am.setServices(java.util.Collections.singletonList(save));
		while (shadowOf(app).getNextStartedActivity() != null) ;
		// Started activities were drained just above, so the null check after this call concerns
		// restart alone; with the save running, no activity is started yet.
		act.restart();
		ctl.pause().stop().destroy();
		assertNull(shadowOf(app).getNextStartedActivity());

		am.setServices(new java.util.ArrayList<>());   // the save ends
		// Advancing the main looper 3 seconds runs what restart posted with a delay; with the save
		// gone it starts the app exactly once, with restart_flg 1.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("restart_flg", 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
