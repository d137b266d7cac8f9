/*
 * Runs the history query for ImsHistoryFragment and stores the cursor and its row count in that
 * fragment's fields.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.ContactDatabase;

final class HistoryCursorLoader extends SimpleCursorLoader {
    final ImsHistoryFragment parent;

    HistoryCursorLoader(final ImsHistoryFragment historyFrag, Context context) {
        super(context);
        parent = historyFrag;
    }

    @Override
    public final Cursor queryCursor() {
        try {
            // The search box text replaces any earlier searchQuery; a null or empty query loads
            // the full history.
            if (parent.searchText != null)
                parent.searchQuery = parent.searchText.getText().toString();
            if ((parent.searchQuery != null) && (!parent.searchQuery.equals("")))
                parent.cursor = ContactDatabase.getInstance(parent.getActivity()).getHistoryByQuery(parent.searchQuery);
            else parent.cursor = ContactDatabase.getInstance(parent.getActivity()).getHistory();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // cursorCount feeds the adapter's last-row check and the new-rows check in onLoadFinished.
        // After an SQLException, the previous cursor, if any, is counted and returned again.
        if (parent.cursor != null) {
            parent.cursorCount = parent.cursor.getCount();
            registerContentObserver(parent.cursor, ContactDatabase.HISTORY_URI);
        }
        return parent.cursor;
    }
}
