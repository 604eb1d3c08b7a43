/*
 * Shows the current category's notes as a list or a grid and places a banner ad below them. The
 * rows come from DatabaseHelper and are ordered by the saved sort option. onCreateView loads the
 * options, binds the views and listeners, then calls set_file_list and set_ad in that order.
 * set_file_list runs again each time the list/grid icon is tapped. file_list is shared state:
 * set_file_list fills it, and the item click handler reads it by position. The banner view is kept
 * on MainActivity, so one fragment can hand it on to the next.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/****** ノート選択一覧フラグメント ****************************************************************************/
public class Fragment_note_file_list extends Fragment {

	View v;
	Context context;
	/**
	 * This field is named after its own type, so inside this class a name such as
	 * MainActivity.list_ctgid resolves to the host activity instance held here.
	 */
	MainActivity MainActivity;
	DatabaseHelper DatabaseHelper;

	//<!-- 広告 -->
	LinearLayout dialog_ad_ll_02;
	// 広告表示フラグ 0:広告なし、1:広告あり
	int ad_disp_flg = 0;
	// 表示モード 0:全画面、1:ダイアログ
	int dialog_mode_flg = 0;
	// 削除フラグ 0:表示中、1:削除中
	int destroy_flg = 0;

	//<!-- 一覧 -->
	ListView listView;
	/**
	 * Only one of gridview and listView is visible at a time, chosen by MainActivity.list_mode_flg
	 * in set_file_list.
	 */
	GridView gridview;
	TextView ctg_nm_text;
	ImageView list_mode_icon;
	ImageView set_option_icon;
	ImageView list_new_file_icon;
	LinearLayout set_opt_menu_ll;

	// 表示順のフラグ 0:作成日順、1:更新日順、2:評価別
	int sort_flg = 2;

	/**
	 * Rows currently shown. set_file_list clears and refills it, and the item click handler
	 * indexes it by tap position.
	 */
	List<file_ListItem> file_list = new ArrayList<>();
	/**
	 * One row per displayed note, holding only the note name in column 0, handed to the grid
	 * adapter.
	 */
	String[][] sel_task_data_ary;
	/**
	 * Loaded in onCreateView. Index 2 is read as the sort order, index 0 is parsed as an integer
	 * for open_file, and the whole array goes to common.chk_ad_date.
	 */
	String[] option_ary;

	common common = new common();
	set_option set_option = new set_option();

	/***** 作成 ****************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		v = inflater.inflate(R.layout.fragment_note_file_list, container, false);
		context = getContext();
		// getContext is cast to MainActivity, so any other host activity makes this line throw
		// ClassCastException.
		MainActivity = (MainActivity) getContext();
		option_ary = set_option.get_option(context);

		/* 表示モードの設定（ダイアログ表示の時は下の画面のモードのまま） */
		if (dialog_mode_flg == 0) {
			MainActivity.set_disp_mode(0);
		}

		DatabaseHelper = new DatabaseHelper(context);

		ctg_nm_text = (TextView) v.findViewById(R.id.ctg_nm_text);
		listView = (ListView) v.findViewById(R.id.file_listview);
		gridview = (GridView) v.findViewById(R.id.gridview);
		list_mode_icon = (ImageView) v.findViewById(R.id.list_mode_icon);
		set_option_icon = (ImageView) v.findViewById(R.id.set_option_icon);
		list_new_file_icon = (ImageView) v.findViewById(R.id.list_new_file_icon);
		set_opt_menu_ll = (LinearLayout) v.findViewById(R.id.set_opt_menu_ll);
		dialog_ad_ll_02 = (LinearLayout) v.findViewById(R.id.dialog_ad_ll_02);

		// Listeners are attached to both the list and the grid before the first set_file_list, so
		// taps work whichever one ends up visible.
		set_item_ClickListener();
		set_list_mode_icon_ClickListener(list_mode_icon);
		set_option_icon_ClickListener(set_option_icon);
		set_list_new_file_icon_ClickListener(list_new_file_icon);
		set_opt_menu_ClickListener(set_opt_menu_ll);

