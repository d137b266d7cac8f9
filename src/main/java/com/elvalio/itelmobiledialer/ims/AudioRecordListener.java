package com.elvalio.itelmobiledialer.ims;

/**
 * Told the path of a finished voice note.
 */
public interface AudioRecordListener {
	void onAudioRecorded(String path);
}
