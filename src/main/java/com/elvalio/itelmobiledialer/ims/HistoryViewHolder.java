package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The child views of a HistoryAdapter row, and the chat the row shows.
 */
final class HistoryViewHolder {
	TextView headerText;
	CheckBox checkBox;
	TextView nameText;
	ImageView typeIcon;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	TextView durationText;
	TextView notificationText;
	LinearLayout contentLayout;
	LinearLayout headerLayout;
	String phoneNumber;
	String groupId;
}
