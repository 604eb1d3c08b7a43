/*
 * Grid adapter that fills each cell of a note grid. For each position, getView takes a note id
 * from the first column of sel_task_data_ary and loads that note's row through DatabaseHelper. It
 * shows the title without its extension and the body text, colours the cell from the note's colour
 * flag, and shows a pin icon when the pin flag is "1". Views are recycled through a ViewHolder
 * stored as the view's tag. Tapping the info icon passes the note id and extension to
 * MainActivity, so the context given to the constructor must be a MainActivity.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/***** タスク  ***************************************************************************/
public class Fragment_note_GridAdapter extends BaseAdapter {

	//<!-- 汎用クラスの生成 -->
	common common = new common();

	//<!-- 変数の初期化 -->
	String[][] sel_task_data_ary = null;
	/**
	 * Replaced in the constructor by the array that set_paid_option.get_option returns for this
	 * context.
	 */
	String[] paid_option_ary = new String[1];
	Context context = null;
	String[] option_ary;

	//<!-- メモ情報の生成 -->
	set_option set_option = new set_option();
	set_paid_option set_paid_option = new set_paid_option();

	DatabaseHelper DatabaseHelper;

	//<!-- データの格納 -->
	private List<file_ListItem> setList = new ArrayList<>();
	/**
	 * Taken from the context's layout inflater service in the constructor and reused for every
	 * cell.
	 */
	private LayoutInflater inflater;
	private int layoutId;


    /***** Viewの構成 ***************************************************************************/
	class ViewHolder {
		/***** 親 ***********************/
		LinearLayout container;
		/***** タイトル/アイコン ***********************/
		TextView task_title;
		/***** テキスト ***********************/
		TextView task_text;
		LinearLayout task_icons;
		ImageView set_pin_icon;
		ImageView file_info_icon;
		ImageView task_alm;
		/***** 行_ll ***********************/
		LinearLayout task_ll;
		LinearLayout grid_line_ll;
		/***** 子 ***********************/
		ImageView task_cl;
		ImageView set_task_icon;
		ImageView task_fusen;
		ImageView file_icon;
	}

    /***** GridAdapter ***************************************************************************/
	Fragment_note_GridAdapter(Context _context, int layoutId, List<file_ListItem> setList ) {
		// The context is kept for colour lookups, the inflater and the click cast to MainActivity,
		// so it must outlive the grid.
		this.context = _context;
		option_ary = set_option.get_option(_context);
		paid_option_ary = set_paid_option.get_option(this.context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;
		this.setList = setList;

		// DBオブジェクト（dataHelper）の初期化
		DatabaseHelper = new DatabaseHelper(context);
	}

	@Override
	public int getCount() {
		// The count comes from setList, but getView indexes sel_task_data_ary by the same
		// position, so that array needs at least as many rows as setList has items.
		return setList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View gview;
		ViewHolder holder;
		// Inflates only when no recycled view is offered, and stores the holder as the tag so
		// later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			gview = convertView;
			holder = new ViewHolder();
			holder.task_title = (TextView) convertView.findViewById(R.id.task_title);
			holder.task_text = (TextView) convertView.findViewById(R.id.task_text);
			holder.set_pin_icon = convertView.findViewById(R.id.set_pin_icon);
			holder.file_info_icon = (ImageView) convertView.findViewById(R.id.file_info_icon);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.task_ll = (LinearLayout) convertView.findViewById(R.id.task_ll);
			holder.grid_line_ll = (LinearLayout) convertView.findViewById(R.id.grid_line_ll);

			convertView.setTag(holder);
		} else {
			gview = convertView;
			// A recycled view's tag is the holder attached when it was inflated, so every cell
			// must come from the same layoutId.
			holder = (ViewHolder) convertView.getTag();
		}

		// In the returned row, index 0 is the note id, 7 the pin flag, 8 the colour flag, 9 the
		// file name and 10 the text, as read below.
		String[] sel_note_info_data = DatabaseHelper.sel_note_info_data(0, sel_task_data_ary[position][0]);
		holder.task_title.setText(common.del_extension(sel_note_info_data[9]));
		holder.task_text.setText(sel_note_info_data[10]);
		// A final copy is needed so the anonymous click listener can capture the row.
		final String[] sel_note_info_data_final = sel_note_info_data;

		holder.file_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only notes with an id react to a tap; Integer.parseInt throws if the id is not
				// numeric.
				if(sel_note_info_data_final[0] != null) {
					((MainActivity)context).call_file_info(
							Integer.parseInt(sel_note_info_data_final[0]),
							common.chk_extension(sel_note_info_data_final[9]));
				}
			}
		});

		/***** 文字の選択 ***********************/
		String title_text = sel_note_info_data[9];
		// String.valueOf turns a null entry into the text "null", so only a stored "1" makes the
		// pin visible below.
		String set_pin_icon = String.valueOf(sel_note_info_data[7]);
		String color_flg = String.valueOf(sel_note_info_data[8]);

		/***** 色設定 *****/
		common.set_color(color_flg);

		// common.set_color has to run first, because it fills tab_sel_off, tab_sel_on, color_text
		// and color_edittext_bg, which are read here.
		holder.container.setBackgroundColor(ContextCompat.getColor(context, common.tab_sel_off));
		holder.task_title.setTextColor(ContextCompat.getColor(context, common.color_text));
		holder.task_ll.setBackgroundColor(ContextCompat.getColor(context, common.tab_sel_on));
		holder.grid_line_ll.setBackgroundColor(ContextCompat.getColor(context, common.tab_sel_off));
		holder.task_text.setTextColor(ContextCompat.getColor(context, common.color_text));
		holder.task_text.setBackgroundColor(ContextCompat.getColor(context, common.color_edittext_bg));

		/***** テキスト ***********************/
		float height = holder.task_text.getLineHeight();        //行の高さ（ピクセル）
		float spac = holder.task_text.getLineSpacingMultiplier();    //行間の倍率
		float padd = holder.task_text.getPaddingTop() + holder.task_text.getPaddingBottom();   //上下の余白
		ViewGroup.LayoutParams layout_text = holder.task_text.getLayoutParams();
		// Sizes the text box to four lines. With a 40 px line height, a multiplier of 1.0 and 16
		// px of padding, the height is (40 + 1) * 4 + 16 + 10 = 190 px. The multiplier is
		// truncated and added per line, not multiplied.
		layout_text.height = ((int) height + (int) spac) * 4 + (int) padd + 10;
		holder.task_text.setLayoutParams(layout_text);

		/***** お気に入り ***********************/
		holder.set_pin_icon.setVisibility(gview.GONE);
		// The pin is hidden first because a recycled view may still show the pin of the note it
		// held before.
		if (set_pin_icon != null) {
			if (set_pin_icon.equals("1")) {
				holder.set_pin_icon.setVisibility(gview.VISIBLE);
			}
		}

		return gview;
	}

}
