/*
 * Binds call-log cursor rows to list items for CallLogFragment, reading the number, duration,
 * type, date and _id columns. newView inflates a row and keeps its views in a CallLogViewHolder
 * tag, and bindView fills that holder. bindView also decides the day header, saves the fragment's
 * scroll position and restarts the fragment's loader when the last loaded row is bound. Contact
 * name and photo are filled later by runnables posted to the fragment's handler, which share the
 * two per-number caches held here. Checkbox visibility follows the fragment's editMode flag, and
 * checked state follows its checkedIds list.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.StringUtils;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class CallLogCursorAdapter extends android.support.v4.widget.CursorAdapter {

	final CallLogFragment fragment;
	/**
	 * Maps a phone number to the contact name found for it, null or empty results included, so a
	 * number already looked up is not looked up again while this adapter lives.
	 */
	HashMap nameCache;
	HashMap photoCache;

	public CallLogCursorAdapter(CallLogFragment fragment) {
		// Starts with no cursor and no auto-requery; rows appear once onLoadFinished swaps in the
		// loader's cursor.
		super(fragment.getActivity(), null, false);
		nameCache = new HashMap();
		photoCache = new HashMap();
		this.fragment = fragment;
	}

	// True when the row is the first one or falls on another day than the row above it.
	private static boolean needsDateHeader(Cursor cursor) {
		// The cursor is moved to the previous row and back, so the starting position is kept in
		// order to restore it.
		int position = cursor.getPosition();
		SimpleDateFormat dayFormat = new SimpleDateFormat(
				"dd, MMM yyyy");
		String date = dayFormat.format(cursor
				.getLong(cursor.getColumnIndex("date")));
		String previousDate = "";
		// On the first row moveToPosition(-1) fails, previousDate stays empty and a header is
		// shown. Calls at 23:50 and 00:10 on consecutive days format to different day strings, so
		// the later row also gets one.
		if (cursor.moveToPosition(position - 1))
			previousDate = dayFormat.format(cursor
					.getLong(cursor.getColumnIndex("date")));
		boolean flag = false;
		// Restores the position even when the move above failed, because bindView goes on to read
		// columns at this row.
		cursor.moveToPosition(position);
		if (previousDate.equalsIgnoreCase("")
				|| !date.equalsIgnoreCase(previousDate))
			flag = true;
		return flag;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	// Fills a recycled row with the data of the current cursor position.
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		if (cursor != null) {
			CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
			holder.showHeader = needsDateHeader(cursor);
			// Saves the first visible position and its top offset so onLoadFinished can scroll
			// back to the same spot after a larger cursor is swapped in.
			fragment.savedPosition = fragment.listView.getFirstVisiblePosition();
			View firstChild = fragment.listView.getChildAt(0);
			fragment.savedTop = firstChild != null ? firstChild.getTop() : 0;
			if (fragment.editMode)
				holder.selectBox.setVisibility(View.VISIBLE);
			else {
				holder.selectBox.setVisibility(View.GONE);
				holder.selectBox.setChecked(false);
			}
			// Reaching the last loaded row restarts the loader to fetch more entries.
			if (cursor.getPosition() == fragment.currentCount - 1
					&& !fragment.loadComplete)
				fragment.getLoaderManager().restartLoader(0, null, fragment);
			if (holder.showHeader) {
				holder.headerLayout.setVisibility(View.VISIBLE);
				SimpleDateFormat dayFormat = new SimpleDateFormat(
						"dd, MMM yyyy");
				String date = dayFormat.format(new Date(cursor
						.getLong(cursor.getColumnIndex("date"))));
				// The same day format is applied to now and to now minus one day. A date equal to
				// today's string shows the today label, one equal to yesterday's shows the
				// yesterday label, and older days keep the formatted date.
				if (date
						.equals(dayFormat.format(new Date())))
					date = fragment.getString(R.string.today);
				else if (date
						.equals(dayFormat
								.format(new Date(
										System.currentTimeMillis()
												- DateUtils.DAY_IN_MILLIS))))
					date = fragment.getString(R.string.yesterday);
				holder.headerText.setText(date);
			} else {
				holder.headerLayout.setVisibility(View.GONE);
			}
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String duration = cursor.getString(cursor
					.getColumnIndex("duration"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			long time = cursor.getLong(cursor.getColumnIndex("date"));
			holder.callId = cursor.getLong(cursor.getColumnIndex("_id"));
			// Selection survives view recycling because it is read back from the fragment's
			// checkedIds by the row's _id.
			if (fragment.checkedIds.contains(Long
					.valueOf(holder.callId)))
				holder.selectBox.setChecked(true);
			else
				holder.selectBox.setChecked(false);
			// A locale-dependent short time such as "3:30 PM".
			holder.timeText.setText(DateFormat
					.getTimeInstance(DateFormat.SHORT).format(new Date(time)));
			// Chooses the type drawable for type values 0 to 3; any other value sets no drawable
			// here.
			if (type == 1)
				holder.typeIcon
						.setBackgroundResource(R.drawable.incoming);
			else if (type == 0)
				holder.typeIcon
						.setBackgroundResource(R.drawable.outgoing);
			else if (type == 2)
				holder.typeIcon
						.setBackgroundResource(R.drawable.missed);
			else if (type == 3)
				holder.typeIcon
						.setBackgroundResource(R.drawable.outgoing_callthrough);
			// The lookups are posted rather than run inline, so they run after bindView returns,
			// on the handler created in onActivityCreated.
			fragment.handler.post(new ContactNameLoader(this,
					number, holder));
			fragment.handler.post(new ContactPhotoLoader(this,
					number, holder));
			// Duration must be a numeric string, or Long.parseLong throws NumberFormatException.
			// Type 3 rows use the callthrough formatter.
			if (type == 3)
				holder.durationText.setText(StringUtils.formatCallthroughDuration(
						Long.parseLong(duration)));
			else
				holder.durationText.setText(StringUtils.formatDuration(
						Long.parseLong(duration)));
			// Listeners are rebuilt on every bind so they capture this row's number and holder,
			// not those of the row the view showed before.
			holder.logItemLayout.setOnClickListener(new LogItemClickListener(this, number, holder));
			holder.logItemLayout.setOnLongClickListener(new LogItemLongClickListener(this));
			holder.selectBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this));
		}
	}

	// Inflates a new row and keeps its views in a holder tag.
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		CallLogViewHolder holder;
		View view = fragment.getLayoutInflater(CallLogFragment.savedState).inflate(
				R.layout.calllog_items, null);
		holder = new CallLogViewHolder();
		holder.selectBox = (CheckBox) view
								.findViewById(R.id.item_select);
		holder.logItemLayout = (LinearLayout) view
								.findViewById(R.id.log_item);
		holder.showHeader = needsDateHeader(cursor);
		holder.headerText = (TextView) view
								.findViewById(R.id.header);
		holder.nameText = (TextView) view
								.findViewById(R.id.pcl_name);
		holder.typeIcon = (ImageView) view
								.findViewById(R.id.pcl_type);
		holder.numberText = (TextView) view
								.findViewById(R.id.pcl_number);
		holder.timeText = (TextView) view
								.findViewById(R.id.pcl_time);
		holder.contactImage = (ImageView) view
								.findViewById(R.id.contact_image);
		holder.headerLayout = (LinearLayout) view
								.findViewById(R.id.header_spec);
		holder.durationText = (TextView) view
								.findViewById(R.id.pcl_duration);
		view.setTag(holder);
		return view;
	}
	
}
