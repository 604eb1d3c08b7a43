/*
 * Wraps a content Adapter and shows a list with native ad rows mixed among its items. Ad rows
 * start at a first ad position and repeat every adInterval positions when that value is nonzero.
 * Static position helpers map each list position either to an index into adSlots or to the
 * matching content position, and every Adapter method dispatches on that result. adSlots holds one
 * entry per ad row, which stays empty until getView asks AdManager for an ad and stores what comes
 * back. While this adapter has observers, a private observer on the content adapter resizes
 * adSlots before passing change notices on.
 */
package com.amoad;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

final class InterleavedAdAdapter extends BaseAdapter {
	/**
	 * One ad row; getView loads an ad while this is null and binds the stored ad once it is set.
	 */
	static final class AdSlot {
		NativeAd ad;
		AdSlot(NativeAd ad) {
			this.ad = ad;
		}
	}

	private final LayoutInflater inflater;
	private final Context appContext;
	private final Adapter contentAdapter;
	final String slotId;
	private final String tag;
	private final int layoutId;
	final AdManager adManager;
	/**
	 * Entry k belongs to the ad row whose adIndexAt result is k; syncPlaceholders keeps the size
	 * equal to countAdsBefore of the content count.
	 */
	final List<AdSlot> adSlots = new ArrayList<AdSlot>();
	private AMoAdNativeListener listener;
	/**
	 * When false, every method passes positions through unchanged to contentAdapter, and adSlots
	 * is left as it is.
	 */
	boolean adsEnabled = true;
	private AMoAdNativeViewCoder viewCoder;
	private int firstAdPosition;
	private int adInterval;
	/**
	 * Counts the observers on this adapter so dataSetObserver is attached to contentAdapter just
	 * once.
	 */
	private int observerCount;

	InterleavedAdAdapter(final Context context, final String slotId, final String tag, final Adapter adapter, final int layoutId, final AMoAdNativeListener listener, final AMoAdNativeViewCoder viewCoder) {
		// Rejects a null adapter at once, with a message that carries slotId and tag, since every
		// other method calls into it.
		if (adapter == null) throw new IllegalArgumentException(MessageFormat.format("Adapter\u304cnull\u3067\u3059\u3002\uff08sid={0}, tag={1}\uff09Adapter Class\u3092\u5b9f\u88c5\u3057\u305f\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u5f15\u6570\u306b\u8ffd\u52a0\u3057\u3066\u304f\u3060\u3055\u3044\u3002", slotId, tag));
		this.inflater = LayoutInflater.from(context);
		this.appContext = context.getApplicationContext();
		this.contentAdapter = adapter;
		this.slotId = slotId;
		this.tag = tag;
		this.adManager = AdManager.getInstance(context);
		this.layoutId = layoutId;
		this.listener = listener;
		this.viewCoder = viewCoder;

		// The schedule must be stored before syncPlaceholders runs, because it sizes adSlots from
		// firstAdPosition and adInterval.
		setAdSchedule(AdManager.getInstance(adManager.context).getSlotConfig(slotId).firstAdPosition, AdManager.getInstance(adManager.context).getSlotConfig(slotId).adInterval);
		syncPlaceholders();
	}

	private static final int toContentPosition(final int position, final int firstAdPosition, final int adInterval) {
		// A firstAdPosition of -9 places no ads, so positions map one to one.
		if (firstAdPosition == -9) {
			return position;
		}

		if (adInterval == 0) {
			// 広告は1つ
			if (position < firstAdPosition) return position;
			// Rows after the single ad shift back by one, and the ad row itself maps to -1.
			if (position > firstAdPosition) return position - 1;
			return -1;
		}

		if (position < firstAdPosition) return position;

		final int offset = position - firstAdPosition;
		final int quotient = offset / adInterval;
		final boolean isAdPosition = offset % adInterval == 0;

		if (isAdPosition) {
			return -1;
		}

		// Subtracts the quotient + 1 ads at or before this row: with first 2 and interval 4,
		// position 7 gives offset 5, quotient 1, and content position 5.
		return position - quotient - 1;
	}

	private void syncPlaceholders() {
		final int count = countAdsBefore(contentAdapter.getCount(), this.firstAdPosition, this.adInterval);

		final int delta = count - adSlots.size();

		// Grows or shrinks adSlots by the difference between the ads the current content count
		// needs and the entries present.
		if (delta > 0) {
			addPlaceholders(delta);
		} else if (delta < 0) {
			removePlaceholders(-delta);
		}
	}

	private void addPlaceholders(final int count) {
		for (int i = 0; i < count; i++) {
			adSlots.add(new AdSlot(null));
		}
	}

	private void removePlaceholders(final int count) {
		// Does nothing when asked to remove more than exist; otherwise it trims from the end, so
		// earlier rows keep their loaded ads.
		if (count <= adSlots.size()) {
			for (int i = 0; i < count; i++) {
				adSlots.remove(adSlots.size() - 1);
			}
		}
	}

	private static final boolean isAdPosition(final int position, final int firstAdPosition, final int adInterval) {
		return adIndexAt(position, firstAdPosition, adInterval) >= 0;
	}

