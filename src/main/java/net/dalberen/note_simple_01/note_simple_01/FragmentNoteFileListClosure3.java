package net.dalberen.note_simple_01.note_simple_01;

import android.os.Build;
import android.view.ViewTreeObserver;

/***** グリッドのレイアウト完了時のリスナー  ***************************************************************************/
class FragmentNoteFileListClosure3 implements ViewTreeObserver.OnGlobalLayoutListener {

	final Fragment_note_file_list fragment;

	FragmentNoteFileListClosure3(Fragment_note_file_list fragment_note_file_list)
	{
		fragment = fragment_note_file_list;
	}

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
