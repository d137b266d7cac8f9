/*
 * Wraps an inflated options layout in a PopupWindow that sizes itself to its content, is dismissed
 * by touches outside it and takes focus. The constructor does all the setup in one pass: it
 * inflates the layout, fetches the database singleton, finds the three buttons and only then
 * attaches their listeners. Because of that order, every field a listener reads through the popup
 * is already set before any click can arrive.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.itelmobiledialer.database.ContactDatabase;

/**
 * Popup with copy, delete and forward buttons. Each click listener gets this popup and reaches the
 * buttons, context and database through it.
 */
public final class MessageOptionsPopup extends PopupWindow {
	public Button copyButton;
	ContactDatabase database;
	public Context context;
	public Button deleteButton;
	public Button forwardButton;
	public View view;

	public MessageOptionsPopup(Context context) {
		super(context);
		this.context = context;
		this.view = LayoutInflater.from(this.context).inflate(
				R.layout.ims_popup_options_layout, null);
		setContentView(this.view);
		this.database = ContactDatabase.getInstance(this.context);
		this.copyButton = ((Button) this.view
				.findViewById(R.id.im_popup_me_copy_textview));
		this.deleteButton = ((Button) this.view
				.findViewById(R.id.im_popup_me_delete_textview));
		this.forwardButton = ((Button) this.view
				.findViewById(R.id.im_popup_me_forward_textview));
		// The popup sizes itself to its layout.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		// PopupWindow handles outside touches and the back key through its background, so an empty
		// BitmapDrawable is set even though it draws nothing.
		setBackgroundDrawable(new BitmapDrawable());
		this.copyButton
				.setOnClickListener(new CopyClickListener(this));
		this.deleteButton
				.setOnClickListener(new DeleteClickListener(this));
		this.forwardButton
				.setOnClickListener(new ForwardClickListener(this));
	}
}
