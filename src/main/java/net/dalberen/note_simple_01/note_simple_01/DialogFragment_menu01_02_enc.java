/*
 * Asks a yes/no question before a note is opened through MainActivity. onCreateDialog reads the
 * file name and niid from the fragment arguments. Yes passes them to open_file with 1 as the
 * fourth argument, and no just closes the dialog.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

public class DialogFragment_menu01_02_enc extends DialogFragment{

    Button yes_btn;
    Button no_btn;
    int niid = 0;
    String file_nm="";
    common common = new common();
    Dialog dialog;
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        file_nm = args.getString("file_nm");
        // niid falls back to 0 when the arguments do not contain it.
        niid = args.getInt("niid",0);
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_menu01_02_enc);

        //全体の幅の取得
        int width = (int)(getResources().getDisplayMetrics().widthPixels *0.95);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);

        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        yes_btn =(Button)dialog.findViewById(R.id.btn_01_02_enc_01);
        no_btn =(Button)dialog.findViewById(R.id.btn_01_02_enc_02);

        set_menu01_02_enc_01_ClickListener(yes_btn);
        set_menu01_02_enc_02_ClickListener(no_btn);

        return dialog;
    }
    public void set_menu01_02_enc_01_ClickListener(Button yes_btn){

        yes_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                //メイン画面を通して、ノート開処理を行う

                ((MainActivity) getContext()).open_file("",niid,file_nm,1,getContext());
                //ダイアログを閉じる
                dialog.dismiss();
            }
        });
    }
    public void set_menu01_02_enc_02_ClickListener(Button no_btn){
        no_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                //何もせずダイアログを閉じる
                dialog.dismiss();
            }
        });
    }
}
