/*
 * Shows a dialog that lists backup files and copies a chosen one back as a note.
 * get_03_03_data_ary reads the backup folder under the save directory and sorts it newest first.
 * It keeps up to 100 file names whose data reads non-empty and clears the deleted-note rows of the
 * rest. onCreateDialog turns those names into list items and records the tapped row. The restore
 * button hands that name to MainActivity, which checks it, writes the database row, copies the
 * file and reloads the file list.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DialogFragment_menu03_03 extends DialogFragment {

    /**
     * Filled and sorted newest first by get_03_03_data_ary, so it holds the last folder listing
     * read.
     */
    File[] files;                                           //読み込みファイルリスト
    DatabaseHelper DatabaseHelper;                          //データベース　ヘルパー
    List<file_ListItem> set_List = new ArrayList<file_ListItem>();  //リストset
    Button rest_btn;                                        //復帰ボタン
    Button csl_btn;                                         //キャンセルボタン
    ImageButton list_close_btn;                             //閉じるボタン
    /**
     * Index of the last tapped row; -1 means nothing chosen, and the restore button then only
     * shows a toast.
     */
    int position = -1;                                      //リスト　位置
    Dialog dialog;
    ListView lv;
    int color_sel_on = 0;                                   //選択カラー
    int color_sel_off = 0;                                  //選択カラーオフ
    String backup_dir = "backup";                           //バックアップデータディレクトリ
    String sdPath = "";                                     //ＳＤカードのディレクトリ
    /**
     * Only the first 100 slots can be filled; every later slot stays null, and the first null ends
     * the list-building loop.
     */
    String[] list_data_ary = new String[1000];
    common common = new common();                           //共通関数


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // Reset on each creation so a row chosen in an earlier dialog is not reused.
        position = -1;                                          //リスト　位置
        DatabaseHelper = new DatabaseHelper(getContext());      //データベース　ヘルパー
        sdPath = common.get_seve_dir(getActivity());   //ＳＤカードのディレクトリ

        //テーマ毎の定義データ取得
        color_sel_on = common.get_color(getContext(),R.attr.list_sel_on);         //選択カラー
        color_sel_off = common.get_color(getContext(),R.attr.list_sel_off);

        // Runs before the list is built; it also sets the files field as a side effect.
        list_data_ary = get_03_03_data_ary();

        //リストデータを取得して、リストビューに設定
        set_List = new ArrayList<file_ListItem>();
        // Names are packed from index 0 with no gaps, so stopping at the first null or empty slot
        // covers every listed file.
        for (int i = 0; i < list_data_ary.length; i++) {
            if(list_data_ary[i] != null  && !list_data_ary[i].equals("")){
                String title = list_data_ary[i];

                // Local path to the backup subfolder, which hides the sdPath field inside this
                // loop. Each file's data is read again here for the list's second column.
                String sdPath = common.get_seve_dir(getActivity()) + "/" + backup_dir;
                String file_data = common.get_file_data_string(title, sdPath);

                BitmapFactory.decodeResource(getResources(), R.drawable.file_info_icon);
                // The title is the bare file name, which the restore button later reads back with
                // getTitle.
                file_ListItem item = new file_ListItem(0, "", title, file_data, -1, "0", "0");
                set_List.add(item);
            }else{
                break;
            }
        }

        //ダイアログボックス設定
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_menu03_03);                       //レイアウトを設定

        // Dialog width is 95% of the screen, for example 1080 px wide gives (int)(1026.0) = 1026
        // px.
        int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.95);        //画面の横幅を取得
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();             //レイアウトを設定
        lp.width = width;                                                               //レイアウト横幅を設定
        dialog.getWindow().setAttributes(lp);                                     //レイアウトを設定
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //背景を透明に設定

        rest_btn = dialog.findViewById(R.id.rest_btn);                      //復帰ボタンを設定
        csl_btn = dialog.findViewById(R.id.csl_btn);                        //キャンセルボタンを設定
        list_close_btn = dialog.findViewById(R.id.list_close_btn);          //閉じるボタンを設定
        list_close_btn.setOnClickListener(new View.OnClickListener() {      //閉じるボタンのリスナー
            public void onClick(View v) {

                dismiss();                                                      //ダイアログを閉じる

            }
        });

        file_ListAdapter adapter =                          // リストにヘッダーを設定
                new file_ListAdapter(getActivity(),
                        R.layout.fragment_note_file_list_item_01, 1, 0, 1, set_List);

        ListView listView =                                 // リストビューを取得
                (ListView)dialog.findViewById(R.id.listView1);

        // Single choice lets one row stay highlighted; the chosen row is tracked separately in
        // position by the click listener.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);         // ListViewの選択の種類（ListViewCHOICE_MODE_MULTIPLE:チェックボックス使用）
        listView.setAdapter(adapter);                                   // リストビューにアダプタを設定
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Kept until another row is tapped, so pressing restore twice uses the same file.
                position = pos;

            }
        });

        rest_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(position >= 0 ){
                    // Reads the item back from the adapter rather than from set_List, so it
                    // matches what is shown on screen.
                    file_ListItem set_File = (file_ListItem)listView.getItemAtPosition(position);
                    String rest_filenm = set_File.getTitle();

                    // The host activity must be MainActivity; any other host makes this cast throw
                    // ClassCastException.
                    MainActivity MainActivity = (MainActivity) getContext();
                    //復帰ファイルを開けるか確認
                    int file_open_res = MainActivity.file_open_chk(rest_filenm);
                    // The restore runs only on a negative result. Otherwise the msg_010 toast is
                    // shown and the dialog stays open for another choice.
                    if(file_open_res < 0){
                        // The status row is updated, then the note row is saved, then the file is
                        // copied out of the backup folder. The list reload comes last so it runs
                        // after the copy.
                        DatabaseHelper.upd_note_info_status(getContext(), 0, rest_filenm, 0); //タイトル情報を「0」更新
                        MainActivity.db_file_save(0, rest_filenm, "", set_File.getdata()); //行がなければ作る
                        //ファイルを復帰
                        MainActivity.sv_file_copy(0,rest_filenm,rest_filenm,backup_dir,"");
                        MainActivity.disp_fragment_file_list();             //ファイル一覧のフラグメントを読み込む
                        Toast.makeText(getActivity(), "『" + rest_filenm + "』" + getString(R.string.msg_009), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }else{
                        Toast.makeText(getActivity(), "『" + rest_filenm + "』" + getString(R.string.msg_010), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), getString(R.string.msg_002), Toast.LENGTH_LONG).show();
                }

            }
        });

        csl_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        return dialog;
    }

    /*******************************************************************************************************
     * 概　要：復帰フラグメントに表示するデータ一覧を取得し配列にセットする
     * 引き数：(in)なし
     * 戻り値：ファイル名の配列（最大100件）
     * 備　考：
     *******************************************************************************************************/
    public String[] get_03_03_data_ary(){

        // Sized like list_data_ary, and unfilled slots stay null so callers can stop at the first
        // null.
        String[] get_list_data_ary = new String[1000]; //各ノート情報格納用

        // Built here as well, so this method also works when it is called on its own.
        DatabaseHelper = new DatabaseHelper(getContext());      //データベース　ヘルパー

        String sdPath = "";
        sdPath = common.get_seve_dir(getActivity());
        sdPath = sdPath + "/" + backup_dir;

        File sdFile = new File(sdPath);
        // listFiles gives null when the folder is missing or cannot be read, and that case returns
        // an all-null array.
        this.files = sdFile.listFiles();

        int data_ary_cnt = 0; //データ取得数カウント
        if(files != null) {     //データファイルがあれば

            //更新日時の新しい順に並べ替え
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Newest first: if o1 was modified at 100 and o2 at 200, Long.compare(200,
                    // 100) is positive, so o2 sorts ahead.
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });

            for (int i = 0; i < files.length; i++) {

                String item = files[i].getName();
                String file_data = common.get_file_data_string(item,sdPath);
                // Files whose data is null or empty are left out of the list, and their names are
                // cleared from the deleted-note table.
                if(file_data != null && !file_data.equals("")){

                }else{
                    //削除ノート情報テーブルにファイル名があれば削除する
                    DatabaseHelper.del_grbg_note_info(files[i].getName());
                    continue;
                }
                get_list_data_ary[data_ary_cnt] = files[i].getName();
                data_ary_cnt ++;

                // Only listed files count toward the cap, so skipped empty files do not use up any
                // of the 100 slots.
                if(data_ary_cnt >= 100) {break;}
            }

        }

        return get_list_data_ary;
    }


}
