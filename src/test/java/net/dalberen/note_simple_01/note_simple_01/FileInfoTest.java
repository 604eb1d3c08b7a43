/*
 * Tests the note-info dialog (new note, rename, categories, pin, colour, rating, delete) through a
 * freshly launched MainActivity. note() writes a file and its row and refreshes the list. info()
 * opens the dialog for a niid. The static settle, also used by EditorTest, runs the main looper
 * and every IntentService the app starts, synchronously. Results are checked in the file system,
 * database rows, list items, toasts and notifications.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The new-note / note-info dialog, driven through MainActivity as the app runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class FileInfoTest {

    MainActivity act;
    DatabaseHelper db;
    String dir;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        settle();
        db = new DatabaseHelper(act);
        dir = new common().get_seve_dir(act);
    }

    /** Runs the file services the app started, and the main looper, until nothing is left. */
    static void settle() {
        // Loops until no started service is left, because a service, or a looper task it posts,
        // may start another one.
        Intent i;
        shadowOf(Looper.getMainLooper()).idle();
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // Every started service must be an IntentService subclass. getMethod finds only
                // public methods, so onHandleIntent must be declared public. Any failure is
                // rethrown as a RuntimeException and fails the test.
                Class<?> c = Class.forName(i.getComponent().getClassName());
                IntentService s = (IntentService) Robolectric.buildService((Class) c, i).create().get();
                Method m = c.getMethod("onHandleIntent", Intent.class);
                m.invoke(s, i);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Work the service posted back to the main thread runs before the next service is
            // taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A saved note (file and row), shown in the list. */
    int note(String nm) throws Exception {
        new File(dir).mkdirs();
        // FileWriter writes in the platform's default charset.
        try (FileWriter w = new FileWriter(new File(dir, nm))) { w.write("本文"); }
        String[] row = db.get_note_info_data_tmpl();
        row[9] = nm;
        row[10] = "本文";
        // Saved with id 0, so a new name gets a new row; the niid returned is what info() and the
        // assertions use.
        int niid = db.saveData_note_info(act, 0, row);
        act.disp_fragment_file_list();
        settle();
        return niid;
    }

    Dialog info(int niid, String nm) {
        act.call_file_info(niid, nm);
        settle();
        return act.DialogFragment_file_info.getDialog();
    }

    void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    static file_ListItem listed(MainActivity act, String nm) {
        ListView lv = act.Fragment_note_file_list.listView;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            file_ListItem item = (file_ListItem) lv.getAdapter().getItem(i);
            if (item.getTitle().equals(nm)) return item;
        }
        return null;
    }

    @Test
    public void newNoteFromFooterButton() {
        // The name field starts filled; confirming creates the file and the row, then opens the
        // editor with the name shown without ".txt".
        act.findViewById(R.id.new_file_icon).performClick();
        settle();
        Dialog d = act.DialogFragment_file_info.getDialog();
        String nm = ((EditText) d.findViewById(R.id.file_nm_edit)).getText() + ".txt";
        click(d, R.id.file_info_set_btn);

        assertTrue(new File(dir, nm).exists());
        assertTrue(db.get_niid(nm, 0) > 0);
        assertEquals(nm, act.fragment_note.open_file_nm);
        assertEquals(new common().del_extension(nm), act.fragment_note.file_nm_text_view.getText().toString());
    }

    @Test
    public void renameNoteAndRefuseTakenName() throws Exception {
        int niid = note("旧名.txt");
        note("使用中.txt");
        Dialog d = info(niid, "旧名.txt");
        ((EditText) d.findViewById(R.id.file_nm_edit)).setText("使用中");
        click(d, R.id.file_info_set_btn);
        // A taken name only raises a toast: the file and the row stay under the old name, and the
        // dialog stays open for a second try.
        assertEquals("『使用中.txt』は既に存在します。", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "旧名.txt").exists());
        assertEquals("旧名.txt", db.sel_note_info_data(niid, "")[9]);

        ((EditText) d.findViewById(R.id.file_nm_edit)).setText("新名");
        click(d, R.id.file_info_set_btn);
        // The rename moves the file, updates column 9 and refreshes the list.
        assertTrue(new File(dir, "新名.txt").exists());
        assertFalse(new File(dir, "旧名.txt").exists());
        assertEquals("新名.txt", db.sel_note_info_data(niid, "")[9]);
        assertNotNull(listed(act, "新名.txt"));
        assertNull(listed(act, "旧名.txt"));
    }

    @Test
    public void renameTheOpenNoteFromTheEditor() throws Exception {
        act.findViewById(R.id.new_file_icon).performClick();
        settle();
        click(act.DialogFragment_file_info.getDialog(), R.id.file_info_set_btn);
        String old = act.fragment_note.open_file_nm;
        act.fragment_note.editText.setText("本文");
        // A DOWN and an UP at the same point and time count as a tap on the title, which opens the
        // info dialog for the open note.
        long t = SystemClock.uptimeMillis();   // a tap on the title
        act.fragment_note.file_nm_text_sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        act.fragment_note.file_nm_text_sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        Dialog d = act.DialogFragment_file_info.getDialog();
        ((EditText) d.findViewById(R.id.file_nm_edit)).setText("改名");
        click(d, R.id.file_info_set_btn);
        assertEquals("改名", act.fragment_note.file_nm_text_view.getText().toString());
        // Renaming keeps the editor's unsaved text and updates both the title and the first tab.
        assertEquals("本文", act.fragment_note.editText.getText().toString());
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.sv_01)).getChildAt(0)).getChildAt(0);
        assertEquals("改名", tab.getText().toString());

        act.fragment_note.editText.setText("本文と続き");
        act.findViewById(R.id.close_frg_btn).performClick();
        settle();
        // Close writes to the new name, and no file is left under the old one.
        assertEquals("本文と続き", new String(Files.readAllBytes(new File(dir, "改名.txt").toPath()), "UTF-8"));
        assertFalse(new File(dir, old).exists());
        assertNotNull(listed(act, "改名.txt"));
        assertNull(listed(act, old));
    }

    @Test
    public void assignTwoCategories() throws Exception {
        int niid = note("分類.txt");
        Dialog d = info(niid, "分類.txt");
        click(d, R.id.file_info_ctg);
        DialogFragment_ctg_list ctg = null;
        // The category dialog is found by scanning the fragments; the last match wins.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment_ctg_list) ctg = (DialogFragment_ctg_list) f;
        }
        ListView lv = ctg.listView;
        String nm0 = (String) lv.getItemAtPosition(0), nm1 = (String) lv.getItemAtPosition(1);
        lv.setItemChecked(0, true);
        lv.setItemChecked(1, true);
        click(ctg.getDialog(), R.id.ctg_set_btn);

        String[][] rt = db.sel_file_ctg("分類.txt", 0);
        assertEquals(nm0, rt[0][3]);
        assertEquals(nm1, rt[1][3]);
        // Rows come back in the order the categories were checked; the third row is empty, so only
        // two were stored.
        assertNull(rt[2][0]);
        String shown = ((TextView) d.findViewById(R.id.file_info_ctg)).getText().toString();
        assertTrue(shown.contains(nm0) && shown.contains(nm1));

        // Filtering the list by the second category's id must still show the note.
        act.list_ctgid = db.get_ctgid(nm1);
        act.Fragment_note_file_list.set_file_list();
        assertNotNull(listed(act, "分類.txt"));
    }

    @Test
    public void pinPostsThenCancelsNotification() throws Exception {
        int niid = note("ピン.txt");
        Dialog d = info(niid, "ピン.txt");
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        CheckBox pin = d.findViewById(R.id.file_info_pin);

        pin.performClick();
        // Column 7 becomes "1", and a notification is posted with the niid as its id.
        assertEquals("1", db.sel_note_info_data(niid, "")[7]);
        assertNotNull(shadowOf(nm).getNotification(niid));

        // A second click sets the column back to "0" and cancels that notification.
        pin.performClick();
        assertEquals("0", db.sel_note_info_data(niid, "")[7]);
        assertNull(shadowOf(nm).getNotification(niid));
    }

    @Test
    public void colourAndRatingShowInList() throws Exception {
        String[] opt = act.set_option.get_option(act);
        // Option index 2 is set to "2" before the note and the list are built; with it, the list
        // row shows a visible rating bar.
        opt[2] = "2";
        act.set_option.set_option(act, opt, 0);
        int niid = note("色.txt");
        Dialog d = info(niid, "色.txt");
        click(d, R.id.task_color02);
        ((RatingBar) d.findViewById(R.id.file_info_ratingBar)).setRating(4);
        // Colour button 02 stores "2" in column 8; a rating of 4 is stored as "4.0" in column 12.
        assertEquals("2", db.sel_note_info_data(niid, "")[8]);
        assertEquals("4.0", db.sel_note_info_data(niid, "")[12]);

        click(d, R.id.list_close_btn);
        file_ListItem item = listed(act, "色.txt");
        assertEquals("2", item.get_color_flg());
        assertEquals(4.0f, item.get_note_rate(), 0);
        ListView lv = act.Fragment_note_file_list.listView;
        int pos = 0;
        while (lv.getAdapter().getItem(pos) != item) pos++;
        RatingBar rb = lv.getAdapter().getView(pos, null, lv).findViewById(R.id.file_info_ratingBar);
        assertEquals(4.0f, rb.getRating(), 0);
        assertEquals(android.view.View.VISIBLE, rb.getVisibility());
    }

    @Test
    public void deleteMovesNoteToTrash() throws Exception {
        int niid = note("削除.txt");
        Dialog d = info(niid, "削除.txt");
        // Delete first asks for confirmation in a message dialog; msg_btn_01 confirms.
        click(d, R.id.file_info_del_btn);
        DialogFragment_msg msg = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment_msg) msg = (DialogFragment_msg) f;
        }
        click(msg.getDialog(), R.id.msg_btn_01);

        // The file is moved into dir/garbage, not erased, and it leaves the list.
        assertTrue(new File(dir + "/garbage", "削除.txt").exists());
        assertFalse(new File(dir, "削除.txt").exists());
        assertNull(listed(act, "削除.txt"));
    }
}
