/*
 * Shows the category names read from ctg_mst in a single-choice list and lets the user add, rename
 * or delete a category. onCreateDialog sets up the three buttons and fills the list from
 * readData_ctg_mst(0). It also stores the index of the tapped row in position, which the rename
 * and delete listeners read later. Add and rename do not change the table here: they pass a name
 * (empty for add) to call_ctg_nm_edit on the host activity chosen by mode_flg, then close. Delete
 * looks up the id for the chosen name and removes that row directly.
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

import java.util.ArrayList;
import java.util.List;

//ctg_mst追加・編集・削除
public class DialogFragment_ctg_mnt extends DialogFragment{
    /**
     * Index of the row last tapped in the list. It stays -1 until a tap, so rename and delete do
     * nothing before a row is chosen.
     */
    int position =-1;
    /**
     * Becomes 1 once at least one category row has been read; it stays 0 when the table returns no
     * rows.
     */
    int ctg_umu_flg = 0;
    int chk_cnt_limit = 3;
    /**
     * Picks which host receives the edit call: 0 casts the context to MainActivity and 1 to
     * Activity_set_option. Any other value makes add and rename do nothing.
     */
    int mode_flg = 0;
    Button ctg_rename_btn;
    Button ctg_add_btn;
    Button ctg_del_btn;
    Dialog dialog;
    ImageButton list_close_btn;
    String ctg_nm ="";
    ListView listView;
    common common = new common();
    DatabaseHelper DatabaseHelper_2;
    String[][] file_ctg_mst_ary = new String[DatabaseHelper.ctg_rt_ary_cnt][DatabaseHelper.ctg_mst_tbl_col_nm];
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //全体の幅の取得
        Dialog dialog = getDialog();
        // Widens the window to 94% of the screen, for example 1080 px becomes 1015 px. This runs
        // here because getDialog only has a window after onCreateDialog has built it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int)(getResources().getDisplayMetrics().widthPixels *0.94);;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
    }
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_ctg_mnt);
        List<String> set_List = new ArrayList<>();

        ctg_rename_btn = (Button) dialog.findViewById(R.id.ctg_rename_btn);
        ctg_add_btn =  (Button) dialog.findViewById(R.id.ctg_add_btn);
        ctg_del_btn =  (Button) dialog.findViewById(R.id.ctg_del_btn);
        listView = (ListView) dialog.findViewById(R.id.listView1);

        //クリックリスナーの定義
        set_ctg_rename_ClickListener(ctg_rename_btn);
        set_ctg_add_ClickListener(ctg_add_btn);
        set_ctg_del_ClickListener(ctg_del_btn);

        //　ctg_mstからデータを取得する
        //DatabaseHelperクラスのreadDataメソッドを実行する
        DatabaseHelper_2 = new DatabaseHelper(this.getContext());
        // Column 3 of each returned row holds the category name. The list shows names only, so
        // rename and delete must map a name back to its row by lookup.
        String[][] ctg_mst_ary = DatabaseHelper_2.readData_ctg_mst(0);
        String pre_ctg_nm = "";
        for (int i = 0; i < ctg_mst_ary.length; i++) {
            pre_ctg_nm = ctg_mst_ary[i][3];
            // After the loop, ctg_nm holds the name from the last row read.
            ctg_nm = ctg_mst_ary[i][3];
            set_List.add(pre_ctg_nm);
            ctg_umu_flg = 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.dialogfragment_ctg_list_list,set_List);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // リストにアダプタを設定
        listView.setAdapter(adapter);
        //リストビューのリスナー設定
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                // arg2 is the row index in the adapter, which the button listeners later pass to
                // getItemAtPosition.
                position = arg2;
            }
        });

        //閉じボタン
        list_close_btn = (ImageButton)dialog.findViewById(R.id.list_close_btn);
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
    public void set_ctg_add_ClickListener(Button ctg_add_btn){
        ctg_add_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // An empty name is passed to call_ctg_nm_edit for a new category, as opposed to
                // the existing name that rename passes.
                if(mode_flg ==0) {
                    ((MainActivity) getContext()).call_ctg_nm_edit("");
                    dialog.dismiss();
                }else if(mode_flg ==1){
                    ((Activity_set_option) getContext()).call_ctg_nm_edit("");
                    dialog.dismiss();
                }
            }
        });
    }
    public void set_ctg_rename_ClickListener(Button ctg_rename_btn){
        ctg_rename_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                //position=-1の場合、何もしない
                if(position >= 0) {
                    //　ctg_nm取得
                    String ctg_nm_st = (String) listView.getItemAtPosition(position);
                    //　ctg変更画面表示
                    if (ctg_nm_st != null) {
                        // The chosen name is handed to the same host method as add, so the editing
                        // dialog opens with that name in place.
                        if(mode_flg ==0) {
                            ((MainActivity) getContext()).call_ctg_nm_edit(ctg_nm_st);
                            dialog.dismiss();
                        }else if(mode_flg ==1){
                            ((Activity_set_option) getContext()).call_ctg_nm_edit(ctg_nm_st);
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                }
            }
        });
    }
    public void set_ctg_del_ClickListener(Button ctg_del_btn){
        ctg_del_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                // Stays 0 unless the lookup below finds the name, and only an id above 0 is
                // deleted, so a name with no row leaves the table unchanged.
                int ctg_id = 0;
                //position=-1の場合、何もしない
                if(position >=0) {
                    //　ctg_nm取得
                    String ctg_nm_st = (String) listView.getItemAtPosition(position);
                    //　ctg削除処理
                    if (ctg_nm_st != null) {
                        //　id取得
                        ctg_id = DatabaseHelper_2.get_ctgid(ctg_nm_st);

                        //　ctg削除
                        if (ctg_id > 0) {
                            DatabaseHelper_2.del_ctg_mst(String.valueOf(ctg_id));
                        }
                    }
                }
                // The dialog closes on every tap, even when no row was chosen or nothing was
                // deleted.
                dialog.dismiss();
            }
        });
    }
}
