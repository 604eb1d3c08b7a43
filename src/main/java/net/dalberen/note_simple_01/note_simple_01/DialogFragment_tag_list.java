/*
 * Shows the stored headings as tappable text cells, five per table row, with a close button. The
 * host must call set_data with both keyword arrays before showing the dialog. onCreateDialog fills
 * the table and hands each cell to MainActivity's fragment_note for click handling, passing the
 * dialog, the cell, its array index and both arrays. If the fragment is recreated without that
 * data, the dialog dismisses itself at once.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class DialogFragment_tag_list extends DialogFragment {
    /**
     * One row per heading: column 0 must be non-empty for the row to be shown, and column 1 is the
     * text displayed.
     */
    String[][] ex_keyword_ary;
    /**
     * Not read here; it is only passed through to the tag click handler.
     */
    String[][] ex_keyword_pos_ary;
    ImageButton list_close_btn;

    // 親アクティビティからデータを受け取るためのメソッド
    public void set_data(String[][] ex_keyword_ary, String[][] ex_keyword_pos_ary) {
        this.ex_keyword_ary = ex_keyword_ary;
        this.ex_keyword_pos_ary = ex_keyword_pos_ary;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        // 親のアクテビティーを返す（必須）
        Dialog dialog = new Dialog(getActivity());
        // カスタムレイアウトを設定する
        dialog.setContentView(R.layout.dialogfragment_tag_list);

        // 部品定義
        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);

        // 実際のディスプレイのサイズを取得する
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dispW = (int) (metrics.widthPixels * 0.95);

        // ダイアログのサイズを変更する
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width=dispW;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MainActivity activity = (MainActivity) getContext();

        // listener設定
        set_tag_list_close_btn_ClickListener(list_close_btn);

        // 再生成されて見出しのデータがない場合は閉じる
        if (ex_keyword_ary == null) {
            dismiss();
            return dialog;
        }

        ViewGroup target = dialog.findViewById(R.id.TableLayout1);
        TableRow row = null;
        int get_x = 0;
        int row_count = 0;
        boolean row_flg = false;

        // Grid example: seven non-empty entries give a first row of five cells and a second row of
        // two. Empty entries are skipped without leaving a gap, but idx keeps the original array
        // index.
        for (int idx = 0; idx < ex_keyword_ary.length; idx++) {
            if (ex_keyword_ary[idx][0] != null && !ex_keyword_ary[idx][0].equals("")) {
                // 行が未作成、または現在の行が5列埋まった場合は新しい行を追加
                if (!row_flg || get_x >= 5) {
                    // Inflating into target appends a new row, which getChildAt(row_count) then
                    // fetches. This holds only while TableLayout1 contains nothing but these rows,
                    // and table_row must provide at least five cells.
                    dialog.getLayoutInflater().inflate(R.layout.table_row, target);
                    row = (TableRow) target.getChildAt(row_count);
                    row_count++;
                    row_flg = true;
                    get_x = 0;
                }

                // 行内のTextViewを取得
                TextView textView = (TextView) row.getChildAt(get_x);
                // ex_keyword_aryの値をTextViewにセット
                textView.setText(ex_keyword_ary[idx][1]);
                // Tagのリスナー設定
                activity.fragment_note.set_tag_ClickListener(dialog,textView,idx,ex_keyword_ary,ex_keyword_pos_ary);
                get_x++;
            }
        }

        return dialog;
    }

    // リスナー処理
    public void set_tag_list_close_btn_ClickListener(ImageButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