	private static final int countAdsBefore(final int position, final int firstAdPosition, final int adInterval) {
		if (firstAdPosition == -9) {
			return 0;
		}

		if (adInterval == 0) {
			// 広告は1つだけ
			if (position > firstAdPosition) return 1;
			else return 0;
		}

		if (position < firstAdPosition) return 0;

		// Takes the ceiling of (count - first) over adInterval - 1: with 7 items, first 2 and
		// interval 4, 5 / 3 = 1 plus 1 for the remainder gives 2 ads, at rows 2 and 6 of 9.
		int adCount = (position - firstAdPosition) / (adInterval - 1);
		final boolean hasRemainder = (position - firstAdPosition) % (adInterval - 1) > 0;
		if (hasRemainder) adCount++;
		return adCount;
	}

	private static final int adIndexAt(final int position, final int firstAdPosition, final int adInterval) {
		if (firstAdPosition == -9) {
			return -1;
		}

		if (adInterval == 0) {
			// 広告は1つだけ
			if (position == firstAdPosition) return 0;
			else return -1;
		}

		if (position < firstAdPosition) return -1;

		final boolean isAdPosition = (position - firstAdPosition) % adInterval == 0;

		if (isAdPosition) {
			// Counts whole intervals from the first ad row: with first 2 and interval 4, position
			// 10 gives index 2.
			return (position - firstAdPosition) / adInterval;
		}

		return -1;
	}

	final void setAdSchedule(final int firstAdPosition, final int adInterval) {
		// Only stores the values; adSlots is resized at the next syncPlaceholders.
		this.firstAdPosition = firstAdPosition;
		this.adInterval = adInterval;
	}

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public final void onChanged() {
			// Resizing first keeps getCount in step with the new content count before list
			// observers query again.
			syncPlaceholders();
			notifyDataSetChanged();
		}

		@Override
		public final void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	@Override
	public final int getCount() {
		if (!adsEnabled) {
			return contentAdapter.getCount();
		}
		return contentAdapter.getCount() + adSlots.size();
	}

	@Override
	public final Object getItem(int position) {
		if (adsEnabled) {
			if (isAdPosition(position, firstAdPosition, adInterval)) {
				// Ad rows have no content item, so getItem gives null here and getItemId gives -1.
				return null;
			}
			position = toContentPosition(position, firstAdPosition, adInterval);
		}
		return contentAdapter.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		if (adsEnabled) {
			if (isAdPosition(position, firstAdPosition, adInterval)) {
				return -1;
			}
			position = toContentPosition(position, firstAdPosition, adInterval);
		}
		return contentAdapter.getItemId(position);
	}

	@Override
	public final int getItemViewType(int position) {
		if (!adsEnabled) {
			return contentAdapter.getItemViewType(position);
		}
		if (isAdPosition(position, firstAdPosition, adInterval)) {
			// Ads take the type just past the content adapter's own types, a slot that
			// getViewTypeCount reserves by adding one.
			return getViewTypeCount() - 1;
		}
		position = toContentPosition(position, firstAdPosition, adInterval);
		return contentAdapter.getItemViewType(position);
	}

	@Override
	public final View getView(int position, View oldView, ViewGroup parent) {
		if (adsEnabled) {
			int adIndex = adIndexAt(position, firstAdPosition, adInterval);
			if (adIndex >= 0) {
				final AdSlot slot = adSlots.get(adIndex);
				final View convertView;
				if (oldView == null) {
					convertView = inflater.inflate(this.layoutId, null);
				} else {
					convertView = oldView;
				}
				// The callback holds the row only weakly; if the row has been collected, the
				// result is dropped and the slot stays empty.
				final WeakReference<View> viewRef = new WeakReference<View>(convertView);
				if (slot.ad == null) {
					// While the slot is empty, each getView for this row starts a new load, and
					// the row is returned unbound until the callback fills it.
					adManager.loadAd(this.slotId, new AdLoadCallback() {
						@Override
						public final void onAdLoaded(final String slotId, final AMoAdNativeListener.Result result, final NativeAd ad) {
							final View view = viewRef.get();
							if (view == null) return;
							if (listener != null) {
								listener.onReceived(InterleavedAdAdapter.this.slotId, tag, view, result);
							}
							if (ad != null) {
								ViewBinder.setupView(appContext, view, ad, tag);
								ViewBinder.bindAd(appContext, view, ad, InterleavedAdAdapter.this.slotId, tag, null, new ListenerAdapter(listener), viewCoder);
								// Storing the ad lets later getView calls for this row bind at
								// once; a null ad still reaches the listener but leaves the slot
								// empty.
								adSlots.set(adIndex, new AdSlot(ad));
							}
						}
					});
				} else {
					ViewBinder.setupView(appContext, convertView, slot.ad, tag);
					ViewBinder.bindAd(appContext, convertView, slot.ad, InterleavedAdAdapter.this.slotId, tag, null, new ListenerAdapter(listener), viewCoder);
				}
				return convertView;
			}
			position = toContentPosition(position, firstAdPosition, adInterval);
		}
		return contentAdapter.getView(position, oldView, parent);
	}

	@Override
	public final int getViewTypeCount() {
		if (!adsEnabled) {
			return contentAdapter.getViewTypeCount();
		}
		return contentAdapter.getViewTypeCount() + 1;
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// Attaches to the content adapter only for the first outer observer; unregistering
		// detaches it once the last one leaves.
		if (observerCount++ == 0) contentAdapter.registerDataSetObserver(dataSetObserver);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		if (--observerCount == 0) contentAdapter.unregisterDataSetObserver(dataSetObserver);
	}

}
