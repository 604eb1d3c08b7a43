/*
 * Runs the app's launch under Robolectric against a local notes-api server whose URL is published
 * as the notes_api_url system property before MainActivity is built from a launcher intent. The
 * test waits for the start-up AsyncTask, then handles each service the app started by calling
 * onHandleIntent directly. It prints the ad status file, then the visible view tree of every
 * window, and composites the windows into one PNG, with dialogs dimmed and centred over the
 * activity.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import notes_api.NotesApiServer;

/** The app's start: MainActivity as the launcher starts it; prints the visible screen and saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowMediaScanner.class)  // the device's media scanner: MainActivity shows the list from its callback
public class Start {

    @Test
    public void start() throws Exception {
        // the notes-api server (stand-in) on this machine, serving src/start/notes_api; dl_file downloads from it
        NotesApiServer server = new NotesApiServer(new File("src/start/notes_api"));
        String api = server.start();
        System.setProperty("notes_api_url", api);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper during setup before the test waits
        // on the download.
        shadowOf(Looper.getMainLooper()).idle();
        // the start-up download (an AsyncTask), then the services the app started, as the device runs them
        CountDownLatch downloaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countDown runs only after
        // the AsyncTask queued earlier on it. The await returns after at most 10 seconds either
        // way.
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
        downloaded.await(10, TimeUnit.SECONDS);
        // Robolectric records startService calls instead of running them, so each intent is popped
        // here. Services started while another is being handled are picked up by the same loop.
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            Class<?> cls = Class.forName(started.getComponent().getClassName());
            IntentService service = (IntentService) Robolectric.buildService((Class<IntentService>) cls, started).create().get();
            // getMethod finds only public methods, so each started service class must declare
            // onHandleIntent public. Otherwise NoSuchMethodException ends the test.
            cls.getMethod("onHandleIntent", Intent.class).invoke(service, started);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("notes-api " + api + ": files/system/ad_status.csv = " + new common().get_ad_status(activity));

        // the activity's window, then the dialogs' windows above it
        View decor = activity.getWindow().getDecorView();
        // getWindowViews lists every attached window root. The decor is moved to the front so the
        // activity is drawn first and the dialogs over it.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        windows.remove(decor);
        windows.add(0, decor);
        // The bitmap takes the decor's size; other windows are drawn centred inside it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            System.out.println("== window " + window.getClass().getSimpleName());
            print(window, "");
            if (window != decor) {
                // Each dialog first dims everything drawn so far with black at alpha 128 of 255.
                // It is then centred by half the size difference; for example, a 600 px wide
                // dialog on the 720 px xhdpi decor shifts 60 px right.
                canvas.drawColor(Color.argb(128, 0, 0, 0));  // dim behind the dialog
                canvas.save();
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            if (window != decor) {
                // Undoes the translate, so the next window starts again from the top-left corner.
                canvas.restore();
            }
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        server.stop();
    }

    /**
     * Prints one line per visible view, indented two spaces per level. An invisible or gone view
     * is skipped along with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // An id with no resource entry, such as a generated one, throws
                // Resources.NotFoundException and prints as hex instead.
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are escaped so each view stays on one output line.
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
