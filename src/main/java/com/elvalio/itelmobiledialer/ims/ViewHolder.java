package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The child views of a HistoryCursorAdapter row, and the group the row shows.
 */
final class ViewHolder {
	TextView headerText;
	CheckBox selectCheckBox;
	TextView nameText;
	ImageView typeIcon;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	TextView durationText;
	TextView notificationText;
	LinearLayout contentLayout;
	LinearLayout headerLayout;
	String groupId;
}
