/*
 * Tests the launcher, sign-up and main dialer against local servers: SignupServer for sign-up and
 * OperatorServer for registration, calls, balance and operator details. Each test resets the app
 * singletons and sets up the "MobileDialer" preferences, which decide what the launcher opens and
 * which account the dialer registers with. startMainDialer hosts ITelMobileDialerGUI inside
 * RootActivity, so the registration status appears on the root and the dialer's own views on the
 * GUI. sendCommand plays the call screen by broadcasting commands on the dialer GUI action.
 * Started activities are read from shadows and are not launched.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestHost;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.OperatorServer;
import com.elvalio.stubs.SignupServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestHost.resetApp();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
	}

	static void clickButton(int which) {
		// The click runs the button's handler; idling then runs whatever work that handler posted.
		latestAlert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void launcherAsksOperatorCodeThenOpensSignupOrMain() {
		// Only create() is run; with no operator code saved, the launcher asks for one in an alert
		// at once.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
		((EditText) shadowOf(latestAlert()).getView()).setText("77");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("77", prefs.getString("op_code", null));
		// The entered code is saved as op_code, and with no password saved the launcher goes on to
		// sign-up.
		assertEquals(SignupMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// Once a password is saved, the launcher opens RootActivity directly.
		prefs.edit().putString("password", "1234").commit();
		SplashScreen again = Robolectric.buildActivity(SplashScreen.class).create().get();
		assertEquals(RootActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signupSavesNumberVerifiesPinAndRejectsWrongOne() throws Exception {
		final SignupServer server = new SignupServer(0);
		try {
			prefs.edit().putString("signup_url", server.getUrl()).commit();
			final SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).create().get();
			((EditText) signup.findViewById(R.id.phone_number)).setText("+1 234-56");
			signup.findViewById(R.id.signup_button).performClick();
			// Sign-up asks for confirmation in an alert before it sends the request.
			clickButton(AlertDialog.BUTTON_POSITIVE);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("123456", prefs.getString("username", null));
			assertEquals("123456", prefs.getString("phone", null));
			// The request runs off the main thread; waitFor pumps the looper until the activity
			// marks sign-up complete.
			TestHost.waitFor(() -> signup.signupComplete);
			assertEquals(View.VISIBLE, signup.findViewById(R.id.pin_input).getVisibility());

			EditText pin = (EditText) signup.findViewById(R.id.pin_input);
			String rightPin = server.getPin("123456");
			// The wrong PIN is chosen so that it always differs from the right one.
			pin.setText(rightPin.equals("0000") ? "1111" : "0000");
			signup.findViewById(R.id.verify_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The PIN input hides while verification runs; the sleep lets the request finish, and
			// 9 s of looper time delivers the toast and shows the input again.
			assertEquals(View.GONE, pin.getVisibility());
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			assertEquals(signup.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, pin.getVisibility());

			pin.setText(rightPin);
			signup.findViewById(R.id.verify_button).performClick();
			TestHost.waitFor(() -> signup.pinVerified);
			// After a successful verification an alert confirms; its OK saves the PIN as the
			// password and opens RootActivity.
			clickButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals(rightPin, prefs.getString("password", null));
			assertEquals(RootActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	/** The main dialer inside RootActivity, registered at the stand-in operator under user "100". */
	private ITelMobileDialerGUI startMainDialer(String password) {
		// The account is "100" with password "secret" and balance 5.0; the operator has rate 0.5
		// and two website texts, which the dialer shows in turn.
		OperatorServer.getInstance().addAccount("100", "secret", 5.0);
		OperatorServer.getInstance().setOperator("Express", 0.5, "a.example", "b.example");
		OperatorServer.getInstance().setAnswerDelay(-1);
		// A saved op_code lets calls proceed without the prompt; the password varies per test to
		// test both success and failure.
		prefs.edit().putString("op_code", "77").putString("username", "100").putString("password", password).commit();
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		org.robolectric.android.controller.ActivityController<ITelMobileDialerGUI> controller =
				Robolectric.buildActivity(ITelMobileDialerGUI.class);
		// The parent is set before setup, so getParent() already returns RootActivity during the
		// dialer's create.
		shadowOf(controller.get()).setParent(root);
		ITelMobileDialerGUI gui = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return gui;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mainDialerRegistersAndPlacesCall() throws Exception {
		ITelMobileDialerGUI gui = startMainDialer("secret");
		RootActivity root = (RootActivity) gui.getParent();
		assertTrue(SIPProvider.registered);
		assertEquals("Registered", text(root, R.id.display_status));
		assertEquals("Registered", ITelMobileDialerGUI.statusText);
		assertEquals(R.drawable.active, shadowOf(((android.widget.ImageView) root.findViewById(R.id.registration_image)).getDrawable()).getCreatedFromResId());
		assertTrue(gui.findViewById(R.id.call_button).isEnabled());
		assertEquals("Express", text(gui, R.id.operator_name));
		assertEquals("a.example", text(gui, R.id.operator_website));
		// After 3 s the website line switches from the first text to the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("b.example", text(gui, R.id.operator_website));
		assertTrue(text(gui, R.id.balance).contains("5.00"));

		((EditText) gui.findViewById(R.id.number_input)).setText("555 123");
		gui.findViewById(R.id.call_button).performClick();
		clickButton(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CallFrameGUIActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("outgoing", call.getStringExtra("from_dialer"));
		assertEquals("555123", call.getStringExtra("number"));
		assertEquals("", text(gui, R.id.number_input));

		// Not answered: ending it offers a redial, whose OK places the call again.
		sendCommand("from_call", "reject");
		// Rejecting an unanswered call starts no screen; a redial dialog opens instead.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialogButtonOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("555123", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("number"));

		// Answered: duration and cost reach the call screen, the finished call's rate and duration the dialer.
		OperatorServer.getInstance().answer();
		// Two seconds of answered call show as Duration 00:02, and the balance drops by one 0.50
		// rate, from 5.00 to 4.50.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// DTMF sent during the call reaches the server.
		sendCommand("send_dtmf", "5");
		sendCommand("from_call", "reject");
		assertEquals("5", OperatorServer.getInstance().getDtmf());
		assertEquals("Rate: 0.50", text(gui, R.id.rate));
		assertEquals("Duration: 00:02", text(gui, R.id.duration));
		assertTrue(text(gui, R.id.balance).contains("4.50"));
	}

	@Test
	public void callScreenShowsRingingThenLinkQualityOfTheFarEndsVoice() throws Exception {
		ITelMobileDialerGUI gui = startMainDialer("secret");
		((EditText) gui.findViewById(R.id.number_input)).setText("555");
		gui.findViewById(R.id.call_button).performClick();
		clickButton(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<CallFrameGUIActivity> controller = Robolectric.buildActivity(CallFrameGUIActivity.class, call).setup();
		CallFrameGUIActivity screen = controller.get();
		// The status shows progressing before the answer and connected after it; each wait pumps
		// the looper because updates come from other threads.
		TestHost.waitFor(() -> text(screen, R.id.statustview).equals(screen.getString(R.string.call_progressing)));
		OperatorServer.getInstance().answer();
		TestHost.waitFor(() -> text(screen, R.id.statustview).equals(screen.getString(R.string.connected)));
		// the far end talks: its packets, none missing, rate the link on the sixth second
		Thread.sleep(200);
		// The sleep lets the far end's packets arrive off the main thread; six seconds of looper
		// time give the sixth duration change, which rates the link good.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(screen.getString(R.string.quality_good), text(screen, R.id.link_quality));
		sendCommand("from_call", "reject");
		controller.pause().stop().destroy();
	}

	private static void sendCommand(String key, String value) {
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
				.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void operatorCodeAskedBeforeCallThroughWhichIsLoggedAsSuch() {
		ITelMobileDialerGUI gui = startMainDialer("secret");
		// Both the saved op_code and the dialer's own copy are cleared, so the next call must
		// prompt for the code.
		prefs.edit().remove("op_code").commit();
		gui.opCode = "";
		((EditText) gui.findViewById(R.id.number_input)).setText("555");
		gui.findViewById(R.id.call_button).performClick();
		// Cancelling the prompt places no call and shows op_code_needed in the info line.
		latestAlert().cancel();
		TestHost.idle();
		assertEquals(gui.getString(R.string.op_code_needed), text(gui, R.id.info));
		gui.findViewById(R.id.call_button).performClick();
		((EditText) shadowOf(latestAlert()).getView()).setText("88");
		// OK saves 88 as op_code; a second alert follows, and its neutral button places the call
		// as a call-through.
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("88", prefs.getString("op_code", null));
		clickButton(AlertDialog.BUTTON_NEUTRAL);
		OperatorServer.getInstance().answer();
		TestHost.idle();
		sendCommand("from_call", "reject");
		android.database.Cursor log = com.elvalio.itelmobiledialer.database.ContactDatabase.getInstance(gui).getCallLogs(1);
		assertTrue(log.moveToFirst());
		// The newest log row has type 3, the call-through type that CallLogTest shows with its own
		// icon.
		assertEquals(3, log.getInt(log.getColumnIndex("type")));
	}

	@Test
	public void wrongPasswordLeavesDialerUnregistered() {
		ITelMobileDialerGUI gui = startMainDialer("wrong");
		// With the wrong password nothing registers, the call button stays disabled, and the root
		// shows the not-registered text.
		assertTrue(!SIPProvider.registered);
		assertTrue(!gui.findViewById(R.id.call_button).isEnabled());
		assertEquals(gui.getString(R.string.dialer_not_registered), text((RootActivity) gui.getParent(), R.id.display_status));
	}

	@Test
	public void startcallAndIncomingVideoCallOpenCallScreens() {
		ITelMobileDialerGUI gui = startMainDialer("secret");
		// A startcall command opens an outgoing call screen for its number without any confirm
		// dialog.
		sendCommand("startcall", "777");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("outgoing", call.getStringExtra("from_dialer"));
		assertEquals("777", call.getStringExtra("number"));
		sendCommand("from_call", "reject");

		// The true argument makes this an incoming video call; accepting it opens
		// VideoCallFrameActivity rather than the voice screen.
		OperatorServer.getInstance().call("888", true);
		shadowOf(Looper.getMainLooper()).idle();
		Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("incoming", incoming.getStringExtra("from_dialer"));
		assertEquals("888", incoming.getStringExtra("number"));
		sendCommand("from_call", "accept");
		assertEquals(com.elvalio.itelmobiledialer.video.VideoCallFrameActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		sendCommand("from_call", "reject");
	}

	@Test
	public void balanceOpensTopUpAndButtonOpensMoneyTransfer() {
		ITelMobileDialerGUI gui = startMainDialer("secret");
		gui.findViewById(R.id.balance).performClick();
		// Executing pending transactions makes the top-up fragment, added by the balance click,
		// visible to findFragmentById.
		gui.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(gui.findViewById(R.id.top_up_container));
		assertTrue(gui.getSupportFragmentManager().findFragmentById(R.id.top_up_container) instanceof BrainTreeFragment);
		// The money transfer button starts its own activity, which is read from the dialer's
		// shadow.
		gui.findViewById(R.id.money_transfer_button).performClick();
		assertEquals(com.elvalio.itelmobiledialer.mobilemoney.MoneyTransferActivity.class.getName(),
				shadowOf(gui).getNextStartedActivity().getComponent().getClassName());
	}
}
