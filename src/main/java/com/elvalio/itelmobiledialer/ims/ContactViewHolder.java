package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The child views of a contact row.
 */
final class ContactViewHolder {
	TextView nameText;
	ImageView stateIcon;
	TextView statusText;
	TextView notificationText;
	ImageView contactImage;
	CheckBox checkBox;
}
