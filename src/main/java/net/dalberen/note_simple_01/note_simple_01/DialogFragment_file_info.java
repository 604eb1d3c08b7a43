/*
 * Shows a dialog that either creates a new note or edits an existing one. The mode depends on
 * whether file_nm is empty once set_data has stored the id and name. In create mode it suggests a
 * file name and, on confirm, saves an empty file, inserts a note_info row built from the template
 * and opens the note. In edit mode it loads the note's row into note_info and saves each change at
 * once through upd_note_info; categories go out to MainActivity's selection dialog and come back
 * through set_ctg_rt. upd_flg records that something was saved, so that onDismiss refreshes the
 * file list only then.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/*******************************************************************************************************
 * 概　要：ノート新規作成・ノート情報ダイアログフラグメントクラス
 * 備　考：file_nm が空の場合は新規作成、それ以外は既存ノートの情報（名前変更、分類、ピン留め、色、評価、削除）
 *******************************************************************************************************/
public class DialogFragment_file_info extends DialogFragment {

    /**
     * Set to 1 in onCreateDialog and back to 0 in onDismiss.
     */
    int disp_dialog_flg = 0;                // ダイアログ表示フラグ 0:非表示、1:表示中
    /**
     * Starts as whatever set_data passed first. In edit mode it is replaced by the id read from
     * the row, and upd_note_info replaces it again with the id returned by each save.
     */
    int niid = 0;                           // ノートID
    int upd_flg = 0;                        // 更新フラグ 0:なし、1:あり（閉じる時に一覧を更新）
    String file_nm = "";                    // ファイル名（拡張子あり）
    /**
     * Edit-mode record; as the code uses it, index 0 is the id, 1 the update date, 2 the creation
     * date, 7 the pin ("1"/"0"), 8 the colour index, 9 the file name and 12 the rating. It stays
     * null in create mode, so handlers that touch it are attached only in edit mode.
     */
    String[] note_info;                     // note_info のレコード

    Dialog dialog;
    ImageButton list_close_btn;             // 閉じるボタン
    TextView file_info_title;               // タイトル
    EditText file_nm_edit;                  // ファイル名入力
    LinearLayout file_info_ll;              // 既存ノート用の項目
    TextView file_info_udate;               // 更新日
    TextView file_info_rgdate;              // 作成日
    TextView file_info_ctg;                 // 分類
    CheckBox file_info_pin;                 // ピン留め
    RatingBar file_info_ratingBar;          // 評価
    ImageView[] task_color = new ImageView[6];  // 色見本 0:青 1:黄 2:ピンク 3:緑 4:水 5:黒
    Button file_info_del_btn;               // 削除ボタン
    Button file_info_set_btn;               // 作成・保存ボタン

    DatabaseHelper DatabaseHelper_2;
    common common = new common();
    set_option set_option = new set_option();

    // 呼び出し元から niid とファイル名を受け取る（Bundle は空のため項目に保持）
    public void set_data(int file_mode, String file_nm) {
        this.niid = file_mode;
        this.file_nm = file_nm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialogfragment_file_info);
        disp_dialog_flg = 1;

        // The window is 95% of the screen width, e.g. 1080 px gives 1026 px; the transparent
        // drawable replaces the default window background.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);     //画面の横幅を取得
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //背景を透明に設定

        DatabaseHelper_2 = new DatabaseHelper(getContext());

