/*
 * Shows a non-cancelable sign-up notice as soon as it is created. onDialogConfirmed opens
 * SignupActivity and finishes this activity, so Back does not return to the notice.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Tells a user with no account that one is made for the phone's number.
 */
public class SignupMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle(R.string.signup).setMessage(R.string.signup_message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok_button, new SignupMainDismissListener(this)).show();
	}

	final void onDialogConfirmed() {
		startActivity(new Intent(this, SignupActivity.class));
		finish();
	}
}
