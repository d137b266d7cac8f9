/*
 * Shows the message history list with a search box, page-by-page loading and a selection mode for
 * deleting entries. onCreate starts loader 0, whose HistoryCursorLoader writes cursor and
 * cursorCount back into this fragment. onLoadFinished swaps that cursor into the adapter and uses
 * the change in count to decide whether more rows can come. While binding, the adapter reads
 * selectionMode, selectedIds and endReached and writes the scroll fields. toggleSelectionMode and
 * exitSelectionMode switch selection mode, and the delete button removes the selected entries, or
 * all of them, before leaving it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.util.EndlessScrollListener;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

public final class ImsHistoryFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {
    ListView historyList;
    EditText searchText;
    android.support.v4.widget.CursorAdapter adapter;
    String searchQuery;
    CheckBox selectAllCheckBox;
    private ViewGroup rootView = null;
    private Handler handler = null;
    Bundle savedState = null;
    /**
     * The adapter writes firstVisiblePosition and scrollOffset on each bind, and onLoadFinished
     * reads them back.
     */
    int firstVisiblePosition = 0;
    private int pageNumber = 1;
    private final int pageSize = 50;
    /**
     * cursorCount is the latest load's row count. lastCursorCount is the count last seen in
     * onLoadFinished, and the difference between them tells whether a load added rows.
     */
    int cursorCount = 0;
    private int lastCursorCount = 0;
    int scrollOffset = 0;
    /**
     * Set to true once a load brings no new rows; it stops the adapter from restarting the loader
     * at the last row.
     */
    boolean endReached = false;
    /**
     * Group ids of checked rows. The list is created in onCreateView, and onClick joins it into
     * the delete request.
     */
    ArrayList selectedIds = null;
    ArrayList selectedNumbers = new ArrayList();
    ArrayList selectedGroupIds = new ArrayList();
    java.util.HashMap contactNames;
    java.util.HashMap contactImages;
    private boolean pendingLoad = false;
    Cursor cursor = null;
    boolean selectionMode = false;
    private LinearLayout selectAllHeader;
    private EndlessScrollListener scrollListener;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so the view from onCreateView must already exist.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup,
                        final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.ims_history_layout, null);

        searchText = (EditText) rootView.findViewById(R.id.searchText);
        searchText.addTextChangedListener(new SearchTextWatcher(this));

        final ImageButton createGroup = (ImageButton) rootView.findViewById(R.id.create_group_button);
        createGroup.setOnClickListener(new CreateGroupClickListener(this));

        final Button deleteButton = (Button) rootView.findViewById(R.id.take_action);
        deleteButton.setOnClickListener(this);

        selectAllHeader = (LinearLayout) rootView.findViewById(R.id.select_all_header);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.edit_option_select_all);

        selectedIds = new ArrayList();

        return rootView;
    }

    public final void toggleSelectionMode() {
        if (!selectionMode) {
            // Selection mode starts only when the current cursor has rows, and the delete icon
            // switches to the selection-mode drawable.
            if (cursor.getCount() != 0) {
                selectionMode = true;
                // no checks left over from an earlier selection
                selectedIds.clear();
                selectedNumbers.clear();
                selectedGroupIds.clear();
                selectAllHeader.setVisibility(View.VISIBLE);
                selectAllCheckBox.setChecked(false);
                getActivity().findViewById(R.id.delete_ims_log).setBackgroundResource(android.R.drawable.ic_delete);

                // Rebinding the visible rows lets bindView show the checkboxes.
                adapter.notifyDataSetChanged();
            }
        } else {
            exitSelectionMode();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 returns picked numbers and a group name. On success they go to
        // SendMessageActivity as a String array with create_group set, a cancel shows a toast, and
        // other results are ignored.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> pickedNumbers = data.getStringArrayListExtra("selectednumbers");
                String groupName = data.getStringExtra("groupname");
                Log.d("MobileDialer", "Selected numbers " + pickedNumbers);
                final Intent sendIntent = new Intent(getActivity(), SendMessageActivity.class);
                sendIntent.putExtra("selectednumbers", pickedNumbers.toArray(new String[pickedNumbers.size()]));
                sendIntent.putExtra("groupname", groupName);
                sendIntent.putExtra("create_group", true);
                startActivity(sendIntent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Selection Canceled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        savedState = bundle;
        // Loader 0 is the only loader here; bindView restarts the same id to fetch the next page.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        adapter.swapCursor(null);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        adapter.swapCursor((Cursor) data);


        // restore the scroll position only when the loader brought new rows
        if (cursorCount != lastCursorCount) {
            // A changed count, for example 50 rows growing to 100, restores the saved scroll
            // position and allows another page. An equal count, for example 100 and then 100, sets
            // endReached, so the last row stops triggering loads.
            historyList.setSelectionFromTop(firstVisiblePosition, scrollOffset);
            lastCursorCount = cursorCount;
            pageNumber++;
            endReached = false;
        } else endReached = true;

    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        return new HistoryCursorLoader(this, getActivity());
    }

    public final void exitSelectionMode() {
        // Does nothing when not in selection mode, so onResume, onClick and the pager can call it
        // in any state.
        if (selectionMode) {
            selectionMode = false;
            selectAllHeader.setVisibility(View.GONE);
            getActivity().findViewById(R.id.delete_ims_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        handler = new Handler();
        historyList = (ListView) rootView.findViewById(R.id.ims_history);
        adapter = new HistoryAdapter(this);

        scrollListener = new EndlessScrollListener(adapter);
        historyList.setOnScrollListener(scrollListener);

        historyList.setAdapter(adapter);

        selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));

    }


    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_action: {
                // Builds a comma-separated id list: selectedIds [a, b, c] gives "a,b,c", and an
                // empty selection gives an empty string.
                String ids = "";

                for (int i = 0; i < selectedIds.size(); i++) {
                    if (ids.length() == 0)
                        ids = ids + selectedIds.get(i);
                    else ids = ids + "," + selectedIds.get(i);
                }

                // With select-all checked, every history entry is deleted and the id list is not
                // used.
                if (selectAllCheckBox.isChecked())
                    ContactDatabase.getInstance(getActivity()).deleteAllHistory();
                else ContactDatabase.getInstance(getActivity()).deleteHistory(ids);

                ((IMSFragmentActivity) getActivity()).supportInvalidateOptionsMenu();

                exitSelectionMode();

                break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each resume starts outside selection mode with the keyboard hidden.
        exitSelectionMode();
        hideKeyboard();
    }

    @Override
    public final void onPause() {
        super.onPause();
        hideKeyboard();
    }


}
