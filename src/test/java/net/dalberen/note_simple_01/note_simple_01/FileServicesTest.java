/*
 * Drives MainActivity under Robolectric through the note screens and checks the files the app's
 * services write: notes in the note folder, plus its backup and garbage subfolders, under internal
 * files or external storage. After each step that may start a service, run_services drains the
 * started-service queue and runs each service in-process, so its file work is finished before the
 * asserts. setUp grants storage permission, mounts external storage and resets two saved options
 * before every test. Helpers such as new_note, trash, trash_dialog and restore_backup chain the
 * clicks and dialogs a user would make, and the tests combine them.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

// The note app's file services, started by the app as a user drives it.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class FileServicesTest {
	/**
	 * The Robolectric application; the static run_services uses it for the started-service queue,
	 * and dir() uses it for file paths.
	 */
	Application app;
	/**
	 * Replaced on each launch(), so after a second launch the tests drive the newest activity.
	 */
	ActivityController<MainActivity> ctl;
	MainActivity act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Permission and a mounted state let the tests that write to the external note folder run.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// set_option keeps the last values in statics, which outlive a test: internal storage, no move running
		set_option so = new set_option();
		String[] opt = so.get_option(app);
		opt[0] = "0";
		opt[22] = "0";
		so.set_option(app, opt, 0);
	}

	void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start and resume; the services it starts on
		// the way, such as the one that makes the folders, run in run_services.
		ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
		act = ctl.get();
		run_services();
	}

	void run_services() throws Exception {
		run_services(app);
	}

	// Runs each service the app started, with a ServiceController, until none is left.
	static void run_services(Application app) throws Exception {
		Intent intent;
		// Idle first, so work the activity posted to the main looper has started its services
		// before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// The service class is resolved from the intent's component name; asSubclass throws
			// ClassCastException if that class is not a Service.
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> sc = Robolectric.buildService(cls, intent).create();
			// Calling onHandleIntent directly runs an IntentService's work on the test thread
			// instead of a worker thread; getMethod finds only public methods, so each
			// IntentService started here must override onHandleIntent as public.
			if (sc.get() instanceof IntentService) {
				cls.getMethod("onHandleIntent", Intent.class).invoke(sc.get(), intent);
			} else {
				// Other services get onStartCommand with flags 0 and start id 1.
				sc.startCommand(0, 1);
			}
			// Idle again so that what the service posted (toasts, further service starts) runs,
			// and any services it started are taken by the next pass of the loop.
			shadowOf(Looper.getMainLooper()).idle();
			sc.destroy();
		}
	}

	File dir(String sub) {
		// dir("") is the internal note folder, and dir("/backup") and dir("/garbage") are its
		// subfolders; setUp's option 0 of "0" keeps notes here.
		return new File(app.getFilesDir(), "note_simple_01" + sub);
	}

	String read(File f) throws Exception {
		// Decoded as UTF-8 because the notes hold Japanese text.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	// The new-note button, a name in the note-info dialog, then its create button: the editor opens.
	String new_note(String name) throws Exception {
		act.findViewById(R.id.new_file_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is read from the activity's field, not from the fragment manager.
		DialogFragment_file_info df = act.DialogFragment_file_info;
		((EditText) df.getDialog().findViewById(R.id.file_nm_edit)).setText(name);
		df.getDialog().findViewById(R.id.file_info_set_btn).performClick();
		// The create button starts the service that writes the empty note file;
		// a_new_note_with_empty_text_is_an_empty_file checks that file.
		run_services();
		// The returned file name assumes the app adds ".txt" to the typed name.
		return name + ".txt";
	}

	@Test
	public void startup_makes_the_folders_internal_then_external() throws Exception {
		launch();
		assertTrue(dir("/backup").isDirectory());
		assertTrue(dir("/garbage").isDirectory());

		set_option so = new set_option();
		String[] opt = so.get_option(app);
		// Option 0 set to "1" puts the note folder on external storage, so the second launch must
		// make the same subfolders there.
		opt[0] = "1";
		so.set_option(app, opt, 0);
		launch();
		File sd = new File(Environment.getExternalStorageDirectory(), "note_simple_01");
		assertTrue(new File(sd, "backup").isDirectory());
		assertTrue(new File(sd, "garbage").isDirectory());
	}

	@Test
	public void typing_saves_the_note_on_pause() throws Exception {
		launch();
		String name = new_note("memo");
		act.fragment_note.editText.setText("買い物リスト\n牛乳");
		// Pausing starts the save service; run_services runs it before the file is read.
		ctl.pause();
		run_services();
		assertEquals("買い物リスト\n牛乳", read(new File(dir(""), name)));
	}

	// A new note, typed, paused (its backup is written) and closed.
	String backed_up_note(String text) throws Exception {
		launch();
		String name = new_note("memo");
		act.fragment_note.editText.setText(text);
		ctl.pause();
		run_services();
		// The editor tab is closed on a resumed activity, as a user would close it.
		ctl.resume();
		act.fragment_note.set_tab_close();
		run_services();
		return name;
	}

	@Test
	public void a_backup_is_written_listed_and_restored() throws Exception {
		String name = backed_up_note("第一版");
		assertEquals("第一版", read(new File(dir("/backup"), name)));

		// 一度に書かれた古いバックアップが多く、更新日時が同じものばかりでも並べられる
		long t = new File(dir("/backup"), name).lastModified();
		// Sixty-four older backups give the backup dialog a long list to sort, while the real
		// backup must still come first in it.
		for (int i = 0; i < 64; i++) {
			File old = new File(dir("/backup"), "old" + i + ".txt");
			Files.write(old.toPath(), "古い版".getBytes("UTF-8"));
			// The offset cycles through 1, 2 and 3 seconds: i=0 gives t-1000, i=1 gives 7%3=1 and
			// t-2000, i=2 gives 14%3=2 and t-3000, i=3 gives t-1000 again; so only three
			// timestamps repeat, each older than the real backup.
			old.setLastModified(t - 1000 * (1 + i * 7 % 3));
		}
		// With the note file gone, only the restore can bring it back.
		new File(dir(""), name).delete();
		restore_backup(name);
		assertEquals("第一版", read(new File(dir(""), name)));
	}

	// The backup dialog: its first row, which must be name, then its restore button.
	void restore_backup(String name) throws Exception {
		act.call_menu03_03();
		shadowOf(Looper.getMainLooper()).idle();
		// Each dialog checked here is looked up under the tag "dialog".
		DialogFragment_menu03_03 df = (DialogFragment_menu03_03) act.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView lv = df.getDialog().findViewById(R.id.listView1);
		assertEquals(name, ((file_ListItem) lv.getItemAtPosition(0)).getTitle());
		// The row is selected before the restore button, which acts on the selection.
		shadowOf(lv).performItemClick(0);
		df.getDialog().findViewById(R.id.rest_btn).performClick();
		run_services();
	}

	@Test
	public void a_note_deleted_for_good_is_listed_again_once_its_backup_is_restored() throws Exception {
		String name = backed_up_note("第一版");
		trash(name);
		// del_btn deletes the selected trash row for good, so the note's file and its list row are
		// gone until the restore.
		trash_dialog(0).getDialog().findViewById(R.id.del_btn).performClick();
		run_services();

		restore_backup(name);
		// FileInfoTest.listed finds the note's list item, and getdata gives its text, which must
		// be the restored backup.
		assertEquals("第一版", FileInfoTest.listed(act, name).getdata());
	}

	// The note-info dialog's delete button, then OK in the confirmation.
	void trash(String name) throws Exception {
		// call_file_info needs the note's id, looked up by file name with get_niid(name, 0).
		act.call_file_info(new DatabaseHelper(app).get_niid(name, 0), name);
		shadowOf(Looper.getMainLooper()).idle();
		act.DialogFragment_file_info.getDialog().findViewById(R.id.file_info_del_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment_msg msg = (DialogFragment_msg) act.getSupportFragmentManager().findFragmentByTag("dialog");
		msg.getDialog().findViewById(R.id.msg_btn_01).performClick();
		run_services();
	}

	/**
	 * A select of -1 opens the trash dialog with no row clicked; any other value clicks that row
	 * of listView2.
	 */
	DialogFragment_menu01_06 trash_dialog(int select) {
		act.call_menu01_06();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment_menu01_06 df = (DialogFragment_menu01_06) act.getSupportFragmentManager().findFragmentByTag("dialog");
		if (select >= 0) shadowOf((ListView) df.getDialog().findViewById(R.id.listView2)).performItemClick(select);
		return df;
	}

	// A new note with its text, closed: its file is written.
	String closed_note(String name, String text) throws Exception {
		launch();
		String nm = new_note(name);
		act.fragment_note.editText.setText(text);
		act.fragment_note.set_tab_close();
		run_services();
		return nm;
	}

	@Test
	public void the_trash_takes_restores_deletes_and_empties() throws Exception {
		String a = closed_note("a", "本文A");
		trash(a);
		// Trashing moves the file from the note folder into garbage with its text unchanged.
		assertFalse(new File(dir(""), a).exists());
		assertEquals("本文A", read(new File(dir("/garbage"), a)));

		// With row 0 selected, return_grbg_btn moves the note back to the note folder.
		trash_dialog(0).getDialog().findViewById(R.id.return_grbg_btn).performClick();
		run_services();
		assertEquals("本文A", read(new File(dir(""), a)));
		assertFalse(new File(dir("/garbage"), a).exists());

		// a pinned note in the trash is deleted for good (its notification goes with it)
		String b = new_note("b");
		act.DialogFragment_file_info = null;
		act.fragment_note.set_tab_close();
		run_services();
		act.call_file_info(new DatabaseHelper(app).get_niid(b, 0), b);
		shadowOf(Looper.getMainLooper()).idle();
		((android.widget.CheckBox) act.DialogFragment_file_info.getDialog().findViewById(R.id.file_info_pin)).setChecked(true);
		act.DialogFragment_file_info.dismiss();
		trash(b);
		trash_dialog(0).getDialog().findViewById(R.id.del_btn).performClick();
		run_services();
		assertFalse(new File(dir("/garbage"), b).exists());

		trash(a);
		// 何も選ばずに戻すと、選ぶように言われて何も戻らない
		DialogFragment_menu01_06 none = trash_dialog(-1);
		none.getDialog().findViewById(R.id.return_grbg_btn).performClick();
		run_services();
		assertEquals(act.getString(R.string.msg_002), ShadowToast.getTextOfLatestToast());
		assertTrue(none.getDialog().isShowing());
		assertTrue(new File(dir("/garbage"), a).exists());
		// del_all_btn needs no selection and empties the garbage folder.
		none.getDialog().findViewById(R.id.del_all_btn).performClick();
		run_services();
		assertEquals(0, dir("/garbage").list().length);
	}

	@Test
	public void a_note_back_from_the_trash_is_listed_at_once() throws Exception {
		launch();
		String a = new_note("a");
		act.fragment_note.set_tab_close();
		run_services();
		trash(a);
		// A trashed note has no list row.
		assertNull(FileInfoTest.listed(act, a));

		trash_dialog(0).getDialog().findViewById(R.id.return_grbg_btn).performClick();
		run_services();
		// The list is expected to show the note again as soon as the trash dialog's services have
		// run, with no relaunch.
		assertNotNull(FileInfoTest.listed(act, a));
	}

	@Test
	public void a_move_that_cannot_write_keeps_the_note() throws Exception {
		String a = closed_note("a", "本文A");
		// 移す先に同じ名前のフォルダがあって書けない
		new File(dir("/garbage/" + a), "x").mkdirs();
		trash(a);
		assertEquals("本文A", read(new File(dir(""), a)));

		// 同じフォルダへ名前なしで移しても、そのまま
		act.sv_file_mv(0, a, "", "", "");
		run_services();
		assertEquals("本文A", read(new File(dir(""), a)));
	}

	@Test
	public void a_new_note_among_more_than_a_thousand_gets_a_free_name() throws Exception {
		launch();
		String nm = act.getString(R.string.new_file_nm);
		// Files n0 to n1000 make the folder hold over a thousand notes; only the file with the
		// default name matters, and because it is taken the dialog must offer that name with "1"
		// appended.
		for (int i = 0; i <= 1000; i++) Files.write(new File(dir(""), "n" + i + ".txt").toPath(), new byte[0]);
		Files.write(new File(dir(""), nm + ".txt").toPath(), new byte[0]);
		act.findViewById(R.id.new_file_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(nm + "1", ((EditText) act.DialogFragment_file_info.getDialog().findViewById(R.id.file_nm_edit)).getText().toString());
	}

	@Test
	public void a_storage_change_in_settings_copies_the_notes() throws Exception {
		launch();
		String name = new_note("memo");
		act.fragment_note.editText.setText("移す");
		ctl.pause();
		run_services();
		ctl.resume();

		act.disp_fragment_set_option();
		shadowOf(Looper.getMainLooper()).idle();
		// radioButton02 picks external storage, and saving starts the copy of the notes.
		act.fragment_set_option.radiogroup.check(R.id.radioButton02);
		act.findViewById(R.id.button1).performClick();
		set_option so = new set_option();
		// The copy finishes off the test thread, so the loop polls up to 100 times 50 ms (5 s) for
		// option 0 to read "1", then waits 200 ms more before running the services.
		for (int i = 0; i < 100 && !so.get_option(app)[0].equals("1"); i++) Thread.sleep(50);
		Thread.sleep(200);
		run_services();
		File sd = new File(Environment.getExternalStorageDirectory(), "note_simple_01");
		assertEquals("移す", read(new File(sd, name)));
		// The backup folder is copied along with the notes.
		assertEquals("移す", read(new File(sd, "backup/" + name)));
	}

	@Test
	public void export_writes_the_note_to_the_export_folder() throws Exception {
		launch();
		String name = new_note("memo");
		act.fragment_note.editText.setText("外へ");
		// Export writes into the external note folder even though setUp keeps the notes internal.
		act.findViewById(R.id.footer_export).performClick();
		run_services();
		File sd = new File(Environment.getExternalStorageDirectory(), "note_simple_01");
		assertEquals("外へ", read(new File(sd, name)));
	}

	@Test
	public void a_new_note_with_empty_text_is_an_empty_file() throws Exception {
		launch();
		String name = new_note("empty");
		// A note created with no text exists as a file of zero bytes.
		File f = new File(dir(""), name);
		assertTrue(f.isFile());
		assertEquals(0, f.length());

		act.sv_file_save(0, name, "", null);  // no text at all: nothing to write, and no exception
		run_services();
		assertTrue(f.isFile());
	}

	@Test
	public void pinned_notes_are_posted_again_after_boot() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		String[] note = db.get_note_info_data_tmpl();
		// Field 7 of "1" marks the note pinned, the same value pinned_note in SettingsTest sets.
		note[7] = "1";
		note[9] = "pin.txt";
		note[10] = "忘れずに";
		db.saveData_note_info(app, 0, note);

		// The boot broadcast reaches the app's receiver, which starts the service that
		// run_services then runs to post the pinned notes.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		run_services();
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		boolean found = false;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Any posted notification titled with the note's file name counts as found.
			found |= "pin.txt".equals(shadowOf(n).getContentTitle().toString());
		}
		assertTrue(found);
	}
}
