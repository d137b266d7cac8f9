package com.elvalio.itelmobiledialer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files for pictures the app asks the camera to take.
 */
public final class ImageFileUtil {

	private ImageFileUtil() {
	}

	/** A new empty JPEG file, named after the current time, in the public pictures folder. */
	public static File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!storageDir.exists() && !storageDir.mkdirs()) {
			throw new IOException("Cannot create " + storageDir);
		}
		return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
	}
}
