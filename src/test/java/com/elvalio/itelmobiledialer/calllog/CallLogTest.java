/*
 * Drives CallLogActivity against the app's ContactDatabase and a content provider registered under
 * the contacts authority, checking row binding, paging, live updates from calls, and deletion.
 * setUp resets the app singletons, registers PhoneContacts and fixes noon of the current day as
 * the time base, so calls land under known day headers. open() builds RootActivity first and then
 * the call log with RootActivity as its parent, and waits for the first page's cursor. Rows are
 * bound through row(), which calls the adapter as the list would; tearDown destroys the screen
 * before it closes the database.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elvalio.itelmobiledialer.TestHost;
import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.OperatorServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	/**
	 * DAY is 24 × 3 600 000 = 86 400 000 ms.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private final Context app = RuntimeEnvironment.getApplication();
	private ContactDatabase db;
	private RootActivity root;
	private ActivityController<CallLogActivity> controller;
	private CallLogActivity screen;
	/**
	 * Today at 12:00, used as the base for every logged call time; noon - HOUR is still today, and
	 * noon - DAY is yesterday.
	 */
	private long noon;

	/** The phone's contacts as the host provides them: 5550001 is Alice, without a photo. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, so the screen's lookups by column name
			// work; any number other than 5550001 gets an empty cursor and shows as unknown.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("5550001") && projection[0].equals(ContactsContract.PhoneLookup.DISPLAY_NAME))
				cursor.addRow(new Object[] { "Alice" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes change nothing and report no rows affected, so the contacts stay as query() gives
		 * them for the whole test.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The reset must come before getInstance, so db is a fresh instance tied to this test's
		// application rather than one left over from an earlier test.
		TestHost.resetApp();
		db = ContactDatabase.getInstance(app);
		// Registered under ContactsContract.AUTHORITY, so the screen's PhoneLookup queries reach
		// PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		noon = calendar.getTimeInMillis();
	}

	@After
	public void tearDown() {
		// controller is still null if a test fails before open(); the screen is destroyed while
		// the database it reads is still open.
		if (controller != null)
			controller.pause().stop().destroy();
		db.close();
	}

	// Starts the call log as RootActivity's tab does, and waits for its first page's rows.
	private CallLogFragment open() throws Exception {
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
		controller = Robolectric.buildActivity(CallLogActivity.class).setup();
		screen = controller.get();
		// A tap on a row switches RootActivity's tab through this parent link, so the link must
		// exist before any click.
		shadowOf(screen).setParent(root);
		final CallLogFragment page = screen.firstPageFragment;
		// The rows load on another thread; waitFor pumps the main looper every 20 ms, up to 300
		// times (about 6 s), until the cursor is set.
		TestHost.waitFor(() -> page.cursor != null);
		return page;
	}

	// Binds the row at position as the list does.
	private static CallLogViewHolder row(CallLogFragment page, int position) {
		// A null convertView makes the adapter inflate a new row each time; idling lets work the
		// binding posted to the main looper run before the holder is read.
		View view = page.adapter.getView(position, null, page.listView);
		TestHost.idle();
		return (CallLogViewHolder) view.getTag();
	}

	private static String header(CallLogViewHolder row) {
		// null means no header is shown, which is the case when the row falls on the same day as
		// the row above it.
		return row.headerLayout.getVisibility() == View.VISIBLE ? row.headerText.getText().toString() : null;
	}

	private static int icon(CallLogViewHolder row) {
		// Returns the resource id the icon's background was inflated from; the call types differ
		// only in this id.
		return shadowOf(row.typeIcon.getBackground()).getCreatedFromResId();
	}

	@Test
	public void screenListsNewestFirstWithDayHeadersContactsAndPages() throws Exception {
		// Fifty old calls nine days back, 1 ms apart, plus the four below make 54 rows; only 50
		// load at first, so the page holds the four recent calls and 46 of the old ones.
		for (int i = 0; i < 50; i++)
			db.addCallLog("5559" + i, noon - 9 * DAY - i, 1, 1);
		// The arguments are number, time, duration in seconds and type; as checked below, type 0
		// shows as outgoing, 1 as incoming, 2 as missed and 3 as outgoing call-through.
		db.addCallLog("5550004", noon - 3 * DAY, 59, 1);
		db.addCallLog("5550003", noon - DAY, 0, 2);
		db.addCallLog("5550002", noon - HOUR, 125, 3);
		db.addCallLog("5550001", noon, 125, 0);
		final CallLogFragment page = open();
		assertEquals(50, page.adapter.getCount());

		CallLogViewHolder alice = row(page, 0);
		assertEquals("Today", header(alice));
		assertEquals("Alice", alice.nameText.getText().toString());
		assertEquals("5550001", alice.numberText.getText().toString());
		// The same 125 s shows as 02:05 on this outgoing row but as "3 min", rounded up, on the
		// call-through row below.
		assertEquals("02:05", alice.durationText.getText().toString());
		assertEquals(R.drawable.outgoing, icon(alice));
		CallLogViewHolder unknown = row(page, 1);
		assertEquals(null, header(unknown));
		assertEquals("5550002", unknown.nameText.getText().toString());
		// With no contact found, the number moves to the name line and the number line reads
		// Unknown.
		assertEquals("Unknown", unknown.numberText.getText().toString());
		assertEquals("3 min", unknown.durationText.getText().toString());
		assertEquals(R.drawable.outgoing_callthrough, icon(unknown));
		assertEquals(R.drawable.pic_phonebook_no_image, shadowOf(unknown.contactImage.getDrawable()).getCreatedFromResId());
		assertEquals("Yesterday", header(row(page, 2)));
		assertEquals(R.drawable.missed, icon(row(page, 2)));
		// Calls older than yesterday get their date, in dd, MMM yyyy form, as the header.
		assertEquals(new SimpleDateFormat("dd, MMM yyyy").format(noon - 3 * DAY), header(row(page, 3)));
		assertEquals(R.drawable.incoming, icon(row(page, 3)));
		// Rows 4 and 5 are both old calls from the same day, so row 5 has no header of its own.
		assertEquals(null, header(row(page, 5)));

		// binding the last loaded row loads the next rows
		row(page, 49);
		TestHost.waitFor(() -> page.adapter.getCount() == 54);

		assertEquals(3, screen.viewPager.getAdapter().getCount());
		// The pager has three pages; the middle tab selects page 1, turns its own label white and
		// leaves the left tab's label black.
		screen.middleTab.performClick();
		assertEquals(1, screen.viewPager.getCurrentItem());
		assertEquals(Color.WHITE, screen.middleTab.getCurrentTextColor());
		assertEquals(Color.BLACK, screen.leftTab.getCurrentTextColor());
	}

	@Test
	public void callsOfTheDialerSideAreRecordedWhenTheyEnd() throws Exception {
		OperatorServer server = OperatorServer.getInstance();
		// The account has balance 10, and the same credentials go into the preferences, so
		// SIPProvider.start registers against this server.
		server.addAccount("calllog", "pw", 10);
		app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("username", "calllog")
				.putString("password", "pw").commit();
		SIPProvider.getInstance().start(app);
		final CallLogFragment page = open();

		// The false argument marks a voice call (DialerTest passes true for video); a far-end
		// hang-up before any answer is logged as missed.
		server.call("5550007", false);
		TestHost.idle();
		server.remoteHangUp();
		TestHost.waitFor(() -> page.adapter.getCount() == 1);
		assertEquals(R.drawable.missed, icon(row(page, 0)));

		SIPProvider.getInstance().makeCall("5550008", 13);
		server.answer();
		TestHost.idle();
		// The clock advances 3.5 s while the call is up; the log records 00:03, dropping the half
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		server.remoteHangUp();
		TestHost.waitFor(() -> page.adapter.getCount() == 2);
		CallLogViewHolder call = row(page, 0);
		assertEquals("5550008", call.nameText.getText().toString());
		assertEquals("00:03", call.durationText.getText().toString());
		assertEquals(R.drawable.outgoing, icon(call));
	}

	@Test
	public void tapDialsTheNumberAndLongPressDeletesTheRow() throws Exception {
		db.addCallLog("5550001", noon, 10, 0);
		db.addCallLog("5550002", noon - HOUR, 10, 1);
		final CallLogFragment page = open();
		// Tab 1 is the call log; a tap on a row dials the number by switching back to tab 0.
		root.getTabHost().setCurrentTab(1);
		row(page, 0).logItemLayout.performClick();
		assertEquals(0, root.getTabHost().getCurrentTab());

		// The long press goes to the row's log_item view, which opens a menu whose first item is
		// Delete.
		View second = page.listView.getChildAt(1);
		second.findViewById(R.id.log_item).performLongClick();
		TestHost.idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		// Deleting the 11:00 row leaves only Alice's noon call.
		TestHost.waitFor(() -> page.adapter.getCount() == 1);
		assertEquals("Alice", row(page, 0).nameText.getText().toString());
	}

	@Test
	public void deleteControlEditsOnlyWithRowsAndDeletesCheckedOrAll() throws Exception {
		final CallLogFragment page = open();
		// With no rows, the delete control does not enter edit mode.
		View delete = screen.findViewById(R.id.delete_call_log);
		delete.performClick();
		assertFalse(page.editMode);

		db.addCallLog("5550001", noon, 10, 0);
		db.addCallLog("5550002", noon - HOUR, 10, 1);
		db.addCallLog("5550003", noon - 2 * HOUR, 10, 2);
		TestHost.waitFor(() -> page.adapter.getCount() == 3);
		delete.performClick();
		assertTrue(page.editMode);
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.select_all_header).getVisibility());
		// In edit mode a tap checks the row instead of dialling; take_action deletes the two
		// checked rows and leaves edit mode, so only 5550003 remains.
		row(page, 0).logItemLayout.performClick();
		row(page, 1).logItemLayout.performClick();
		page.getView().findViewById(R.id.take_action).performClick();
		assertFalse(page.editMode);
		TestHost.waitFor(() -> page.adapter.getCount() == 1);
		assertEquals("5550003", row(page, 0).nameText.getText().toString());

		// leaving the page, or the screen, ends edit mode and drops the checks
		delete.performClick();
		assertTrue(page.editMode);
		row(page, 0).logItemLayout.performClick();
		// A fake drag counts as leaving the page, which ends edit mode and clears the check set
		// just above.
		screen.viewPager.beginFakeDrag();
		screen.viewPager.endFakeDrag();
		assertFalse(page.editMode);
		delete.performClick();
		page.getView().findViewById(R.id.take_action).performClick();
		// The sleep and idle give any delete time to finish, so a count that is still 1 shows that
		// nothing was checked and nothing was removed.
		Thread.sleep(100);
		TestHost.idle();
		assertEquals(1, page.adapter.getCount());
		delete.performClick();
		assertTrue(page.editMode);
		// Pausing and resuming the screen also ends edit mode.
		controller.pause().resume();
		assertFalse(page.editMode);

		delete.performClick();
		// Select-all checks every row, including ones bound afterwards, so take_action empties the
		// log.
		page.selectAllCheckBox.performClick();
		assertTrue(row(page, 0).selectBox.isChecked());
		page.getView().findViewById(R.id.take_action).performClick();
		TestHost.waitFor(() -> page.adapter.getCount() == 0);
	}
}
