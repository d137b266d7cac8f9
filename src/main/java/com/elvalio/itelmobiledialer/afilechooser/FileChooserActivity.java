/*
 * show() is the one way into a folder: it lists the directory into files and builds the visible
 * names from that same array, so a list position indexes files directly. A click on a folder
 * descends through show(), and any other file is returned. Back climbs through show() on the
 * parent.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * Browses the device's storage from its root; a picked file comes back as the result's data, a
 * file URI. Back goes up a folder, and out from the root.
 */
public class FileChooserActivity extends ListActivity {
	File folder;
	File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(Environment.getExternalStorageDirectory());
	}

	void show(File dir) {
		folder = dir;
		files = dir.listFiles();
		// listFiles gives null for an unreadable folder or a non-folder. An empty array keeps the
		// list and the click handler working.
		if (files == null) {
			files = new File[0];
		}
		// A File sorts by its path, so entries appear in name order, not with folders first.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int index = 0; index < files.length; index++) {
			names[index] = files[index].getName() + (files[index].isDirectory() ? "/" : "");
		}
		setTitle(dir.getAbsolutePath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		if (files[position].isDirectory()) {
			show(files[position]);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(files[position])));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving at the storage root keeps browsing inside it. The null-parent test stops at the
		// filesystem root.
		if (folder.equals(Environment.getExternalStorageDirectory()) || folder.getParentFile() == null) {
			super.onBackPressed();
		} else {
			show(folder.getParentFile());
		}
	}
}
