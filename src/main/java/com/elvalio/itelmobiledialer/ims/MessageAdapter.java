/*
 * Binds message rows from the chat cursor. newView sizes the thumbnail and caps the text width
 * once for each inflated view, using the activity's measurements. bindView sets every varying part
 * of the row on each call, because views are reused across rows. The adapter starts with no cursor
 * and shows nothing until one is given to it. Each bound bubble gets a MessageLongClickListener
 * holding that row's _id and content.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * The chat's bubbles: sent ones on the right with their delivery state, received ones on the left
 * (in a group under the sender's name). A "[file]:path" message shows the file's thumbnail or icon
 * and its transfer state. A long press opens the message options.
 */
final class MessageAdapter extends android.support.v4.widget.CursorAdapter {
	final SendMessageActivity activity;

	MessageAdapter(SendMessageActivity activity) {
		super(activity, null, false);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.ims_message_item, parent, false);
		view.findViewById(R.id.message_image).setLayoutParams(
				new LinearLayout.LayoutParams(activity.thumbnailSize, activity.thumbnailSize));
		((TextView) view.findViewById(R.id.message_text)).setMaxWidth(activity.bubbleMaxWidth);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
		// Type 0 is a sent message; every other value counts as received.
		boolean sent = cursor.getInt(cursor.getColumnIndex("messagetype")) == 0;
		int status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));
		LinearLayout bubble = (LinearLayout) view.findViewById(R.id.bubble);
		((LinearLayout) view).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
		// The colour is set in both cases because a reused view keeps the last one.
		bubble.setBackgroundColor(sent ? 0xFFDCF8C6 : 0xFFEEEEEE);
		TextView sender = (TextView) view.findViewById(R.id.message_sender);
		sender.setVisibility(!sent && SendMessageActivity.isGroup ? View.VISIBLE : View.GONE);
		String name = activity.participantNames.get(number);
		// Names are looked up by number; an unknown number shows as itself.
		sender.setText(name == null ? number : name);
		ImageView image = (ImageView) view.findViewById(R.id.message_image);
		TextView text = (TextView) view.findViewById(R.id.message_text);
		// Zero stays for received text messages, so only the time is shown for them.
		int state = 0;
		// a thumbnail still loading for the row this view showed before must not land here
		image.setTag(null);
		if (content.startsWith("[file]:")) {
			// Seven characters is the length of "[file]:", so "[file]:/sdcard/a.JPG" gives
			// "/sdcard/a.JPG".
			String path = content.substring(7);
			// Lower case lets ".JPG" match the image pattern; matches needs the whole string to
			// fit, so the extension must come last.
			String lower = path.toLowerCase();
			image.setVisibility(View.VISIBLE);
			if (lower.matches(".*\\.(jpe?g|png|gif|bmp)")) {
				activity.imageLoader.loadImage(path, image);
			} else if (lower.matches(".*\\.(mp4|3gp|mkv|webm)")) {
				image.setImageBitmap(activity.videoPlaceholder);
			} else if (lower.matches(".*\\.(mp3|amr|m4a|wav|ogg)")) {
				image.setImageResource(R.drawable.ic_audio_file_icon);
			} else {
				image.setImageBitmap(activity.fileIcon);
			}
			text.setText(new File(path).getName());
			// The same states as the conversation list: 200 done, 404 failed, 1000 receiving.
			if (sent) {
				// Any status but 200 or 404 reads as still in progress.
				state = status == 200 ? R.string.ft_sending_successful : status == 404 ? R.string.ft_sending_failed : R.string.ft_sending_ongoing;
			} else {
				state = status == 200 ? R.string.ft_receiving_sucessful : status == 404 ? R.string.ft_receiving_failed : R.string.ft_receiving_ongoing;
			}
		} else {
			image.setVisibility(View.GONE);
			text.setText(EmoticonList.getSmiledText(context, content));
			if (sent) {
				state = status == 200 ? R.string.msg_delivered : status == 404 ? R.string.msg_failed : R.string.msg_sending;
			}
		}
		// The date column holds epoch milliseconds, shown in the device's short time format.
		String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
		((TextView) view.findViewById(R.id.message_time)).setText(state == 0 ? time : time + "  " + context.getString(state));
		// A new listener is made on each bind, so a reused bubble does not act on the message it
		// showed before.
		bubble.setOnLongClickListener(new MessageLongClickListener(activity, cursor.getLong(cursor.getColumnIndex("_id")), content));
	}
}
