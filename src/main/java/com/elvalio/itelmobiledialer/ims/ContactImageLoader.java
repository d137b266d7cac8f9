package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Profile pictures: the ones kept on the device (the user's own and those fetched for contacts),
 * their fetching from and the upload to the profile-picture server at
 * SIPProvider.profilePictureBaseUrl (base URL + number). A contact without a fetched picture
 * shows its photo from the phone's contacts.
 */
public final class ContactImageLoader {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Numbers already asked of the server by this loader. */
	private final Set<String> fetched = new HashSet<String>();

	public ContactImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The file of number's profile picture on the device; null number: the user's own. */
	public static File getProfileImageFile(Context context, String number) {
		File dir = new File(context.getFilesDir(), "profile");
		dir.mkdirs();
		return new File(dir, number == null ? "own.jpg" : number + ".jpg");
	}

	/**
	 * The picture in the file at path, scaled down by a power of two towards height x width (0:
	 * full size); null when there is no picture.
	 */
	public static Bitmap decodeBitmap(String path, int height, int width) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (height > 0 && width > 0 && options.outHeight / (options.inSampleSize * 2) >= height
				&& options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** number's profile picture on the device, else its photo in the phone's contacts, else null. */
	public static Bitmap getContactBitmap(Context context, String number, int width, int height) {
		Bitmap bitmap = decodeBitmap(getProfileImageFile(context, number).getPath(), height, width);
		return bitmap != null ? bitmap : ContactHelper.getPhotoBitmap(context, number);
	}

	/**
	 * Shows number's picture in view, the placeholder when there is none. With a server set, the
	 * picture is fetched once per loader, and again when refresh asks; a fetched picture replaces
	 * what view shows if view still shows number.
	 */
	public void loadContactImage(final String number, final ImageView view, boolean refresh) {
		view.setTag(number);
		show(view, getContactBitmap(context, number, 96, 96));
		final String baseUrl = SIPProvider.getInstance().profilePictureBaseUrl;
		if (baseUrl.length() == 0 || (!refresh && fetched.contains(number))) {
			return;
		}
		fetched.add(number);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (download(join(baseUrl, number), getProfileImageFile(context, number))) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (number.equals(view.getTag())) {
								show(view, getContactBitmap(context, number, 96, 96));
							}
						}
					});
				}
			}
		}).start();
	}

	private static void show(ImageView view, Bitmap bitmap) {
		if (bitmap == null) {
			view.setImageResource(R.drawable.pic_phonebook_no_image);
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * Sends the picture at path to the server as user's (base url + user, basic authentication).
	 * When the server took it, it becomes the user's own picture on the device and in view. The
	 * end is broadcast locally as "uploadComplete" with extra "success".
	 */
	public void uploadImage(final String url, final ImageView view, final String user, final String password,
			final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean taken = false;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(join(url, user)).openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("PUT");
					connection.setRequestProperty("Authorization", "Basic "
							+ Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
					connection.setRequestProperty("Content-Type", "image/jpeg");
					copy(new FileInputStream(path), connection.getOutputStream());
					taken = connection.getResponseCode() / 100 == 2;
					connection.disconnect();
					if (taken) {
						copy(new FileInputStream(path), new FileOutputStream(getProfileImageFile(context, null)));
					}
				} catch (IOException e) {
					Log.e("ProfileImage", "Upload failed " + e);
				}
				final boolean success = taken;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							show(view, decodeBitmap(getProfileImageFile(context, null).getPath(), view.getHeight(),
									view.getWidth()));
						}
						Intent intent = new Intent("uploadComplete");
						intent.putExtra("success", success);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				});
			}
		}).start();
	}

	private static String join(String baseUrl, String name) {
		return baseUrl.endsWith("/") ? baseUrl + name : baseUrl + "/" + name;
	}

	/** Fetches url into file; false when the server has no picture there or cannot be reached. */
	private static boolean download(String url, File file) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				File part = new File(file.getPath() + ".part");
				copy(connection.getInputStream(), new FileOutputStream(part));
				return part.renameTo(file);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e("ProfileImage", "Fetch failed " + e);
			return false;
		}
	}

	/** Copies in to out and closes both. */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
