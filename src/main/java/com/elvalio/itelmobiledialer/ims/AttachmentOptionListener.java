package com.elvalio.itelmobiledialer.ims;

/**
 * Told which option of the sharing grid was pressed: 0 photo, 1 video, 2 gallery, 3 file chooser.
 */
public interface AttachmentOptionListener {
	void onAttachmentOptionSelected(int option);
}
