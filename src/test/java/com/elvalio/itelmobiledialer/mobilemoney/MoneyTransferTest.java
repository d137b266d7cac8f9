/*
 * Runs the money transfer screen under Robolectric against a local MoneyServer stub. The stub
 * holds one account, two countries, and two transaction types with two account types each. setUp
 * stores that account and the stub's address in the "MobileDialer" preferences before any test
 * opens the activity. The helpers then chain together: open builds the activity, openInput waits
 * for the input page, submit fills and sends it and returns the confirmation page, and confirm
 * answers the password dialog. Tests read the static state left by the screen:
 * MoneyTransferActivity.countries and transferInfo, TransferSession.userName and progressDialog,
 * and MoneyTransferInputFragment.progressDialog.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestHost;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.MoneyServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {
	private MoneyServer server;
	private ActivityController<MoneyTransferActivity> controller;

	@Before
	public void setUp() throws Exception {
		// The preferences below take getPort(), not the 0 passed here, as the server's port.
		server = new MoneyServer(0);
		server.addAccount("1001", "secret");
		server.addCountry("Ghana");
		server.addCountry("Kenya");
		// Insertion order sets spinner positions. Mobile wallet (MTN, Vodafone) is type 0, and
		// Bank deposit (Savings, Current) is type 1.
		server.addTransactionType("Mobile wallet", "MTN", "Vodafone");
		server.addTransactionType("Bank deposit", "Savings", "Current");
		// commit() writes synchronously, so the credentials are in place before open() creates the
		// activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
				.putString("username", "1001").putString("password", "secret")
				.putString("money_server", "localhost:" + server.getPort()).commit();
	}

	@After
	public void tearDown() {
		// controller stays null in a test that never calls open(). The activity is taken down
		// before the stub stops.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private MoneyTransferActivity open() {
		// setup() drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(MoneyTransferActivity.class).setup();
		return controller.get();
	}

	/**
	 * Returns the fragment currently in money_transfer_container, or null before any page has been
	 * added.
	 */
	private static Object page(MoneyTransferActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.money_transfer_container);
	}

	/** Opens the screen and waits until the input page has the first type's account types. */
	private MoneyTransferInputFragment openInput() throws Exception {
		final MoneyTransferActivity activity = open();
		// Checking the count of 2 waits until the first type's account types (MTN, Vodafone) have
		// arrived, not just until the fragment exists.
		TestHost.waitFor(() -> page(activity) instanceof MoneyTransferInputFragment
				&& ((MoneyTransferInputFragment) page(activity)).accountTypeSpinner.getCount() == 2);
		return (MoneyTransferInputFragment) page(activity);
	}

	/** Enters a transfer of 100 with the second type and account type, submits and waits for the cost. */
	private MoneyTransferConfirmationFragment submit(final MoneyTransferInputFragment input) throws Exception {
		input.transactionTypeSpinner.setSelection(1);
		// "Savings" at position 0 shows that the account types have reloaded for Bank deposit, so
		// position 1 below is "Current".
		TestHost.waitFor(() -> "Savings".equals(input.accountTypeSpinner.getItemAtPosition(0)));
		input.accountTypeSpinner.setSelection(1);
		input.transactionNumberField.setText("0244000001");
		input.amountField.setText("100");
		input.notificationNumberField.setText("0244000002");
		final MoneyTransferActivity activity = (MoneyTransferActivity) input.getActivity();
		activity.findViewById(R.id.submit_button).performClick();
		TestHost.waitFor(() -> page(activity) instanceof MoneyTransferConfirmationFragment);
		return (MoneyTransferConfirmationFragment) page(activity);
	}

	/**
	 * Every caller ends back on the input page, whether the password was right or wrong, so both
	 * outcomes wait for the same state.
	 */
	private void confirm(MoneyTransferConfirmationFragment confirmation, String password) throws Exception {
		confirmation.getView().findViewById(R.id.confirm_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The shown dialog must be the fragment's own passwordDialog, not some other dialog left
		// from loading.
		assertTrue(dialog == confirmation.passwordDialog && dialog.isShowing());
		((EditText) dialog.findViewById(R.id.confirmation_password)).setText(password);
		dialog.findViewById(R.id.ok_button).performClick();
		TestHost.waitFor(() -> page(controller.get()) instanceof MoneyTransferInputFragment);
	}

	@Test
	public void signInLoadsCountries() throws Exception {
		MoneyTransferInputFragment input = openInput();
		assertEquals("1001", TransferSession.userName);
		assertEquals(2, MoneyTransferActivity.countries.size());
		// Countries keep the stub's order, so index 1 is the second one added, Kenya.
		assertEquals("Kenya", ((CountryItem) MoneyTransferActivity.countries.get(1)).getName());
		Spinner countrySpinner = (Spinner) input.getView().findViewById(R.id.country_name);
		assertEquals("Kenya", countrySpinner.getItemAtPosition(1));
		// A pause and resume must leave the country spinner with two entries, neither cleared nor
		// doubled.
		controller.pause().resume();
		assertEquals(2, countrySpinner.getCount());
	}

	@Test
	public void refusedConnectionShowsClosedAlert() throws Exception {
		// With the stub stopped before opening, sign-in fails. No page is added, and the progress
		// dialog is not left showing.
		server.stop();
		final MoneyTransferActivity activity = open();
		TestHost.waitFor(() -> "Connection closed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(page(activity));
		assertTrue(!TransferSession.progressDialog.isShowing());
	}

	@Test
	public void inputLoadsListsInOrderAndSubmits() throws Exception {
		MoneyTransferInputFragment input = openInput();
		List<String> progress = new ArrayList<String>();
		// Only dialogs holding a message_progress_dialog view count. Their order shows the screen
		// loads countries, then transaction types, then account types.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(R.id.message_progress_dialog);
			if (message != null) {
				progress.add(message.getText().toString());
			}
		}
		assertEquals(Arrays.asList("Fetching country list", "Fetching transaction types", "Fetching account types"),
				progress);
		assertEquals("Bank deposit", input.transactionTypeSpinner.getItemAtPosition(1));
		assertEquals("Vodafone", input.accountTypeSpinner.getItemAtPosition(1));
		((Spinner) input.getView().findViewById(R.id.country_name)).setSelection(1);
		// Runs the main looper for 100 ms so the country selection is handled before submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MoneyTransferConfirmationFragment confirmation = submit(input);
		TransferInfo info = MoneyTransferActivity.transferInfo;
		// After the second country (Kenya) was picked, the country is recorded as "1". The other
		// fields come straight from submit's inputs.
		assertEquals(Arrays.asList("1", "Bank deposit", "Current", "100", "0244000001", "0244000002"), Arrays.asList(
				info.country, info.transactionType, info.accountType, info.amount, info.transactionNumber,
				info.notificationNumber));
		assertEquals("2.50", ((TextView) confirmation.getView().findViewById(R.id.cost)).getText().toString());
		assertEquals("Current", ((TextView) confirmation.getView().findViewById(R.id.account_type)).getText().toString());
	}

	@Test
	public void confirmSendsTransferAndBackReturnsToInput() throws Exception {
		MoneyTransferConfirmationFragment confirmation = submit(openInput());
		// Back must show the input page at once. The account types load again, so the test waits
		// for both before submitting a second time.
		confirmation.getView().findViewById(R.id.back_button).performClick();
		final MoneyTransferActivity activity = controller.get();
		assertTrue(page(activity) instanceof MoneyTransferInputFragment);
		TestHost.waitFor(() -> ((MoneyTransferInputFragment) page(activity)).accountTypeSpinner.getCount() == 2);
		confirmation = submit((MoneyTransferInputFragment) page(activity));
		confirm(confirmation, "secret");
		// The country spinner was never changed here, so the transfer goes to the first country,
		// Ghana. The stub logs exactly one transfer.
		assertEquals("Transfer 1: 100 to 0244000001 in Ghana is done", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1001 100 to 0244000001 in Ghana by Bank deposit/Current, notify 0244000002, cost 2.50"),
				server.getTransfers());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		confirm(submit(openInput()), "guess");
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getTransfers().isEmpty());
	}

	@Test
	public void typeWithoutAccountTypesSaysNoServiceTypes() throws Exception {
		// Added third, at position 2, and with no account types.
		server.addTransactionType("Cash pickup");
		final MoneyTransferInputFragment input = openInput();
		input.transactionTypeSpinner.setSelection(2);
		TestHost.waitFor(() -> "No service types found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, input.accountTypeSpinner.getCount());
		// After an empty account type list, the fragment's static progress dialog is null.
		assertNull(MoneyTransferInputFragment.progressDialog);
		// Resetting the toasts proves that the submit click below raises the message again by
		// itself, without leaving the page.
		ShadowToast.reset();
		input.getView().findViewById(R.id.submit_button).performClick();
		assertEquals("No service types found", ShadowToast.getTextOfLatestToast());
		assertTrue(page(controller.get()) == input);
	}

	@Test
	public void failedUpdateShowsAlert() throws Exception {
		MoneyTransferInputFragment input = openInput();
		// Stopping the stub after the lists have loaded first gives "Connection closed". A later
		// submit then gives "Update failed", and the input page stays.
		server.stop();
		TestHost.waitFor(() -> "Connection closed".equals(ShadowToast.getTextOfLatestToast()));
		input.amountField.setText("100");
		input.getView().findViewById(R.id.submit_button).performClick();
		TestHost.waitFor(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page(controller.get()) instanceof MoneyTransferInputFragment);
	}
}
