/*
 * Robolectric tests that drive the widget end to end. setUp gives every test the application, a
 * shadow of the widget manager and the note database, and note() writes a note's text file and
 * inserts its row so the list factory has something to show. The first test creates a widget,
 * builds a row from the factory and replays a launcher tap by merging that row's fill-in intent
 * into the list's template before starting MainActivity. Work posted to the main looper, including
 * the media scanner callbacks, only runs at each idle() call, so assertions come after it.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;

// The home-screen widget: the provider, its list service and factory, its refresh job, and a tap on a row.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class WidgetTest {
	Application app;
	ShadowAppWidgetManager widgets;
	DatabaseHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		db = new DatabaseHelper(app);
	}

	// A saved note: its file and its row.
	int note(String nm, String fusen_flg) throws Exception {
		// The text file goes into the directory the app reads notes from; mkdirs is needed because
		// a fresh test app has no such directory yet.
		File dir = new File(new common().get_seve_dir(app));
		dir.mkdirs();
		try (FileWriter w = new FileWriter(new File(dir, nm))) { w.write("本文 " + nm); }
		String[] row = db.get_note_info_data_tmpl();
		// The first test saves one note with "1" and one with "0" here and expects the factory to
		// count only one, so "0" keeps a note off the widget.
		row[5] = fusen_flg;
		row[9] = nm;
		row[10] = "本文 " + nm;
		// The returned number is the note's id, which the tap test expects back as the "niid"
		// extra.
		return db.saveData_note_info(app, 0, row);
	}

	// The fill-in intent a row sets on a view (the launcher merges it into the template when the row is tapped).
	static Intent fill_in(RemoteViews rv, int view_id) throws Exception {
		// RemoteViews has no getter for a row's fill-in intent, so this walks its private action
		// list. Every field and class name used here must match the Android framework classes on
		// the test classpath, or this throws.
		Field actions = RemoteViews.class.getDeclaredField("mActions");
		actions.setAccessible(true);
		for (Object a : (List<?>) actions.get(rv)) {
			Field id = Class.forName("android.widget.RemoteViews$Action").getDeclaredField("mViewId");
			id.setAccessible(true);
			if (a.getClass().getSimpleName().equals("SetOnClickResponse") && id.getInt(a) == view_id) {
				Field response = a.getClass().getDeclaredField("mResponse");
				response.setAccessible(true);
				Field intent = response.getType().getDeclaredField("mFillIntent");
				intent.setAccessible(true);
				return (Intent) intent.get(response.get(a));
			}
		}
		// Reached only when no click response on the list is bound to view_id.
		return null;
	}

	@Test
	public void widgetListsNotesAndTapOpensTheNote() throws Exception {
		int niid = note("買い物.txt", "1");
		note("非表示.txt", "0");
		// Creating the widget runs the provider's onUpdate, which is expected to hide the loading
		// message and schedule the refresh job under id 0.
		int id = widgets.createWidget(wg_Provider.class, R.layout.wg_layout);   // wg_Provider.onUpdate
		View widget = widgets.getViewFor(id);
		assertEquals(View.GONE, widget.findViewById(R.id.cl_loarding_msg).getVisibility());
		JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
		assertEquals(wg_JobService.class.getName(), job.getService().getClassName());

		Intent list = new Intent(app, wg_Service.class);
		RemoteViewsService.RemoteViewsFactory factory =
				Robolectric.buildService(wg_Service.class, list).create().get().onGetViewFactory(list);
		// The factory is used as a launcher would use it: onCreate first, then getCount and
		// getViewAt.
		factory.onCreate();
		assertEquals(1, factory.getCount());
		RemoteViews row = factory.getViewAt(0);
		View v = row.apply(app, new FrameLayout(app));
		assertEquals("買い物", ((TextView) v.findViewById(R.id.task_title)).getText().toString());
		assertEquals("本文 買い物.txt", ((TextView) v.findViewById(R.id.task_text)).getText().toString());

		PendingIntent template = (PendingIntent) widget.findViewById(R.id.memo_list).getTag();
		assertTrue((shadowOf(template).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);   // the launcher fills each row's extras in
		Intent tap = new Intent(shadowOf(template).getSavedIntent());
		tap.fillIn(fill_in(row, R.id.task_title), 0);
		MainActivity act = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(niid), tap.getStringExtra("niid"));
		assertEquals("買い物.txt", act.fragment_note.open_file_nm);
	}

	@Test
	public void refreshJobUpdatesTheWidget() throws Exception {
		int id = widgets.createWidget(wg_Provider.class, R.layout.wg_layout);
		View loading = widgets.getViewFor(id).findViewById(R.id.cl_loarding_msg);
		// The message is made visible first, so finding it GONE afterwards proves that the job's
		// update hid it again.
		loading.setVisibility(View.VISIBLE);

		wg_JobService job = Robolectric.buildService(wg_JobService.class).create().get();
		// The job is started directly, not through the scheduler.
		job.onStartJob(null);
		shadowOf(Looper.getMainLooper()).idle();

		// The job's update broadcast is expected to be the first one sent in this test.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(wg_Provider.ACTION_UPDATE, sent.getAction());
		assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.cl_loarding_msg).getVisibility());
	}

	@Test
	public void widgetHelpOpensFromThePopup() throws Exception {
		MainActivity act = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String[] o = new set_option().get_option(app);
		// Option index 9 is written before the popup opens; with "0" the help dialog shows the
		// Japanese image and hides the English one, as the last asserts expect.
		o[9] = "0";
		new set_option().set_option(app, o, 0);
		act.Fragment_note_file_list.set_opt_menu_ll.performClick();
		// The popup's item05_tr row opens the widget help, which is looked up under the "dialog"
		// tag after idle().
		act.changeStatusPopUp.getContentView().findViewById(R.id.item05_tr).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DialogFragment_widget_help help = (DialogFragment_widget_help) act.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(help.getDialog().isShowing());
		assertEquals(View.VISIBLE, help.getDialog().findViewById(R.id.widget_img_jp).getVisibility());
		assertEquals(View.GONE, help.getDialog().findViewById(R.id.widget_img_eng).getVisibility());
	}
}
