/*
 * Runs the phone book under Robolectric against an in-memory contacts provider registered under
 * the ContactsContract authority. The provider holds Ann (two numbers and a 40x30 photo), Bob
 * (starred) and Carl. open() builds PhoneBookContainerActivity as the child of a RootActivity, the
 * way the tab host runs it. Helpers then pull each tab's ListView from the ViewPager adapter and
 * read names, texts and bitmaps from the details views. Tests cover single-pane details that
 * replace the list and the back order that follows, in-place two-pane details on sw600dp, the tabs
 * and side index, the SMS and chat options, the favourite star, editing, and the standalone
 * details activity, including its pull-to-reveal photo and its opening from the chat contact bar.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestHost;
import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	/**
	 * Ann's photo_uri. setUp also registers this URI as a stream supplier, so the display photo
	 * reads the same PNG bytes as the thumbnail.
	 */
	private static final String PHOTO_URI = "content://com.android.contacts/contacts/1/photo";
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Encodes a blank 40x30 RGB image as PNG with ImageIO. The width of 40 and the 320x240 scaling
	 * asserted later come from this size. Each call returns a new byte array, which the stream
	 * supplier needs for every open.
	 */
	private static byte[] photo() {
		try {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The phone's contacts as the host keeps them: 1 Ann (two numbers, a 40x30 photo), 2 Bob (starred,
	 * no photo), 3 Carl. Photos come as thumbnails only, so no display photo file opens.
	 */
	public static class PhoneContacts extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, created fresh each time the provider is set
			// up.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, starred INTEGER,"
					+ " has_phone_number INTEGER DEFAULT 1, photo_uri TEXT, photo BLOB)");
			db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
			// Joins each number to its owner, so a lookup by number yields the contact's _id,
			// display_name, lookup key and photo_uri.
			db.execSQL("CREATE VIEW lookup AS SELECT c._id, display_name, lookup, photo_uri, data1 FROM phones"
					+ " JOIN contacts c ON contact_id = c._id");
			db.execSQL("INSERT INTO contacts VALUES (1, 'Ann', 'ann', 0, 1, ?, ?)", new Object[] { PHOTO_URI, photo() });
			db.execSQL("INSERT INTO contacts VALUES (2, 'Bob', 'bob', 1, 1, NULL, NULL), (3, 'Carl', 'carl', 0, 1, NULL, NULL)");
			// Ann's numbers are stored with formatting ("+1 555 0101", "555-0102"). Bob's and
			// Carl's are plain digits.
			db.execSQL("INSERT INTO phones VALUES (1, '+1 555 0101'), (1, '555-0102'), (2, '5550200'), (3, '5550300')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Routes on the first path segment. phone_lookup/<number> matches data1 exactly, data
			// reads phones, a three-segment path such as contacts/1/photo returns the thumbnail,
			// and anything else reads contacts.
			List<String> path = uri.getPathSegments();
			if (path.get(0).equals("phone_lookup"))
				return db.query("lookup", projection, "data1 = ?", new String[] { path.get(1) }, null, null, null);
			if (path.get(0).equals("data"))
				return db.query("phones", projection, selection, args, null, null, order);
			if (path.size() == 3) // contacts/<id>/photo: the thumbnail
				return db.rawQuery("SELECT photo AS data15 FROM contacts WHERE _id = ?", new String[] { path.get(1) });
			return db.query("contacts", projection, selection, args, null, null, order);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Every update goes to contacts whatever the URI. This is what lets the favourite
			// toggle change starred.
			return db.update("contacts", values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Clears app state left by earlier tests before the provider and SIP are set up again.
		TestHost.resetApp();
		// Any resolver call to the contacts authority is now served by PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		// the provider's photo files, as the host serves them
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(PHOTO_URI), () -> new ByteArrayInputStream(photo()));
		SIPProvider.getInstance().start(app);
	}

	/** The phone book as RootActivity's tab runs it. */
	private static PhoneBookContainerActivity open() {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		ActivityController<PhoneBookContainerActivity> controller = Robolectric.buildActivity(PhoneBookContainerActivity.class);
		// The parent is set before setup, so the activity is created as RootActivity's child. The
		// last back press in the first test relies on this.
		shadowOf(controller.get()).setParent(root);
		controller.setup();
		// Lets the contact lists and pager finish loading before tests read them.
		TestHost.idle();
		return controller.get();
	}

	private static ListView page(Activity book, int n) {
		ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
		// The adapter's fragment at position n: 0 is all contacts, 1 includes Bob once he has
		// presence, and 2 is favourites.
		return ((ListFragment) ((TabPagerAdapter) pager.getAdapter()).getItem(n)).getListView();
	}

	private static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getCount(); i++) {
			Cursor row = (Cursor) list.getItemAtPosition(i);
			// Joins each row's display_name with a trailing ";", so all three contacts give
			// "Ann;Bob;Carl;".
			names += row.getString(row.getColumnIndex("display_name")) + ";";
		}
		return names;
	}

	private static void tap(ListView list, int position) {
		// Passes a null view, so only the position and the row id reach the click listener.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		TestHost.idle();
	}

	private static View shownDetails(PhoneBookContainerActivity book) {
		return book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment").getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(View view) {
		// Assumes a BitmapDrawable, so it is used only where a contact photo, not the placeholder
		// resource, is expected.
		return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.contact_image)).getDrawable()).getBitmap();
	}

	@Test
	public void singlePaneDetailsReplaceListBackPopsThenGoesToRoot() {
		PhoneBookContainerActivity book = open();
		tap(page(book, 0), 0);
		View details = shownDetails(book);
		assertEquals("Ann", text(details, R.id.display_name));
		assertEquals(40, bitmap(details).getWidth());
		assertEquals(2, ((ListView) details.findViewById(R.id.phoneno)).getCount());
		// In single pane, the details replace the list, so the pager is gone from the layout.
		assertNull(book.findViewById(R.id.viewPager));

		// The first back pops the details and shows the pager again. The second back moves the
		// root's task to the back instead of finishing.
		book.onBackPressed();
		TestHost.idle();
		assertNull(book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
		assertTrue(book.findViewById(R.id.viewPager).isShown());
		book.onBackPressed();
		assertTrue(shadowOf(book.getParent()).isTaskMovedToBack());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void twoPanesUpdateDetailsInPlaceAndShowPlaceholderWithoutPhoto() {
		PhoneBookContainerActivity book = open();
		// On sw600dp the title is hidden and the details pane is a fixed fragment found by id, not
		// by tag.
		assertEquals(View.GONE, book.findViewById(R.id.title).getVisibility());
		ShowDetailsFragment details = (ShowDetailsFragment) book.getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);
		tap(page(book, 0), 0);
		assertEquals("Ann", text(details.getView(), R.id.display_name));
		assertEquals(40, bitmap(details.getView()).getWidth());

		tap(page(book, 0), 1);
		// Tapping a second contact reuses the same fragment and adds no back stack entry, as the
		// count of 0 below confirms.
		assertSame(details, book.getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment));
		assertEquals("Bob", text(details.getView(), R.id.display_name));
		ImageView image = (ImageView) details.getView().findViewById(R.id.contact_image);
		// Bob has no photo, so the image comes from the placeholder resource.
		assertEquals(R.drawable.pic_phonebook_no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(0, book.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void listsShowTheirContactsTabsSwitchAndSideIndexJumps() {
		// Gives Bob's number presence 1 before opening, which puts Bob in tab 1.
		ContactDatabase.getInstance(app).updatePresence("5550200", 1, "");
		PhoneBookContainerActivity book = open();
		ListView all = page(book, 0);
		assertEquals("Ann;Bob;Carl;", names(all));
		assertTrue(names(page(book, 1)).contains("Bob;"));

		ViewGroup sideIndex = (ViewGroup) book.findViewById(R.id.side_index);
		// One index entry per first letter: A, B, C.
		assertEquals(3, sideIndex.getChildCount());
		assertEquals("C", ((TextView) sideIndex.getChildAt(2)).getText().toString());
		// A touch at height - 1 lands on the last letter, C, so the list selects Carl at position
		// 2.
		sideIndex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sideIndex.getHeight() - 1, 0));
		TestHost.idle();
		assertEquals(2, all.getSelectedItemPosition());

		TextView favouritesTab = (TextView) book.findViewById(R.id.favourites_tab);
		favouritesTab.performClick();
		TestHost.idle();
		assertEquals(2, ((ViewPager) book.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("Bob;", names(page(book, 2)));
		// The selected tab's text turns white and the other tabs' text stays black.
		assertEquals(0xFFFFFFFF, favouritesTab.getCurrentTextColor());
		assertEquals(0xFF000000, ((TextView) book.findViewById(R.id.all_tab)).getCurrentTextColor());

		tap(page(book, 1), 0);
		assertEquals("Bob", text(shownDetails(book), R.id.display_name));
	}

	@Test
	public void numberOptionsOpenSmsAndChatStarTogglesEditOpensContactsApp() {
		PhoneBookContainerActivity book = open();
		tap(page(book, 0), 0);
		View details = shownDetails(book);
		ListView numbers = (ListView) details.findViewById(R.id.phoneno);
		View options = details.findViewById(R.id.show_options_layout);
		// The options stay hidden until a number is tapped, and they hide again once an action has
		// run.
		assertEquals(View.GONE, options.getVisibility());

		numbers.getChildAt(0).performClick();
		TestHost.idle();
		assertEquals(View.VISIBLE, options.getVisibility());
		details.findViewById(R.id.sms_button).performClick();
		TestHost.idle();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// "+1 555 0101" reaches the SMS intent as digits only: "15550101".
		assertEquals("smsto:15550101", sms.getDataString());
		assertEquals(View.GONE, options.getVisibility());

		numbers.getChildAt(1).performClick();
		TestHost.idle();
		details.findViewById(R.id.ims_button).performClick();
		TestHost.idle();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.elvalio.itelmobiledialer.ims.SendMessageActivity", chat.getComponent().getClassName());
		// The chat gets the second number with its dash removed: "555-0102" becomes "5550102".
		assertEquals("5550102", chat.getStringExtra("number"));

		details.findViewById(R.id.fav).performClick();
		// Clicking the star marks contact id "1" as a favourite and switches the background to the
		// star-on drawable.
		assertTrue(ContactHelper.isFavourite(book, "1"));
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(details.findViewById(R.id.fav).getBackground()).getCreatedFromResId());

		details.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// Edit hands the contact's content URI to the contacts app with ACTION_EDIT.
		assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());
	}

	@Test
	public void standaloneDetailsRevealPhotoOnPullResetOnReleaseAndCloseAfterAction() {
		// The standalone activity gets the contact only through these extras: _id, name and
		// lookup.
		Intent intent = new Intent().putExtra("_id", 1L).putExtra("name", "Ann").putExtra("lookup", "ann");
		ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, intent).setup().get();
		TestHost.idle();
		View root = details.getWindow().getDecorView();
		assertEquals("Ann", text(root, R.id.display_name));
		// 40x30 scaled to the 320 px wide screen is 320x240, cropped to the middle 160 dp
		assertEquals(160, bitmap(root).getHeight());
		// A scroll with distanceY -10 pulls the photo down, growing it by 10 px to 170. ACTION_UP
		// then restores 160.
		details.onScroll(null, null, 0, -10);
		assertEquals(170, bitmap(root).getHeight());
		details.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(160, bitmap(root).getHeight());

		((ListView) details.findViewById(R.id.phoneno)).getChildAt(1).performClick();
		TestHost.idle();
		// The call button is used after choosing the second number, and the activity finishes once
		// the action has run.
		details.findViewById(R.id.call_button).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void chatContactBarOpensStandaloneDetails() {
		// Bob's plain number, so the provider's exact phone_lookup match yields id 2, name "Bob"
		// and lookup "bob".
		Intent chat = new Intent().putExtra("number", "5550200");
		com.elvalio.itelmobiledialer.ims.SendMessageActivity screen =
				Robolectric.buildActivity(com.elvalio.itelmobiledialer.ims.SendMessageActivity.class, chat).setup().get();
		screen.findViewById(R.id.contact_info_bar).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2L, details.getLongExtra("_id", -1));
		assertEquals("Bob", details.getStringExtra("name"));
		assertEquals("bob", details.getStringExtra("lookup"));
	}
}
