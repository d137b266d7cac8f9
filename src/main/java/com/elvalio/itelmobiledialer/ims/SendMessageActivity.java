/*
 * Runs the chat screen for one number or for a group, read from the launching intent in onCreate.
 * A cursor loader fills MessageAdapter, and onLoadFinished uses the paging fields to decide where
 * the list scrolls. Outgoing text, files and group edits are never sent from here directly: each
 * becomes a local broadcast on the dialer GUI action, with a named extra that holds a target and a
 * payload. Camera, gallery, file chooser and contact pickers are started for a result, and
 * onActivityResult sends each result on to sendFile or to a group command. Public static fields
 * keep the current conversation at class level, so they outlive any one instance; number is reset
 * to "" in onDestroy.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserActivity;
import com.elvalio.itelmobiledialer.afilechooser.FileUtils;
import com.elvalio.itelmobiledialer.asyncloading.DisplayUtils;
import com.elvalio.itelmobiledialer.asyncloading.ExternalStorageUtils;
import com.elvalio.itelmobiledialer.asyncloading.ImageLoader;
import com.elvalio.itelmobiledialer.asyncloading.ImageLoaderConfig;
import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityLifecycleTracker;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.ContactPicker;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.itelmobiledialer.util.StringUtils;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The loader callbacks use the raw Loader type, so onLoadFinished casts its data to Cursor itself.
 * The other interfaces make this activity the receiver for recorded audio, emoticon picks,
 * attachment options and popup dismissal.
 */
