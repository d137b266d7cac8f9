/*
 * Exercises the messaging tab's lists: chat history, IMS contacts, the people picker and the
 * status page. They run over a database that setUp seeds directly with four messages, one group
 * and two presence rows. open builds a RootActivity and then the IMSFragmentActivity with the root
 * as its parent, and waits for the history adapter to finish loading before tests read rows
 * through their view holders. The tests check rendering (day headers, emoticon spans, delivery and
 * unread marks, presence icons), search, deleting in selection mode, handing a new group to the
 * chat, and posting status and profile pictures to stub servers.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestHost;
import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.OperatorServer;
import com.elvalio.stubs.ProfilePictureServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImsListsTest {

	/**
	 * Milliseconds in a day, used to date the seed messages today, yesterday and three days ago.
	 */
	private static final long DAY = 24 * 3600000L;
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
	private ContactDatabase db;
	private IMSFragmentActivity screen;

	@Before
	public void setUp() throws Exception {
		TestHost.resetApp();
		// presenceState is static, so it is cleared here to keep one test's status out of the
		// next.
		StatusFragment.presenceState = "";
		db = ContactDatabase.getInstance(app);
		// A single clock reading dates all the seed rows, so their order and day headers stay
		// fixed even if setUp runs across midnight.
		long now = System.currentTimeMillis();
		// 5550001 gets two rows, one unread and one read a second older; history shows the newest
		// one and an unread count of 1.
		message("5550001", "hi :) there", 1, now, null, 0, 0);
		message("5550001", "old", 0, now - 1000, null, 0, 1);
		// A file message with delivery status 404 from a day ago appears as a failed file under
		// Yesterday.
		message("5550002", "[file]:/sdcard/a.jpg", 0, now - DAY, null, 404, 1);
		message("5550003", "team news", 1, now - 3 * DAY, "g1", 0, 0);
		// Members are joined with semicolons; these three give the group row its 3 Participants.
		db.saveGroup("g1", "Team", "5550003;5550004;5550005", 1, 1);
		// The note's <3 is what the picker test expects to see rendered as an image span.
		db.updatePresence("5550003", 2, "in a meeting <3");
		db.updatePresence("5550004", 1, null);
	}

	@After
	public void tearDown() {
		db.close();
	}

	private void message(String number, String text, int type, long date, String groupId, int delivery, int read) {
		// Inserts into the messages table directly, rather than through addMessage, so each test
		// row can set its own date, group, delivery and read status.
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("messagecontent", text);
		values.put("messagetype", type);
		values.put("date", date);
		values.put("groupid", groupId);
		values.put("deliverystatus", delivery);
		values.put("readstatus", read);
		db.getWritableDatabase().insert("messages", null, values);
	}

	// Starts the messaging tab as RootActivity's tab does, and waits for the history rows.
	private ImsHistoryFragment open() throws Exception {
		// The root is built first so it already exists when it is set as the tab activity's
		// parent.
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		screen = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
		shadowOf(screen).setParent(root);
		final ImsHistoryFragment history = screen.historyFragment;
		// Waits until the cursor exists and the adapter shows every row it holds, so row lookups
		// don't race the load.
		TestHost.waitFor(() -> history.cursor != null && history.adapter.getCount() == history.cursorCount);
		return history;
	}

	private static HistoryViewHolder row(ImsHistoryFragment history, int position) {
		// Builds a fresh row view and returns the holder the adapter tagged on it.
		View view = history.adapter.getView(position, null, history.historyList);
		return (HistoryViewHolder) view.getTag();
	}

	private static String text(TextView view) {
		// Returns null for a view that is not visible, so assertions can tell a hidden field from
		// an empty one.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void messagingTabHasHistoryContactsAndStatusPages() throws Exception {
		open();
		// Three pages, the third being the status page.
		assertEquals(3, screen.viewPager.getAdapter().getCount());
		assertTrue(screen.viewPager.getAdapter().instantiateItem(screen.viewPager, 2) instanceof StatusFragment);
		View delete = screen.findViewById(R.id.delete_ims_log);
		// The selected tab's text is white and the others are black; the delete button is hidden
		// on the right tab and shown on the middle one.
		assertEquals(Color.WHITE, screen.leftTab.getCurrentTextColor());
		screen.rightTab.performClick();
		assertEquals(Color.WHITE, screen.rightTab.getCurrentTextColor());
		assertEquals(Color.BLACK, screen.leftTab.getCurrentTextColor());
		assertEquals(View.GONE, delete.getVisibility());
		screen.middleTab.performClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
	}

	@Test
	public void historyShowsChatsSearchesOpensAndDeletes() throws Exception {
		final ImsHistoryFragment history = open();
		// 5550001's two messages form one row, so the four seed messages give three rows.
		assertEquals(3, history.adapter.getCount());
		HistoryViewHolder first = row(history, 0);
		assertEquals("Today", text(first.headerText));
		assertEquals("5550001", first.nameText.getText().toString());
		assertEquals("Unknown", first.numberText.getText().toString());
		// hi :) there is 11 characters long, and the :) inside it renders as one ImageSpan.
		assertEquals(1, ((Spanned) first.durationText.getText()).getSpans(0, 11, ImageSpan.class).length);
		assertEquals("1", text(first.notificationText));
		HistoryViewHolder file = row(history, 1);
		assertEquals("Yesterday", text(file.headerText));
		// A failed file row shows the failure text instead of the message and has no unread badge,
		// since it was read.
		assertEquals("File sending failed", file.durationText.getText().toString());
		assertNull(text(file.notificationText));
		HistoryViewHolder group = row(history, 2);
		assertEquals("Team", group.nameText.getText().toString());
		assertEquals("3 Participants", group.numberText.getText().toString());

		// Only the group's message matches news; opening that row starts the chat with the group
		// id and all three members.
		history.searchText.setText("news");
		TestHost.waitFor(() -> history.adapter.getCount() == 1);
		row(history, 0).contentLayout.performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("g1", chat.getStringExtra("groupid"));
		assertArrayEquals(new String[] { "5550003", "5550004", "5550005" }, chat.getStringArrayExtra("selectednumbers"));
		history.searchText.setText("zzz");
		TestHost.waitFor(() -> history.adapter.getCount() == 0);
		// With nothing listed, pressing delete does not enter selection mode.
		screen.findViewById(R.id.delete_ims_log).performClick();
		assertFalse(history.selectionMode);
		history.searchText.setText("");
		TestHost.waitFor(() -> history.adapter.getCount() == 3);

		screen.findViewById(R.id.delete_ims_log).performClick();
		assertTrue(history.selectionMode);
		// One row is checked through its checkbox and the other through its content; either way
		// marks it, and the delete removes both and leaves selection mode.
		row(history, 0).checkBox.performClick();
		row(history, 2).contentLayout.performClick();
		history.getView().findViewById(R.id.take_action).performClick();
		TestHost.waitFor(() -> history.adapter.getCount() == 1);
		assertFalse(history.selectionMode);
		assertEquals("5550002", row(history, 0).nameText.getText().toString());
		screen.findViewById(R.id.delete_ims_log).performClick();
		// Select all followed by the delete action empties the history.
		history.selectAllCheckBox.performClick();
		history.getView().findViewById(R.id.take_action).performClick();
		TestHost.waitFor(() -> history.adapter.getCount() == 0);
	}

	@Test
	public void checkingRowsInSelectionModeSurvivesRowReuseAndUncheckingEndsSelectAll() throws Exception {
		final ImsHistoryFragment history = open();
		screen.findViewById(R.id.delete_ims_log).performClick();
		history.selectAllCheckBox.performClick();
		// After select all, unchecking row 0 clears the select-all box.
		View reused = history.adapter.getView(0, null, history.historyList);
		((HistoryViewHolder) reused.getTag()).checkBox.performClick();
		assertFalse(history.selectAllCheckBox.isChecked());
		// That same view is then rebound to row 1, which must stay checked: the delete removes
		// rows 1 and 2 and keeps 5550001.
		history.adapter.getView(1, reused, history.historyList);
		history.getView().findViewById(R.id.take_action).performClick();
		TestHost.waitFor(() -> history.adapter.getCount() == 1);
		assertEquals("5550001", row(history, 0).nameText.getText().toString());
	}

	@Test
	public void createGroupPicksPeopleThenOpensTheNewGroupChat() throws Exception {
		final ImsHistoryFragment history = open();
		history.getView().findViewById(R.id.create_group_button).performClick();
		// Create group starts the people picker for a result.
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(IMSPeopleSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
		Intent answer = new Intent().putStringArrayListExtra("selectednumbers",
				new ArrayList<String>(Arrays.asList("5550003", "5550004"))).putExtra("groupname", "Trip");
		// An OK answer opens the chat with the chosen numbers, the group name and the create_group
		// flag.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, answer);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertArrayEquals(new String[] { "5550003", "5550004" }, chat.getStringArrayExtra("selectednumbers"));
		assertEquals("Trip", chat.getStringExtra("groupname"));
		assertTrue(chat.getBooleanExtra("create_group", false));

		history.getView().findViewById(R.id.create_group_button).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("Selection Canceled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void peoplePickerFiltersSearchesKeepsChecksAndReturnsThem() throws Exception {
		// A third contact whose note is on holiday, used by the search steps below.
		db.updatePresence("5550006", 4, "on holiday");
		final IMSPeopleSelectionActivity picker = Robolectric.buildActivity(IMSPeopleSelectionActivity.class).setup()
				.get();
		final ListView list = (ListView) picker.findViewById(R.id.contact_list);
		// The picker lists three contacts.
		TestHost.waitFor(() -> picker.adapter.getCount() == 3);
		View row = picker.adapter.getView(0, null, list);
		ContactViewHolder busy = (ContactViewHolder) row.getTag();
		assertEquals("5550003", busy.nameText.getText().toString());
		// in a meeting <3 is 15 characters long, and the <3 shows as one ImageSpan; presence state
		// 2 gets the busy icon.
		assertEquals(1, ((Spanned) busy.statusText.getText()).getSpans(0, 15, ImageSpan.class).length);
		assertEquals(android.R.drawable.presence_busy, shadowOf(busy.stateIcon.getBackground()).getCreatedFromResId());
		assertNull(text(busy.notificationText));
		row.performClick();
		// Rebinding the checked row's view to position 1 leaves only 5550003 selected.
		picker.adapter.getView(1, row, list);
		assertEquals(Arrays.asList("5550003"), picker.adapter.getSelectedNumbers());

		EditText search = (EditText) picker.findViewById(R.id.search_contacts);
		// Typing holiday alone matches no row, but the keyboard's search action then finds the one
		// contact whose note matches.
		search.setText("holiday");
		TestHost.waitFor(() -> picker.adapter.getCount() == 0);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestHost.waitFor(() -> picker.adapter.getCount() == 1);
		// 555000 is a prefix of all three numbers, so every row returns while the earlier check is
		// kept.
		search.setText("555000");
		TestHost.waitFor(() -> picker.adapter.getCount() == 3);

		((EditText) picker.findViewById(R.id.group_name)).setText("Trip");
		// Done returns OK with the checked numbers and the group name.
		picker.findViewById(R.id.selection_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList("5550003"), result.getStringArrayListExtra("selectednumbers"));
		assertEquals("Trip", result.getStringExtra("groupname"));
	}

	@Test
	public void contactsPageListsContactsAndLeavesSelectionOnPageDrag() throws Exception {
		open();
		final IMSContactsFragment contacts = screen.contactsFragment;
		// The contacts page shows two rows, and the second is 5550004 with presence state 1 shown
		// as online.
		TestHost.waitFor(() -> contacts.adapter.getCount() == 2);
		ContactViewHolder online = (ContactViewHolder) contacts.adapter.getView(1, null, contacts.listView).getTag();
		assertEquals("5550004", online.nameText.getText().toString());
		assertEquals(android.R.drawable.presence_online, shadowOf(online.stateIcon.getBackground()).getCreatedFromResId());
		screen.middleTab.performClick();
		// The delete button on the middle tab puts the contacts page into selection mode too.
		screen.findViewById(R.id.delete_ims_log).performClick();
		assertTrue(contacts.selectionMode);
		online.checkBox.performClick();
		assertEquals(Arrays.asList("5550004"), contacts.checkedNumbers);
		// State 1 is ViewPager's dragging state; starting a page drag leaves selection mode and
		// clears the checked numbers.
		new TabPageChangeListener(screen).onPageScrollStateChanged(1);
		assertFalse(contacts.selectionMode);
		assertTrue(contacts.checkedNumbers.isEmpty());
	}

	@Test
	public void statusPostsStateAndNoteAndDialerSideKeepsPresence() throws Exception {
		OperatorServer server = OperatorServer.getInstance();
		// The local user is 5550009, and peer 5550004 has already published away with a note.
		server.addAccount("5550009", "pw", 1);
		server.addAccount("5550004", "pw4", 1);
		server.publishPresence("5550004", "away", "back soon");
		// The stored busy status is what the status page shows checked when it opens.
		prefs.edit().putString("username", "5550009").putString("password", "pw").putString("presence_status", "busy")
				.commit();
		SIPProvider.getInstance().start(app);
		open();
		StatusFragment status = screen.statusFragment;
		View view = status.getView();
		assertTrue(((android.widget.CheckedTextView) view.findViewById(R.id.ims_status_busy_chek)).isChecked());
		// No profile_picture_base_url is set here, so the upload button is hidden; the next test
		// sets one and the button appears.
		assertEquals(View.GONE, view.findViewById(R.id.upload_image).getVisibility());

		// Choosing away saves it, toasts, and refreshes presence: the peer is stored as state 3
		// and so is the user's own row.
		view.findViewById(R.id.ims_status_away_chek).performClick();
		TestHost.idle();
		assertEquals("away", prefs.getString("presence_status", null));
		assertEquals("Status posted", ShadowToast.getTextOfLatestToast());
		assertEquals(3, db.getPresenceStatus("5550004"));
		Cursor own = db.getReadableDatabase().rawQuery("SELECT presencestate FROM ownpresence", null);
		assertTrue(own.moveToFirst());
		assertEquals(3, own.getInt(0));
		own.close();

		view.findViewById(R.id.ims_status_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText note = (EditText) shadowOf(dialog).getView();
		// A 600-character note is entered, and both the stored preference and the note the server
		// holds are cut to 500 characters.
		note.setText(new String(new char[600]).replace('\0', 'x'));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle();
		assertEquals(500, prefs.getString("presence_note", "").length());
		// Publishing again returns the server's presences by user; element 1 of 5550009's entry is
		// its note.
		assertEquals(500, server.publishPresence("5550004", "away", "").get("5550009")[1].length());
	}

	@Test
	public void profileImageIsUploadedToTheProfilePictureServer() throws Exception {
		// The stub stores each upload in this directory under the uploader's username.
		File dir = new File(app.getCacheDir(), "server");
		ProfilePictureServer server = new ProfilePictureServer(0, dir);
		try {
			// The base URL points the app's uploads at the stub and makes the upload button
			// visible.
			prefs.edit().putString("username", "5550009").putString("password", "pw")
					.putString("profile_picture_base_url", server.getUrl()).commit();
			open();
			View upload = screen.statusFragment.getView().findViewById(R.id.upload_image);
			assertEquals(View.VISIBLE, upload.getVisibility());
			upload.performClick();
			IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
			File picture = new File(app.getCacheDir(), "me.png");
			FileOutputStream out = new FileOutputStream(picture);
			out.write(new byte[] { 1, 2, 3 });
			out.close();
			shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			TestHost.waitFor(() -> "Profile picture uploaded".equals(ShadowToast.getTextOfLatestToast()));
			// The 3 bytes written arrive on the server, and a local copy is kept as the profile
			// image file.
			assertEquals(3, new File(dir, "5550009").length());
			assertTrue(ContactImageLoader.getProfileImageFile(app, null).isFile());

			// a camera app that answers with an empty intent wrote its picture where it was told
			upload.performClick();
			chooser = shadowOf(screen).getNextStartedActivityForResult();
			// The fragment's imageUri is where a camera would write; the test writes 4 bytes
			// there, and the empty result makes the fragment upload that file.
			out = new FileOutputStream(screen.statusFragment.imageUri.getPath());
			out.write(new byte[] { 1, 2, 3, 4 });
			out.close();
			shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
			TestHost.waitFor(() -> new File(dir, "5550009").length() == 4);
		} finally {
			// Stopped in finally so a failed assertion doesn't leave the stub server running.
			server.stop();
		}
	}
}
