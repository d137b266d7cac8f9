/*
 * Binds contact rows from a cursor for IMSPeopleSelectionActivity. Each row shows a name, the
 * presence note with emoticons, a presence icon, the contact picture, an unread count and a
 * selection checkbox. newView inflates a row and stores its child views in a ContactViewHolder
 * tag, and bindView reads that tag back for each cursor row. Checkbox state comes from
 * selectedNumbers, the same list getSelectedNumbers returns. Each bind attaches a new click
 * listener and a new check listener, and both are given this adapter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.util.EmoticonList;

import java.util.ArrayList;

final class ContactSelectionAdapter extends android.support.v4.widget.CursorAdapter {

	final IMSPeopleSelectionActivity activity;
	/**
	 * Numbers of the checked rows; bindView reads it so a recycled row shows the right check
	 * state. The constructor creates it empty.
	 */
	ArrayList selectedNumbers = null;

	public ContactSelectionAdapter(IMSPeopleSelectionActivity peopleSelector) {
		// Starts with no cursor and with autoRequery off, so rows appear only once a cursor is
		// supplied through the CursorAdapter API.
		super(peopleSelector, null, false);
		this.activity = peopleSelector;
		this.selectedNumbers = new ArrayList();
	}

	public ArrayList getSelectedNumbers() {
		return selectedNumbers;
	}

	@Override
	public void bindView(View view, Context context,
			Cursor cursor) {
		ContactViewHolder vh = (ContactViewHolder) view.getTag();
		final String number = cursor.getString(cursor
				.getColumnIndex("number"));
		int presence = cursor.getInt(cursor
				.getColumnIndex("presencestate"));
		String status = cursor.getString(cursor
				.getColumnIndex("presencenote"));
		String name = cursor
				.getString(cursor.getColumnIndex("name"));
		// A null or empty name falls back to the number, so an unnamed contact shows its number in
		// the name field.
		if (name == null || name.equals(""))
			name = number;
		vh.nameText.setText(name);
		vh.statusText.setText(EmoticonList.getSmiledText(context,
				status));

		// Presence codes 1, 2 and 3 show online, busy and away. Any other value shows offline.
		if (presence == 1) {
			vh.stateIcon.setBackgroundResource(android.R.drawable.presence_online);
		} else if (presence == 3) {
			vh.stateIcon.setBackgroundResource(android.R.drawable.presence_away);
		} else if (presence == 2) {
			vh.stateIcon.setBackgroundResource(android.R.drawable.presence_busy);
		} else {
			vh.stateIcon.setBackgroundResource(android.R.drawable.presence_offline);
		}

		// A number queued in the activity's static numbersToRefresh has its picture loaded with
		// the flag true and then leaves the queue, so only the first bind after queuing passes
		// true.
		if (IMSPeopleSelectionActivity.numbersToRefresh.contains(number)) {
			this.activity.imageLoader.loadContactImage(number,
					vh.contactImage, true);
			IMSPeopleSelectionActivity.numbersToRefresh.remove(number);
		} else {
			this.activity.imageLoader.loadContactImage(number,
					vh.contactImage, false);
		}

		int msgCount = ContactDatabase
				.getInstance(this.activity).getUnreadMessageCount(number);
		if (msgCount > 0) {
			vh.notificationText.setVisibility(View.VISIBLE);
			vh.notificationText.setText(String.valueOf(msgCount));
		} else {
			vh.notificationText.setVisibility(View.GONE);
		}
		view
				.setOnClickListener(new ContactClickListener(this, vh));

		// The new listener is attached before setChecked below, so when a recycled checkbox
		// changes state, that change is reported to this row's listener with this row's number.
		vh.checkBox
				.setOnCheckedChangeListener(new ContactCheckListener(this, number));
		if (this.selectedNumbers.contains(number)) {
			vh.checkBox.setChecked(true);
		} else {
			vh.checkBox.setChecked(false);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		View localView = LayoutInflater.from(context).inflate(
				R.layout.ims_contact_selection_row, null);
		ContactViewHolder localViewHolder = new ContactViewHolder();
		localViewHolder.nameText = ((TextView) localView.findViewById(R.id.name));
		localViewHolder.stateIcon = ((ImageView) localView
				.findViewById(R.id.state));
		localViewHolder.statusText = ((TextView) localView
				.findViewById(R.id.status));
		localViewHolder.notificationText = ((TextView) localView
				.findViewById(R.id.notification));
		localViewHolder.contactImage = ((ImageView) localView
				.findViewById(R.id.contact_image));
		localViewHolder.checkBox = ((CheckBox) localView
				.findViewById(R.id.checkBoxSelection));
		localView.setTag(localViewHolder);
		return localView;
	}
}
