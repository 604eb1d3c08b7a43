/*
 * Lists the files in the garbage folder under the save directory and lets the user restore one,
 * delete one, delete all, or cancel. get_01_06_data_ary fills a fixed 1000-slot array with file
 * names, and onCreateDialog copies the leading non-empty entries into set_List for a single-choice
 * list. The tapped row index is kept in position and read by the restore and delete buttons.
 * Restore sets the note's status to 0 and asks MainActivity to move the file, unless MainActivity
 * reports the file as open. Both delete actions are handed on to MainActivity.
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogFragment_menu01_06 extends DialogFragment{
    /**
     * -1 until a row is tapped. AdapterView.getItemAtPosition returns null for a negative index,
     * and restore reports that null as no file chosen.
     */
    int position=-1;
    /**
     * Theme colours for selected and unselected rows, read from attributes in onCreateDialog.
     */
    int color_sel_on =0;
    int color_sel_off =0;
    String grbg_dir = "garbage";
    Button csl_btn;
    Button return_grbg_btn;
    Button del_btn;
    Button del_all_btn;
    Dialog dialog;
    ImageButton list_close_btn;
    File[] files;
    ListView lv;
    common common = new common();
    String sdPath ="";
    String dir_tmp ="";
    /**
     * Holds up to 1000 names, the same size as the array that get_01_06_data_ary returns.
     */
    String[] list_data_ary = new String[1000];
    List<String> set_List = new ArrayList<>();
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset on each creation so that a row chosen during an earlier showing is not reused.
        position = -1;
        sdPath = common.get_seve_dir(getActivity());
        color_sel_on = common.get_color(getContext(),R.attr.list_sel_on);
        color_sel_off = common.get_color(getContext(),R.attr.list_sel_off);

        list_data_ary = get_01_06_data_ary();
        // Names are packed from slot 0 with nulls after them. The first null or empty slot ends
        // the loop by moving i past the end; for example, three files fill slots 0 to 2 and slot 3
        // stops the copy.
        for (int i = 0; i < list_data_ary.length; i++) {
            String pre_list_data_ary = list_data_ary[i];
            if (pre_list_data_ary != null && !pre_list_data_ary.equals("")) {
                set_List.add(pre_list_data_ary);
            } else {
                i = list_data_ary.length;
            }
        }

        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_menu01_06);

        //全体の幅の取得
        int width = (int)(getResources().getDisplayMetrics().widthPixels *0.95);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //閉じボタン
        list_close_btn = (ImageButton)dialog.findViewById(R.id.list_close_btn);
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return_grbg_btn = (Button) dialog.findViewById(R.id.return_grbg_btn);
        del_btn = (Button) dialog.findViewById(R.id.del_btn);
        del_all_btn = (Button) dialog.findViewById(R.id.del_all_btn);
        csl_btn = (Button) dialog.findViewById(R.id.csl_btn);


        // ArrayAdapter の生成
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.dialogfragment_menu01_06_list,
                set_List);

        // ListView の取得
        final ListView listView = (ListView) dialog.findViewById(R.id.listView2);

        // リストの選択モードを単一選択にする
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // リストにアダプタを設定
        listView.setAdapter(adapter);

        //リストビューのリスナー設定
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                position = arg2;

            }
        });

        return_grbg_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                String file_nm ="";
                file_nm = (String)listView.getItemAtPosition(position);

                // A negative result means the file is not open and may be restored. A result of 0
                // or more means it is open, and only a message is shown.
                int file_open_flg = ((MainActivity)getContext()).file_open_chk(file_nm);
                //ファイルが選ばれていない場合
                if(file_nm == null){
                    Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();
                //ファイルが開いていない場合
                }else if(file_open_flg < 0){
                    //data_statusテーブルを更新
                    DatabaseHelper dbHelper = new DatabaseHelper(getContext());
                    // The note id is looked up by file name so that its status row can be set to 0
                    // before the file is moved.
                    int pre_niid = dbHelper.get_niid(file_nm,-1);
                    int status = 0;
                    dbHelper.upd_note_info_status(getContext(),pre_niid,file_nm,status);
                    //ファイル移動処理
                    ((MainActivity)getContext()).sv_file_mv(0,file_nm,file_nm,grbg_dir,"");

                    //表示リスト更新
                    ((MainActivity)getContext()).disp_fragment_file_list();

                    //トースト表示
                    Toast.makeText(getActivity(), file_nm + getString(R.string.msg_011),
                            Toast.LENGTH_LONG).show();
                    dismiss();
                    //ファイルが開いている場合
                }else if(file_open_flg >= 0){
                    Toast.makeText(getActivity(), file_nm + getString(R.string.msg_012),
                            Toast.LENGTH_LONG).show();
                    dismiss();
                }
            }
        });

        del_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                String file_nm ="";
                // No check is made here. Whatever getItemAtPosition returns, including null when
                // no row is chosen, is passed to call_menu01_06_del.
                file_nm = (String)listView.getItemAtPosition(position);

                ((MainActivity)getContext()).call_menu01_06_del(file_nm);
                dismiss();
            }
        });

        del_all_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                ((MainActivity)getContext()).call_menu01_06_del_all();
                dismiss();
            }
        });

        csl_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Closes the dialog without changing any file.
                dialog.dismiss();
            }
        });
        return dialog;
    }
    public String[] get_01_06_data_ary( ){
        String[] pre_list_ary = new String[1000];

        int pre_list_ary_cnt = 0;
        // The garbage folder sits directly under the directory returned by get_seve_dir.
        String current_dir = common.get_seve_dir(getActivity()) + "/" + grbg_dir;
        //ファイル読み込み
        File currentDir = new File(current_dir);
        // listFiles returns null when the folder is missing or cannot be read. In that case every
        // slot stays null and the list shows nothing.
        files = currentDir.listFiles();
        if (files!=null){
            for(int j=0;j<files.length;j++){
                // Names are stored in listFiles order, which has no set sort, starting at slot 0.
                pre_list_ary[pre_list_ary_cnt]=files[j].getName();
                pre_list_ary_cnt++;
            }
        }
        return pre_list_ary;
    }
}
