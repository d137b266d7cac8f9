/*
 * Registers the phone's number at the sign-up service and verifies a PIN in two steps, both
 * answered through sendHttpRequest. A "signup" request answered "ok" reveals the PIN field and
 * verify button. A "pinverification" request answered "verified" shows a final dialog, after which
 * finishSignup saves the PIN as "password" and opens RootActivity. Each request runs on its own
 * thread and posts the first line of the reply to the main thread; an IOException shows dialog 5.
 * timer must be set before an accepted answer arrives, since onAnswer cancels it with no null
 * check; onSignupTimeout shows dialog 4 only while sign-up is incomplete.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Opens an account for the phone's number at the operator's sign-up service and verifies the PIN
 * the service texts to it; the PIN becomes the account's password.
 */
public class SignupActivity extends Activity implements View.OnClickListener {

	SharedPreferences prefs;
	/**
	 * Kept only for the confirm message; the request itself sends the "phone" preference.
	 */
	String phoneInput;
	CountDownTimer timer;
	/**
	 * Each flag lets its branch in onAnswer act once, so a repeated answer is ignored.
	 */
	volatile boolean pinVerified = false;
	volatile boolean signupComplete = false;
	private EditText phoneField;
	private EditText pinField;
	private View verifyButton;
	private final Handler handler = new Handler();
	private HttpURLConnection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		setContentView(R.layout.signup_layout);
		phoneField = (EditText) findViewById(R.id.phone_number);
		pinField = (EditText) findViewById(R.id.pin_input);
		verifyButton = findViewById(R.id.verify_button);
		findViewById(R.id.signup_button).setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		// Hidden until a "signup" request is answered "ok".
		hidePasswordField();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only two buttons have this listener, so any other view here is the sign-up button.
		if (v.getId() == R.id.verify_button) {
			requestPinAndVerify();
			return;
		}
		phoneInput = phoneField.getText().toString();
		// Input with no digits, such as "+ -", is ignored without a dialog.
		if (phoneInput.replaceAll("\\D", "").length() == 0) {
			return;
		}
		new AlertDialog.Builder(this).setMessage(getString(R.string.signup_confirm, phoneInput))
				.setPositiveButton(R.string.ok_button, new SignupSubmitListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs: showDialog builds each id once and reuses it, and the dismiss listeners
		// close ids 4 and 5 by the same numbers.
		if (id == 4) {
			return new AlertDialog.Builder(this).setMessage(R.string.signup_timeout)
					.setPositiveButton(R.string.verify, new SignupRetryClickListener(this))
					.setNegativeButton(R.string.cancel, new SignupTimeoutDismissListener(this)).create();
		}
		if (id == 5) {
			return new AlertDialog.Builder(this).setMessage(R.string.signup_unreachable)
					.setPositiveButton(R.string.ok_button, new SignupUnreachableDismissListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	/** Asks the sign-up service, off the main thread, and hands its answer to the screen. */
	final void sendHttpRequest(final String key, final String value) {
		// PIN and preferences are read on the calling thread before the worker starts, so the
		// worker touches no views.
		final String pin = pinField.getText().toString();
		final String base = prefs.getString("signup_url", getString(R.string.signup_url));
		final String phone = prefs.getString("phone", "");
		new Thread() {
			@Override
			public void run() {
				try {
					// Only phone and PIN are URL-encoded; key and value go in as given. For
					// example, value "signup" with phone "+123" and an empty PIN gives
					// base?key=signup&phone=%2B123&password=.
					URL url = new URL(base + "?" + key + "=" + value + "&phone=" + URLEncoder.encode(phone, "UTF-8")
							+ "&password=" + URLEncoder.encode(pin, "UTF-8"));
					HttpURLConnection request = (HttpURLConnection) url.openConnection();
					// Kept in the field so closeConnection can disconnect it from another thread.
					connection = request;
					BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
					// Only the first line of the reply counts; an empty body gives null, which
					// matches neither expected answer.
					final String answer = in.readLine();
					in.close();
					// Posted to the activity's main-thread handler, because onAnswer changes
					// views.
					handler.post(new Runnable() {
						@Override
						public void run() {
							onAnswer(value, answer);
						}
					});
				} catch (IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(5);
						}
					});
				}
			}
		}.start();
	}

	private void onAnswer(String request, String answer) {
		// Comparing with the literal first keeps a null answer from throwing.
		if (request.equals("signup") && "ok".equals(answer) && !signupComplete) {
			signupComplete = true;
			timer.cancel();
			showPasswordField();
		} else if (request.equals("pinverification") && "verified".equals(answer) && !pinVerified) {
			pinVerified = true;
			timer.cancel();
			// Not cancelable, so the screen can be left only through OK.
			new AlertDialog.Builder(this).setMessage(R.string.signup_done).setCancelable(false)
					.setPositiveButton(R.string.ok_button, new SignupDialogActionListener(this)).show();
		}
	}

	final void hidePasswordField() {
		pinField.setVisibility(View.GONE);
		verifyButton.setVisibility(View.GONE);
	}

	final void showPasswordField() {
		pinField.setVisibility(View.VISIBLE);
		verifyButton.setVisibility(View.VISIBLE);
	}

	final void closeConnection() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	final void onSignupTimeout() {
		if (!signupComplete) {
			showDialog(4);
		}
	}

	final void requestPinAndVerify() {
		// An empty PIN posts nothing.
		if (pinField.getText().length() > 0) {
			handler.post(new PinVerificationRunnable(this));
		}
	}

	final void finishSignup() {
		// commit writes before RootActivity starts; SplashScreen.proceed skips sign-up once
		// "password" is non-empty.
		prefs.edit().putString("password", pinField.getText().toString()).commit();
		startActivity(new Intent(this, RootActivity.class));
		finish();
	}
}
