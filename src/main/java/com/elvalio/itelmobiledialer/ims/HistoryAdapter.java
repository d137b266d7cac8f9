/*
 * Binds message history rows for ImsHistoryFragment: a date header, a name or group name, a
 * picture, a preview, the time, a direction icon, an unread badge and a checkbox. bindView works
 * directly on fragment state. It records the list's scroll position and reads selectionMode,
 * selectedNumbers, selectedGroupIds, cursorCount and endReached. It also fills the contactNames
 * and contactImages caches. newView inflates a row and stores its views in a HistoryViewHolder
 * tag, which bindView reads back.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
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
 * Binds rows of the message history list for ImsHistoryFragment. The constructor replaces the
 * fragment's name and image caches, so each new adapter looks contacts up afresh.
 */
final class HistoryAdapter extends android.support.v4.widget.CursorAdapter {

	final ImsHistoryFragment fragment;

	public HistoryAdapter(ImsHistoryFragment fragment) {
		// Starts with no cursor and with autoRequery off; rows appear only once a cursor is
		// supplied.
		super(fragment.getActivity(), null,
				false);
		this.fragment = fragment;
		this.fragment.contactNames = new HashMap();
		this.fragment.contactImages = new HashMap();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each position instead of treating every
		// row as enabled.
		return false;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		HistoryViewHolder localViewHolder = (HistoryViewHolder) view.getTag();
		// Each bind refreshes the fragment's firstVisiblePosition and scrollOffset. The offset is
		// the first child's top in pixels, so a first row scrolled 30 px up gives -30, and 0 when
		// no child is laid out.
		this.fragment.firstVisiblePosition = this.fragment.historyList.getFirstVisiblePosition();
		View localView = this.fragment.historyList.getChildAt(0);
		if (localView == null)
			this.fragment.scrollOffset = 0;
		else
			this.fragment.scrollOffset = localView.getTop();
		// Outside selection mode the box is hidden and cleared; on a recycled view, clearing it
		// reaches the listener left from the row's previous bind.
		if (this.fragment.selectionMode) {
			localViewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			localViewHolder.checkBox.setVisibility(View.GONE);
			localViewHolder.checkBox.setChecked(false);
		}
		// restart the loader once the last row of the current cursor is bound
		if (cursor.getPosition() == -1 + this.fragment.cursorCount
				&& !this.fragment.endReached) {
			// For example, with cursorCount 20, binding position 19 restarts loader 0 on the
			// fragment. Once endReached is set, no restart happens.
			this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
		}

		String number = cursor.getString(cursor
				.getColumnIndex("number"));
		String messageContent = cursor.getString(cursor
				.getColumnIndex("messagecontent"));
		int messageType = cursor.getInt(cursor
				.getColumnIndex("messagetype"));
		long  timeStamp = cursor.getLong(cursor
				.getColumnIndex("date"));
		final long messageId = cursor.getLong(cursor
				.getColumnIndex("_id"));
		final String groupId = cursor.getString(cursor
				.getColumnIndex("groupid"));
		int deliveryStatus = cursor.getInt(cursor
				.getColumnIndex("deliverystatus"));
		int position = cursor.getPosition();
		DateFormat dayFormat = new SimpleDateFormat(
				"dd, MMM yyyy");
		String date1 = dayFormat.format(timeStamp);
		String date2 = "";
		// Looks at the previous row's date. On the first row, moveToPosition(-1) returns false and
		// date2 stays empty, so the first row always gets a header.
		if (cursor.moveToPosition(position - 1)) {
			date2 = dayFormat.format(cursor
					.getLong(cursor.getColumnIndex("date")));
		}
		// Moving back is required because every column read below uses the cursor's current
		// position.
		cursor.moveToPosition(position);
		boolean showHeader = true;
		// Dates are compared as "dd, MMM yyyy" strings in the default time zone. Consecutive rows
		// from the same day share one header, and a row from a new day starts another.
		if (!date2.equalsIgnoreCase("")
				&& date1.equalsIgnoreCase(date2))
			showHeader = false;
		if (showHeader) {
			localViewHolder.headerLayout.setVisibility(View.VISIBLE);
			String groupByDate = date1;
			// Today's and yesterday's dates are replaced by localized words; "yesterday" is the
			// date 24 hours before now.
			if (groupByDate.equals(dayFormat.format(new Date())))
				groupByDate = this.fragment.getString(R.string.today);
			else if (groupByDate.equals(dayFormat.format(new Date(
					System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))))
				groupByDate = this.fragment
						.getString(R.string.yesterday);
			localViewHolder.headerText.setText(groupByDate);
		} else {
			localViewHolder.headerLayout.setVisibility(View.GONE);
		}

		localViewHolder.phoneNumber = number;
		localViewHolder.groupId = groupId;
		// The row is checked when either its number is in selectedNumbers or its group id is in
		// selectedGroupIds.
		if ((this.fragment.selectedNumbers.contains(number))
				|| (this.fragment.selectedGroupIds.contains(groupId)))
			localViewHolder.checkBox.setChecked(true);
		else
			localViewHolder.checkBox.setChecked(false);
		localViewHolder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT)
				.format(new Date(timeStamp)));
		// Types 1 and 2 both get the incoming icon and type 0 the outgoing one; any other type
		// keeps the icon a recycled view already had.
		if (messageType == 1)
			localViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
		else if (messageType == 0) 
			localViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_outgoing);
		else if (messageType == 2)
			localViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);

		String name = null;
		// The name is looked up once per number for the life of this adapter. A null result is
		// cached too, since the test is containsKey rather than the stored value.
		if (!this.fragment.contactNames.containsKey(number)) {
			name = ContactHelper.getContactName(
					this.fragment.getActivity(), number);
			this.fragment.contactNames.put(number, name);
		} else {
			name = (String) this.fragment.contactNames.get(number);
		}

		// Group rows show the group name and the member count, so a group with 3 members reads "3
		// Participants". A one-to-one row with no contact name shows the number and the unknown
		// label.
		if (groupId != null) {
			localViewHolder.nameText.setText(ContactDatabase.getInstance(
					this.fragment.getActivity()).getGroupName(groupId));
			localViewHolder.numberText.setText(ContactDatabase.getInstance(
					this.fragment.getActivity()).getGroupMembers(groupId)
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
		// Bitmaps are cached per number at 96x96 in the same way as names, null included; a null
		// bitmap later shows the no-image placeholder.
		if (!this.fragment.contactImages.containsKey(number)) {
			contactImage = ContactImageLoader.getContactBitmap(context, number,
					96, 96);
			this.fragment.contactImages.put(number, contactImage);
		} else {
			contactImage = (Bitmap) this.fragment.contactImages
					.get(number);
		}

		// Group rows always show the group icon, whatever bitmap was cached for the number.
		if (groupId != null) {
			localViewHolder.contactImage
					.setImageResource(R.drawable.ic_action_group);
		} else {
			if (contactImage == null)
				localViewHolder.contactImage
						.setImageResource(R.drawable.pic_phonebook_no_image);
			else
				localViewHolder.contactImage.setImageBitmap(contactImage);
		}

		TextView previewText = localViewHolder.durationText;
		// Messages with the "[file]:" prefix show a transfer status instead of their text. For
		// outgoing (type 0), 200 means sent, 404 failed and any other code ongoing. For incoming
		// (type 1), 200 means received, 1000 ongoing and 404 failed. Any other incoming code, and
		// any file message of type 2, leaves the text a recycled row already had.
		if (messageContent.startsWith("[file]:")) {
			if (messageType == 0) {
				if (deliveryStatus == 200) {
					previewText
							.setText(R.string.ft_sending_successful);
				} else if (deliveryStatus == 404) {
					previewText.setText(R.string.ft_sending_failed);
				} else {
					previewText.setText(R.string.ft_sending_ongoing);
				}
			} else if (messageType == 1) {
				if (deliveryStatus == 200) {
					previewText
							.setText(R.string.ft_receiving_sucessful);
				} else if (deliveryStatus == 1000) {
					previewText.setText(R.string.ft_receiving_ongoing);
				} else if (deliveryStatus == 404) {
					previewText.setText(R.string.ft_receiving_failed);
				}
			}
		} else {
			previewText.setText(EmoticonList.getSmiledText(this.fragment
					.getActivity(), messageContent));
		}

		int unreadMsgCount;
		// Group rows count unread messages per group id; all other rows count per number.
		if (groupId == null)
			unreadMsgCount = ContactDatabase.getInstance(
					this.fragment.getActivity()).getUnreadMessageCount(number);
		else
			unreadMsgCount = ContactDatabase.getInstance(
					this.fragment.getActivity()).getGroupUnreadMessageCount(
					groupId);
		if (unreadMsgCount > 0) {
			localViewHolder.notificationText.setVisibility(View.VISIBLE);
			localViewHolder.notificationText.setText(String.valueOf(unreadMsgCount));
		} else {
			localViewHolder.notificationText.setVisibility(View.GONE);
		}

		// The click is caught on the content area rather than the whole row, and the listener
		// carries this row's message id, group id and number.
		localViewHolder.contentLayout
				.setOnClickListener(new HistoryItemClickListener(this, messageId, groupId, number));
		// Attached after the setChecked calls above, so on a recycled view those state changes
		// reach the previous bind's listener, not this one.
		localViewHolder.checkBox
				.setOnCheckedChangeListener(new HistoryItemCheckListener(this, groupId));
	}

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		// Inflates through the fragment's own inflater for savedState, with no parent view.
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
