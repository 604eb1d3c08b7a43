/*
 * Multi-select dialog for assigning categories. It lists every non-empty name from the category
 * master, checks those already in set_ctg_ary, and lets at most chk_cnt_limit stay checked. The
 * register and × buttons both turn the checks into rows of category id, tid and file name. In mode
 * 0 those rows go to MainActivity's DialogFragment_file_info; in mode 1 they are built and
 * discarded. The master icon and text row open the category master through MainActivity.
 * ctg_mode_flg, tid, file_nm and color_flg are read when the dialog is built, so they must be set
 * before then.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DialogFragment_ctg_list extends DialogFragment {

    Dialog dialog;
    Button ctg_set_btn;

    ListView listView;

    int ctg_mode_flg = 0; // 0：タブ(ノートデータ)用 1：画像ファイル用
    /**
     * Last tapped list position, written by the item click listener.
     */
    int position = -1;
    int ctg_umu_flg = 0; // 0:なし　1:あり
    int key_flg = 0;
    int tid = 0;
    /**
     * Most categories that may stay checked; a tap that pushes the count past this is undone.
     */
    int chk_cnt_limit = 3;
    int color_flg = 0;
    ImageButton list_close_btn;
    ImageButton ctg_mnt_icon02;
    LinearLayout ctg_mnt_text_ll;

    String ctg_nm = "";
    String file_nm = "";

    DatabaseHelper DatabaseHelper_2;
    common common = new common();
    set_option set_option = new set_option();

    /**
     * Starts as a non-null array of empty rows, so the database lookup in onCreateDialog runs only
     * if this field was set to null beforehand. Its column 3 is matched against master names.
     */
    String[][] set_ctg_ary = new String[DatabaseHelper.ctg_rt_ary_cnt][DatabaseHelper.ctg_mst_tbl_col_nm];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Width is applied here, once the dialog exists, at 94% of the screen width (1080 px gives
        // 1015).
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int dialog_w = (int) (getResources().getDisplayMetrics().widthPixels * 0.94);
        params.width = dialog_w;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets the context theme for color_flg before the dialog is created and inflated; at the
        // end of this method the theme from the saved options is set on the context again.
        getContext().setTheme(common.get_theme_id(color_flg));

        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_ctg_list);

        final List list = new ArrayList();
        ctg_set_btn = (Button) dialog.findViewById(R.id.ctg_set_btn);
        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);
        listView = (ListView) dialog.findViewById(R.id.listView1);
        ctg_mnt_icon02 = (ImageButton) dialog.findViewById(R.id.ctg_mnt_icon02);
        ctg_mnt_text_ll = (LinearLayout) dialog.findViewById(R.id.ctg_mnt_text_ll);

        // 「入力」ボタンタップ
        set_ctg_set_ClickListener(ctg_set_btn);
        // 「×」ボタンタップ
        set_ctg_set_02_ClickListener(list_close_btn);
        // 「カテゴリマスタ操作」ボタンタップ
        set_ctg_mnt_icon_ClickListener(ctg_mnt_icon02);
        set_ctg_mnt_text_ll_ClickListener(ctg_mnt_text_ll);

        DatabaseHelper_2 = new DatabaseHelper(getContext());

        if (set_ctg_ary == null) {
            if (ctg_mode_flg == 0) {
                // Mode 0 passes the file name with 0, and mode 1 passes an empty name with tid.
                set_ctg_ary = DatabaseHelper_2.sel_file_ctg(file_nm, 0);
            } else if (ctg_mode_flg == 1) {
                set_ctg_ary = DatabaseHelper_2.sel_file_ctg("", tid);
            }
        }
        // Column 3 of each master row holds the category name. Only non-empty names are listed,
        // and ctg_umu_flg becomes 1 once any is found.
        String[][] readData_ary = DatabaseHelper_2.readData_ctg_mst(0);
        for (int i = 0; i <= readData_ary.length - 1; i++) {
            ctg_nm = readData_ary[i][3];
            if (ctg_nm != null) {
                if (!ctg_nm.equals("")) {
                    list.add(ctg_nm);
                    ctg_umu_flg = 1; // 0:なし 1:あり
                }
            }
        }

        final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity()
                , R.layout.dialogfragment_ctg_list_list
                , list
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);

                // With color_flg 5, each row's text color comes from common.color_text after
                // set_color runs for that flag; other flags keep the layout's color.
                if (color_flg == 5) {
                    common.set_color(String.valueOf(color_flg));
                    ((TextView) item.findViewById(R.id.lv_text)).setTextColor(ContextCompat.getColor(getContext(), common.color_text));
                }

                return item;
            }
        };
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        // Limit the number of checked categories
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int ListCount = listView.getCount();
                int checkcnt = 0;
                SparseBooleanArray check = listView.getCheckedItemPositions();
                DialogFragment_ctg_list.this.position = position;
                for (int i = 0; i < ListCount; i++) {
                    if (check.get(i)) {
                        checkcnt += 1;
                    }
                }
                // The tap has already toggled the item. With 3 checked, checking a fourth gives 4
                // > 3, so that item is unchecked again and a toast is shown; unchecking is never
                // blocked.
                if (checkcnt > chk_cnt_limit) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(getActivity() /* アプリケーションコンテキスト */
                            , getString(R.string.msg_030)    /* 　Toast表示文字列   */
                            , Toast.LENGTH_LONG  /* 　Toast表示期間 */
                    ).show();
                }
            }
        });

        // Check the categories already assigned
        for (int i = 0; i <= readData_ary.length - 1; i++) {
            // Checks the list item at master row index i whenever that row's name equals a
            // non-empty column-3 name in any assigned row.
            ctg_nm = readData_ary[i][3];
            for (int y = 0; y < set_ctg_ary.length; y++) {
                String ctg_nm_02 = set_ctg_ary[y][3];
                if (ctg_nm != null) {
                    if (!ctg_nm.equals("")) {
                        if (ctg_nm_02 != null) {
                            if (!ctg_nm_02.equals("")) {
                                if (ctg_nm.equals(ctg_nm_02)) {
                                    listView.setItemChecked(i, true);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Option index 3 holds the saved theme number; parseInt throws if that value is not
        // numeric.
        String[] set_ary = set_option.get_option(getContext());
        // テーマ指定
        getContext().setTheme(common.get_theme_id(Integer.parseInt(set_ary[3])));

        return dialog;
    }

    // -- 「 登録 」ボタンタップ AND 戻る発
    public void set_ctg_set_ClickListener(Button ctg_set_btn) {
        ctg_set_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                set_ctg_set_main();
            }
        });
    }

    // -- 「 × 」ボタンタップ --
    public void set_ctg_set_02_ClickListener(ImageButton list_close_btn) {
        list_close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The × button takes the same path as register, so the checked categories are
                // handed back rather than discarded.
                set_ctg_set_main();
            }
        });
    }

    // -- Pass the checked categories back and close --
    public void set_ctg_set_main() {
        int ownCtg_data_lg = DatabaseHelper.ctg_rt_ary_cnt;
        int ownCtg_data_col = DatabaseHelper.ctg_mst_tbl_col_nm;
        // Rows are filled from 0 in list order, one per checked non-empty name, with the id from
        // get_ctgid, then tid, then file_nm. Column 3 and every row after the last checked one
        // stay null, so two checked items fill rows 0 and 1 only.
        String[][] setCtg_ary = new String[ownCtg_data_lg][ownCtg_data_col];
        int ListCount = listView.getCount();
        int checkcnt = 0;
        SparseBooleanArray check = listView.getCheckedItemPositions();
        for (int i = 0; i < ListCount; i++) {
            if (check.get(i)) {
                String set_ctg_nm = (String) listView.getItemAtPosition(i);

                if (set_ctg_nm != null) {
                    if (!set_ctg_nm.equals("")) {
                        int get_ctgid = DatabaseHelper_2.get_ctgid(set_ctg_nm);
                        setCtg_ary[checkcnt][0] = String.valueOf(get_ctgid);
                        setCtg_ary[checkcnt][1] = String.valueOf(tid);
                        setCtg_ary[checkcnt][2] = file_nm;
                        checkcnt += 1;
                    }
                }
            }
        }

        MainActivity mainActivity = (MainActivity) getContext();

        // Only mode 0 hands the rows back, and only while MainActivity holds a file info dialog;
        // mode 1 just closes.
        if (ctg_mode_flg == 0) {
            // Call DialogFragment_file_info
            if (mainActivity.DialogFragment_file_info != null) {
                mainActivity.DialogFragment_file_info.set_ctg_rt(setCtg_ary);
            }
        }

        dialog.dismiss();
    }

    // -- カテゴリマスタ操作 ボタンタップ --
    public void set_ctg_nmt_ClickListener(ImageView ctg_mnt_icon) {
        // Opens the category master screen through MainActivity and closes this dialog without
        // handing back the current checks.
        ctg_mnt_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getContext();
                mainActivity.call_Fragment_ctg_mnt();
                // 本ダイログを閉じる
                dismiss();
            }
        });
    }

    // -- カテゴリマスタ操作 (小アイコン)ボタンタップ --
    public void set_ctg_mnt_icon_ClickListener(ImageButton ctg_mnt_icon) {
        ctg_mnt_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                set_ctg_nmt();
            }
        });
    }

    // -- カテゴリマスタ操作 (テキスト)ボタンタップ --
    public void set_ctg_mnt_text_ll_ClickListener(LinearLayout ctg_mnt_text_ll) {
        ctg_mnt_text_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                set_ctg_nmt();
            }
        });
    }

    // -- Open the category master screen --
    public void set_ctg_nmt() {
        // Shared by the icon and the text row. Unlike register or ×, this path does not pass the
        // current checks back, and getContext() must be a MainActivity.
        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.call_Fragment_ctg_mnt();
        // 本ダイログを閉じる
        dismiss();
    }
}
