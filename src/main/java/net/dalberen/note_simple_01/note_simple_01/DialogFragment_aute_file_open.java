/*
 * Dialog listing the files behind the saved tabs that still exist in the save directory, last tab
 * first. Tapping an entry asks MainActivity's note fragment which tab holds that file, switches to
 * that tab and closes the dialog; the list button and the × only close it. The list is filled in
 * onCreateDialog into the set_List field, which the adapter reads directly.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogFragment_aute_file_open extends DialogFragment {

    Dialog dialog;
    ImageButton list_close_btn;

    Button aute_list_btn;

    int tab_open_limit = 10;
    int tab_open_cnt = 0;
    int tab_clm_limit = 4;
    String dir_tmp = "";
    /**
     * Sized 10 here, but replaced by whatever array get_tab_info returns.
     */
    String[] tab_info_ary = new String[10];

    List<String> set_List = new ArrayList<>();

    common common = new common();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set tab information
        tab_info_ary = common.get_tab_info(getActivity());
        // Set base directory
        dir_tmp = common.get_seve_dir(getActivity());
        // List existing files, newest tab first
        for (int i = tab_info_ary.length - 1; i >= 0; i--) {
            // Walks from the last slot to the first and skips null or empty names and files not
            // found under dir_tmp. With slots {"a.txt", "", "b.txt"} and both files present, the
            // list reads b.txt, then a.txt.
            String file_name = tab_info_ary[i];
            if (file_name != null) {
                if (!file_name.equals("")) {
                    String TMP_FILES = dir_tmp + "/" + file_name;
                    File f_info = new File(TMP_FILES);
                    if (f_info.exists()) {
                        set_List.add(file_name);
                    }
                }
            }
        }
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_aute_file_open);
        // The dialog is 95% of the screen width, so 1080 px gives 1026. The transparent window
        // background leaves only the layout's own drawing visible.
        int dialog_w = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dialog_w;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);
        final ArrayAdapter adapter = new ArrayAdapter(getActivity()
                , R.layout.dialogfragment_aute_file_open_list
                , set_List
        );
        final ListView listView = (ListView) dialog.findViewById(R.id.aute_listView1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int tmp_position, long id) {
                String file_nm = (String) listView.getItemAtPosition(tmp_position);
                if (file_nm != null) {
                    if (!file_nm.equals("")) {
                        // For a non-empty name, the list position is replaced by the tab index
                        // that file_open_chk returns, and that value goes to tab_chg; a null or
                        // empty name passes the raw list position instead.
                        tmp_position = ((MainActivity) getContext()).fragment_note.file_open_chk(file_nm);
                    }
                }

                // getContext() must be a MainActivity, or this cast throws ClassCastException.
                MainActivity mainActivity = (MainActivity) getContext();
                mainActivity.fragment_note.tab_chg(tmp_position);

                DialogFragment_aute_file_open.this.dismiss();
            }
        });
        aute_list_btn = (Button) dialog.findViewById(R.id.aute_list_btn);
        aute_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
                          public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 「×」ボタンタップ
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 本ダイログを閉じる
                dismiss();
            }
        });

        return dialog;
    }
}
