package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/**
 * Marks the list as scrolled by the user, pauses thumbnails while flinging, and pages in the
 * next 50 older messages when the first row shows and the last load filled every page.
 */
final class MessageListScrollListener implements AbsListView.OnScrollListener {
	final SendMessageActivity activity;

	MessageListScrollListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			activity.onUserScrolled();
		}
		activity.imageLoader.setPauseWork(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (activity.userScrolled && firstVisibleItem == 0 && visibleItemCount > 0 && !activity.reachedTop
				&& totalItemCount >= activity.currentPage * 50) {
			activity.currentPage++;
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}
}
