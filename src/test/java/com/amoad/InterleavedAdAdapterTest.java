/*
 * Checks where InterleavedAdAdapter places ad rows among a ten-row ArrayAdapter, and that an ad
 * row is filled asynchronously and reported to the listener. It also checks that counts follow
 * content changes through the registered observers, and that a null content adapter is rejected.
 * The adapter helper writes firstAdPosition and adInterval into slot s1's config before each
 * construction, so each layout comes from the values that test passes.
 */
package com.amoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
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

@RunWith(RobolectricTestRunner.class)
public class InterleavedAdAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> rows = new ArrayList<String>();
	/**
	 * Backed by rows, so adding to rows and then calling notifyDataSetChanged changes what the
	 * wrapper sees.
	 */
	private final ArrayAdapter<String> content = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows);

	{
		// The instance initializer runs after the field initializers above, so rows already exists
		// and content starts with n0 to n9.
		for (int i = 0; i < 10; i++) rows.add("n" + i);
	}

	private InterleavedAdAdapter adapter(int firstAdPosition, int adInterval, AMoAdNativeListener listener) {
		AdManager.SlotConfig config = AdManager.getInstance(context).getSlotConfig("s1");
		config.firstAdPosition = firstAdPosition;
		config.adInterval = adInterval;
		return new InterleavedAdAdapter(context, "s1", "t", content, android.R.layout.simple_list_item_1, listener, new AMoAdNativeViewCoder());
	}

	@Test
	public void interleavesAdsFillsThemAndFollowsContent() {
		final View[] received = new View[1];
		InterleavedAdAdapter adapter = adapter(2, 4, new AMoAdNativeListener() {
			@Override
			public void onReceived(String slotId, String tag, View view, Result result) {
				assertEquals(Result.Success, result);
				received[0] = view;
			}
		});
		// 広告は 2, 6, 10 行目
		assertEquals(13, adapter.getCount());
		// Ten rows plus ads at 2, 6 and 10 make 13 items. Position 6 is an ad, so it has no
		// content item.
		assertNull(adapter.getItem(6));
		// Position 3 has one ad before it, so it maps to content index 2. Position 12 has three
		// ads before it, so 12 minus 3 gives index 9.
		assertEquals("n2", adapter.getItem(3));
		assertEquals("n9", adapter.getItem(12));
		// View type 1 marks an ad row.
		assertEquals(1, adapter.getItemViewType(10));

		// getView returns the row at once with the slot still empty. The ad arrives only after the
		// main looper runs; the listener then gets that same row, and the slot's ad is set as the
		// row's tag.
		View row = adapter.getView(6, null, null);
		assertNull(adapter.adSlots.get(1).ad);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(row, received[0]);
		assertSame(adapter.adSlots.get(1).ad, row.getTag());

		DataSetObserver first = new DataSetObserver() {
		};
		adapter.registerDataSetObserver(first);
		rows.add("n10");
		rows.add("n11");
		content.notifyDataSetChanged();
		// Twelve rows take ads at 2, 6, 10 and 14, giving 16 items. Position 15 maps to index 15
		// minus 4, which is 11.
		assertEquals(16, adapter.getCount());
		assertNull(adapter.getItem(14));
		assertEquals("n11", adapter.getItem(15));

		// 二つ目のオブザーバを登録し、一つ目を外しても、残る方に変更が届く
		final int[] changed = new int[1];
		DataSetObserver second = new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		};
		adapter.registerDataSetObserver(second);
		adapter.unregisterDataSetObserver(first);
		rows.add("n12");
		content.notifyDataSetChanged();
		// Exactly one change reaches the remaining observer. Thirteen rows add no new ad, since
		// the next ad position is 18, so the count is 13 plus 4, which is 17.
		assertEquals(1, changed[0]);
		assertEquals(17, adapter.getCount());
	}

	@Test
	public void oneAdNoAdsScheduleAndNullAdapter() {
		// 間隔 0: 広告は 3 行目の 1 つだけ
		InterleavedAdAdapter one = adapter(3, 0, null);
		// With interval 0 only one ad is placed, at position 3. That gives 11 items, and position
		// 4 maps back to index 3.
		assertEquals(11, one.getCount());
		assertNull(one.getItem(3));
		assertEquals("n3", one.getItem(4));
		assertEquals("n9", one.getItem(10));

		// A negative first position places no ads, so the count stays at 10 and each position maps
		// to the same index.
		InterleavedAdAdapter adapter = adapter(-9, 4, null);
		assertEquals(10, adapter.getCount());
		assertEquals("n6", adapter.getItem(6));
		try {
			// A null content adapter must throw IllegalArgumentException, and the message must
			// name the sid and tag exactly as shown.
			new InterleavedAdAdapter(context, "s1", "t", null, android.R.layout.simple_list_item_1, null, null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Adapterがnullです。（sid=s1, tag=t）Adapter Classを実装したオブジェクトを引数に追加してください。", e.getMessage());
		}
	}
}
