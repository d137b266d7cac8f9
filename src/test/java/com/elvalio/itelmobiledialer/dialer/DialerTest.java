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

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.OperatorServer;
import com.elvalio.stubs.SignupServer;

import java.time.Duration;
import java.util.concurrent.Callable;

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
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	static void clickButton(int which) {
		latestAlert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void launcherAsksOperatorCodeThenOpensSignupOrMain() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
		((EditText) shadowOf(latestAlert()).getView()).setText("77");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("77", prefs.getString("op_code", null));
		assertEquals(SignupMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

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
			clickButton(AlertDialog.BUTTON_POSITIVE);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("123456", prefs.getString("username", null));
			assertEquals("123456", prefs.getString("phone", null));
			waitFor(() -> signup.signupComplete);
			assertEquals(View.VISIBLE, signup.findViewById(R.id.pin_input).getVisibility());

			EditText pin = (EditText) signup.findViewById(R.id.pin_input);
			String rightPin = server.getPin("123456");
			pin.setText(rightPin.equals("0000") ? "1111" : "0000");
			signup.findViewById(R.id.verify_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, pin.getVisibility());
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			assertEquals(signup.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, pin.getVisibility());

			pin.setText(rightPin);
			signup.findViewById(R.id.verify_button).performClick();
			waitFor(() -> signup.pinVerified);
			clickButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals(rightPin, prefs.getString("password", null));
			assertEquals(RootActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}
}