        list_close_btn = (ImageButton) dialog.findViewById(R.id.list_close_btn);
        file_info_title = (TextView) dialog.findViewById(R.id.file_info_title);
        file_nm_edit = (EditText) dialog.findViewById(R.id.file_nm_edit);
        file_info_ll = (LinearLayout) dialog.findViewById(R.id.file_info_ll);
        file_info_udate = (TextView) dialog.findViewById(R.id.file_info_udate);
        file_info_rgdate = (TextView) dialog.findViewById(R.id.file_info_rgdate);
        file_info_ctg = (TextView) dialog.findViewById(R.id.file_info_ctg);
        file_info_pin = (CheckBox) dialog.findViewById(R.id.file_info_pin);
        file_info_ratingBar = (RatingBar) dialog.findViewById(R.id.file_info_ratingBar);
        task_color[0] = (ImageView) dialog.findViewById(R.id.task_color00);
        task_color[1] = (ImageView) dialog.findViewById(R.id.task_color01);
        task_color[2] = (ImageView) dialog.findViewById(R.id.task_color02);
        task_color[3] = (ImageView) dialog.findViewById(R.id.task_color03);
        task_color[4] = (ImageView) dialog.findViewById(R.id.task_color04);
        task_color[5] = (ImageView) dialog.findViewById(R.id.task_color05);
        file_info_del_btn = (Button) dialog.findViewById(R.id.file_info_del_btn);
        file_info_set_btn = (Button) dialog.findViewById(R.id.file_info_set_btn);

