package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

// The settings, about, categories, pins, first-run and start-up jobs, driven from MainActivity as the launcher starts it.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class SettingsTest {
	Application app;
	ActivityController<MainActivity> ctl;
	MainActivity act;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ctl = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		act = ctl.get();
		settle();
	}

	// Runs the main looper and each service the app started, until none is left.
	void settle() throws Exception {
		Intent intent;
		shadowOf(Looper.getMainLooper()).idle();
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> sc = Robolectric.buildService(cls, intent).create();
			if (sc.get() instanceof IntentService) {
				cls.getMethod("onHandleIntent", Intent.class).invoke(sc.get(), intent);
			} else {
				sc.startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
			sc.destroy();
		}
	}

	// The list screen's menu button, then a row of its popup.
	void popup(int row) throws Exception {
		act.Fragment_note_file_list.set_opt_menu_ll.performClick();
		act.changeStatusPopUp.getContentView().findViewById(row).performClick();
		settle();
	}

	List<String> option_csv() throws Exception {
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
		assertTrue(act.isFinishing());
		ctl.pause().stop().destroy();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(1, restart.getIntExtra("restart_flg", 0));

		MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("en", again.getResources().getConfiguration().locale.getLanguage());
		assertEquals(app.getColor(R.color.colorPrimaryDark_gr), new common().get_color(again, R.attr.colorPrimaryDark));
	}
}
