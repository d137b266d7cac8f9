/*
 * Binds the contacts page's cursor rows to views inflated from the people picker's row layout,
 * each view keeping one ContactViewHolder in its tag. newView builds the view and holder once;
 * bindView runs for every shown row, reused views included, and fills the name, note, presence
 * icon, picture and unread badge, then sets new click and check listeners for that row's number.
 * The fragment's selectionMode and checkedNumbers decide the checkbox's visibility and state, so
 * after changing either the fragment calls notifyDataSetChanged to redraw every row.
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

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Rows of the contacts page, drawn as the people picker draws them; the checkbox shows only in
 * selection mode.
 */
final class ContactsAdapter extends android.support.v4.widget.CursorAdapter {

	final IMSContactsFragment fragment;

	ContactsAdapter(IMSContactsFragment fragment) {
		// Starts with no cursor and no automatic requery; the fragment's loader hands in each
		// cursor through swapCursor.
		super(fragment.getActivity(), null, false);
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		int presence = cursor.getInt(cursor.getColumnIndex("presencestate"));
		holder.nameText.setText(name == null || name.length() == 0 ? number : name);
		holder.statusText.setText(EmoticonList.getSmiledText(context,
				cursor.getString(cursor.getColumnIndex("presencenote"))));
		// presencestate 1 shows online, 2 busy, 3 away; any other value, 0 included, shows
		// offline.
		if (presence == 1) {
			holder.stateIcon.setBackgroundResource(android.R.drawable.presence_online);
		} else if (presence == 2) {
			holder.stateIcon.setBackgroundResource(android.R.drawable.presence_busy);
		} else if (presence == 3) {
			holder.stateIcon.setBackgroundResource(android.R.drawable.presence_away);
		} else {
			holder.stateIcon.setBackgroundResource(android.R.drawable.presence_offline);
		}
		fragment.imageLoader.loadContactImage(number, holder.contactImage, false);
		// The unread count is read from the database on every bind, which is why the fragment's
		// onResume redraws the list.
		int unread = ContactDatabase.getInstance(context).getUnreadMessageCount(number);
		holder.notificationText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.notificationText.setText(String.valueOf(unread));
		view.setOnClickListener(new ContactRowClickListener(fragment, number, holder));
		// The listener is set before the state, so a reused box does not uncheck its former row.
		holder.checkBox.setOnCheckedChangeListener(new ContactRowCheckListener(fragment, number));
		holder.checkBox.setVisibility(fragment.selectionMode ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(fragment.checkedNumbers.contains(number));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with a null parent, so the layout parameters on the row's root are not applied
		// by the list.
		View view = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);
		ContactViewHolder holder = new ContactViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.name);
		holder.stateIcon = (ImageView) view.findViewById(R.id.state);
		holder.statusText = (TextView) view.findViewById(R.id.status);
		holder.notificationText = (TextView) view.findViewById(R.id.notification);
		holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSelection);
		view.setTag(holder);
		return view;
	}
}
