package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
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

/**
 * Cursor adapter for call log rows. Contact names and photos are cached per number for as long as
 * the adapter lives, and no entry is ever removed here.
 */
final class CallLogCursorAdapter extends android.support.v4.widget.CursorAdapter {

	final CallLogFragment fragment;
	/**
	 * A null lookup result is stored as well, because the check uses containsKey, so a number with
	 * no contact is looked up only once.
	 */
	HashMap nameCache;
	HashMap photoCache;

	public CallLogCursorAdapter(CallLogFragment fragment) {
		super(fragment.getActivity(), null, false);
		nameCache = new HashMap();
		photoCache = new HashMap();
		this.fragment = fragment;
	}

	// True when the row is the first one or falls on another day than the row above it.
	private static boolean needsDateHeader(Cursor cursor) {
		int prev_pos = cursor.getPosition();
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"dd, MMM yyyy");
		String cur_date = simpledateformat.format(Long.valueOf(cursor
				.getLong(cursor.getColumnIndex("date"))));
		// A formatted date is never empty, so "" only means there is no row above, as at position
		// 0, and that forces a header.
		String next_date = "";
		if (cursor.moveToPosition(prev_pos - 1))
			next_date = simpledateformat.format(Long.valueOf(cursor
					.getLong(cursor.getColumnIndex("date"))));
		boolean flag = false;
		// Move the cursor back to its row, because the caller reads this row's columns right after
		// this returns.
		cursor.moveToPosition(prev_pos);
		if (next_date.equalsIgnoreCase("")
				|| !cur_date.equalsIgnoreCase(next_date))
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
			CallLogViewHolder callloghelper = (CallLogViewHolder) view.getTag();
			callloghelper.showHeader = needsDateHeader(cursor);
			// The scroll spot is recorded on every bind so the list can be put back there once
			// more rows load.
			fragment.savedPosition = fragment.listView.getFirstVisiblePosition();
			View view1 = fragment.listView.getChildAt(0);
			fragment.savedTop = view1 != null ? view1.getTop() : 0;
			if (fragment.editMode)
				callloghelper.selectBox.setVisibility(View.VISIBLE);
			else {
				callloghelper.selectBox.setVisibility(View.GONE);
				callloghelper.selectBox.setChecked(false);
			}
			// Reaching the last loaded row restarts the loader to fetch more entries.
			if (cursor.getPosition() == fragment.currentCount - 1
					&& !fragment.loadComplete)
				fragment.getLoaderManager().restartLoader(0, null, fragment);
			if (callloghelper.showHeader) {
				callloghelper.headerLayout.setVisibility(View.VISIBLE);
				SimpleDateFormat simpledateformat = new SimpleDateFormat(
						"dd, MMM yyyy");
				String date = simpledateformat.format(new Date(cursor
						.getLong(cursor.getColumnIndex("date"))));
				if (date
						.equals(simpledateformat.format(new Date())))
					date = fragment.getString(R.string.today);
				else if (date
						.equals(simpledateformat
								.format(new Date(
										System.currentTimeMillis()
												- 0x5265c00L))))
					date = fragment.getString(R.string.yesterday);
				callloghelper.headerText.setText(date);
			} else {
				callloghelper.headerLayout.setVisibility(View.GONE);
			}
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String duration = cursor.getString(cursor
					.getColumnIndex("duration"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			long time = cursor.getLong(cursor.getColumnIndex("date"));
			callloghelper.callId = cursor.getLong(cursor.getColumnIndex("_id"));
			// The checked state comes from checkedIds, not from what the recycled view showed
			// before.
			if (fragment.checkedIds.contains(Long
					.valueOf(callloghelper.callId)))
				callloghelper.selectBox.setChecked(true);
			else
				callloghelper.selectBox.setChecked(false);
			// Style 3 is DateFormat.SHORT, which gives a locale-dependent short time such as "3:30
			// PM".
			callloghelper.timeText.setText(DateFormat
					.getTimeInstance(3).format(new Date(time)));
			// The type codes are 1 incoming, 0 outgoing, 2 missed and 3 callthrough. Any other
			// value keeps the icon left from the row's previous use.
			if (type == 1)
				callloghelper.typeIcon
						.setBackgroundResource(R.drawable.incoming);
			else if (type == 0)
				callloghelper.typeIcon
						.setBackgroundResource(R.drawable.outgoing);
			else if (type == 2)
				callloghelper.typeIcon
						.setBackgroundResource(R.drawable.missed);
			else if (type == 3)
				callloghelper.typeIcon
						.setBackgroundResource(R.drawable.outgoing_callthrough);
			// The lookups are posted to run after this bind returns, and they write into this
			// holder when they run.
			fragment.handler.post(new ContactNameLoader(this,
					number, callloghelper));
			fragment.handler.post(new ContactPhotoLoader(this,
					number, callloghelper));
			// Duration must be numeric text, or Long.parseLong throws NumberFormatException.
			// Callthrough calls use their own duration format.
			if (type == 3)
				callloghelper.durationText.setText(StringUtils.formatCallthroughDuration(
						Long.parseLong(duration)).toString());
			else
				callloghelper.durationText.setText(StringUtils.formatDuration(
						Long.parseLong(duration)).toString());
			// The listeners are created on every bind so they capture this row's number and
			// holder.
			callloghelper.logItemLayout.setOnClickListener(new LogItemClickListener(this, number, callloghelper));
			callloghelper.logItemLayout.setOnLongClickListener(new LogItemLongClickListener(this));
			callloghelper.selectBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this));
		}
	}

	// Inflates a new row and keeps its views in a holder tag.
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		CallLogViewHolder callloghelper = new CallLogViewHolder();
		View view = fragment.getLayoutInflater(CallLogFragment.savedState).inflate(
				R.layout.calllog_items, null);
		callloghelper = new CallLogViewHolder();
		callloghelper.selectBox = (CheckBox) view
								.findViewById(R.id.item_select);
		callloghelper.logItemLayout = (LinearLayout) view
								.findViewById(R.id.log_item);
		callloghelper.showHeader = needsDateHeader(cursor);
		callloghelper.headerText = (TextView) view
								.findViewById(R.id.header);
		callloghelper.nameText = (TextView) view
								.findViewById(R.id.pcl_name);
		callloghelper.typeIcon = (ImageView) view
								.findViewById(R.id.pcl_type);
		callloghelper.numberText = (TextView) view
								.findViewById(R.id.pcl_number);
		callloghelper.timeText = (TextView) view
								.findViewById(R.id.pcl_time);
		callloghelper.contactImage = (ImageView) view
								.findViewById(R.id.contact_image);
		callloghelper.headerLayout = (LinearLayout) view
								.findViewById(R.id.header_spec);
		callloghelper.durationText = (TextView) view
								.findViewById(R.id.pcl_duration);
		// The holder is stored as the tag, and bind reads it back with getTag.
		view.setTag(callloghelper);
		return view;
	}
	
}
