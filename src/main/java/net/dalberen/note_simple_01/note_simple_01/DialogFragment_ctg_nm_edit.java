/*
 * Edits one category name and saves it to ctg_mst through saveData_ctg_mst. If ctg_nm holds a name
 * when onCreateDialog runs, the text field is prefilled and rename_flg is set to 1. Saving then
 * looks up that name's id and writes the new name under it; otherwise the row is written with id
 * 0. An empty input only shows a message and leaves the dialog open.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

//ctg_mst追加・編集
public class DialogFragment_ctg_nm_edit extends DialogFragment{
    /**
     * 1 when the dialog opened with an existing name; on save it chooses between the rename path
     * and the add path.
     */
    int rename_flg = 0;
    Button ctg_nm_edit_btn;
    Button menu_99_02;
    Dialog dialog;
    ImageButton list_close_btn;
    /**
     * The name being edited. It must be set before onCreateDialog runs for the dialog to take the
     * rename path.
     */
    String ctg_nm ="";
    DatabaseHelper DatabaseHelper_2;
    /**
     * Row buffer in ctg_mst column order: index 0 is the id and index 3 the name, while columns 1
     * and 2 are written as 0 on both paths.
     */
    String[] ctg_mst_ary = new String[DatabaseHelper.ctg_mst_tbl_col_nm];
    EditText ctg_nm_editText;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //全体の幅の取得
        Dialog dialog = getDialog();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the window to 94% of the screen width, for example 1080 px gives 1015 px.
        lp.width = (int)(getResources().getDisplayMetrics().widthPixels *0.94);;
        dialog.getWindow().setAttributes(lp);
    }
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_ctg_nm_edit);

        DatabaseHelper_2 = new DatabaseHelper(this.getContext());

        ctg_nm_edit_btn = (Button) dialog.findViewById(R.id.ctg_nm_edit_btn);
        ctg_nm_editText = (EditText) dialog.findViewById(R.id.ctg_nm);
        menu_99_02 = (Button) dialog.findViewById(R.id.menu_99_02);

        // Both null and empty mean no existing name, so the dialog stays in add mode with an empty
        // field.
        if(ctg_nm !=null && !ctg_nm.equals("")){
            ctg_nm_editText.setText(ctg_nm);
            rename_flg = 1;
        }

        //クリックリスナーの定義
        set_ctg_nm_edit_ClickListener(ctg_nm_edit_btn);
        set_menu_99_02_ClickListener(menu_99_02);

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
    public void set_ctg_nm_edit_ClickListener(Button ctg_nm_edit_btn){
        ctg_nm_edit_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                //カテゴリ名変更画面で入力された値に変更する
                String pre_getCtg_nm =ctg_nm_editText.getText().toString();

                if(pre_getCtg_nm == null || pre_getCtg_nm.equals("")){
                    //エラーメッセージを表示して処理を抜ける
                    Toast.makeText(getActivity(), getString(R.string.msg_052),
                            Toast.LENGTH_LONG).show();
                }else{
                    if(rename_flg ==1){
                        // The lookup uses ctg_nm, the name the dialog opened with, not the edited
                        // text, so it finds the row that is being renamed.
                        int get_ctgid = DatabaseHelper_2.get_ctgid(ctg_nm);
                        if (get_ctgid > 0) {
                            ctg_mst_ary[0] = String.valueOf(get_ctgid);
                            ctg_mst_ary[1] = String.valueOf(0);
                            ctg_mst_ary[2] = String.valueOf(0);
                            ctg_mst_ary[3] = pre_getCtg_nm;
                        }
                    }else{
                        // The add path writes id 0 instead of looking up an id.
                        ctg_mst_ary[0] = String.valueOf(0);
                        ctg_mst_ary[1] = String.valueOf(0);
                        ctg_mst_ary[2] = String.valueOf(0);
                        ctg_mst_ary[3] = pre_getCtg_nm;
                    }
                    DatabaseHelper_2.saveData_ctg_mst(getContext(),0,ctg_mst_ary);
                    Toast.makeText(getActivity(), getString(R.string.msg_032),
                            Toast.LENGTH_LONG).show();
                    // The dialog closes only after a save; the empty-input branch keeps it open so
                    // the user can correct the input.
                    dialog.dismiss();
                }
            }
        });
    }
    public void set_menu_99_02_ClickListener(Button menu_99_02){
        menu_99_02.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Closes the dialog without saving anything.
                dialog.dismiss();
            }
        });
    }
}
