/*
 * Robolectric test that wraps a 10-item list adapter in InterleavedAdAdapter after the placement
 * for slot-1 has been set, and prints each row of the result. Ad rows, which have a null item, are
 * rendered, and the main looper is then drained so work queued on it runs. Finally an observer on
 * the wrapper reports its row and ad-slot counts when two more notes are added to the inner
 * adapter.
 */
package com.amoad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// AMoAd の例: 10 行のリストに、2 行目から 4 行ごとに広告を挟む
@RunWith(RobolectricTestRunner.class)
public class InterleavedAdAdapterExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		List<String> notes = new ArrayList<String>();
		for (int i = 1; i <= 10; i++) notes.add("note " + i);
		ArrayAdapter<String> content = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, notes);

		// サーバーから届いた枠の設定
		AdManager.SlotConfig config = AdManager.getInstance(context).getSlotConfig("slot-1");
		// These placement fields are set on the slot's config before the wrapper is created.
		config.firstAdPosition = 2;
		config.adInterval = 4;

		AMoAdNativeListener listener = new AMoAdNativeListener() {
			@Override
			public void onReceived(String slotId, String tag, View view, Result result) {
				System.out.println("  onReceived " + slotId + " " + tag + " " + result);
			}
		};
		InterleavedAdAdapter adapter = new InterleavedAdAdapter(context, "slot-1", "list", content,
				android.R.layout.simple_list_item_1, listener, new AMoAdNativeViewCoder());

		System.out.println(content.getCount() + " notes -> " + adapter.getCount() + " rows");
		for (int row = 0; row < adapter.getCount(); row++) {
			Object item = adapter.getItem(row);
			System.out.println("row " + row + ": " + (item == null ? "ad" : item));
			// A null item marks an ad row; getView is called with no recycled view or parent, and
			// idle() runs whatever getView queued on the main looper before the next row.
			if (item == null) {
				adapter.getView(row, null, null);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		// ListView と同じく adapter を見張る
		final InterleavedAdAdapter observed = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				System.out.println("changed: " + observed.getCount() + " rows, ad slots " + observed.adSlots.size());
			}
		});
		notes.add("note 11");
		notes.add("note 12");
		// Only the inner adapter is notified; the observer prints only if the wrapper passes that
		// change on.
		content.notifyDataSetChanged();
	}
}