public class SendMessageActivity extends FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks,
        PopupWindow.OnDismissListener, AudioRecordListener, EmoticonSelectListener, AttachmentOptionListener {
    /**
     * Null for a one-to-one chat and for a group that is still being created. sendMessage,
     * sendFile and the group commands test this to choose between the group id and the formatted
     * single number.
     */
    public static String groupId;
    public static Long lastMessageId;
    /**
     * sendMessage sets this before the text is broadcast, and onLoadFinished reads and clears it
     * so that the next delivered cursor scrolls to the bottom.
     */
    public static boolean messageSent = false;
    /**
     * True from onResume until onPause.
     */
    public static boolean isActive = false;
    /**
     * Holds the peer number after contactDatabase.formatNumber. onDestroy sets it to "" rather
     * than null.
     */
    public static String number = "";
    /**
     * onCreate sets this to true only when there is no "number" extra and a "selectednumbers"
     * array is present, and to false when there is a number. With neither extra, the static value
     * is left as it was.
     */
    public static boolean isGroup = false;
    /**
     * Passed as the "compose" extra whenever a new chat is opened from a contact pick, so a draft
     * moves to the new screen.
     */
    public static String composeText = "";
    public static String lastMessage = "";
    /**
     * A one-shot flag: onDismiss clears it before it launches the contact picker (request 100), so
     * one dismissal starts at most one pick.
     */
    public static boolean pickContactOnDismiss = false;
    /**
     * Static so the path survives between starting the camera (request 101) and its result, even
     * if the activity is recreated in the same process. The video result (103) reuses it for the
     * resolved media path.
     */
    private static String currentPhotoPath = null;
    /**
     * Screen width minus this margin, converted to pixels, gives bubbleMaxWidth.
     */
    private static float bubbleMarginDp = 150.0F;
    ImageView menuButton;
    String groupName;
    MessageAdapter messageAdapter;
    private Handler handler;
    View optionsLayout;
    /**
     * The id of the button whose panel togglePanel last opened. A second press on the same button
     * hides the panel.
     */
    int lastPanelButtonId;
    int actionBarHeight;
    HashMap<String, String> participantNames;
    HashSet selectedMessages;
    Rect anchorRect;
    Rect popupRect;
    /**
     * popupOffsetX, popupOffsetY and popupMargin are set once in onCreate from dp values, so they
     * are already in pixels for this display.
     */
    int popupOffsetX;
    int popupOffsetY;
    int popupMargin;
    int popupHeight;
    FrameLayout panelContainer;
    private int screenWidth;
    int screenHeight;
    /**
     * Widest a message bubble may be, in pixels: screenWidth minus bubbleMarginDp after
     * DisplayUtils.dpToPx.
     */
    int bubbleMaxWidth;
    Bitmap imagePlaceholder;
    Bitmap videoPlaceholder;
    Bitmap fileIcon;
    private Bitmap audioFileIcon;
    /**
     * A quarter of the display width, so a 1080-pixel-wide screen gives 270; it is also the size
     * handed to the ImageLoader.
     */
    int thumbnailSize;
    ImageLoader imageLoader;
    private ImageButton fileTransferButton;
    ContactDatabase contactDatabase;
    public MessageOptionsPopup messageOptionsPopup;
    MessageOptionsPopup optionsPopup;
    /**
     * Messages per page. onLoadFinished compares totalMessages against it to decide whether the
     * whole history fits on one page.
     */
    private final int pageSize;
    /**
     * Cursor count recorded on the last load that scrolled. When the page changes but
     * totalMessages still equals this count, nothing older arrived.
     */
    private int lastCount;
    int totalMessages;
    int currentPage;
    /**
     * currentPage as it was on the previous delivered cursor. onLoadFinished copies currentPage
     * into it at the end, so a page change is seen exactly once.
     */
    private int previousPage;
    /**
     * Set when all messages are known to be loaded: one page holds everything, or a page change
     * brought no new rows.
     */
    boolean reachedTop;
    EditText messageInput;
    ListView messageList;
    private LinearLayout showOptionsLayout;
    private ImageView contactImage;
    ImageView stateIcon;
    TextView nameText;
    private TextView numberText;
    private LinearLayout contactInfoBar;
    ImageButton sendButton;
    private ImageButton emoticonButton;
    ImageButton soundButton;
    private boolean loading;
    /**
     * Volatile, so a write made on another thread is seen by the thread that reads it.
     */
    private volatile boolean canLoadMore;
    String[] groupMembers;
    /**
     * isAdmin and isActiveMember start true and are reread from the database only when groupId is
     * set. One-to-one chats and groups still being created therefore keep the full menu and the
     * sending layout.
     */
    private boolean isAdmin;
    private boolean isActiveMember;
    private final int scrollThreshold;
    private String composeMessage;
    Map fileTransfers;
    CountDownTimer typingTimer;
    /**
     * Row index that onLoadFinished sets for the scroll runnables: the total when everything fits
     * on one page, else pageSize.
     */
    int scrollPosition;
    /**
     * Set only by onUserScrolled. Until it is set, onLoadFinished updates the position fields but
     * posts no scroll runnable.
     */
    boolean userScrolled;
    /**
     * Created once in the constructor, so the same instance registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private BroadcastReceiver messageReceiver;

    /**
     * Sets defaults for every field; the final fields pageSize and scrollThreshold must get their
     * values here.
     */
    public SendMessageActivity() {
        pageSize = 50;
        lastCount = 0;
        totalMessages = 0;
        currentPage = 1;
        previousPage = 1;
        reachedTop = false;
        messageInput = null;
        messageList = null;
        showOptionsLayout = null;
        contactImage = null;
        stateIcon = null;
        nameText = null;
        numberText = null;
        contactInfoBar = null;
        sendButton = null;
        emoticonButton = null;
        soundButton = null;
        loading = false;
        canLoadMore = true;
        groupMembers = null;
        isAdmin = true;
        isActiveMember = true;
        scrollThreshold = 100;
        composeMessage = "";
        fileTransfers = new HashMap<>();
        typingTimer = null;
        scrollPosition = 0;
        userScrolled = false;
        messageReceiver = new MessageReceiver(this);
    }

    /**
     * Empty input does nothing. When not registered, a toast appears and the text stays in the
     * box. Otherwise messageSent is set first, so the reload this send causes scrolls to the
     * bottom. The text then goes as a [target, text] pair, keyed "outgoinggroupmessage" with
     * groupId or "outgoingmessage" with the formatted number. The box is cleared only after the
     * broadcast.
     */
    void sendMessage() {
        String message = messageInput.getText().toString();
        if (SIPProvider.registered) {
            if (!messageInput.getText().toString().equals("")) {
                messageSent = true;
                if (groupId == null) {
                    sendDialerCommand("outgoingmessage", contactDatabase.formatNumber(number), message);
                } else {
                    sendDialerCommand("outgoinggroupmessage", groupId, message);
                }
                messageInput.setText("");
            }
        } else {
            Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the view's bounds in screen coordinates, or null when the view is null or
     * getLocationOnScreen throws NullPointerException. A 100×40 view at screen position (20, 300)
     * gives left 20, top 300, right 120, bottom 340.
     */
    public static Rect getViewRect(View view) {
        Rect rect = null;
        int[] location = new int[2];
        if (view != null) {
            try {
                view.getLocationOnScreen(location);
            } catch (NullPointerException e) {
                return rect;
            }
            rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + view.getWidth();
            rect.bottom = rect.top + view.getHeight();
        }
        return rect;
    }

    // Resolves the file path stored in the "_data" column of a media content URI; null when there
    // is no URI or the media store has no row for it.
    private static String getMediaPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            if (uri == null) {
                return null;
            }
            // Only the "_data" column is requested, because the file path is the only value read.
            String[] projection = {"_data"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor or an empty result gives null. The finally block closes the cursor on
            // this early return as well as on the normal one.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Shows the panel for the pressed button, or hides it when the same button is pressed again.
    void togglePanel(View view) {
        // Hides the panel only when the same button is pressed while the panel is visible. A
        // different button, or any press while it is hidden, falls to the else branch and shows
        // the panel.
        if (lastPanelButtonId == view.getId() && panelContainer.getVisibility() == View.VISIBLE) {
            panelContainer.setVisibility(View.GONE);
        } else {
            lastPanelButtonId = view.getId();
            panelContainer.setVisibility(View.VISIBLE);
            if (view.getId() == R.id.button_emoticon) {
                // replace swaps out whatever fragment the container holds, so only one panel
                // fragment is ever attached. A view id other than these three buttons shows the
                // container but leaves its fragment as it was.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.emo_pad_container, new EmoticonPadFragment(),
                        "emopadfragment").commit();
            } else if (view.getId() == R.id.button_filetransfer) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.emo_pad_container, new MultimediaShareFragment(),
                        "filetransferfragment").commit();
            } else if (view.getId() == R.id.button_sound) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.emo_pad_container, new SoundRecorderFragment(),
                        "soundrecorderfragment").commit();
            }
        }
    }

    /**
     * Uses the same broadcast action as the other dialer commands, but carries a single string
     * value instead of a pair.
     */
    void sendDialerExtra(String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends "creategroup" as a two-element array: the members joined by StringUtils.join with ";"
     * as the separator, then the group name.
     */
    void createGroup(String[] members, String name) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("creategroup", new String[]{StringUtils.join(";", members), name});
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Every dialer command uses this one local broadcast action, so the receiver tells them apart
     * only by the extra key. The value is always a two-element String array.
     */
    private void sendDialerCommand(String key, String first, String second) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, new String[]{first, second});
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The rename is broadcast first; the title then changes at once and does not wait for any
     * reply.
     */
    void changeGroupName(String name) {
        sendDialerCommand("changegroupname", groupId, name);
        groupName = name;
        nameText.setText(name);
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one members
     * dialog is shown. Adding the transaction to the back stack lets Back undo it.
     */
    void showGroupMembersDialog(String[] members) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.addToBackStack(null);
        GroupMembersDialog.newInstance(members, groupName, groupId).show(transaction, "dialog");
    }

    /**
     * Expects groupMembers to be non-null. Each member is mapped in participantNames to its
     * contact name, or to the number itself when no name is found. The names string puts ", "
     * between entries and nothing after the last one.
     */
    final void updateParticipants() {
        String names = "";
        for (int index = 0; index < groupMembers.length; index++) {
            String contactName = ContactHelper.getContactName(this, groupMembers[index]);
            String separator;
            if (index < groupMembers.length - 1) {
                separator = ", ";
            } else {
                separator = "";
            }
            if (contactName != null && !contactName.equals("")) {
                names = new StringBuilder(String.valueOf(names)).append(contactName).append(separator).toString();
                participantNames.put(groupMembers[index], contactName);
            } else {
                names = new StringBuilder(String.valueOf(names)).append(groupMembers[index]).append(separator).toString();
                participantNames.put(groupMembers[index], groupMembers[index]);
            }
        }
        // Three members give "3 participants". With no members left, the input box is hidden so
        // nothing can be typed to an empty group.
        numberText.setText(groupMembers.length + " participants");
        if (groupMembers.length <= 0) {
            messageInput.setVisibility(View.GONE);
        } else {
            messageInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Files go to the group when this screen shows one, else to the formatted single number.
     */
    private void sendFile(String path) {
        // Behaves like sendMessage when not registered: it shows a toast and sends nothing.
        if (SIPProvider.registered) {
            sendDialerCommand("outgoingfile", groupId != null ? groupId : contactDatabase.formatNumber(number), path);
        } else {
            Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any visibility other than GONE, INVISIBLE included, is switched to GONE.
     * onPrepareOptionsMenu calls this, so each menu request flips the layout.
     */
    final void toggleOptionsLayout() {
        if (optionsLayout.getVisibility() == View.GONE) {
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null path is ignored. The boolean result of delete is not checked, so a missing file
     * causes no error.
     */
    private static void deleteLocalFile(String path) {
        if (path == null) {
            return;
        }
        new File(path).delete();
    }

    /**
     * Undoes what onCreate does for inactive group members, which is to hide the menu button and
     * the sending layout.
     */
    void showSendingLayout() {
        menuButton.setVisibility(View.VISIBLE);
        findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
    }

    void onUserScrolled() {
        userScrolled = true;
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        // Swapping in null lets the adapter drop its reference to the old cursor before the loader
        // closes it.
        messageAdapter.swapCursor(null);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (cursor != null) {
            messageAdapter.swapCursor(cursor);
            // With fewer than pageSize messages everything fits in one
            // page, so scrollPosition is the total and the top is reached; otherwise
            // scrollPosition is one full page.
            if (totalMessages < pageSize) {
                // With totalMessages 30 this gives position 30 and reachedTop true; with 120 it
                // gives position 50 and reachedTop false.
                scrollPosition = totalMessages;
                reachedTop = true;
            } else {
                scrollPosition = pageSize;
                reachedTop = false;
            }
            Log.d("Position", "" + scrollPosition);
            if (userScrolled) {
                if (messageSent) {
                    // Runnables are posted to the list rather than run inline, so they run after
                    // the list has handled the cursor swap.
                    messageList.post(new ScrollToBottomRunnable(this));
                    lastCount = cursor.getCount();
                } else if (currentPage != previousPage && totalMessages != lastCount) {
                    messageList.post(new ScrollToPositionRunnable(this));
                    lastCount = cursor.getCount();
                } else if (currentPage != previousPage && totalMessages == lastCount) {
                    reachedTop = true;
                    messageList.post(new ScrollToEndRunnable(this));
                } else if (currentPage == previousPage && totalMessages == previousPage) {
                    reachedTop = true;
                }
            }
            messageSent = false;
            previousPage = currentPage;
        }
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; onCreate starts the only loader, with id 0.
        return new MessageCursorLoader(this, this);
    }

    @Override
    public final void onEmoticonSelected(int position) {
        // Appends the code of the chosen emoticon to the end of the text, not at the cursor.
        // setTextKeepState keeps the view's selection and scroll state across the change.
        Emoticon emoticon = EmoticonList.items.get(position);
        messageInput.setTextKeepState(messageInput.getText() + emoticon.code);
    }

    @Override
    public final void onAudioRecorded(String path) {
        // A null path means nothing was recorded and nothing is sent. Otherwise the panel is
        // closed before the file is sent.
        if (path != null) {
            Log.d("MobileDialer", "Audio file path " + path);
            panelContainer.setVisibility(View.GONE);
            sendFile(path);
        }
    }

    public final void updateRegistrationState(boolean registered) {
        // The icon change is posted through the Handler created on the UI thread in onCreate, so
        // this can be called from other threads. It must not be called before onCreate, because
        // the handler is null until then.
        int iconResource = registered ? R.drawable.active : R.drawable.inactive;
        handler.post(new StatusIconRunnable(this, iconResource));
    }

    @Override
    public final void onAttachmentOptionSelected(int option) {
        // Option 0 is a photo, 1 a video, 2 a gallery image and 3 the file chooser. Option 4 and
        // any other value start nothing.
        if (option == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // When no app can handle the capture intent, the call does nothing and gives no
            // feedback.
            if (intent.resolveActivity(getPackageManager()) != null) {
                File file;
                try {
                    // The file name prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp in GMT plus
                    // "_". createTempFile adds unique digits and ".jpg" after it.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String prefix = "JPEG_" + format.format(new Date()) + "_";
                    File picturesDirectory;
                    // Uses the public Pictures directory where supported, else a "Pictures" folder
                    // under the external storage root. mkdir creates only that one level.
                    if (ExternalStorageUtils.supportsPublicDirectories()) {
                        picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!picturesDirectory.exists()) {
                            picturesDirectory.mkdir();
                        }
                    } else {
                        picturesDirectory = new File(Environment.getExternalStorageDirectory(), "Pictures");
                        if (!picturesDirectory.exists()) {
                            picturesDirectory.mkdir();
                        }
                    }
                    // The empty file exists before the camera starts. Its path is stored
                    // statically so the 101 result can send it, or delete it on cancel.
                    file = File.createTempFile(prefix, ".jpg", picturesDirectory);
                    currentPhotoPath = file.getAbsolutePath();
                } catch (IOException e) {
                    Log.e("MobileDialer", String.valueOf(e));
                    file = null;
                }
                if (file != null) {
                    intent.putExtra("output", Uri.fromFile(file));
                    startActivityForResult(intent, 101);
                }
            }
        } else if (option == 1) {
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            if (intent.resolveActivity(getPackageManager()) != null) {
                // No output file is given for video, so the 103 result must work out the path from
                // the returned content URI.
                startActivityForResult(intent, 103);
            }
        } else if (option != 4) {
            if (option == 3) {
                startActivityForResult(new Intent(this, FileChooserActivity.class), 102);
            } else if (option == 2) {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    // An exception, such as no activity being able to handle the pick, is printed
                    // and the pick is skipped.
                    startActivityForResult(intent, 104);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like updateRegistrationState, this posts through the UI-thread handler, so it is safe to
     * call from another thread once onCreate has run.
     */
    public final void updateStatusText(String status) {
        handler.post(new StatusTextRunnable(this, status));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> selectedNumbers = intent.getStringArrayListExtra("selectednumbers");
                String selectedGroupName = intent.getStringExtra("groupname");
                // An existing group gets the picked numbers joined with ";" in one
                // "addgroupmember" command. A single chat instead closes and reopens itself as a
                // new group.
                if (isGroup) {
                    sendDialerCommand("addgroupmember", groupId,
                            StringUtils.join(";",
                            selectedNumbers.toArray(new String[selectedNumbers.size()])));
                } else {
                    finish();
                    // The current peer is added last, so picking 111 and 222 while chatting with
                    // 333 gives a group of 111, 222 and 333. The "create_group" flag makes the new
                    // instance show the create-group step 100 ms after onCreate.
                    selectedNumbers.add(number);
                    Log.d("MobileDialer", "Selected numbers " + selectedNumbers);
                    Intent groupIntent = new Intent(this, SendMessageActivity.class);
                    groupIntent.putExtra("selectednumbers",
                            selectedNumbers.toArray(new String[selectedNumbers.size()]));
                    groupIntent.putExtra("groupname", selectedGroupName);
                    groupIntent.putExtra("create_group", true);
                    startActivity(groupIntent);
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> selectedNumbers = intent.getStringArrayListExtra("selectednumbers");
                sendDialerCommand("removegroupmember", groupId,
                        StringUtils.join(";",
                        selectedNumbers.toArray(new String[selectedNumbers.size()])));
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                List<String> phoneNumbers = ContactPicker.getInstance().getPhoneNumbers(this, intent.getData());
                // Fewer than two entries counts as no number found. Exactly two opens a chat with
                // the entry at index 1. More than two opens the ConfirmDialogue chooser.
                int size = phoneNumbers.size();
                if (size < 2) {
                    Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
                } else if (size == 2) {
                    Intent chatIntent = new Intent(this, SendMessageActivity.class);
                    chatIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // "\\D" strips every non-digit character, so "+12 345-678" becomes "12345678".
                    chatIntent.putExtra("number", phoneNumbers.get(1).replaceAll("\\D", ""));
                    chatIntent.putExtra("compose", composeText);
                    startActivity(chatIntent);
                } else {
                    Bundle numbersBundle = new Bundle();
                    numbersBundle.putSerializable("PhoneList", (Serializable) phoneNumbers);
                    Intent confirmIntent = new Intent(this, ConfirmDialogue.class);
                    confirmIntent.putExtra("Action", "PickFromMultipleContactsForText");
                    confirmIntent.putExtra("ListOfNumbers", numbersBundle);
                    // Request code 0 has no branch above. Its answer is picked up by the "Return
                    // Action" check at the end of this method.
                    startActivityForResult(confirmIntent, 0);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "No contacts selected.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (currentPhotoPath != null) {
                    // Asks the media scanner to index the new photo so it appears in the gallery;
                    // a failure here is logged and the file is still sent.
                    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    try {
                        scanIntent.setData(Uri.fromFile(new File(currentPhotoPath)));
                        sendBroadcast(scanIntent);
                    } catch (Exception e) {
                        Log.e("MobileDialer", "Eexption in adding Image or video to gallery");
                        e.printStackTrace();
                    }
                    Log.d("MobileDialer", "On activity result ok for image capture");
                    Log.d("MobileDialer", "Current photo path : " + currentPhotoPath);
                    sendFile(currentPhotoPath);
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Image capture cancelled", Toast.LENGTH_SHORT).show();
                // On cancel, the empty temp file created before the camera started is deleted; a
                // null path is ignored.
                deleteLocalFile(currentPhotoPath);
                Log.d("MobileDialer", "Image capture canceled");
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                String path = FileUtils.getPath(this, intent.getData());
                sendFile(path);
                Toast.makeText(this, path, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "File selection canceled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                Log.d("MobileDialer", "On activity result ok for Video capture");
                // A null result intent leaves no URI, so getMediaPath returns null and a toast
                // appears instead of a send.
                currentPhotoPath = getMediaPath(this, intent == null ? null : intent.getData());
                Log.d("MobileDialer", "Current video path " + currentPhotoPath);
                if (currentPhotoPath != null) {
                    sendFile(currentPhotoPath);
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Video capture cancelled", Toast.LENGTH_SHORT).show();
                Log.d("MobileDialer", "Video capture canceled");
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                Uri data = intent.getData();
                Log.d("MobileDialer", "Uri " + data);
                String path = FileUtils.getPath(this, data);
                Log.d("MobileDialer", "File path " + path);
                // Only a non-empty path that FileUtils.isLocal accepts is sent; anything else
                // shows a toast.
                if (path != null && path.length() != 0 && FileUtils.isLocal(path)) {
                    sendFile(path);
                } else {
                    Toast.makeText(this, "The selected file is not locally stored", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Image selection canceled", Toast.LENGTH_SHORT).show();
            }
        }
        // hasExtra is checked before getStringExtra, so equals is only called when the extra is
        // present. The picked number is reduced to digits, as in the request 100 branch.
        if (intent != null && intent.hasExtra("Return Action")
                && intent.getStringExtra("Return Action").equals("PickFromMultipleContactsForText")) {
            String pickedNumber = intent.getStringExtra("NumberPicked");
            Intent chatIntent = new Intent(this, SendMessageActivity.class);
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            chatIntent.putExtra("number", pickedNumber.replaceAll("\\D", ""));
            chatIntent.putExtra("compose", composeText);
            startActivity(chatIntent);
        }
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.emo_pad_container).getVisibility() == View.VISIBLE) {
            findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
        } else if (showOptionsLayout.getVisibility() == View.VISIBLE) {
            showOptionsLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ims_message);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        handler = new Handler();
        contactDatabase = ContactDatabase.getInstance(this);
        groupId = getIntent().getStringExtra("groupid");
        groupName = getIntent().getStringExtra("groupname");
        // A null or empty "groupname" extra falls back to the title "Group".
        if (groupName == null || groupName.length() == 0) {
            groupName = "Group";
        }
        number = getIntent().getStringExtra("number");
        number = contactDatabase.formatNumber(number);
        boolean createGroup = getIntent().getBooleanExtra("create_group", false);
        // applyDimension multiplies dp by the display density, so at density 2 the values become
        // -80, -380 and 10 pixels.
        popupOffsetX = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, getResources().getDisplayMetrics());
        popupOffsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190.0F, getResources().getDisplayMetrics());
        popupMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getResources().getDisplayMetrics());
        messageOptionsPopup = new MessageOptionsPopup(this);
        messageOptionsPopup.setOnDismissListener(this);
        participantNames = new HashMap<>();
        // The raw "number" extra is read again here to choose the mode. When it is missing, each
        // entry of "selectednumbers" is formatted into groupMembers. When it is present, it is
        // formatted as the single peer.
        if ((number = getIntent().getStringExtra("number")) == null) {
            String[] selectedNumbers = getIntent().getStringArrayExtra("selectednumbers");
            if (selectedNumbers != null) {
                isGroup = true;
                groupMembers = new String[selectedNumbers.length];
                Log.d("MobileDialer", "Group members ");
                for (int index = 0; index < selectedNumbers.length; index++) {
                    groupMembers[index] = contactDatabase.formatNumber(selectedNumbers[index]);
                    Log.d("MobileDialer", "" + groupMembers[index]);
                }
            }
        } else {
            isGroup = false;
            number = contactDatabase.formatNumber(number);
        }
        Display widthDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        int width;
        // Below API 13 the display size comes from the getWidth and getHeight methods, because
        // getSize(Point) only exists from HONEYCOMB_MR2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = widthDisplay.getWidth();
        } else {
            Point point = new Point();
            widthDisplay.getSize(point);
            width = point.x;
        }
        screenWidth = width;
        Display heightDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        int height;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            height = heightDisplay.getHeight();
        } else {
            Point point = new Point();
            heightDisplay.getSize(point);
            height = point.y;
        }
        screenHeight = height;
        bubbleMaxWidth = screenWidth - DisplayUtils.dpToPx(bubbleMarginDp, this);
        showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
        showOptionsLayout.setVisibility(View.GONE);
        findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
        messageInput = (EditText) findViewById(R.id.message_out);
        messageInput.setOnEditorActionListener(new EditorActionListener(this));
        // The text watcher is added only with file transfer on; this matches the button setup at
        // the end of onCreate.
        if (SIPProvider.getInstance().FILE_TRANSFER) {
            messageInput.addTextChangedListener(new InputTextWatcher(this));
        }
        messageList = (ListView) findViewById(R.id.message_list);
        messageList.requestFocus();
        messageAdapter = new MessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        // Loader id 0 leads to onCreateLoader on the first call, or to the existing loader after
        // recreation.
        getSupportLoaderManager().initLoader(0, null, this);
        sendButton = (ImageButton) findViewById(R.id.button_send);
        sendButton.setOnClickListener(new SendClickListener(this));
        panelContainer = (FrameLayout) findViewById(R.id.emo_pad_container);
        fileTransferButton = (ImageButton) findViewById(R.id.button_filetransfer);
        fileTransferButton.setOnClickListener(new FileTransferClickListener(this));
        emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
        emoticonButton.setOnClickListener(new EmoticonClickListener(this));
        soundButton = (ImageButton) findViewById(R.id.button_sound);
        soundButton.setOnClickListener(new SoundClickListener(this));
        stateIcon = (ImageView) findViewById(R.id.state);
        nameText = (TextView) findViewById(R.id.name);
        numberText = (TextView) findViewById(R.id.number);
        if (isGroup) {
            stateIcon.setVisibility(View.GONE);
        }
        // The icon is first chosen by online status; the presence check below can overwrite it.
        if (contactDatabase.getOnlineStatus(number) == 1) {
            stateIcon.setImageResource(android.R.drawable.presence_online);
        } else {
            stateIcon.setImageResource(android.R.drawable.presence_offline);
        }
        if (!isGroup) {
            String contactName = ContactHelper.getContactName(this, number);
            if (contactName != null && !contactName.equals("")) {
                nameText.setText(contactName);
                numberText.setText(number);
                participantNames.put(number, contactName);
            } else {
                // When no contact name is found, the number is used as the title and the second
                // line shows the "unknown" string.
                nameText.setText(number);
                numberText.setText(R.string.unknown);
                participantNames.put(number, number);
            }
        } else {
            updateParticipants();
            // A null groupId here means the group is not created yet, so typing stays disabled
            // behind a "Please wait..." hint. An existing group's name is read from the database
            // instead of the intent.
            if (groupId == null) {
                nameText.setText(groupName);
                messageInput.setEnabled(false);
                messageInput.setHint("Please wait...");
            } else {
                groupName = ContactDatabase.getInstance(this).getGroupName(groupId);
                nameText.setText(groupName);
            }
        }
        // Presence 1 shows online, 2 busy, 3 away and 4 offline. Any other value keeps the icon
        // chosen from the online status above.
        int presence = contactDatabase.getPresenceStatus(number);
        if (presence == 1) {
            stateIcon.setImageResource(android.R.drawable.presence_online);
        } else if (presence == 4) {
            stateIcon.setImageResource(android.R.drawable.presence_offline);
        } else if (presence == 2) {
            stateIcon.setImageResource(android.R.drawable.presence_busy);
        } else if (presence == 3) {
            stateIcon.setImageResource(android.R.drawable.presence_away);
        }
        contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
        contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));
        menuButton = (ImageView) findViewById(R.id.imageViewMenu);
        menuButton.setOnClickListener(new MenuClickListener(this));
        optionsLayout = findViewById(R.id.include_options_layout);
        TextView addPeopleText = (TextView) findViewById(R.id.textViewAddPeople);
        TextView leaveChatText = (TextView) findViewById(R.id.textViewLeaveChat);
        TextView removePeopleText = (TextView) findViewById(R.id.textViewRemovePeople);
        TextView changeGroupNameText = (TextView) findViewById(R.id.textViewChangeGroupName);
        if (!isGroup) {
            leaveChatText.setVisibility(View.GONE);
            removePeopleText.setVisibility(View.GONE);
            changeGroupNameText.setVisibility(View.GONE);
        }
        // Admin and membership flags come from the database only for a group that already has an
        // id.
        if (groupId != null) {
            isAdmin = ContactDatabase.getInstance(this).getAdminStatus(groupId) == 1;
            isActiveMember = ContactDatabase.getInstance(this).getMembershipStatus(groupId) == 1;
        }
        // A member who has left loses the menu and the sending layout; showSendingLayout can
        // restore both.
        if (!isActiveMember) {
            menuButton.setVisibility(View.GONE);
            findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
        }
        if (!isAdmin) {
            removePeopleText.setVisibility(View.GONE);
        }
        addPeopleText.setOnClickListener(new AddPeopleClickListener(this));
        removePeopleText.setOnClickListener(new RemovePeopleClickListener(this));
        leaveChatText.setOnClickListener(new LeaveGroupClickListener(this));
        changeGroupNameText.setOnClickListener(new ChangeGroupNameClickListener(this));
        imagePlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_medium);
        videoPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.video_placeholder);
        fileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_file_icon_big);
        audioFileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_audio_file_icon);
        Display thumbnailDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        int displayWidth;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            displayWidth = thumbnailDisplay.getWidth();
        } else {
            Point point = new Point();
            thumbnailDisplay.getSize(point);
            displayWidth = point.x;
        }
        // Same quarter-width rule as the thumbnailSize field; the display is read again here to
        // get the width.
        thumbnailSize = displayWidth / 4;
        messageList.setOnScrollListener(new MessageListScrollListener(this));
        // With a heap limit of 64 MiB the memory cache gets round(0.1 × 65536) = 6554 KB.
        ImageLoaderConfig cacheConfig = new ImageLoaderConfig(this, "thumbs");
        // Memory cache size: a tenth of the available heap, in kilobytes.
        cacheConfig.memCacheSize = Math.round(0.1F * Runtime.getRuntime().maxMemory() / 1024.0F);
        imageLoader = new ImageLoader(this, thumbnailSize);
        imageLoader.setLoadingImage(imagePlaceholder);
        // The image cache is attached through the fragment manager before init.
        imageLoader.addImageCache(getSupportFragmentManager(), cacheConfig);
        imageLoader.init();
        if (getIntent().hasExtra("compose")) {
            composeMessage = getIntent().getStringExtra("compose");
            messageInput.setText(composeMessage);
        }
        // The receiver is registered before the "changestatus" broadcast goes out on the same
        // action, so this activity's own receiver also gets that broadcast.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
        Intent statusIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        statusIntent.putExtra("changestatus", true);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
        updateStatusText(ITelMobileDialerGUI.statusText);
        updateRegistrationState(SIPProvider.registered);
        actionBarHeight = StringUtils.getActionBarHeight(this);
        // The create-group step is delayed by 100 ms through the handler instead of running during
        // onCreate.
        if (createGroup) {
            handler.postDelayed(new ShowCreateGroupRunnable(this), 100L);
        }
        selectedMessages = new HashSet<>();
        // With file transfer on, the send button is hidden while the box is empty; with it off,
        // the file and sound buttons are hidden.
        if (!SIPProvider.getInstance().FILE_TRANSFER) {
            fileTransferButton.setVisibility(View.GONE);
            soundButton.setVisibility(View.GONE);
        } else if (messageInput.length() == 0) {
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        number = "";
        super.onDestroy();
        imageLoader.closeCache();
    }

    @Override
    public void onDismiss() {
        if (pickContactOnDismiss) {
            pickContactOnDismiss = false;
            startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        imageLoader.setPauseWork(false);
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        toggleOptionsLayout();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
        showOptionsLayout.setVisibility(View.GONE);
        ActivityLifecycleTracker.activityResumed();
        imageLoader.setExitTasksEarly(false);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ActivityLifecycleTracker.activityLeft();
    }
}
