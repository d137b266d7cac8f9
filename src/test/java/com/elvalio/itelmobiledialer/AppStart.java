/*
 * Starts the app from its launcher activity under Robolectric, with a local sign-up server, and
 * prints the name of each screen it reaches. The server's URL goes into the "MobileDialer"
 * preferences before anything is built, so the first screen already reads it. If the first screen
 * shows an alert, the alert gets the "opcode" system property (default "1") and its OK button is
 * pressed. Each activity started after that is then built in turn, and the message of the last
 * alert is printed.
 */
package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvalio.stubs.SignupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher with the sign-up stand-in and prints each screen it reaches
 * (mvn test -Dtest=AppStart [-Dopcode=..]); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		SignupServer signup = new SignupServer(0);
		// commit() writes synchronously, so the URL is stored before the launcher's onCreate reads
		// the preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
				.putString("signup_url", signup.getUrl()).commit();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher's class comes from the package manager's launch intent, so no activity is
		// named here; setup() runs the activity through create, start and resume.
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		// Only an AlertDialog is answered, and its view is taken to be an EditText.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			((EditText) shadowOf(dialog).getView()).setText(System.getProperty("opcode", "1"));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs the work the click posted, such as starting the next screen, before that
			// screen is looked for.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null) {
			// Each screen is built from the intent that started it, so its extras reach it; the
			// loop stops at the first screen that starts none.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			next = shadowOf(screen).getNextStartedActivity();
		}
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			System.out.println("Dialog: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		}
		signup.stop();
	}
}
