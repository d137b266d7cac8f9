package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.EmoticonList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Binds rows of the message history list for IMSHistoryFragment. The constructor replaces the
 * fragment's name and image caches, so each new adapter looks contacts up afresh.
 */
final class HistoryAdapter extends android.support.v4.widget.CursorAdapter {

	final ImsHistoryFragment fragment;

	public HistoryAdapter(ImsHistoryFragment paramIMSHistoryFragment) {
		super(paramIMSHistoryFragment.getActivity(), null,
				false);
		this.fragment = paramIMSHistoryFragment;
		this.fragment.contactNames = new HashMap();
		this.fragment.contactImages = new HashMap();
	}

	/**
	 * Returning false keeps the list from assuming that every row is enabled.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Fills a reused row from the cursor's current row. The cursor is moved to the previous row to
	 * compare dates, so it must be put back before any further read.
	 */
	@Override
	public void bindView(View view, Context paramContext, Cursor paramCursor) {
		HistoryViewHolder localViewHolder = (HistoryViewHolder) view.getTag();
		// Each bind records the list's first visible row and that row's top offset on the
		// fragment. The offset is 0 while the list has no children yet.
		this.fragment.firstVisiblePosition = this.fragment.historyList.getFirstVisiblePosition();
		View localView = this.fragment.historyList.getChildAt(0);
		if (localView == null)
			this.fragment.scrollOffset = 0;
		else
			this.fragment.scrollOffset = localView.getTop();
		if (this.fragment.selectionMode) {
			localViewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			localViewHolder.checkBox.setVisibility(View.GONE);
			localViewHolder.checkBox.setChecked(false);
		}
		// restart the loader once the last row of the current cursor is bound
		if (paramCursor.getPosition() == -1 + this.fragment.cursorCount
				&& !this.fragment.endReached) {
			this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
		}

		String number = paramCursor.getString(paramCursor
				.getColumnIndex("number"));
		String messageContent = paramCursor.getString(paramCursor
				.getColumnIndex("messagecontent"));
		int messageType = paramCursor.getInt(paramCursor
				.getColumnIndex("messagetype"));
		long  timeStamp = paramCursor.getLong(paramCursor
				.getColumnIndex("date"));
		final long recentMessageID = paramCursor.getLong(paramCursor
				.getColumnIndex("_id"));
		final String myGroupId = paramCursor.getString(paramCursor
				.getColumnIndex("groupid"));
		int i = paramCursor.getInt(paramCursor
				.getColumnIndex("deliverystatus"));
		int position = paramCursor.getPosition();
		DateFormat localDateFormat1 = new SimpleDateFormat(
				"dd, MMM yyyy");
		long l2 = paramCursor.getLong(paramCursor
				.getColumnIndex("date"));
		String date1 = localDateFormat1.format(Long.valueOf(l2));
		String date2 = "";
		// A header shows when this is the first row, because moveToPosition(-1) fails and date2
		// stays empty, or when its day differs from the row above. Rows at 10:00 and 18:00 on one
		// day share a single header.
		if (paramCursor.moveToPosition(position - 1)) {
			date2 = localDateFormat1.format(Long.valueOf(paramCursor
					.getLong(paramCursor.getColumnIndex("date"))));
		}
		// Puts the cursor back on the row being bound after the look at the previous row.
		paramCursor.moveToPosition(position);
		boolean groupBy = true;
		if (!date2.equalsIgnoreCase("")
				&& date1.equalsIgnoreCase(date2))
			groupBy = false;
		if (groupBy) {
			localViewHolder.headerLayout.setVisibility(View.VISIBLE);
			DateFormat localDateFormat2 = new SimpleDateFormat(
					"dd, MMM yyyy");
			String groupByDate = localDateFormat2.format(Long
					.valueOf(timeStamp));
			// Today's and yesterday's dates are replaced by localized words. 86400000 ms is 24
			// hours, so "yesterday" is the date 24 hours before now.
			if (groupByDate.equals(localDateFormat2.format(new Date())))
				groupByDate = this.fragment.getString(R.string.today);
			else if (groupByDate.equals(localDateFormat2.format(new Date(
					System.currentTimeMillis() - 86400000L))))
				groupByDate = this.fragment
						.getString(R.string.yesterday);
			localViewHolder.headerText.setText(groupByDate);
		} else {
			localViewHolder.headerLayout.setVisibility(View.GONE);
		}

		localViewHolder.phoneNumber = number;
		localViewHolder.groupId = myGroupId;
		// The checked state is rebuilt from the fragment's selections on every bind, because a
		// reused view may still show another row's state.
		if ((this.fragment.selectedNumbers.contains(number))
				|| (this.fragment.selectedGroupIds.contains(myGroupId)))
			localViewHolder.checkBox.setChecked(true);
		else
			localViewHolder.checkBox.setChecked(false);
		String formatedTimestamp = DateFormat.getTimeInstance(DateFormat.SHORT)
				.format(new Date(timeStamp));
		localViewHolder.timeText.setText(formatedTimestamp);
		// Types 1 and 2 share the incoming icon. Any other type keeps the icon the reused view
		// last had.
		if (messageType == 1)
			localViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
		else if (messageType == 0) 
			localViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_outgoing);
		else if (messageType == 2)
			localViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);

		String name = null;
		// Names are cached per number, and a null result is cached too, so a number with no
		// contact is looked up once per adapter.
		if (!this.fragment.contactNames.containsKey(number)) {
			name = ContactHelper.getContactName(
					this.fragment.getActivity(), number);
			this.fragment.contactNames.put(number, name);
		} else {
			name = (String) this.fragment.contactNames.get(number);
		}

		// Group rows show the group name and member count instead, e.g. "3 Participants".
		if (myGroupId != null) {
			localViewHolder.nameText.setText(ContactDatabase.getInstance(
					this.fragment.getActivity()).getGroupName(myGroupId));
			localViewHolder.numberText.setText(ContactDatabase.getInstance(
					this.fragment.getActivity()).getGroupMembers(myGroupId)
					.length
					+ " Participants");
		} else if ((name == null) || (name.equals(""))) {
			localViewHolder.nameText.setText(number);
			localViewHolder.numberText.setText(this.fragment
					.getString(R.string.unknown));
		} else {
			localViewHolder.nameText.setText(name);
			localViewHolder.numberText.setText(number);
		}

		Bitmap contactImage;
		// Images are cached the same way, null included, and decoded at 96 x 96.
		if (!this.fragment.contactImages.containsKey(number)) {
			contactImage = ContactImageLoader.getContactBitmap(paramContext, number,
					96, 96);
			this.fragment.contactImages.put(number, contactImage);
		} else {
			contactImage = (Bitmap) this.fragment.contactImages
					.get(number);
		}

		if (myGroupId != null) {
			localViewHolder.contactImage
					.setImageResource(R.drawable.ic_action_group);
		} else {
			if (contactImage == null)
				localViewHolder.contactImage
						.setImageResource(R.drawable.pic_phonebook_no_image);
			else
				localViewHolder.contactImage.setImageBitmap(contactImage);
		}

		TextView duration = localViewHolder.durationText;
		String messageContent2 = messageContent;
		// File rows show a status text chosen from messageType and delivery status. An incoming
		// row whose status is not 200, 1000 or 404 keeps the reused view's text.
		if (messageContent2.startsWith("[file]:")) {
			if (messageType == 0) {
				if (i == 200) {
					duration
							.setText(R.string.ft_sending_successful);
				} else if (i == 404) {
					duration.setText(R.string.ft_sending_failed);
				} else {
					duration.setText(R.string.ft_sending_ongoing);
				}
			} else if (messageType == 1) {
				if (i == 200) {
					duration
							.setText(R.string.ft_receiving_sucessful);
				} else if (i == 1000) {
					duration.setText(R.string.ft_receiving_ongoing);
				} else if (i == 404) {
					duration.setText(R.string.ft_receiving_failed);
				}
			}
		} else {
			duration.setText(EmoticonList.getSmiledText(this.fragment
					.getActivity(), messageContent2));
		}

		// Group and one-to-one conversations count unread messages separately. The badge is hidden
		// at zero.
		int unreadMsgCount;
		if (myGroupId == null)
			unreadMsgCount = ContactDatabase.getInstance(
					this.fragment.getActivity()).getUnreadMessageCount(number);
		else
			unreadMsgCount = ContactDatabase.getInstance(
					this.fragment.getActivity()).getGroupUnreadMessageCount(
					myGroupId);
		if (unreadMsgCount > 0) {
			localViewHolder.notificationText.setVisibility(View.VISIBLE);
			localViewHolder.notificationText.setText(String.valueOf(unreadMsgCount));
		} else {
			localViewHolder.notificationText.setVisibility(View.GONE);
		}

		// Listeners are recreated on each bind so they carry this row's ids, not those of the row
		// the view last showed.
		localViewHolder.contentLayout
				.setOnClickListener(new HistoryItemClickListener(this, recentMessageID, myGroupId, number));
		localViewHolder.checkBox
				.setOnCheckedChangeListener(new HistoryItemCheckListener(this, myGroupId));
	}

	/**
	 * Builds a row view and keeps its child views in a HistoryViewHolder tag, which is read back
	 * when the row is bound.
	 */
	@Override
	public View newView(Context paramContext, Cursor paramCursor,
			ViewGroup paramViewGroup) {
		View localView = this.fragment.getLayoutInflater(this.fragment.savedState).inflate(R.layout.ims_history_items,
				null);
		HistoryViewHolder localViewHolder = new HistoryViewHolder();
		localViewHolder.headerText = (TextView) localView
				.findViewById(R.id.pcl_header);
		localViewHolder.checkBox = ((CheckBox) localView
				.findViewById(R.id.item_select));
		localViewHolder.nameText = ((TextView) localView
				.findViewById(R.id.pcl_name));
		localViewHolder.typeIcon = ((ImageView) localView
				.findViewById(R.id.pcl_type));
		localViewHolder.numberText = ((TextView) localView
				.findViewById(R.id.pcl_number));
		localViewHolder.timeText = ((TextView) localView
				.findViewById(R.id.pcl_time));
		localViewHolder.contactImage = ((ImageView) localView
				.findViewById(R.id.contact_image));
		localViewHolder.durationText = ((TextView) localView
				.findViewById(R.id.pcl_duration));
		localViewHolder.notificationText = ((TextView) localView
				.findViewById(R.id.notification));
		localViewHolder.contentLayout = ((LinearLayout) localView
				.findViewById(R.id.pcl_content));
		localViewHolder.headerLayout = ((LinearLayout) localView
				.findViewById(R.id.header));
		localView.setTag(localViewHolder);
		return localView;
	}
}
