/*
 * Builds each row of the note list from file_ListItem entries, steered by three flags fixed at
 * construction. mode_flg 1 hides the info icon. list_mode_flg 2 is backup mode: it hides the body
 * text and changes the title-bar colour rule. sort_flg 0 shows the date and sort_flg 2 shows the
 * rating. getView reuses a recycled row when given one, fills text, visibility, colours and the
 * pin icon from the item, and wires the info icon to report the note id and title to the hosting
 * MainActivity.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class file_ListAdapter extends ArrayAdapter<file_ListItem> {

    private LayoutInflater mInflater;   // レイアウトインフレータ
    private Context mContext;           // コンテキスト(アクティビティ)
    private int mResource;              // リソースID
    private List<file_ListItem> mItems; // リスト要素

    private String note_date;           // 日付

    // 個別処理系
    int mode_flg = 0; // 表示モードのフラグ　0=通常モード 1=選択モード
    // 共通変数
    int list_mode_flg = 0; // 今のリスト種別
    // インターフェースのフラグ
    int sort_flg = 0; // 表示順のフラグ
    common common = new common();

    // コンストラクタ
    public file_ListAdapter(Context context, int resource, int the_mode_flg,
                            int the_open_flg, int the_sort_flg, List<file_ListItem> objects) {

        // The same list goes to the superclass, so its item count matches the mItems lookups in
        // getView.
        super(context, resource, objects);
        mContext = context;
        mResource = resource;

        mode_flg = the_mode_flg;
        // The constructor's open flag becomes the list kind used for backup mode checks.
        list_mode_flg = the_open_flg;
        sort_flg = the_sort_flg;

        mItems = objects;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            // Inflating with a null parent happens only when no recycled row is supplied.
            view = mInflater.inflate(mResource, null);
        }

        // リスト要素の情報
        file_ListItem _list_item = mItems.get(position);
        String _pin_flg = _list_item.get_pin_flg();
        String _color_flg = _list_item.get_color_flg();
        float _note_rate = _list_item.get_note_rate();
        // Final copies are captured by the click listener below, so each icon reports the note of
        // the row it was bound for.
        final int niid_final = _list_item.get_niid();
        // The title is shown without its extension; the click handler passes it through
        // chk_extension before handing it on.
        final String title_st_final = common.del_extension(_list_item.getTitle());


        // コンポーネントを取得
        TextView file_date    = (TextView) view.findViewById(R.id.note_date);
        RatingBar ratingBar   = (RatingBar) view.findViewById(R.id.file_info_ratingBar);
        TextView file_title   = (TextView) view.findViewById(R.id.file_title);
        TextView file_data    = (TextView) view.findViewById(R.id.file_data);
        ImageView file_icon   = (ImageView) view.findViewById(R.id.file_info_icon);
        ImageView pin_icon    = (ImageView) view.findViewById(R.id.set_pin_icon);
        LinearLayout container_lay = (LinearLayout) view.findViewById(R.id.container);
        LinearLayout file_title_con = (LinearLayout) view.findViewById(R.id.file_title_con);
        LinearLayout task_ll = (LinearLayout) view.findViewById(R.id.task_ll);


        String _note_date = _list_item.get_note_date();

        // Sort 0 (creation date) shows the date only when it is non-empty; sorts 1 and 2 hide both
        // the date and the rating here, and sort 2 may reveal the rating further down.
        if (sort_flg == 0) {//作成日順

            // 作成日順(日付があれば表示)
            file_date.setVisibility(View.GONE);
            if (_note_date != null && ! _note_date.equals("")) {
                file_date.setText(_note_date);
                file_date.setVisibility(View.VISIBLE);
            }
            ratingBar.setVisibility(View.GONE);
        } else if (sort_flg == 1) {//更新日順
            file_date.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        } else if (sort_flg == 2) {//評価別
            file_date.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);

        }


        if (mode_flg == 1) {//選択モード　info iconを非表示
            file_icon.setVisibility(View.GONE);
        }

        // タイトルをセット
        file_title.setText(title_st_final);


        // Backup mode hides the body text; every other mode shows it.
        if (list_mode_flg == 2) { // バックアップデータのモードの場合
            file_data.setVisibility(View.GONE); // データは空白
        } else {
            // データをセット
            file_data.setText(_list_item.getdata());
            file_data.setVisibility(View.VISIBLE);
        }


        // アイコンボタンを押した場合
        file_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext()で親アクティビティコンテキスト取得
                Activity ac = (Activity)getContext();
                ((MainActivity) ac).call_file_info(niid_final, common.chk_extension(title_st_final));
                return;
            }
        });

        if (sort_flg == 2) { // 評価順
            // 評価を表示
            if (_note_rate >= 0) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(_note_rate);
            } else {
                ratingBar.setVisibility(View.GONE);
                ratingBar.setRating(0);
            }
        }



        // 背景色を指定
        if (_color_flg != null && ! _color_flg.equals("")) {// 背景色指定アリ
            // set_color fills common's colour fields for this flag, so it must run before
            // color_text and the other colour fields are read.
            common.set_color(_color_flg);
            file_title.setTextColor(ContextCompat.getColor(mContext, common.color_text));
            file_data.setTextColor(ContextCompat.getColor(mContext, common.color_text));
            container_lay.setBackgroundColor(ContextCompat.getColor(mContext, common.color_edittext_bg));
            if (list_mode_flg == 2) {

                // バックアップファイルを開くモードの場合
                if (_color_flg.equals("5")) {
                    file_title_con.setBackgroundColor(ContextCompat.getColor(mContext, common.tab_sel_on));
                } else {
                    file_title_con.setBackgroundColor(ContextCompat.getColor(mContext, common.app_fragment_bg));
                }
            } else {
                file_title_con.setBackgroundColor(ContextCompat.getColor(mContext, common.tab_sel_on));
            }

        }

        // ピンアイコンの表示非表示を決める
        pin_icon.setVisibility(View.GONE);
        // The pin shows only for the exact string "1"; null or any other value keeps it hidden.
        if (_pin_flg != null && _pin_flg.equals("1")) {
            pin_icon.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
