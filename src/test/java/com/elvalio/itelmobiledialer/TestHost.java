package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** The host's part in tests: each test's application gets its own app singletons. */
public final class TestHost {

	private TestHost() {
	}

	/** The app's singletons outlive a test: drop them, and the dialer side's registration for broadcasts. */
	public static void resetApp() throws Exception {
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(SIPProvider.getInstance());
		for (Class<?> singleton : new Class<?>[] { ContactDatabase.class, SIPProvider.class }) {
			Field field = singleton.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		SIPProvider.registered = false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds, for work done on other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.call());
	}
}
