/*
 * Drives MainActivity under Robolectric the way a user does: through footer buttons, the tool
 * popup, list item clicks, touch gestures and share intents. setUp resets the options and
 * launches. open writes a file and its row, then clicks it in the list. Every action is followed
 * by settle, so looper tasks and started file services finish before anything is asserted.
 * Assertions read the EditText, the saved file bytes, the list summary, database rows and the
 * option array.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** The editor's jobs, from the buttons and gestures of activity_main, fragment_note and the tool popup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class EditorTest {

    ActivityController<MainActivity> ctl;
    MainActivity act;
    DatabaseHelper db;
    String dir;

    @Before
    public void setUp() {
        // Set before launch, so anything the activity reads while it is created sees this value.
        System.setProperty("notes_api_url", "http://127.0.0.1:9");
        // set_option の static に前のテストの設定が残るので、初期値 (新規インストール) に戻す
        new set_option().set_option(RuntimeEnvironment.getApplication(), new String[] {"0", "0", "2", "0", "2", "0", "0", "0",
                "0", "0", "", "0", "0", "0", "", "0", "0", "1", "0", "22", "0", "", "0", "", "", "0", "0", "0", "0", ""}, 0);
        // Index 26 starts at "0", and the tab tests expect "1" after set_tab_mode; index 19 starts
        // at "22", and the zoom test expects it to grow.
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * setup() runs create, start and resume. db and dir are rebuilt from the new activity, because
     * the share tests launch a second time within one test.
     */
    void launch(Intent intent) {
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        act = ctl.get();
        settle();
        db = new DatabaseHelper(act);
        dir = new common().get_seve_dir(act);
    }

    void settle() {
        FileInfoTest.settle();
    }

    /** A note file and its row, opened from the list as a user does. */
    void open(String nm, byte[] bytes) throws Exception {
        new File(dir).mkdirs();
        Files.write(new File(dir, nm).toPath(), bytes);
        String[] row = db.get_note_info_data_tmpl();
        row[9] = nm;
        row[10] = "";
        db.saveData_note_info(act, 0, row);
        act.disp_fragment_file_list();
        settle();
        ListView lv = act.Fragment_note_file_list.listView;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((file_ListItem) lv.getAdapter().getItem(i)).getTitle().equals(nm)) {
                // The click needs a real item view, so one is built from the adapter.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        settle();
    }

    void open(String nm, String text) throws Exception {
        open(nm, text.getBytes("UTF-8"));
    }

    void click(int id) {
        act.findViewById(id).performClick();
        // Settles after every click, so the next assertion sees the handler's queued work already
        // done.
        settle();
    }

    EditText edit() {
        return act.fragment_note.editText;
    }

    /**
     * Returns the list item's summary text, which the tests expect to start with the note's body,
     * or null when no item has that title.
     */
    String listed(String nm) {
        ListView lv = act.Fragment_note_file_list.listView;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            file_ListItem item = (file_ListItem) lv.getAdapter().getItem(i);
            if (item.getTitle().equals(nm)) return item.getdata();
        }
        return null;
    }

    /** The tool popup from the footer, then one of its buttons. */
    void tool(int id) {
        click(R.id.footer_function);
        act.layout_note_tool_manu.findViewById(id).performClick();
        settle();
    }

    /** A new note from the footer button and the note-info dialog; the editor shows it. */
    String new_note() {
        click(R.id.new_file_icon);
        Dialog d = act.DialogFragment_file_info.getDialog();
        String nm = ((EditText) d.findViewById(R.id.file_nm_edit)).getText() + ".txt";
        d.findViewById(R.id.file_info_set_btn).performClick();
        settle();
        return nm;
    }

    /**
     * Three events 10 ms apart at y = 200, with a MOVE halfway; in tab mode, the direction decides
     * which tab comes next.
     */
    void fling(float from, float to) {
        long t = SystemClock.uptimeMillis();
        act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 200, 0));
        settle();
    }

    @Test
    public void editAndClose() throws Exception {
        open("edit.txt", "古い行\n二行目");
        edit().setText("新しい行\n二行目");
        // Closing writes the EditText to the file and refreshes the list summary.
        click(R.id.close_frg_btn);
        assertEquals("新しい行\n二行目", new String(Files.readAllBytes(new File(dir, "edit.txt").toPath()), "UTF-8"));
        assertTrue(listed("edit.txt").startsWith("新しい行"));

        open("edit.txt", "新しい行\n二行目");
        edit().setText("戻るで閉じる");
        // Back also saves and returns to the list, which disp_mode_flg 0 stands for here.
        act.onBackPressed();
        settle();
        assertEquals(0, act.disp_mode_flg);
        assertTrue(listed("edit.txt").startsWith("戻るで閉じる"));
    }

    @Test
    public void tabsSwitchBySwipeAndTap() throws Exception {
        open("tab_a.txt", "A");
        tool(R.id.set_tab_mode);
        // The tab option is stored in option index 26.
        assertEquals("1", new set_option().get_option(act)[26]);
        String b = new_note();
        // Slot 0 of tab_ary is the newest tab; the note just made sits there, and A is the second
        // tab.
        assertEquals(2, act.fragment_note.tab_open_cnt);
        assertEquals(b, act.fragment_note.tab_ary[0][1]);

        int w = act.getResources().getDisplayMetrics().widthPixels;
        // A right-to-left swipe moves to the older tab, A; the opposite swipe returns to the new,
        // empty note.
        fling(w * 0.95f, w * 0.05f);
        assertEquals("A", edit().getText().toString());
        fling(w * 0.05f, w * 0.95f);
        assertEquals("", edit().getText().toString());

        // The tab strip is the first child of sv_01; child 1 is A.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.sv_01)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals("A", edit().getText().toString());

        // 2 tabs plus 9 more notes would be 11, but the count stops at 10.
        for (int i = 0; i < 9; i++) new_note();
        assertEquals(10, act.fragment_note.tab_open_cnt);
    }

    @Test
    public void typingAfterATabIsClosedSavesIntoTheTabShown() throws Exception {
        open("tab_a.txt", "A");
        tool(R.id.set_tab_mode);
        new_note();
        String c = new_note();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.sv_01)).getChildAt(0);
        // Tabs are newest first, c, b, a, so child 1 is b.
        tabs.getChildAt(1).performClick();   // b
        settle();
        act.fragment_note.set_tab_close();
        settle();
        // Closing b leaves c in slot 0, and c is the note now shown.
        assertEquals(c, act.fragment_note.tab_ary[0][1]);
        for (int i = 0; i < 10; i++) edit().append("c");   // the tenth change saves the tabs
        settle();
        assertEquals("cccccccccc", new String(Files.readAllBytes(new File(dir, c).toPath()), "UTF-8"));
        tabs.getChildAt(1).performClick();   // a
        settle();
        // After b is closed, child 1 is a; its file must not have picked up the text meant for c.
        assertEquals("A", edit().getText().toString());
        assertEquals("A", new String(Files.readAllBytes(new File(dir, "tab_a.txt").toPath()), "UTF-8"));
    }

    @Test
    public void aNewNoteWithTenTabsOpenGetsWhatIsTyped() throws Exception {
        open("tab_a.txt", "A");
        tool(R.id.set_tab_mode);
        // 1 + 9 fills the tabs to 10, so the next note is made while the tabs are full.
        for (int i = 0; i < 9; i++) new_note();
        assertEquals(10, act.fragment_note.tab_open_cnt);
        String nm = new_note();
        edit().setText("十一個目");
        click(R.id.close_frg_btn);
        assertEquals("十一個目", new String(Files.readAllBytes(new File(dir, nm).toPath()), "UTF-8"));
        // The eleventh note must not overwrite the file of any open tab.
        assertEquals("A", new String(Files.readAllBytes(new File(dir, "tab_a.txt").toPath()), "UTF-8"));
    }

    @Test
    public void findSelectsNextMatch() throws Exception {
        // Matches begin at 1 ("abc"), 5 ("ABC", so case is ignored) and 9, then the search wraps
        // back to 1.
        open("find.txt", "xabc ABC abc");
        tool(R.id.search_icon);
        assertEquals(View.VISIBLE, act.findViewById(R.id.srh_table).getVisibility());
        TextView srh = act.findViewById(R.id.srh_text);
        srh.setText("abc");
        click(R.id.srh_btn);
        assertEquals(1, edit().getSelectionStart());
        click(R.id.srh_btn);
        assertEquals(5, edit().getSelectionStart());
        click(R.id.srh_btn);
        assertEquals(9, edit().getSelectionStart());
        click(R.id.srh_btn);
        assertEquals(1, edit().getSelectionStart());

        // 空の検索語では何も変わらない
        srh.setText("");
        // With an empty term, the caret set here must stay where it is.
        edit().setSelection(3);
        click(R.id.srh_btn);
        assertEquals(3, edit().getSelectionStart());
        assertEquals("xabc ABC abc", edit().getText().toString());
    }

    @Test
    public void replaceAll() throws Exception {
        open("rep.txt", "猫と猫と犬");
        tool(R.id.rem_icon);
        assertEquals(View.VISIBLE, act.findViewById(R.id.rep_table).getVisibility());
        ((TextView) act.findViewById(R.id.rep_moto_text)).setText("猫");
        ((TextView) act.findViewById(R.id.rep_saki_text)).setText("鳥");
        // Every match is replaced, not only the first.
        click(R.id.rep_btn);
        assertEquals("鳥と鳥と犬", edit().getText().toString());
    }

    @Test
    public void characterAndLineCount() throws Exception {
        // "あいう\nえお\n" gives 5 characters, so newlines are not counted, and 3 lines, so the empty
        // line after the final newline counts.
        open("len.txt", "");
        tool(R.id.wd_cnt_icon);
        assertEquals(View.VISIBLE, act.findViewById(R.id.len_table).getVisibility());
        edit().setText("あいう\nえお\n");
        assertEquals("5", ((TextView) act.findViewById(R.id.len)).getText().toString());
        assertEquals("3", ((TextView) act.findViewById(R.id.line)).getText().toString());
    }

    @Test
    public void jumpTopTenLinesEndAndLine() throws Exception {
        // Fifteen lines, "line1\n" to "line15\n". None contains "line7" except line7 itself, so
        // indexOf is exact.
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 15; i++) s.append("line").append(i).append('\n');
        open("gyo.txt", s.toString());
        tool(R.id.gyo_icon);
        assertEquals(View.VISIBLE, act.findViewById(R.id.gyo_table).getVisibility());
        String text = edit().getText().toString();
        edit().setSelection(3);
        // From offset 3 inside line1, this button jumps ten lines down, to the start of line11.
        click(R.id.gyo_btn_02);
        assertEquals(text.indexOf("line11"), edit().getSelectionStart());
        click(R.id.gyo_btn_03);
        // The end is the full length, after the last newline.
        assertEquals(text.length(), edit().getSelectionStart());
        click(R.id.gyo_btn_01);
        assertEquals(0, edit().getSelectionStart());
        ((TextView) act.findViewById(R.id.gyo_text)).setText("7行");
        click(R.id.gyo_btn);
        assertEquals(text.indexOf("line7"), edit().getSelectionStart());
    }

    @Test
    public void headingTagsAndTagList() throws Exception {
        StringBuilder s = new StringBuilder();
        // Headings ■見出しB to ■見出しM: 'A' + 1 to 'A' + 12, each followed by a body line.
        for (int i = 1; i <= 12; i++) s.append("■見出し").append((char) ('A' + i)).append("\n本文\n");
        open("tag.txt", s.toString());
        String text = edit().getText().toString();
        tool(R.id.tag_icon);
        TextView tag02 = act.findViewById(R.id.tag02);
        assertEquals(View.VISIBLE, tag02.getVisibility());
        tag02.performClick();
        // tag02 jumps to the second heading, C.
        assertEquals(text.indexOf("■見出しC"), edit().getSelectionStart());

        click(R.id.tag_etc);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup table = d.findViewById(R.id.TableLayout1);
        // Row 2, column 1 of the list dialog's table jumps to the twelfth heading, M, and
        // dismisses the dialog.
        TextView last = (TextView) ((TableRow) table.getChildAt(2)).getChildAt(1);
        last.performClick();
        settle();
        assertEquals(text.indexOf("■見出しM"), edit().getSelectionStart());
        assertTrue(!d.isShowing());

        // 一覧を出したまま画面を回すと、見出しのない一覧は閉じる
        click(R.id.tag_etc);
        ctl.recreate();
        settle();
        // After recreate, the new activity's fragment manager must not hold a heading-list dialog
        // under the tag "dialog".
        assertTrue(!(ctl.get().getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment_tag_list));
    }

    @Test
    public void undoAndRedoTenSteps() throws Exception {
        open("undo.txt", "");
        // Twelve appends, each one an undo step: "0" to "9", then "0", "1".
        for (int i = 0; i < 12; i++) edit().append(String.valueOf(i % 10));
        assertEquals("012345678901", edit().getText().toString());
        // Only ten steps are kept. Ten undos leave "01", and the eleventh changes nothing; the
        // same holds for redo.
        for (int i = 0; i < 11; i++) click(R.id.edittext_undo_icon);
        assertEquals("01", edit().getText().toString());
        for (int i = 0; i < 11; i++) click(R.id.edittext_redo_icon);
        assertEquals("012345678901", edit().getText().toString());
    }

    @Test
    public void fullScreenAndPinchZoom() throws Exception {
        open("zoom.txt", "文字");
        click(R.id.full_screen);
        // Full screen hides both the menu table and the note title bar; a second tap shows the
        // title again.
        assertEquals(View.GONE, act.findViewById(R.id.menu_tbl).getVisibility());
        assertEquals(View.GONE, act.fragment_note.note_title_ll.getVisibility());
        click(R.id.full_screen);
        assertEquals(View.VISIBLE, act.fragment_note.note_title_ll.getVisibility());

        // Option index 19 holds the editor text size.
        int before = Integer.parseInt(new set_option().get_option(act)[19]);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        // Two pointers centred on x = 160 move apart from a 100 to a 450 pixel span.
        float[] spans = {100, 110, 150, 250, 450, 450};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            pc[0].x = 160 - spans[i] / 2;
            pc[1].x = 160 + spans[i] / 2;
            pc[0].y = pc[1].y = 200;
            // The pointer index (1) is shifted into the action, so the second finger goes down and
            // then up.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == spans.length - 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            act.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        settle();
        int after = Integer.parseInt(new set_option().get_option(act)[19]);
        assertTrue(after > before);
        click(R.id.close_frg_btn);
        open("zoom.txt", "文字");
        // The saved size is in sp, so the text size in px is divided by density before comparing.
        assertEquals(act.get_edittext_size(0), edit().getTextSize() / act.getResources().getDisplayMetrics().density, 0.01);
    }

    @Test
    public void sendSharesTheNoteText() throws Exception {
        open("send.txt", "送る前");
        edit().setText("送る本文");
        // The share uses the edited text, not the file on disk, with the file name as its subject.
        click(R.id.footer_send);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("送る本文", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("send.txt", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void voiceInputAndHelperButtons() throws Exception {
        // Recording permission is granted first, so the button starts the recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open("rec.txt", "声:");
        click(R.id.rec_btn);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_rec_btn_02).getVisibility());
        SpeechRecognizer sr = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
        ((ShadowSpeechRecognizer) Shadow.extract(sr)).triggerOnResults(results);
        settle();
        // Of the two results, only the first, "hello", is appended after the existing text.
        assertEquals("声:hello", edit().getText().toString());

        click(R.id.rec_chr_ten);
        click(R.id.rec_chr_rt);
        assertEquals("声:hello" + act.getString(R.string.rec_chr_ten) + act.getString(R.string.rec_chr_rt),
                edit().getText().toString());
        // Backspace removes only what rec_chr_rt added.
        click(R.id.rec_chr_bsp);
        assertEquals("声:hello" + act.getString(R.string.rec_chr_ten), edit().getText().toString());
        click(R.id.rec_close);
        assertEquals(View.GONE, act.findViewById(R.id.ll_rec_btn_02).getVisibility());
    }

    @Test
    public void sharedTextBecomesNewNote() {
        // With no subject, the shared text becomes both the body and the name, plus ".txt".
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "共有された本文"));
        assertEquals("共有された本文", edit().getText().toString());
        String nm = act.fragment_note.open_file_nm;
        assertEquals("共有された本文.txt", nm);
        click(R.id.close_frg_btn);
        assertEquals("共有された本文", listed(nm));
    }

    @Test
    public void aSecondShareWithTheSameSubjectGetsANewName() throws Exception {
        // Both launches use the same subject, "議事録". The second note must get another name, and
        // the first file must stay intact.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "議事録");
        launch(new Intent(share).putExtra(Intent.EXTRA_TEXT, "一回目"));
        click(R.id.close_frg_btn);
        launch(new Intent(share).putExtra(Intent.EXTRA_TEXT, "二回目"));
        String nm = act.fragment_note.open_file_nm;
        click(R.id.close_frg_btn);
        assertNotEquals("議事録.txt", nm);
        assertEquals("一回目", listed("議事録.txt"));
        assertEquals("二回目", listed(nm));
        assertEquals("一回目", new String(Files.readAllBytes(new File(dir, "議事録.txt").toPath()), "UTF-8"));
    }

    @Test
    public void encodingWarningThenOpenAnyway() throws Exception {
        String text = "日本語のメモです。漢字とかなを含む文章をいくつか書いておきます。";
        // EUC-JP bytes make the editor warn first; the activity stays in list mode until the
        // dialog is answered.
        open("enc.txt", text.getBytes("EUC-JP"));
        assertEquals(0, act.disp_mode_flg);
        Dialog d = ShadowDialog.getLatestDialog();
        // This button opens the file anyway; the text must decode to the original and the note
        // must keep its row's niid.
        d.findViewById(R.id.btn_01_02_enc_01).performClick();
        settle();
        assertEquals("enc.txt", act.fragment_note.open_file_nm);
        assertEquals(db.get_niid("enc.txt", 0), act.fragment_note.set_niid);
        assertEquals(text, edit().getText().toString());
    }

    @Test
    public void reopenPreviousTabs() throws Exception {
        open("old_a.txt", "A");
        // Tab mode is on from here, so the tabs opened next become the previous session.
        tool(R.id.set_tab_mode);
        open("old_b.txt", "B");
        click(R.id.close_frg_btn);
        open("old_c.txt", "C");
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.aute_listView1);
        // Opening another note offers a list with two entries; entry order is not fixed, so
        // old_a.txt is looked up.
        assertEquals(2, lv.getAdapter().getCount());
        int a = lv.getAdapter().getItem(0).equals("old_a.txt") ? 0 : 1;
        lv.performItemClick(lv.getAdapter().getView(a, null, lv), a, a);
        settle();
        assertEquals("A", edit().getText().toString());
    }
}
