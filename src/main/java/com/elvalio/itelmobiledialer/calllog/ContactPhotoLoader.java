/*
 * Runnable posted by CallLogCursorAdapter.bindView that sets a row's contact image for one phone
 * number. The bitmap from ContactHelper is cached per number in the adapter's photoCache, null
 * included, so a missing photo is not looked up again. A null bitmap shows the placeholder
 * drawable instead.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class ContactPhotoLoader implements Runnable {

	final CallLogCursorAdapter adapter;
	private final String number;
	private final CallLogViewHolder holder;

	ContactPhotoLoader(CallLogCursorAdapter adapter, String number, CallLogViewHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	public final void run() {
		Bitmap photo;
		if (!adapter.photoCache.containsKey(number)) {
			photo = ContactHelper.getContactPhoto(
					adapter.fragment.getActivity(), number);
			adapter.photoCache.put(number, photo);
		} else {
			photo = (Bitmap) adapter.photoCache.get(number);
		}
		if (photo == null)
			holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		else
			holder.contactImage.setImageBitmap(photo);
	}
}
