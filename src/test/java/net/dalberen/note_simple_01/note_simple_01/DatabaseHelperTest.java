/*
 * Checks the round trip of a note row under Robolectric. It fills a template's index 9 (file name)
 * and index 10 (body), saves with id 0 and reads the row back by its niid. It then saves again
 * under the same name and looks the row up by name with niid 0.
 */
package net.dalberen.note_simple_01.note_simple_01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void savesNoteInfoAndReadsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context);

        // 新規保存: note_01_db.db を作り、niid を返す
        String[] row = db.get_note_info_data_tmpl();
        row[9] = "買い物.txt";
        row[10] = "牛乳\nパン";
        int niid = db.saveData_note_info(context, 0, row);
        assertTrue(niid > 0);
        assertTrue(context.getDatabasePath("note_01_db.db").exists());

        String[] read = db.sel_note_info_data(niid, "");
        assertEquals("買い物.txt", read[9]);
        assertEquals("牛乳\nパン", read[10]);

        // 同じファイル名で保存すると同じ行を更新する
        row = db.get_note_info_data_tmpl();
        row[9] = "買い物.txt";
        row[10] = "卵";
        // The second save also passes id 0, so the returned niid must come from matching the file
        // name.
        assertEquals(niid, db.saveData_note_info(context, 0, row));
        assertEquals("卵", db.sel_note_info_data(0, "買い物.txt")[10]);
    }
}