		// 一覧の表示
		set_file_list();
		// 広告の表示
		set_ad();

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 広告は次の一覧で使うため外しておく
		if (dialog_ad_ll_02 != null) {
			// A view can have only one parent. Detaching the shared banner here lets the next
			// fragment's set_ad add it again.
			dialog_ad_ll_02.removeAllViews();
		}
	}

	/***** 一覧の作成 ****************************************************************************/
	public void set_file_list() {

		// 表示順
		sort_flg = Integer.parseInt(option_ary[2]);

		// 文書分類名
		ctg_nm_text.setText(DatabaseHelper.get_ctg_nm(MainActivity.list_ctgid));

		// 評価別は重要度の高い順、それ以外は日付の新しい順
		String[][] note_info_data = DatabaseHelper.readData_note_info(sort_flg == 2 ? 1 : 0, MainActivity.list_ctgid);
		// With sort 2 the rows keep the order readData_note_info returned for its first argument
		// 1. With sort 0 or 1 they are re-sorted here, newest first.
		if (sort_flg == 0 || sort_flg == 1) {
			// 0:作成日(rgdate)、1:更新日(udate)
			final int sort_clm = (sort_flg == 0) ? 2 : 1;
			Arrays.sort(note_info_data, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					// b is compared to a, which gives descending order. String.valueOf turns a
					// null cell into the text "null", so a missing date sorts as that text instead
					// of throwing.
					return String.valueOf(b[sort_clm]).compareTo(String.valueOf(a[sort_clm]));
				}
			});
		}

		// Clearing first stops a repeat call from the list/grid toggle from appending every note a
		// second time.
		file_list.clear();
		List<String> file_nm_list = new ArrayList<>();
		for (int i = 0; i < note_info_data.length; i++) {
			String[] note_info = note_info_data[i];
			// ごみ箱のファイル(status -1)は readData_note_info が除くので、名前のない行だけ飛ばす
			if (note_info[9] == null) {
				continue;
			}
			// -1 marks a note with no rating. A non-empty value must parse as a float, or
			// parseFloat throws NumberFormatException.
			float note_rate = -1;
			if (note_info[12] != null && !note_info[12].equals("")) {
				note_rate = Float.parseFloat(note_info[12]);
			}
			// The shown date follows the sort: creation date (column 2) for sort 0, otherwise the
			// update date (column 1), including under the rating sort.
			String note_date = (sort_flg == 0) ? note_info[2] : note_info[1];
			// Column 0 must hold an integer string, or parseInt throws. Column 10 is passed
			// through common.exc_substring with 100 and 0 before it is stored.
			file_list.add(new file_ListItem(Integer.parseInt(note_info[0]), note_date, note_info[9],
					common.exc_substring(note_info[10], 100, 0), note_rate, note_info[8], note_info[7]));
			file_nm_list.add(note_info[9]);
		}

		// The mode flag lives on MainActivity, so the chosen layout carries over to later
		// instances of this fragment.
		if (MainActivity.list_mode_flg == 0) {
			// リスト表示
			gridview.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new file_ListAdapter(context, R.layout.fragment_note_file_list_item_01,
					0, 0, sort_flg, file_list));
		} else {
			// グリッド表示（列0はファイル名）
			sel_task_data_ary = new String[file_nm_list.size()][1];
			// file_nm_list was filled in the same loop as file_list, so grid row i and file_list
			// item i describe the same note.
			for (int i = 0; i < file_nm_list.size(); i++) {
				sel_task_data_ary[i][0] = file_nm_list.get(i);
			}
			Fragment_note_GridAdapter adapter = new Fragment_note_GridAdapter(context,
					R.layout.fragment_note_file_list_item_02, file_list);
			adapter.sel_task_data_ary = sel_task_data_ary;
			listView.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			// This listener is registered before the adapter is set and removes itself on the
			// first global layout.
			gridview.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
			gridview.setAdapter(adapter);
		}
	}

	/***** 広告 ****************************************************************************/
	public void set_ad() {
		// Mobile Ads の初期化が済み、広告クリックから36時間以上経っている場合のみ
		if (MainActivity.ad_initialize_flg == 1 && common.chk_ad_date(option_ary) >= 0) {
			// The banner is built and its request loaded only once. Later fragments reuse the same
			// AdView without sending another request.
			if (MainActivity.mAdView == null) {
				MainActivity.adRequest = new AdRequest.Builder().build();
				MainActivity.mAdView = new AdView(context.getApplicationContext());
				MainActivity.mAdView.setAdSize(define.set_AdSize);
				MainActivity.mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
				MainActivity.mAdView.loadAd(MainActivity.adRequest);
			}
			// The banner may still sit in another container. addView would throw
			// IllegalStateException while it has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) MainActivity.mAdView.getParent();
			if (parent != null) {
				parent.removeView(MainActivity.mAdView);
			}
			dialog_ad_ll_02.addView(MainActivity.mAdView);
			// Setting this to 1 is what allows later list_ad_disp_chg(1, …) calls to act on the
			// container.
			ad_disp_flg = 1;
			list_ad_disp_chg(1, 0);
		}
	}

	// 広告の表示切替 ad_flg:広告の有無、disp_flg 0:表示、-1:非表示
	public void list_ad_disp_chg(int ad_flg, int disp_flg) {
		// Acts only when ad_flg matches ad_disp_flg. For example, list_ad_disp_chg(1, -1) hides
		// the banner only after set_ad has shown one, and any disp_flg other than 0 hides it.
		if (dialog_ad_ll_02 != null && ad_disp_flg == ad_flg) {
			if (disp_flg == 0) {
				dialog_ad_ll_02.setVisibility(View.VISIBLE);
			} else {
				dialog_ad_ll_02.setVisibility(View.GONE);
			}
		}
	}

	/***** ボタンのクリック処理 ****************************************************************************/
	// ノートを開く
	public void set_item_ClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (destroy_flg == 1) {
					return;
				}
				// The tap position indexes file_list directly. This lines up because the list
				// adapter and the grid adapter are both built from file_list in its own order.
				file_ListItem item = file_list.get(position);
				// Opens by note id and title. option_ary[0] must hold an integer string, or
				// parseInt throws.
				MainActivity.open_file("", item.get_niid(), item.getTitle(),
						Integer.parseInt(option_ary[0]), getContext());
			}
		};
		listView.setOnItemClickListener(listener);
		gridview.setOnItemClickListener(listener);
	}

	// リスト／グリッドの切替
	public void set_list_mode_icon_ClickListener(ImageView att_list_mode_icon) {
		att_list_mode_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between 0 (list) and 1 (grid), then rebuilds from the database, so the
				// notes are re-read, not just redrawn.
				MainActivity.list_mode_flg = (MainActivity.list_mode_flg == 0) ? 1 : 0;
				set_file_list();
			}
		});
	}

	// 新規メモ（編集画面のフッターの＋と同じ）
	public void set_list_new_file_icon_ClickListener(ImageView att_list_new_file_icon) {
		att_list_new_file_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.call_file_info(0, "");
			}
		});
	}

	// 設定画面（表示順、文書分類の管理）
	public void set_option_icon_ClickListener(ImageView att_set_option_icon) {
		att_set_option_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_set_option.class);
				// Started through the activity, so the result returns to MainActivity with
				// RC_Activity_set_option, not to this fragment.
				MainActivity.startActivityForResult(intent, MainActivity.RC_Activity_set_option);
			}
		});
	}

	// 設定メニュー
	public void set_opt_menu_ClickListener(final LinearLayout att_set_opt_menu_ll) {
		att_set_opt_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.set_opt_menu(att_set_opt_menu_ll);
			}
		});
	}

	/***** グリッドのレイアウト完了時のリスナー  ***************************************************************************/
	static class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		/**
		 * Kept so onGlobalLayout can reach the grid's observer. The class is static, so it refers
		 * to the fragment only through this field.
		 */
		final Fragment_note_file_list fragment;

		GridLayoutListener(Fragment_note_file_list fragment_note_file_list)
		{
			fragment = fragment_note_file_list;
		}

		/**
		 * Removing itself on the first callback keeps later layout passes from calling it again.
		 */
		public void onGlobalLayout()
		{
			//一度だけ処理するためリスナーを解除
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
				fragment.gridview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			else{
				fragment.gridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}
}
