package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

/**
 * All phone contacts with a number, by name, with a side index bar: a tap on the bar jumps to the
 * first contact of the group at that height. A tapped contact is shown by the hosting activity.
 */
public class ContactListFragment extends ListFragment implements OnTouchListener {

	private static final String[] PROJECTION = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY };

	/** Null in lists without a side index bar. */
	private CustomLinearLayout sideIndex;
	private ArrayList index = new ArrayList();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.phonebook_contact_list, container, false);
		sideIndex = (CustomLinearLayout) view.findViewById(R.id.side_index);
		sideIndex.setOnTouchListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getListAdapter() == null)
			setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0));
		refreshList();
	}

	/** Which phone contacts the list shows. */
	String selection() {
		return Contacts.HAS_PHONE_NUMBER + " = 1";
	}

	Cursor queryContacts() {
		return getActivity().getContentResolver().query(Contacts.CONTENT_URI, PROJECTION, selection(), null,
				Contacts.DISPLAY_NAME + " COLLATE NOCASE");
	}

	/** Reads the contacts again, and the side index with them. */
	public void refreshList() {
		final Cursor cursor = queryContacts();
		((CursorAdapter) getListAdapter()).changeCursor(cursor);
		if (sideIndex != null && cursor != null) {
			index = CustomLinearLayout.buildIndexFromCursor(cursor, Contacts.DISPLAY_NAME);
			sideIndex.loadSideIndex(index);
		}
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		showContact((Cursor) getListAdapter().getItem(position));
	}

	/** Shows the contact of the cursor's row, read from its _id, display_name and lookup columns. */
	final void showContact(final Cursor cursor) {
		final Bundle dataBundle = new Bundle();
		dataBundle.putLong("_id", cursor.getLong(cursor.getColumnIndex(Contacts._ID)));
		dataBundle.putString("name", cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
		dataBundle.putString("lookup", cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY)));
		((DetailsCallback) getActivity()).showDetails(dataBundle);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// The labels share the bar's height evenly, so the touched height picks the group.
		final int group = (int) (event.getY() / v.getHeight() * index.size());
		if (group >= 0 && group < index.size())
			setSelection((Integer) ((Object[]) index.get(group))[1]);
		return true;
	}
}
