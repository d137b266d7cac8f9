package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.util.StringUtils;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

/**
 * The contacts page of the messaging tab: the IM contacts with their presence, note, picture and
 * unread count; a tap opens the chat. In selection mode (the delete control) the rows get
 * checkboxes, and delete removes the chats with the checked contacts.
 */
public final class IMSContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		View.OnClickListener {

	ListView listView;
	ContactsAdapter adapter;
	ContactImageLoader imageLoader;
	boolean selectionMode = false;
	final ArrayList<String> checkedNumbers = new ArrayList<String>();
	private View rootView;
	private View deleteButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ims_contacts_layout, null);
		listView = (ListView) rootView.findViewById(R.id.ims_contacts);
		listView.setEmptyView(rootView.findViewById(R.id.ims_contacts_empty));
		deleteButton = rootView.findViewById(R.id.ims_contacts_delete);
		deleteButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = new ContactImageLoader(getActivity());
		adapter = new ContactsAdapter(this);
		listView.setAdapter(adapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unread counts may have changed in a chat opened from here.
		adapter.notifyDataSetChanged();
	}

	/** Enters selection mode when there are contacts, or leaves it. */
	void toggleSelectionMode() {
		if (selectionMode) {
			exitSelectionMode();
		} else if (adapter.getCount() != 0) {
			selectionMode = true;
			deleteButton.setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.delete_ims_log).setBackgroundResource(android.R.drawable.ic_delete);
			adapter.notifyDataSetChanged();
		}
	}

	public void exitSelectionMode() {
		if (selectionMode) {
			selectionMode = false;
			checkedNumbers.clear();
			deleteButton.setVisibility(View.GONE);
			getActivity().findViewById(R.id.delete_ims_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		ContactDatabase.getInstance(getActivity()).deleteHistory(
				StringUtils.join(",", checkedNumbers.toArray(new String[checkedNumbers.size()])));
		exitSelectionMode();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new ContactsCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
