/*
 * Hosts the call log list: it builds the list, its adapter and a handler, posts the first load and
 * receives loader results. Further rows are paged in as the user reaches the end. Paging state
 * lives in currentCount, previousCount, loadCount and loadComplete, and the adapter reads
 * currentCount and loadComplete to decide when to restart the loader. Edit mode shows row
 * checkboxes and a select-all header. Checked _id values collect in checkedIds, and the
 * take_action button deletes them, or every entry when select-all is checked.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

public final class CallLogFragment extends
		Fragment 
		implements android.support.v4.app.LoaderManager.LoaderCallbacks,
		android.view.View.OnClickListener {

	/**
	 * Static, so the last saved-state bundle is shared by every instance; the adapter passes it to
	 * getLayoutInflater when inflating rows.
	 */
	static Bundle savedState = null;
	CallLogCursorAdapter adapter;
	CheckBox selectAllCheckBox;
	private LinearLayout selectAllHeader;
	ListView listView;
	Handler handler;
	int savedPosition;
	int loadCount;
	private final int pageSize = 50;
	int currentCount;
	private int previousCount;
	int savedTop;
	boolean loadComplete;
	/**
	 * Holds the _id values of checked rows; it is created in onCreateView and stays null until
	 * then.
	 */
	ArrayList checkedIds;
	private boolean loading;
	Cursor cursor;
	boolean editMode;
	private ViewGroup rootView;

	public CallLogFragment() {
		listView = null;
		handler = null;
		savedPosition = 0;
		loadCount = 1;
		currentCount = 0;
		previousCount = 0;
		savedTop = 0;
		loadComplete = false;
		checkedIds = null;
		loading = false;
		cursor = null;
		editMode = false;
		rootView = null;
	}

	/**
	 * Casts the host activity's parent to RootActivity; a parent of any other type throws
	 * ClassCastException.
	 */
	static void sendToRootActivity(CallLogFragment fragment, String number) {
		((RootActivity) fragment.getActivity().getParent()).onFragmentMessage(number);
	}

	// Inflates the call log layout and wires the edit controls.
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		savedState = savedInstanceState;
		rootView = (ViewGroup) inflater.inflate(R.layout.calllog_main, null);
		((Button) rootView.findViewById(R.id.take_action))
				.setOnClickListener(this);
		selectAllHeader = ((LinearLayout) rootView
				.findViewById(R.id.select_all_header));
		selectAllCheckBox = (CheckBox) rootView
				.findViewById(R.id.edit_option_select_all);
		selectAllCheckBox
				.setOnClickListener(new SelectAllListener(this));
		checkedIds = new ArrayList();
		return rootView;
	}

	public final void toggleEditMode() {
		if (!editMode) {
			// Edit mode is entered only when the cursor has at least one row; with an empty log
			// the toggle does nothing.
			if (cursor.getCount() != 0) {
				editMode = true;
				selectAllHeader.setVisibility(View.VISIBLE);
				selectAllCheckBox.setChecked(false);
				getActivity().findViewById(R.id.delete_call_log)
						.setBackgroundResource(
								android.R.drawable.ic_delete);
				adapter.notifyDataSetChanged();
			}
		} else {
			exitEditMode();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
		adapter.swapCursor(null);
	}

	// Shows the loaded rows and restores the scroll position when more rows arrived.
	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		adapter.swapCursor((Cursor) data);
		// A changed row count means the last load brought new rows: scroll back to the spot saved
		// in bindView, record the count, bump loadCount and allow further loads. For example,
		// previousCount 50 and currentCount 100 restore the scroll and move loadCount from 2 to 3.
		// A later load still at 100 sets loadComplete, which stops the adapter restarting the
		// loader.
		if (currentCount != previousCount) {
			listView.setSelectionFromTop(savedPosition, savedTop);
			previousCount = currentCount;
			loadCount++;
			loadComplete = false;
		} else {
			loadComplete = true;
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_item:
			AdapterView.AdapterContextMenuInfo c_info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// c_info.id is the adapter's item id, which a CursorAdapter takes from the _id column,
			// so one call log entry is deleted.
			if (c_info != null)
				ContactDatabase.getInstance(getActivity())
						.deleteCallLogs(String.valueOf(c_info.id));
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		return new CallLogCursorLoader(this, getActivity());
	}

	public final void exitEditMode() {
		if (editMode) {
			editMode = false;
			checkedIds.clear();
			selectAllHeader.setVisibility(View.GONE);
			getActivity().findViewById(R.id.delete_call_log)
					.setBackgroundResource(
							android.R.drawable.ic_menu_delete);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		savedState = savedInstanceState;
		// The handler is created before the adapter and the initial load, because bindView posts
		// contact lookups to it.
		handler = new Handler();
		listView = (ListView) rootView.findViewById(R.id.list_call_logs);
		adapter = new CallLogCursorAdapter(this);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		handler.post(new InitialLoadTask(this));
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_action:
			String ids = "";
			// Joins the checked ids with commas, so 5, 9 and 12 become "5,9,12"; with nothing
			// checked, ids stays empty.
			for (int i = 0; i < checkedIds.size(); i++) {
				if (ids.length() == 0) {
					ids = String.valueOf(checkedIds.get(i));
				} else {
					ids = ids + "," + checkedIds.get(i);
				}
			}
			// A checked select-all box deletes every entry, regardless of which rows are
			// individually checked.
			if (selectAllCheckBox.isChecked()) {
				ContactDatabase.getInstance(getActivity())
						.deleteAllCallLogs();
			} else {
				ContactDatabase.getInstance(getActivity())
						.deleteCallLogs(ids);
			}
			selectAllHeader.setVisibility(View.GONE);
			selectAllCheckBox.setChecked(false);
			adapter.notifyDataSetChanged();
			exitEditMode();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater()
				.inflate(
						R.menu.context_menu_edit_options,
						menu);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Returning to the fragment drops any edit mode and its selection.
		exitEditMode();
	}

}
