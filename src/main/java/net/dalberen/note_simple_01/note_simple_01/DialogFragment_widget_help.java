/*
 * Shows a help image for the widget, choosing between two images by option entry 9, in a window
 * sized to 95% of the screen, with a close button that dismisses it.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class DialogFragment_widget_help extends DialogFragment {
    ImageButton list_close_btn;
    common common = new common();
    set_option set_option = new set_option();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        // 親のアクテビティーを返す（必須）
        Dialog dialog = new Dialog(getActivity());
        // カスタムレイアウトを設定する
        dialog.setContentView(R.layout.dialogfragment_widget_help);

        // 部品定義
        ImageView widget_img_jp = (ImageView) dialog.findViewById(R.id.widget_img_jp);
        ImageView widget_img_eng = (ImageView) dialog.findViewById(R.id.widget_img_eng);

        // 実際のディスプレイのサイズを取得する
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dispW = (int) (metrics.widthPixels * 0.95);
        // Both dimensions are 95% of the screen size, truncated to whole pixels.
        int dispH = (int) (metrics.heightPixels * 0.95);

        // ダイアログのサイズを変更する
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width=dispW;
        lp.height=dispH;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String[] option_ary = set_option.get_option(getContext());
        // Entry 9 equal to "0" shows widget_img_jp, and any other non-empty value shows
        // widget_img_eng. If the options or the entry are missing, both images keep the visibility
        // the layout gives them.
        if(option_ary!=null
                && option_ary[9]!=null && !option_ary[9].equals("")){
           if(option_ary[9].equals("0")){
               widget_img_jp.setVisibility(View.VISIBLE);
               widget_img_eng.setVisibility(View.GONE);
           }else{
               widget_img_jp.setVisibility(View.GONE);
               widget_img_eng.setVisibility(View.VISIBLE);
           }
        }

        // 部品定義
        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);

        // listener設定
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
