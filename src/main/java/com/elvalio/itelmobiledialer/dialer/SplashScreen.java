/*
 * Reads "op_code" from the "MobileDialer" preferences at launch; if it is empty, a non-cancelable
 * dialog asks for it, handled by SplashOpCodeListener. Otherwise proceed runs at once. proceed
 * opens sign-up when no "password" is saved and RootActivity when one is, then finishes this
 * activity so the splash leaves the back stack.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * The launcher: asks for the operator code once, then opens sign-up or the main screen.
 */
public class SplashScreen extends Activity {

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		if (prefs.getString("op_code", "").length() == 0) {
			EditText opCodeInput = new EditText(this);
			new AlertDialog.Builder(this).setTitle(R.string.enter_op_code).setView(opCodeInput)
					.setCancelable(false)
					.setPositiveButton(R.string.ok_button, new SplashOpCodeListener(this, opCodeInput)).show();
		} else {
			proceed();
		}
	}

	final void proceed() {
		if (prefs.getString("password", "").length() == 0) {
			startActivity(new Intent(this, SignupMainActivity.class));
		} else {
			startActivity(new Intent(this, RootActivity.class));
		}
		finish();
	}
}
