package com.elvalio.itelmobiledialer.util;

import android.support.v4.widget.CursorAdapter;
import android.widget.AbsListView;

/**
 * Watches a list for its end. When the last row comes into view the adapter rebinds its rows,
 * and the adapter's bind of the last row asks for the next page. Once per list length, so a
 * list that did not grow is not asked again.
 */
public final class EndlessScrollListener implements AbsListView.OnScrollListener {

	private final CursorAdapter adapter;
	private int requestedAt = -1;

	public EndlessScrollListener(CursorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& requestedAt != totalItemCount) {
			requestedAt = totalItemCount;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
