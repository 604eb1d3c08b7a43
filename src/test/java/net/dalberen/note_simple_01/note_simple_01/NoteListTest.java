/*
 * Checks the note list MainActivity shows in display mode 0 after a launcher start: rows in list
 * and grid mode, sort order set through the settings activity, the category filter, opening and
 * creating notes, the back-button question and a list whose notes are all in the trash. Notes go
 * straight into the database through saveNote, refresh redraws the list, and shown reads the title
 * and text views of each child the list or grid has laid out. Each test builds its own activity
 * and idles the main looper after every action so fragments and dialogs exist before the asserts.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The note list (display mode 0), reached as the launcher starts MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class NoteListTest {

    private static void idle() {
        // Fragment transactions and dialog shows posted to the main looper only complete once it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Shows the list again, as the app does after a change. */
    private static Fragment_note_file_list refresh(MainActivity activity) {
        activity.disp_fragment_file_list();
        idle();
        return activity.Fragment_note_file_list;
    }

    /** "title|text" of each visible row (list mode) or cell (grid mode). */
    private static List<String> shown(Fragment_note_file_list list) {
        // The grid is visible in grid mode and the list otherwise; each mode has its own row
        // layout, so the view ids differ.
        AbsListView view = list.gridview.getVisibility() == View.VISIBLE ? list.gridview : list.listView;
        int title = view == list.gridview ? R.id.task_title : R.id.file_title;
        int text = view == list.gridview ? R.id.task_text : R.id.file_data;
        List<String> rows = new ArrayList<>();
        // Only laid-out child views are read, not the adapter, so a row counts only if it fits on
        // screen.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            rows.add(((TextView) row.findViewById(title)).getText() + "|" + ((TextView) row.findViewById(text)).getText());
        }
        return rows;
    }

    private static List<String> titles(Fragment_note_file_list list) {
        List<String> titles = new ArrayList<>();
        for (String row : shown(list)) {
            // Cut at the first '|', so a title that itself holds '|' comes back cut short.
            titles.add(row.substring(0, row.indexOf('|')));
        }
        return titles;
    }

    /** A note row as DatabaseHelper saves it. */
    private static int saveNote(MainActivity activity, String title, String text, String created, String updated, String rating) {
        // Fields of the database template as this helper fills them: 9 title, 10 text, 2 created,
        // 1 updated, 12 rating; the return value is the note's id, used as such in the category
        // test.
        String[] row = activity.DatabaseHelper.get_note_info_data_tmpl();
        row[9] = title;
        row[10] = text;
        row[2] = created;
        row[1] = updated;
        row[12] = rating;
        return activity.DatabaseHelper.saveData_note_info(activity.getApplicationContext(), 0, row);
    }

    @Test
    public void firstStartListsTheTwoHelpNotesAndShowsTheSetupDialog() {
        MainActivity activity = launch();

        // Mode 0 is the list; tappingANoteOpensItInTheEditor shows mode 1 as the editor.
        assertEquals(0, activity.disp_mode_flg);
        common common = new common();
        List<String> titles = titles(activity.Fragment_note_file_list);
        // A first start lists only the two help notes.
        assertEquals(2, titles.size());
        // Titles are shown without their extension, so the help-note names are compared after
        // del_extension.
        assertTrue(titles.containsAll(Arrays.asList(common.del_extension(activity.getString(R.string.st_note_title00)),
                common.del_extension(activity.getString(R.string.st_note_title01)))));
        // The first-run setup dialog is open over the list.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof DialogFragment_st);
        assertTrue(((DialogFragment_st) dialog).getDialog().isShowing());
    }

    @Test
    public void savedNotesAreListedWithTitleAndFirstLinesInListAndGridMode() {
        MainActivity activity = launch();
        saveNote(activity, "Shopping", "milk\neggs", "2020/01/01 10:00:00", "2020/01/01 10:00:00", "3");

        Fragment_note_file_list list = refresh(activity);
        assertTrue(shown(list).contains("Shopping|milk\neggs"));
        // Three rows: the two help notes and the saved one.
        assertEquals(3, shown(list).size());

        // list_mode_icon switches the list to the grid, which shows the same rows in cells.
        list.list_mode_icon.performClick();
        idle();
        assertEquals(View.VISIBLE, list.gridview.getVisibility());
        assertTrue(shown(list).contains("Shopping|milk\neggs"));
        assertEquals(3, shown(list).size());
    }

    /** Picks a sort in the settings screen the list starts, and comes back with its result. */
    private static Fragment_note_file_list sortBy(MainActivity activity, int radio) {
        // The settings icon starts Activity_set_option for a result; Robolectric only records that
        // start, so the test builds the activity from the recorded intent.
        activity.Fragment_note_file_list.set_option_icon.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.RC_Activity_set_option, started.requestCode);
        ActivityController<Activity_set_option> settings = Robolectric.buildActivity(Activity_set_option.class, started.intent).setup();
        settings.get().findViewById(radio).performClick();
        settings.get().findViewById(R.id.button1).performClick();
        ShadowActivity shadow = shadowOf(settings.get());
        assertTrue(settings.get().isFinishing());
        // The finished settings activity's code and intent are handed back to MainActivity by
        // hand.
        shadowOf(activity).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        return activity.Fragment_note_file_list;
    }

    @Test
    public void changingTheSortInSettingsChangesTheOrder() {
        MainActivity activity = launch();
        // Dates chosen so the two orders disagree: Old was created on 01/01 and updated on 03/01,
        // New created on 02/01 and updated on 01/15; newest-created first puts New ahead,
        // newest-updated first puts Old ahead.
        saveNote(activity, "Old", "a", "2020/01/01 10:00:00", "2020/03/01 10:00:00", "1");
        saveNote(activity, "New", "b", "2020/02/01 10:00:00", "2020/01/15 10:00:00", "5");

        List<String> byCreated = titles(sortBy(activity, R.id.radioButton05));
        assertTrue(byCreated.indexOf("New") < byCreated.indexOf("Old"));

        List<String> byUpdated = titles(sortBy(activity, R.id.radioButton06));
        assertTrue(byUpdated.indexOf("Old") < byUpdated.indexOf("New"));
    }

    @Test
    public void withACategorySetOnlyItsNotesAreListed() {
        MainActivity activity = launch();
        int work = saveNote(activity, "Work", "report", "2020/01/01 10:00:00", "2020/01/01 10:00:00", "3");
        saveNote(activity, "Home", "garden", "2020/01/01 10:00:00", "2020/01/01 10:00:00", "3");
        // A category row of {"1", Work's note id, "Work.txt"} links Work to category 1, the id the
        // list filters on below.
        activity.DatabaseHelper.saveData_ctg_rt(activity.getApplicationContext(), 0,
                new String[][]{{"1", String.valueOf(work), "Work.txt"}});

        // list_ctgid picks the category before the list is redrawn.
        activity.list_ctgid = 1;
        Fragment_note_file_list list = refresh(activity);

        assertEquals(Arrays.asList("Work|report"), shown(list));
        // The header shows the ctg_nm_fs01 string while this category is set.
        assertEquals(activity.getString(R.string.ctg_nm_fs01), list.ctg_nm_text.getText().toString());
    }

    @Test
    public void tappingANoteOpensItInTheEditor() {
        MainActivity activity = launch();
        // The note file is written as well as its database row, because the editor loads its text
        // from the file.
        activity.st_file_save("Memo.txt", "first line\nsecond line");
        saveNote(activity, "Memo", "first line\nsecond line", "2020/01/01 10:00:00", "2020/01/01 10:00:00", "3");
        Fragment_note_file_list list = refresh(activity);

        int position = titles(list).indexOf("Memo");
        list.listView.performItemClick(list.listView.getChildAt(position), position, 0);
        idle();

        // Tapping a row switches to mode 1 with the file's text in the editor.
        assertEquals(1, activity.disp_mode_flg);
        assertEquals("first line\nsecond line", activity.fragment_note.editText.getText().toString());
    }

    @Test
    public void thePlusOnTheListMakesANewNote() {
        MainActivity activity = launch();
        activity.Fragment_note_file_list.list_new_file_icon.performClick();
        idle();
        activity.DialogFragment_file_info.getDialog().findViewById(R.id.file_info_set_btn).performClick();
        idle();

        assertEquals(1, activity.disp_mode_flg);
        // The new note's file is created under the save folder with the name the editor opened.
        assertTrue(new File(new common().get_seve_dir(activity), activity.fragment_note.open_file_nm).exists());
    }

    @Test
    public void backOnTheListAsksBeforeLeaving() {
        MainActivity activity = launch();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        // With the first-run dialog dismissed, the back press goes to the list.
        idle();

        activity.onBackPressed();
        idle();

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof DialogFragment_msg);
        // msg_mode_flg 2 is the dialog that asks before leaving, and the activity keeps running
        // until it is answered.
        assertEquals(2, ((DialogFragment_msg) dialog).msg_mode_flg);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void withEveryNoteInTheTrashTheListIsEmpty() {
        MainActivity activity = launch();
        for (String[] note : activity.DatabaseHelper.readData_note_info(0, 0)) {
            // note[0] is the note id and note[9] its file name; mv_file_brbg moves each note to
            // the trash.
            activity.mv_file_brbg(Integer.parseInt(note[0]), note[9]);
        }

        Fragment_note_file_list list = refresh(activity);

        // Both the adapter and the laid-out children are empty, not just off screen.
        assertEquals(0, list.listView.getAdapter().getCount());
        assertEquals(0, list.listView.getChildCount());
    }
}
