/*
 * Binds rows of the message history cursor into list items for ImsHistoryFragment, reading and
 * writing that fragment's fields directly. newView inflates an item and keeps its child views in a
 * ViewHolder tag. bindView fills them per row: a date header when the day changes, the group or
 * contact name, a cached photo, an emoticon-parsed preview and an unread badge. While binding it
 * also saves the list's scroll position, and on the last row it restarts loader 0 unless the
 * fragment's endReached says no more rows will come.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class HistoryCursorAdapter extends android.support.v4.widget.CursorAdapter {
    final ImsHistoryFragment parent;
    /**
     * Per-number caches for names and photos. containsKey is checked rather than a null result, so
     * numbers with no name or photo, stored as null, are also looked up only once. This class
     * never removes entries, so they last as long as the adapter.
     */
    private HashMap nameCache = new HashMap();
    private HashMap photoCache = new HashMap();

    public HistoryCursorAdapter(final ImsHistoryFragment frag) {
        super(frag.getActivity(), null, false);
        parent = frag;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final void bindView(View view, Context context, Cursor c) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Saved on every bind so onLoadFinished can put the list back at this first visible row
        // and pixel offset after a new page is swapped in; a list with no children gives offset 0.
        parent.firstVisiblePosition = parent.historyList.getFirstVisiblePosition();
        View vw = parent.historyList.getChildAt(0);

        parent.scrollOffset = (vw == null) ? 0 : vw.getTop();

        // The checkbox shows only in selection mode; its checked state is set again from
        // selectedIds further down.
        if (parent.selectionMode) holder.selectCheckBox.setVisibility(View.VISIBLE);
        else {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.selectCheckBox.setChecked(false);
        }

        // reaching the last row loads the next page
        if ((c.getPosition() == (parent.cursorCount - 1)) && (!parent.endReached))
            parent.getLoaderManager().restartLoader(0, null, parent);

        String number = c.getString(c.getColumnIndex("number"));
        String content = c.getString(c.getColumnIndex("messagecontent"));
        int type = c.getInt(c.getColumnIndex("messagetype"));
        long date = c.getLong(c.getColumnIndex("date"));
        long rowid = c.getLong(c.getColumnIndex("_id"));
        String groupId = c.getString(c.getColumnIndex("groupid"));

        int currentPosition = c.getPosition();

        // Rows are grouped by calendar day. At position 0, moveToPosition(-1) fails, prevDate
        // stays empty and a header is shown. Otherwise a header appears only when this row's day
        // text differs from the row above, so rows at 10:00 and 09:00 on the same day share one
        // header.
        SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
        String currentDate = sdf.format(c.getLong(c.getColumnIndex("date")));
        String prevDate = "";

        boolean dateSectionNeeded = false;

        if (c.moveToPosition(currentPosition - 1))
            prevDate = sdf.format(c.getLong(c.getColumnIndex("date")));

        // Puts the cursor back on this row after peeking at the previous one, since the same
        // cursor backs every row the adapter binds.
        c.moveToPosition(currentPosition);

        // a date header starts the list and every new day
        if (prevDate.equalsIgnoreCase("") || !currentDate.equalsIgnoreCase(prevDate)) {
            dateSectionNeeded = true;
        }
        if (dateSectionNeeded) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            SimpleDateFormat sdfToday = new SimpleDateFormat("dd, MMM yyyy");
            String headerDate = sdfToday.format(date);

            // Yesterday is the day of now minus 24 hours in milliseconds; any other day keeps the
            // formatted date.
            if (headerDate.equals(sdfToday.format(new Date())))
                headerDate = parent.getString(R.string.today);
            else if (headerDate.equals(sdfToday.format(new Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000)))))
                headerDate = parent.getString(R.string.yesterday);

            holder.headerText.setText(headerDate);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        holder.groupId = groupId;
        // The checked state follows the fragment's selectedIds, keyed by group id, so a recycled
        // view shows the selection of the row it now holds.
        if (parent.selectedIds.contains(groupId))
            holder.selectCheckBox.setChecked(true);
        else holder.selectCheckBox.setChecked(false);

        holder.timeText.setText(SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));

        // Types 1 and 2 share the incoming icon and type 0 uses the outgoing one; other types set
        // no icon.
        if (type == 1)
            holder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
        else if (type == 0)
            holder.typeIcon.setBackgroundResource(R.drawable.ims_outgoing);
        else if (type == 2)
            holder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);

        String name;
        if (!nameCache.containsKey(number)) {
            name = ContactHelper.getDisplayName(parent.getActivity(), number);
            nameCache.put(number, name);
        } else name = (String) nameCache.get(number);

        // Group rows show the group name and a member count from ContactDatabase. One-to-one rows
        // show the contact name over the number, or the number over the unknown label when no name
        // is found.
        if (groupId != null) {
            String groupName = ContactDatabase.getInstance(parent.getActivity()).getGroupName(groupId);
            holder.nameText.setText(groupName);

            String membersCount = String.valueOf(ContactDatabase.getInstance(parent.getActivity()).getGroupMembers(groupId).length);
            holder.numberText.setText(membersCount + " Participants");
        } else {
            if (name != null && !name.equals("")) {
                holder.nameText.setText(name);
                holder.numberText.setText(number);
            } else {
                holder.nameText.setText(number);
                holder.numberText.setText(parent.getString(R.string.unknown));
            }
        }


        Bitmap photo;
        if (!photoCache.containsKey(number)) {
            photo = ContactHelper.getContactPhoto(parent.getActivity(), number);
            photoCache.put(number, photo);
        } else photo = (Bitmap) photoCache.get(number);

        if (groupId != null) holder.contactImage.setImageResource(R.drawable.ic_action_group);
        else {
            if (photo == null) {
                holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
            } else {
                holder.contactImage.setImageBitmap(photo);
            }
        }

        holder.durationText.setText(EmoticonList.parseEmoticons(context, content));

        int unreadCount;
        // The unread badge counts by number for one-to-one rows and by group id for group rows,
        // and it is hidden at zero.
        if (groupId == null)
            unreadCount = ContactDatabase.getInstance(parent.getActivity()).getUnreadMessageCount(number);
        else
            unreadCount = ContactDatabase.getInstance(parent.getActivity()).getGroupUnreadMessageCount(groupId);

        if (unreadCount > 0) {
            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationText.setText(unreadCount + "");
        } else holder.notificationText.setVisibility(View.GONE);

        // New listeners are made on each bind, so the clicked view carries this row's id, group id
        // and number rather than those of the row it showed before.
        holder.contentLayout.setOnClickListener(new OpenChatClickListener(this, rowid, groupId, number));

        holder.selectCheckBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = parent.getLayoutInflater(parent.savedState).inflate(R.layout.ims_history_items, null);
        ViewHolder holder = new ViewHolder();
        holder.headerText = (TextView) view.findViewById(R.id.pcl_header);
        holder.selectCheckBox = (CheckBox) view.findViewById(R.id.item_select);
        holder.nameText = (TextView) view.findViewById(R.id.pcl_name);
        holder.typeIcon = (ImageView) view.findViewById(R.id.pcl_type);
        holder.numberText = (TextView) view.findViewById(R.id.pcl_number);
        holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
        holder.durationText = (TextView) view.findViewById(R.id.pcl_duration);
        holder.notificationText = (TextView) view.findViewById(R.id.notification);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.pcl_content);
        holder.headerLayout = (LinearLayout) view.findViewById(R.id.header);
        view.setTag(holder);
        return view;
    }
}
