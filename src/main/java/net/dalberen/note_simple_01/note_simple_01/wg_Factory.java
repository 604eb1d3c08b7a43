/*
 * Builds the rows of the widget's note list. get_file_data_ary lists the save directory, sorts it
 * newest first, keeps the .txt or extension-less files whose database row passes a check, and
 * stores them in data_ary and data_ary_cnt. onCreate and onDataSetChanged both rebuild that shared
 * state, and getCount and getViewAt then read it. Each row takes its colors from column 8, its
 * title from column 9 without the extension and its body from column 10, and column 0 rides in the
 * click fill-in intent.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import java.io.File;

/*
    》WidgetFactory
    ListViewに表示するデータの生成を担うクラスです
    実際にデータを作っている訳ではありません
    保存されたデータに合わせて表示するものを作成しています
*/
class wg_Factory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    /**
     * Holds the last listing of the save directory and is replaced on every rebuild.
     */
    File[] files;
    // 0～表示リスト  1～リスト非表示
    int wg_mode_flg = 0;
    /**
     * Counts the filled leading rows of data_ary. Rows past it stay null because the array is
     * sized to the whole directory listing.
     */
    int data_ary_cnt = 0;
    String[][] data_ary = new String[0][DatabaseHelper.task_tbl_col_nm];
    private Cursor mCursor;
    private DatabaseHelper databaseHelper;
    common common = new common();

    public wg_Factory(Context context, Intent intent) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        data_ary= get_file_data_ary();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position. After a rebuild that reorders files, the same id can
        // point at a different note.
        return position;
    }

    @Override
    public int getCount() {
        // Reports only the filled rows, not data_ary.length. With five directory entries of which
        // two pass the filter this returns 2, so the null slots are never asked for.
        return data_ary_cnt;
    }

    @Override
    public int getViewTypeCount() {
        // レイアウトの種類数
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        String COLOR_TYPE = "";
        String FILE_NM = "";

        // positionが -1 の場合、データを追加しない
        if (position == -1 || data_ary == null) { return null; }
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.wg_task_list);

        // Column 8 selects one of the color sets, and column 9 holds the file name.
        COLOR_TYPE = data_ary[position][8];
        FILE_NM = data_ary[position][9];

        // A null or empty type, or any value other than "0" to "5", sets no colors, so the row
        // keeps the wg_task_list layout defaults.
        if (COLOR_TYPE == null || COLOR_TYPE.equals("")) {
        } else if(COLOR_TYPE.equals("0")){
            // BS
            views.setInt(R.id.file_title_con, "setBackgroundResource", R.color.tab_sel_on_bs);
            views.setInt(R.id.task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_bs));
            views.setInt(R.id.task_title, "setBackgroundResource", R.color.edittext_bg_bs);
            views.setInt(R.id.task_text, "setTextColor", ContextCompat.getColor(mContext, R.color.text_bs));
            views.setInt(R.id.task_text, "setBackgroundResource", R.color.edittext_bg_bs);
        } else if(COLOR_TYPE.equals("1")){
            // YE
            views.setInt(R.id.file_title_con, "setBackgroundResource", R.color.tab_sel_on_ye);
            views.setInt(R.id.task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_ye));
            views.setInt(R.id.task_title, "setBackgroundResource", R.color.edittext_bg_ye);
            views.setInt(R.id.task_text, "setTextColor", ContextCompat.getColor(mContext, R.color.text_ye));
            views.setInt(R.id.task_text, "setBackgroundResource", R.color.edittext_bg_ye);
        } else if(COLOR_TYPE.equals("2")){
            // PI
            views.setInt(R.id.file_title_con, "setBackgroundResource", R.color.tab_sel_on_pi);
            views.setInt(R.id.task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_pi));
            views.setInt(R.id.task_title, "setBackgroundResource", R.color.edittext_bg_pi);
            views.setInt(R.id.task_text, "setTextColor", ContextCompat.getColor(mContext, R.color.text_pi));
            views.setInt(R.id.task_text, "setBackgroundResource", R.color.edittext_bg_pi);
        } else if(COLOR_TYPE.equals("3")){
            // GR
            views.setInt(R.id.file_title_con, "setBackgroundResource", R.color.tab_sel_on_gr);
            views.setInt(R.id.task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_gr));
            views.setInt(R.id.task_title, "setBackgroundResource", R.color.edittext_bg_gr);
            views.setInt(R.id.task_text, "setTextColor", ContextCompat.getColor(mContext, R.color.text_gr));
            views.setInt(R.id.task_text, "setBackgroundResource", R.color.edittext_bg_gr);
        } else if(COLOR_TYPE.equals("4")){
            // BL
            views.setInt(R.id.file_title_con, "setBackgroundResource", R.color.tab_sel_on_bl);
            views.setInt(R.id.task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_bl));
            views.setInt(R.id.task_title, "setBackgroundResource", R.color.edittext_bg_bl);
            views.setInt(R.id.task_text, "setTextColor", ContextCompat.getColor(mContext, R.color.text_bl));
            views.setInt(R.id.task_text, "setBackgroundResource", R.color.edittext_bg_bl);
        } else if(COLOR_TYPE.equals("5")){
            // BK
            views.setInt(R.id.file_title_con, "setBackgroundResource", R.color.tab_sel_on_blk);
            views.setInt(R.id.task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_blk));
            views.setInt(R.id.task_title, "setBackgroundResource", R.color.edittext_bg_blk);
            views.setInt(R.id.task_text, "setTextColor", ContextCompat.getColor(mContext, R.color.text_blk));
            views.setInt(R.id.task_text, "setBackgroundResource", R.color.edittext_bg_blk);
        }

        views.setTextViewText(R.id.task_title, common.del_extension(data_ary[position][9]));
        views.setTextViewText(R.id.task_text, data_ary[position][10]);

        Intent fillInIntent = null;
        fillInIntent = new Intent();
        // Only column 0 is sent, as the niid extra. It is merged into the template PendingIntent
        // that wg_Provider sets on memo_list, which is created mutable so this extra can be filled
        // in.
        fillInIntent.putExtra("niid", data_ary[position][0]);
        // クリックイベントの設定
        views.setOnClickFillInIntent(R.id.task_title, fillInIntent);
        views.setOnClickFillInIntent(R.id.task_text, fillInIntent);
        // レイアウトの表示・非表示を切り替え
        if (wg_mode_flg == 1){
            // Only the text view is hidden and the title stays, so mode 1 gives a title-only list.
            views.setViewVisibility(R.id.task_text, View.GONE);
        }

        return views;
    }

    @Override
    public void onDataSetChanged() {
        // The host calls this when the list data is invalidated, and rereading files and database
        // here lets new or edited notes appear.
        data_ary= get_file_data_ary();
    }

    @Override
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Writes data_ary and data_ary_cnt itself and also returns data_ary, so the callers'
     * assignment stores the same array.
     */
    public String[][] get_file_data_ary(){
        // データベースヘルパーの生成
        databaseHelper = new DatabaseHelper(mContext);

        // Reset first so that a missing or unreadable directory, where listFiles returns null,
        // leaves an empty list with count 0.
        data_ary = new String[0][DatabaseHelper.task_tbl_col_nm];
        data_ary_cnt = 0;
        // アプリ内のディレクトを取得
        String seve_dir_nm = common.get_seve_dir(mContext);
        File file_dir = new File(seve_dir_nm);
        files = file_dir.listFiles();
        if (files != null){
            // Sized to every directory entry, including folders and skipped files, so appends
            // never run out of room. Only the first data_ary_cnt slots get filled.
            data_ary = new String[files.length][DatabaseHelper.task_tbl_col_nm];
            if (files.length > 0) {
                //ファイルコレクション
                java.util.Arrays.sort(files, new java.util.Comparator<File>() {
                    //compareを使用し値を比較します。
                    public int compare(File file1, File file2) {
                        //更新日時の新しい順に並べます
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    }
                });
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        String file_nm = files[i].getName();
                        String file_ext = "";
                        if (file_nm != null && !file_nm.equals("")) {
                            // Requiring index > 0 ignores a leading dot. "memo.txt" gives "txt",
                            // "memo" has no dot and gives "", and ".txt" has index 0 so its
                            // extension stays "".
                            int index = file_nm.lastIndexOf(".");
                            if (index > 0) {
                                file_ext = file_nm.substring(index + 1, file_nm.length());
                            }
                            if (file_ext != null && (file_ext.equals("txt") || file_ext.equals(""))) {
                                if (file_nm != null && !file_nm.equals("")) {
                                    // データベースから該当タスク情報取得
                                    String[] sel_dat = databaseHelper.sel_note_info_data(0, file_nm);
                                    // The row is kept only when column 9 is non-empty and column 5
                                    // is "" or "1". Any other column 5 value, or null, drops the
                                    // file from the widget.
                                    if (sel_dat[9] != null && !sel_dat[9].equals("") && sel_dat[5] !=null && (sel_dat[5].equals("") || sel_dat[5].equals("1"))) {
                                        // Rows are appended in sort order, so the list stays
                                        // newest first with no gaps.
                                        data_ary[data_ary_cnt] = sel_dat;
                                        data_ary_cnt++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return data_ary;
    }

}
