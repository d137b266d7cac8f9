/*
 * Drives the chat screen end to end under Robolectric. It runs against the in-process operator
 * stub and the app's contact database, and checks text, file, photo and voice-note sending,
 * history paging, message options, group management and commands broadcast from the dialer side.
 * setUp resets the app, installs a fake contacts provider, registers four accounts and starts
 * signalling as 5550001 before any screen opens. Every activity opened through open is recorded so
 * tearDown can shut each one down before the database closes. Assertions read bubbles built by the
 * message adapter and the newest stored message, so they cover both what is shown and what was
 * persisted.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestHost;
import com.elvalio.itelmobiledialer.afilechooser.FileChooserActivity;
import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.OperatorServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The stub server is one shared instance; tests read its mailboxes to see what the app
	 * actually sent.
	 */
	private final OperatorServer server = OperatorServer.getInstance();
	/**
	 * Holds the controller of every activity opened through open, in opening order, so tearDown
	 * can take each one through pause, stop and destroy.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Assigned in setUp only after signalling has started, and closed in tearDown after every
	 * opened activity is destroyed.
	 */
	private ContactDatabase db;

	/** The phone's contacts as the host provides them: 5550102 is Ann; contact 7 has two numbers, 8 none. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor is built on the caller's own projection so column names match what the
			// app asked for; a URI matched by none of the branches below comes back as an empty
			// cursor, which the app treats as no result.
			MatrixCursor cursor = new MatrixCursor(projection);
			String path = uri.getPath();
			// Only the lookup of 5550102 asking for the display name first gets a row, so every
			// other number behaves as a stranger with no contact.
			if (path.equals("/phone_lookup/5550102") && projection[0].equals(ContactsContract.PhoneLookup.DISPLAY_NAME)) {
				cursor.addRow(new Object[] { "Ann" });
			} else if (path.startsWith("/contacts/")) {
				// The row carries the id taken from the URI and the name Bob; MatrixCursor.addRow
				// throws unless the projection has exactly two columns.
				cursor.addRow(new Object[] { uri.getLastPathSegment(), "Bob" });
			} else if (path.equals("/data/phones") && args[0].equals("7")) {
				// Both numbers are stored formatted; the forward test picks the second one and
				// expects 5550104, so the app strips the spaces and parentheses before using it.
				cursor.addRow(new Object[] { "555 0103" });
				cursor.addRow(new Object[] { "(555) 0104" });
			}
			return cursor;
		}

		// read only
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// the app's singletons outlive a test; each test starts them on its own application as user 5550001
	@Before
	public void setUp() throws Exception {
		TestHost.resetApp();
		// Registering under the contacts authority routes every ContactsContract query the app
		// makes to PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		// These are the local user and three peers; 5550103 and 5550104 are also contact 7's two
		// numbers, so a message forwarded to either lands in a real mailbox.
		for (String user : new String[] { "5550001", "5550102", "5550103", "5550104" }) {
			server.addAccount(user, "pw", 1);
		}
		// The credentials are written before signalling starts so SIPProvider logs in as 5550001;
		// commit writes them synchronously, so they are readable by the very next line.
		app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("username", "5550001")
				.putString("password", "pw").commit();
		SIPProvider.getInstance().start(app);
		db = ContactDatabase.getInstance(app);
		// Gives the chat's action-bar subtitle a known value, which the first test asserts.
		ITelMobileDialerGUI.statusText = "Registered";
		// groupId is static on SendMessageActivity, so without this a group created in one test
		// would turn the next test's one-to-one chat into a group chat.
		SendMessageActivity.groupId = null;
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : opened) {
			// Each activity goes through the full lifecycle teardown so no receiver or recorder it
			// started stays alive into the next test.
			controller.pause().stop().destroy();
		}
		db.close();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Builds the activity and records its controller before setup runs, so tearDown still
		// destroys it if setup throws.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		controller.setup();
		// Idling after setup lets posted work, such as the message load, finish before the test
		// reads the activity.
		TestHost.idle();
		return controller.get();
	}

	private SendMessageActivity chat(String number) {
		return open(SendMessageActivity.class, new Intent(app, SendMessageActivity.class).putExtra("number", number));
	}

	private static View bubble(SendMessageActivity chat, int position) {
		// Asks the adapter for a fresh view with no view to reuse, so the result reflects the
		// adapter's data even for rows that are not laid out on screen.
		return chat.messageAdapter.getView(position, null, chat.messageList);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int icon(View view, int id) {
		// Returns the resource id the ImageView's drawable was created from, read through its
		// shadow, so presence icons can be compared with android.R.drawable ids.
		return shadowOf(((android.widget.ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A column of the newest message of the chat with number, null when there is none. */
	private String last(String number, String column) {
		// Asks for at most one row with no second filter; the helper depends on getMessages
		// returning the newest row first.
		Cursor cursor = db.getMessages(number, null, 1);
		try {
			// An empty chat gives null here, which is how tests assert that nothing was stored.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
		} finally {
			cursor.close();
		}
	}

	private void command(String key, String... values) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// A single value goes in as a String extra and two or more as a String[] extra; for
		// example command("startims", "555-0102") puts a String, while command("outgoingmessage",
		// "5559999", "anyone?") puts a two-element array.
		LocalBroadcastManager.getInstance(app).sendBroadcast(values.length == 1 ? intent.putExtra(key, values[0]) : intent.putExtra(key, values));
		// Idling lets the receiver's work finish, so callers can assert its effects straight away.
		TestHost.idle();
	}

	@Test
	public void opensChatFromImActionWithNameStatusAndPresence() {
		// Presence state 3 is stored before the chat opens, and the test expects the away icon for
		// it in the info bar.
		db.updatePresence("5550102", 3, "");
		// The number is given with a hyphen, yet the bar shows 5550102, so the IM action
		// normalises it before looking up the contact.
		command("startims", "555-0102");
		// The broadcast makes the app start the chat; that intent is taken from the application's
		// shadow and opened like a real launch.
		SendMessageActivity chat = open(SendMessageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		View bar = chat.findViewById(R.id.contact_info_bar);
		assertEquals("Ann", text(bar, R.id.name));
		assertEquals("5550102", text(bar, R.id.number));
		assertEquals(android.R.drawable.presence_away, icon(bar, R.id.state));
		assertEquals("Registered", chat.getActionBar().getSubtitle());

		SendMessageActivity stranger = chat("5550999");
		// A number with no contact shows the number itself as the name and Unknown in place of the
		// number.
		assertEquals("5550999", text(stranger.findViewById(R.id.contact_info_bar), R.id.name));
		assertEquals("Unknown", text(stranger.findViewById(R.id.contact_info_bar), R.id.number));
	}

	@Test
	public void sendsAndReceivesAndPagesOlderMessages() throws Exception {
		final SendMessageActivity chat = chat("5550102");
		chat.messageInput.setText("hello");
		chat.sendButton.performClick();
		chat.messageInput.setText("second");
		// The second message goes out through the keyboard's send action, so both send paths are
		// covered and both leave the input empty.
		chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		TestHost.idle();
		// The server delivers a message from 5550102 to 5550001; waitFor keeps polling until it
		// arrives as the third bubble.
		server.deliver("5550102", "5550001", "hi back");
		TestHost.waitFor(() -> chat.messageAdapter.getCount() == 3);
		assertEquals("", chat.messageInput.getText().toString());
		List<String[]> mailbox = server.getMailbox("5550102");
		// Element 2 of a mailbox entry holds the message body.
		assertEquals("second", mailbox.get(mailbox.size() - 1)[2]);
		assertEquals("hello", text(bubble(chat, 0), R.id.message_text));
		// The bubble's time line gains a Delivered suffix once the server has accepted the
		// message.
		assertTrue(text(bubble(chat, 1), R.id.message_time).endsWith("Delivered"));
		assertEquals("hi back", text(bubble(chat, 2), R.id.message_text));

		// Sixty stored messages exceed one page: the chat first shows 50 of them, and a touch
		// scroll to the top loads the remaining 10, after which the oldest, old 0, sits at
		// position 0.
		for (int i = 0; i < 60; i++) {
			db.addMessage("5550103", "old " + i, 1, null, 0);
		}
		final SendMessageActivity longChat = chat("5550103");
		TestHost.waitFor(() -> longChat.messageAdapter.getCount() == 50);
		MessageListScrollListener scroll = new MessageListScrollListener(longChat);
		scroll.onScrollStateChanged(longChat.messageList, MessageListScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The arguments say the first visible item is 0, with 5 rows visible out of 50 in total,
		// so the list is at the top while the user is dragging.
		scroll.onScroll(longChat.messageList, 0, 5, 50);
		TestHost.waitFor(() -> longChat.messageAdapter.getCount() == 60);
		assertEquals("old 0", text(bubble(longChat, 0), R.id.message_text));
	}

	@Test
	public void emptyTextSendsNothingAndUnregisteredKeepsText() {
		SendMessageActivity chat = chat("5550102");
		// A click with an empty input stores nothing, which the null returned by last confirms.
		chat.sendButton.performClick();
		TestHost.idle();
		assertEquals(null, last("5550102", "messagecontent"));
		// With the static registration flag cleared, a send only shows the not-registered toast
		// and keeps the typed text for a later attempt.
		SIPProvider.registered = false;
		chat.messageInput.setText("later");
		chat.sendButton.performClick();
		assertEquals(chat.getString(R.string.dialer_not_registered), ShadowToast.getTextOfLatestToast());
		assertEquals("later", chat.messageInput.getText().toString());
		assertEquals(null, last("5550102", "messagecontent"));
	}

	@Test
	public void emoticonPadAppendsCodeAndBubbleShowsIt() throws Exception {
		final SendMessageActivity chat = chat("5550102");
		chat.messageInput.setText("hi");
		chat.findViewById(R.id.button_emoticon).performClick();
		TestHost.idle();
		// The emoticon pad fragment's root view holds its grid as the first child; clicking item 0
		// appends :) to the text already typed.
		GridView pad = (GridView) ((android.view.ViewGroup) chat.getSupportFragmentManager().findFragmentByTag("emopadfragment").getView()).getChildAt(0);
		pad.performItemClick(null, 0, 0);
		assertEquals("hi:)", chat.messageInput.getText().toString());
		chat.sendButton.performClick();
		TestHost.waitFor(() -> chat.messageAdapter.getCount() == 1);
		Spanned shown = (Spanned) ((TextView) bubble(chat, 0).findViewById(R.id.message_text)).getText();
		// The sent bubble renders the emoticon code as exactly one ImageSpan rather than as plain
		// text.
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		// A second tap on the emoticon button closes the panel it opened.
		chat.findViewById(R.id.button_emoticon).performClick();
		assertEquals(View.GONE, chat.panelContainer.getVisibility());
	}

	@Test
	public void chosenFileAndVoiceNoteOfASecondAreSent() throws Exception {
		final SendMessageActivity chat = chat("5550102");
		File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
		// An empty file in external storage is enough for the file chooser to list it.
		new FileOutputStream(file).close();
		chat.findViewById(R.id.button_filetransfer).performClick();
		TestHost.idle();
		GridView grid = (GridView) chat.findViewById(R.id.multimedia_share_grid_view);
		// Item 3 of the share grid starts the file picker for a result, and the test checks the
		// request code the chat used.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.sharing_icon).performClick();
		IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(102, pick.requestCode);
		FileChooserActivity chooser = open(FileChooserActivity.class, pick.intent);
		int row = 0;
		// Scans the chooser's rows until it finds report.txt, because the row's position depends
		// on what else is in the directory.
		while (!chooser.getListAdapter().getItem(row).equals("report.txt")) {
			row++;
		}
		chooser.getListView().performItemClick(null, row, 0);
		// The chooser's result is handed back to the chat as if the system had returned it; a
		// cancelled result that follows only shows a toast.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("File selection canceled", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.button_sound).performClick();
		TestHost.idle();
		SoundRecorderFragment recorder = (SoundRecorderFragment) chat.getSupportFragmentManager().findFragmentByTag("soundrecorderfragment");
		touch(recorder, MotionEvent.ACTION_DOWN);
		// Releasing straight after pressing gives a take too short to keep, and the recorder
		// leaves no file behind.
		touch(recorder, MotionEvent.ACTION_UP);
		assertFalse(recorder.outputFile.exists());
		touch(recorder, MotionEvent.ACTION_DOWN);
		// The output file is created by hand because the shadowed MediaRecorder writes nothing.
		new FileOutputStream(recorder.outputFile).close();
		// Moving startTime back 1500 ms makes the take measure 1.5 s at release, long enough to be
		// sent.
		recorder.startTime -= 1500;
		touch(recorder, MotionEvent.ACTION_UP);
		TestHost.waitFor(() -> chat.messageAdapter.getCount() == 2);
		assertEquals("report.txt", text(bubble(chat, 0), R.id.message_text));
		assertTrue(text(bubble(chat, 0), R.id.message_time).endsWith("File sent"));
		// The voice note is stored as the [file]: prefix followed by the recording's absolute
		// path.
		assertEquals("[file]:" + recorder.outputFile.getAbsolutePath(), last("5550102", "messagecontent"));
	}

	@Test
	public void photoFromTheCameraIsSent() throws Exception {
		final SendMessageActivity chat = chat("5550102");
		android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Without a resolvable activity for these capture actions, the chat would have nothing to
		// start; the same fake camera answers both photo and video.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.VIDEO_CAPTURE"), camera);
		chat.findViewById(R.id.button_filetransfer).performClick();
		TestHost.idle();
		GridView grid = (GridView) chat.findViewById(R.id.multimedia_share_grid_view);
		// Item 0 of the share grid starts photo capture, and item 1 below starts video capture.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.sharing_icon).performClick();
		IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(101, capture.requestCode);
		// the camera writes the picture where it was told
		File photo = new File(((Uri) capture.intent.getParcelableExtra("output")).getPath());
		new FileOutputStream(photo).close();
		// The result carries no data, so the chat has to send the file at the output URI it chose
		// itself.
		shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
		TestHost.waitFor(() -> chat.messageAdapter.getCount() == 1);
		assertEquals("[file]:" + photo.getAbsolutePath(), last("5550102", "messagecontent"));

		// a cancelled video leaves the sent photo alone; a video the media store can't find is not sent
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.sharing_icon).performClick();
		IntentForResult video = shadowOf(chat).getNextStartedActivityForResult();
		shadowOf(chat).receiveResult(video.intent, Activity.RESULT_CANCELED, null);
		assertTrue(photo.exists());
		// This content URI has no row in the media store, so the chat shows an error toast and
		// sends nothing.
		shadowOf(chat).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/9")));
		assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
	}

	/** MediaRecorder as a device runs it: prepare() fails without storage, start() needs a prepared recorder, stop() fails on a take without audio. */
	@Implements(MediaRecorder.class)
	public static class DeviceMediaRecorder extends ShadowMediaRecorder {
		/**
		 * These are static switches read by every shadowed recorder; each test that sets one
		 * resets it to false once the step that needs it is done.
		 */
		static boolean noStorage, noAudio;

		@Implementation
		protected void prepare() {
			// prepare declares no checked exception here, so raise is used to throw the
			// IOException a device throws.
			if (noStorage)
				DeviceMediaRecorder.<RuntimeException>raise(new IOException("storage unavailable"));
			super.prepare();
		}

		@Implementation
		protected void start() {
			// Mirrors the device rule that start on an unprepared recorder throws
			// IllegalStateException.
			if (getState() != STATE_PREPARED)
				throw new IllegalStateException();
			super.start();
		}

		@Implementation
		protected void stop() {
			if (noAudio)
				throw new RuntimeException("stop failed");
			super.stop();
		}

		@SuppressWarnings("unchecked")
		private static <E extends Throwable> void raise(Throwable e) throws E {
			throw (E) e;
		}
	}

	@Test
	@Config(shadows = DeviceMediaRecorder.class)
	public void voiceNoteThatFailsIsReleasedAndNotSent() throws Exception {
		SendMessageActivity chat = chat("5550102");
		chat.findViewById(R.id.button_sound).performClick();
		TestHost.idle();
		SoundRecorderFragment recorder = (SoundRecorderFragment) chat.getSupportFragmentManager().findFragmentByTag("soundrecorderfragment");
		DeviceMediaRecorder.noStorage = true;
		touch(recorder, MotionEvent.ACTION_DOWN);
		// With prepare failing, pressing the button leaves the fragment without a recorder, and
		// the release that follows must cope with that.
		assertEquals(null, recorder.recorder);
		touch(recorder, MotionEvent.ACTION_UP);
		DeviceMediaRecorder.noStorage = false;

		DeviceMediaRecorder.noAudio = true;
		touch(recorder, MotionEvent.ACTION_DOWN);
		// Keeps the recorder instance so its shadow's state can still be checked after the
		// fragment has dropped it.
		MediaRecorder take = recorder.recorder;
		new FileOutputStream(recorder.outputFile).close();
		recorder.startTime -= 1500;
		// Here stop throws; the test expects the recorder released, the field cleared, the file
		// deleted and nothing stored.
		touch(recorder, MotionEvent.ACTION_UP);
		DeviceMediaRecorder.noAudio = false;
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(take)).getState());
		assertEquals(null, recorder.recorder);
		assertFalse(recorder.outputFile.exists());
		TestHost.idle();
		assertEquals(null, last("5550102", "messagecontent"));
	}

	private static void touch(SoundRecorderFragment recorder, int action) {
		// The event has zero times and coordinates because only the action matters to the record
		// button's touch handling.
		recorder.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void messageOptionsCopyDeleteAndForward() throws Exception {
		db.addMessage("5550102", "keep me", 1, null, 0);
		db.addMessage("5550102", "drop me", 1, null, 0);
		final SendMessageActivity chat = chat("5550102");
		// Long clicks need laid-out list rows, so the test waits until both messages are children
		// of the list.
		TestHost.waitFor(() -> chat.messageList.getChildCount() == 2);
		// Row 0 is the older message, keep me, and Copy puts its text on the clipboard.
		chat.messageList.getChildAt(0).findViewById(R.id.bubble).performLongClick();
		assertTrue(chat.messageOptionsPopup.isShowing());
		chat.messageOptionsPopup.copyButton.performClick();
		assertEquals("keep me", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		chat.messageList.getChildAt(1).findViewById(R.id.bubble).performLongClick();
		chat.messageOptionsPopup.deleteButton.performClick();
		TestHost.waitFor(() -> chat.messageAdapter.getCount() == 1);

		chat.messageList.getChildAt(0).findViewById(R.id.bubble).performLongClick();
		chat.messageOptionsPopup.forwardButton.performClick();
		IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(100, pick.requestCode);
		// Contact 8 has no phone numbers, so forwarding to it stops with the no_number_found
		// toast.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/8")));
		assertEquals(chat.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// Contact 7 has two numbers, so the chat asks which one to use through a ConfirmDialogue
		// started for a result.
		IntentForResult confirm = shadowOf(chat).getNextStartedActivityForResult();
		ConfirmDialogue dialogue = open(ConfirmDialogue.class, confirm.intent);
		((ListView) ((android.view.ViewGroup) dialogue.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 0);
		shadowOf(chat).receiveResult(confirm.intent, Activity.RESULT_OK, shadowOf(dialogue).getResultIntent());
		SendMessageActivity forward = open(SendMessageActivity.class, shadowOf(chat).getNextStartedActivity());
		// number is static on SendMessageActivity, so the forward target is read from the class
		// rather than from the new instance.
		assertEquals("5550104", SendMessageActivity.number);
		assertEquals("keep me", forward.messageInput.getText().toString());
		// The forwarded chat opens with the text prefilled and the send button visible, ready to
		// send.
		assertEquals(View.VISIBLE, forward.sendButton.getVisibility());
	}

	@Test
	public void groupChatIsCreatedChangedAndLeft() throws Exception {
		SendMessageActivity chat = open(SendMessageActivity.class, new Intent(app, SendMessageActivity.class)
				.putExtra("selectednumbers", new String[] { "5550102", "5550103" }).putExtra("groupname", "Team").putExtra("create_group", true));
		// Input stays disabled while the group is being created; idling the main looper for 200 ms
		// lets creation finish and enables it.
		assertFalse(chat.messageInput.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(chat.messageInput.isEnabled());
		// Creation stores the new id in the static field, and the database then holds the name
		// given at creation.
		String groupId = SendMessageActivity.groupId;
		assertEquals("Team", db.getGroupName(groupId));
		chat.messageInput.setText("hi all");
		chat.sendButton.performClick();
		TestHost.idle();
		List<String[]> mailbox = server.getMailbox("5550103");
		// For a group message, element 1 of the mailbox entry is the group id.
		assertEquals(groupId, mailbox.get(mailbox.size() - 1)[1]);
		File note = new File(Environment.getExternalStorageDirectory(), "note.amr");
		new FileOutputStream(note).close();
		// A recorded note passed straight to onAudioRecorded goes to the group as a [file]:
		// message carrying the group id.
		chat.onAudioRecorded(note.getPath());
		TestHost.idle();
		mailbox = server.getMailbox("5550103");
		assertEquals(groupId + " [file]:" + note.getPath(), mailbox.get(mailbox.size() - 1)[1] + " " + mailbox.get(mailbox.size() - 1)[2]);

		chat.menuButton.performClick();
		assertEquals(View.VISIBLE, chat.optionsLayout.getVisibility());
		chat.findViewById(R.id.textViewAddPeople).performClick();
		// Adding 5550104 through the picker's result brings the info bar to 3 participants.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<String>(Arrays.asList("5550104"))));
		TestHost.idle();
		assertEquals("3 participants", text(chat.findViewById(R.id.contact_info_bar), R.id.number));
		chat.findViewById(R.id.textViewRemovePeople).performClick();
		IntentForResult remove = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(1002, remove.requestCode);
		shadowOf(chat).receiveResult(remove.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<String>(Arrays.asList("5550103"))));
		TestHost.idle();
		// After 5550103 is removed, the remaining members keep their order.
		assertEquals(Arrays.asList("5550102", "5550104"), Arrays.asList(db.getGroupMembers(groupId)));

		chat.findViewById(R.id.textViewChangeGroupName).performClick();
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(rename).getView()).setText("Crew");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle();
		assertEquals("Crew", db.getGroupName(groupId));
		// Tapping the info bar lists the members under the group name, and the first member is
		// shown by contact name, Ann.
		chat.findViewById(R.id.contact_info_bar).performClick();
		TestHost.idle();
		AlertDialog members = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Crew", shadowOf(members).getTitle());
		assertEquals("Ann", members.getListView().getAdapter().getItem(0));

		chat.findViewById(R.id.textViewLeaveChat).performClick();
		TestHost.idle();
		// After leaving, the membership status is 0, and the chat hides both its sending area and
		// its menu.
		assertEquals(0, db.getMembershipStatus(groupId));
		assertEquals(View.GONE, chat.findViewById(R.id.message_sending_layout).getVisibility());
		assertEquals(View.GONE, chat.menuButton.getVisibility());
	}

	@Test
	public void dialerSideMarksUndeliverableAndRefusesNonAdminRemoval() {
		// 5559999 has no account on the server, so the message is stored with delivery status 404.
		command("outgoingmessage", "5559999", "anyone?");
		// A file path that does not exist is also stored with status 404 rather than being sent.
		command("outgoingfile", "5550102", "/no/such/file");
		assertEquals("404", last("5559999", "deliverystatus"));
		assertEquals("404", last("5550102", "deliverystatus"));

		// The group is created by 5550102 with the local user as a plain member, so 5550001 is not
		// its creator.
		String groupId = server.createGroup("5550102", "Other", Arrays.asList("5550001", "5550103"));
		// A removal asked for by the local user, who did not create the group, leaves the member
		// list unchanged, with the creator listed first.
		command("removegroupmember", groupId, "5550103");
		assertEquals(Arrays.asList("5550102", "5550103"), Arrays.asList(db.getGroupMembers(groupId)));
		SendMessageActivity chat = open(SendMessageActivity.class, new Intent(app, SendMessageActivity.class)
				.putExtra("groupid", groupId).putExtra("selectednumbers", db.getGroupMembers(groupId)));
		assertEquals("Other", text(chat.findViewById(R.id.contact_info_bar), R.id.name));
		// For this non-creator member, the chat hides the remove-people option.
		assertEquals(View.GONE, chat.findViewById(R.id.textViewRemovePeople).getVisibility());
	}
}
