/*
 * Serves as both the button's listener and the dialog's OK listener. A press toggles the options
 * layout and opens a dialog filled with the current group name; OK trims the input before passing
 * it to changeGroupName.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Asks for the group's new name; a blank name changes nothing.
 */
final class ChangeGroupNameClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final SendMessageActivity activity;
	EditText nameInput;

	ChangeGroupNameClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.toggleOptionsLayout();
		// A new field for each press, kept in nameInput so OK reads the one shown in the dialog.
		nameInput = new EditText(activity);
		nameInput.setText(activity.groupName);
		new AlertDialog.Builder(activity).setTitle("Change group name").setView(nameInput)
				.setPositiveButton(R.string.ok_button, this).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString().trim();
		if (name.length() > 0) {
			activity.changeGroupName(name);
		}
	}
}
