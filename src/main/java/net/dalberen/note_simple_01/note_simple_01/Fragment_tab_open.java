/*
 * Fragment shown when no tab is open. It inflates a layout with one button, clears the app title,
 * and on a tap asks the host to show the file list. Both calls cast getContext() to MainActivity,
 * so this fragment only works while attached to that activity.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/****** フラグメント ****************************************************************************/
public class Fragment_tab_open extends Fragment {

	//<!-- 変数の初期化 -->
	Button tab_open_btn;

	/***** 作成 ****************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 引数のLayoutとcontainerからViewを生成する
		View view = inflater.inflate(R.layout.fragment_tab_open, container, false);

		//<!-- タブを開くボタンの生成 -->
		tab_open_btn = (Button) view.findViewById(R.id.tab_open_btn);
		// The listener is attached before the view is returned, so the button works from its first
		// display.
		set_tab_open_btn_ClickListener(tab_open_btn);


		((MainActivity) getContext()).set_app_title("");
		return view;
	}


	/***** ボタンのクリック処理 ****************************************************************************/
	public void set_tab_open_btn_ClickListener(Button att_tab_open_btn){
		// The context is looked up when the tap happens, not when the listener is set.
		att_tab_open_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getContext()).disp_fragment_file_list();
			}
		});
	}

}