        // 閉じるボタン
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A null or empty name selects create mode: the block used only for existing notes is
        // hidden, and only the create/save button gets a listener.
        if (file_nm == null || file_nm.equals("")) {
            // 新規作成：重複しないファイル名を提案
            file_info_title.setText(getString(R.string.file_info_title_new));
            // The suggested name is shown without its extension; chk_extension is applied to the
            // typed text again when saving.
            file_nm_edit.setText(common.del_extension(common.get_new_file_nm(getContext())));
            file_info_set_btn.setText(getString(R.string.file_info_set_btn_new));
            file_info_ll.setVisibility(View.GONE);
        } else {
            // 既存ノート：登録内容を取得（未登録の場合はテンプレート）
            note_info = DatabaseHelper_2.sel_note_info_data(niid, file_nm);
            // A null id means no row exists yet for this file, so a template row carrying the file
            // name is used and the first upd_note_info call stores it.
            if (note_info[0] == null) {
                note_info = DatabaseHelper_2.get_note_info_data_tmpl();
                note_info[9] = file_nm;
            }
            niid = Integer.parseInt(note_info[0]);

            file_info_title.setText(getString(R.string.file_info_title));
            file_nm_edit.setText(common.del_extension(file_nm));
            file_info_udate.setText(getString(R.string.file_info_udate) + " : " + note_info[1]);
            file_info_rgdate.setText(getString(R.string.file_info_rgdate) + " : " + note_info[2]);
            disp_ctg(DatabaseHelper_2.sel_file_ctg(file_nm, 0));
            // Pin and rating are set before their listeners are attached below, so showing the
            // stored values triggers no save or notification; a missing rating shows as 0 stars.
            file_info_pin.setChecked("1".equals(note_info[7]));
            file_info_ratingBar.setRating(note_info[12] == null ? 0 : Float.parseFloat(note_info[12]));
            disp_color();

            set_ctg_ClickListener(file_info_ctg);
            set_pin_ClickListener(file_info_pin);
            set_rating_ClickListener(file_info_ratingBar);
            for (int i = 0; i < task_color.length; i++) {
                set_task_color_ClickListener(task_color[i], i);
            }
            set_del_ClickListener(file_info_del_btn);
        }
        set_file_info_set_ClickListener(file_info_set_btn);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        disp_dialog_flg = 0;
        MainActivity mainActivity = (MainActivity) getActivity();
        // The list is refreshed only when something was saved, the activity still exists and its
        // disp_mode_flg is 0.
        if (upd_flg == 1 && mainActivity != null && mainActivity.disp_mode_flg == 0) {
            mainActivity.upd_fragment_file_list();
        }
    }

    // -- 「 作成・保存 」ボタンタップ --
    public void set_file_info_set_ClickListener(Button file_info_set_btn) {
        file_info_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // The typed name is trimmed and passed through chk_extension before the
                // comparison, so typing back the shown name counts as unchanged and only closes
                // the dialog.
                String new_file_nm = common.chk_extension(file_nm_edit.getText().toString().trim());
                if (new_file_nm == null || new_file_nm.equals("") || new_file_nm.equals(file_nm)) {
                    dismiss();
                    return;
                }
                // 同名ファイルがある場合は処理を抜ける
                if (common.chk_file_exists(getContext(), new_file_nm, "") == 0) {
                    Toast.makeText(getActivity(), "『" + new_file_nm + "』" + getString(R.string.msg_file_info_01),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (file_nm == null || file_nm.equals("")) {
                    // 新規作成：ファイルとDBレコードを作り、編集画面で開く
                    mainActivity.st_file_save(new_file_nm, "");
                    String[] tmpl = DatabaseHelper_2.get_note_info_data_tmpl();
                    tmpl[9] = new_file_nm;
                    int new_niid = DatabaseHelper_2.saveData_note_info(getContext(), 0, tmpl);
                    mainActivity.open_file("", new_niid, new_file_nm, 0, getContext());
                } else {
                    // 名前変更：ファイル移動、タブ名、DB（note_info, ctg_rt）を更新
                    String[][] ctg_ary = DatabaseHelper_2.sel_file_ctg(file_nm, 0);
                    mainActivity.call_menu01_07_mv(file_nm, new_file_nm);
                    DatabaseHelper_2.del_ctg_rt(file_nm, 0);
                    // The name in the row changes before upd_note_info, so the saved row carries
                    // the new name.
                    note_info[9] = new_file_nm;
                    upd_note_info();
                    // 編集中のノートは新しい名前のファイルを先に書き、タブの名前を替える（編集画面が読み直す）
                    int tab_no = mainActivity.file_open_chk(file_nm);
                    if (tab_no >= 0) {
                        mainActivity.st_file_save(new_file_nm, mainActivity.tab_ary[tab_no][2]);
                    }
                    mainActivity.file_rename_chk(file_nm, new_file_nm);
                    file_nm = new_file_nm;
                    save_ctg_rt(ctg_ary);
                }
                dismiss();
            }
        });
    }

    // -- 「 分類 」タップ：分類選択ダイアログを開く --
    public void set_ctg_ClickListener(TextView file_info_ctg) {
        file_info_ctg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // 登録済みの分類をチェック済みにする
                mainActivity.set_ctg_ary = DatabaseHelper_2.sel_file_ctg(file_nm, 0);
                String[] option_ary = set_option.get_option(getContext());
                mainActivity.call_ctg_list(0, file_nm, niid, Integer.parseInt(option_ary[3]));
            }
        });
    }

    // -- 「 ピン留め 」タップ --
    public void set_pin_ClickListener(CheckBox file_info_pin) {
        file_info_pin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // The row is saved before the notification call, so a note saved for the first
                // time posts or removes its notification under the id that upd_note_info has just
                // assigned.
                note_info[7] = isChecked ? "1" : "0";
                upd_note_info();
                if (isChecked) {
                    mainActivity.send_Notification(niid);
                } else {
                    mainActivity.del_Notification(niid);
                }
            }
        });
    }

    // -- 「 評価 」変更 --
    public void set_rating_ClickListener(RatingBar file_info_ratingBar) {
        file_info_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stored as a float string such as "3.5"; once attached, the listener saves every
                // change, whether fromUser is true or false.
                note_info[12] = String.valueOf(rating);
                upd_note_info();
            }
        });
    }

    // -- 「 色見本 」タップ --
    public void set_task_color_ClickListener(ImageView view, final int set_color_flg) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swatch index 0 to 5 is saved, then disp_color redraws all swatches so the
                // grey ring moves to the tapped one.
                note_info[8] = String.valueOf(set_color_flg);
                upd_note_info();
                disp_color();
            }
        });
    }

    // -- 「 削除 」ボタンタップ：確認ダイアログ（OKで del_file） --
    public void set_del_ClickListener(Button file_info_del_btn) {
        file_info_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Only opens message dialog 3; the note is moved away when del_file is called.
                mainActivity.call_DialogFragment_msg(3);
            }
        });
    }

    // ノートをゴミ箱へ移動して一覧を更新する
    public void del_file() {
        MainActivity mainActivity = (MainActivity) getActivity();
        // Because the list is refreshed here directly, upd_flg is cleared so that onDismiss does
        // not refresh it a second time.
        mainActivity.mv_file_brbg(niid, file_nm);
        mainActivity.upd_fragment_file_list();
        upd_flg = 0;
        dismiss();
    }

    // 分類選択ダイアログからの戻り値 [ctgid, niid, file_nm]
    public void set_ctg_rt(String[][] ctg_rt) {
        // Replaces rather than merges: every category row of the file is deleted, then the
        // returned selection is saved and shown.
        DatabaseHelper_2.del_ctg_rt(file_nm, 0);
        save_ctg_rt(ctg_rt);
        disp_ctg(ctg_rt);
    }

    // 分類を ctg_rt に保存する（空行は除く）
    public void save_ctg_rt(String[][] ctg_ary) {
        // Two passes: the first counts rows with a non-empty ctgid to size the array, the second
        // copies them. Example: ctgids "2", "" and "7" give two rows, (2, niid, file_nm) and (7,
        // niid, file_nm); only columns 0 to 2 are filled, and any further columns of the
        // ctg_rt_tbl_col_nm width stay null.
        int cnt = 0;
        for (int i = 0; i < ctg_ary.length; i++) {
            if (ctg_ary[i][0] != null && !ctg_ary[i][0].equals("")) {
                cnt++;
            }
        }
        String[][] set_ary = new String[cnt][DatabaseHelper.ctg_rt_tbl_col_nm];
        cnt = 0;
        for (int i = 0; i < ctg_ary.length; i++) {
            if (ctg_ary[i][0] != null && !ctg_ary[i][0].equals("")) {
                set_ary[cnt][0] = ctg_ary[i][0];
                set_ary[cnt][1] = String.valueOf(niid);
                set_ary[cnt][2] = file_nm;
                cnt++;
            }
        }
        // With no category left nothing is written, but upd_flg is still set, so the list
        // refreshes on close.
        if (cnt > 0) {
            DatabaseHelper_2.saveData_ctg_rt(getContext(), 0, set_ary);
        }
        upd_flg = 1;
    }

    // 分類名を表示する（列 0 の ctgid から取得）
    public void disp_ctg(String[][] ctg_ary) {
        String ctg_nm = "";
        // Names are joined with "、"; for example ctgids "3" and "5" give "name3、name5". Empty rows
        // are skipped, and each ctgid must be numeric for parseInt.
        for (int i = 0; i < ctg_ary.length; i++) {
            if (ctg_ary[i][0] != null && !ctg_ary[i][0].equals("")) {
                if (!ctg_nm.equals("")) {
                    ctg_nm = ctg_nm + "、";
                }
                ctg_nm = ctg_nm + DatabaseHelper_2.get_ctg_nm(Integer.parseInt(ctg_ary[i][0]));
            }
        }
        // The label is set only once the views have been looked up in onCreateDialog.
        if (file_info_ctg != null) {
            file_info_ctg.setText(getString(R.string.file_info_ctg) + " : " + ctg_nm);
        }
    }

    // note_info を保存する（未登録の場合は追加し niid を取得）
    public void upd_note_info() {
        // The current niid goes into column 0 so that the save targets this note, and the id
        // returned is kept for later saves and notifications.
        note_info[0] = String.valueOf(niid);
        niid = DatabaseHelper_2.saveData_note_info(getContext(), 0, note_info);
        upd_flg = 1;
    }

    // 色見本を表示する（選択中の色は枠付き）
    public void disp_color() {
        for (int i = 0; i < task_color.length; i++) {
            GradientDrawable shape = new GradientDrawable();
            // set_color sets common.tab_sel_on as a side effect, so it must run before that field
            // is read.
            common.set_color(String.valueOf(i));        // 一覧と同じ色（テーマの tab_sel_on）
            shape.setColor(ContextCompat.getColor(getContext(), common.tab_sel_on));
            // The swatch index is compared as a string with note_info[8]. A 6 px grey stroke marks
            // the chosen swatch, and the corner radius of 100 rounds each swatch.
            if (String.valueOf(i).equals(note_info[8])) {
                shape.setStroke(6, Color.GRAY);
            }
            shape.setCornerRadius(100);
            task_color[i].setBackground(shape);
        }
    }
}
