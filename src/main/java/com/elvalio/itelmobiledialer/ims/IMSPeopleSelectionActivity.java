package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Picks IM contacts: for a new group (with its name), to add to a group (request 1001) or to
 * remove from one (request 1002, extra "groupmembers"; no name then). Typing in the search box
 * filters the list, the keyboard's search key searches it. Done answers RESULT_OK with the checked
 * numbers in "selectednumbers" and the name in "groupname".
 */
public final class IMSPeopleSelectionActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/** Numbers whose profile picture changed; their rows fetch it again once. */
	static final Set<String> numbersToRefresh = new HashSet<String>();

	ContactDatabase database;
	ContactImageLoader imageLoader;
	ContactSelectionAdapter adapter;
	boolean searchMode = false;
	String searchText = null;
	private EditText groupNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_people_selection);
		database = ContactDatabase.getInstance(this);
		imageLoader = new ContactImageLoader(this);
		groupNameText = (EditText) findViewById(R.id.group_name);
		if (getIntent().hasExtra("groupmembers")) {
			groupNameText.setVisibility(View.GONE);
		}
		EditText searchBox = (EditText) findViewById(R.id.search_contacts);
		searchBox.addTextChangedListener(new ContactSearchWatcher(this));
		searchBox.setOnEditorActionListener(new ContactSearchActionListener(this));
		adapter = new ContactSelectionAdapter(this);
		((ListView) findViewById(R.id.contact_list)).setAdapter(adapter);
		findViewById(R.id.selection_done).setOnClickListener(this);
		findViewById(R.id.selection_cancel).setOnClickListener(this);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	/** Loads the list again for the current searchText and searchMode. */
	void reload() {
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new PeopleSelectionCursorLoader(this, this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.selection_done) {
			Intent result = new Intent();
			result.putStringArrayListExtra("selectednumbers", adapter.getSelectedNumbers());
			result.putExtra("groupname", groupNameText.getText().toString());
			setResult(Activity.RESULT_OK, result);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}
}
