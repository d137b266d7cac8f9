/*
 * Records microphone audio to an AMR file in a Recordings folder on external storage and hands the
 * file path to the host activity. startRecording and stopRecording are static and work on the
 * fragment's fields. recorder is non-null only while a take is running, and startTime holds the
 * start timestamp, then the take's length, then 0. Takes shorter than a second are deleted instead
 * of reported, and onPause cancels any take still running.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SoundRecorderFragment extends Fragment {

    AudioRecordListener listener;
    ImageView recordButton;
    MediaRecorder recorder = null;
    File outputFile = null;
    long startTime = 0L;

    /**
     * MediaRecorder is set up in this order: audio source, output format, output file and encoder,
     * then prepare, then start.
     */
    static void startRecording(SoundRecorderFragment fragment) {
        Log.d("Jdoe", "start recording");
        fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_stop);
        fragment.recorder = new MediaRecorder();
        fragment.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        fragment.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        String fileName = "RECORDING_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".amr";
        File directory = new File(Environment.getExternalStorageDirectory() + "/Recordings");
        // mkdir creates only the Recordings folder itself, not any missing parent.
        if (!directory.exists()) {
            directory.mkdir();
        }
        fragment.outputFile = new File(directory, fileName);
        fragment.recorder.setOutputFile(fragment.outputFile.getAbsolutePath());
        fragment.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            fragment.recorder.prepare();
        } catch (IOException e) {
            Log.e("Jdoe", "prepare() failed");
            // an unprepared recorder can't start: nothing is recorded
            fragment.recorder.release();
            fragment.recorder = null;
            return;
        }
        fragment.recorder.start();
        // startTime is set only after start() succeeds, so a failed prepare leaves it unchanged.
        fragment.startTime = System.currentTimeMillis();
    }

    static void stopRecording(SoundRecorderFragment fragment) {
        Log.d("Jdoe", "stop recording");
        try {
            // from here on startTime holds the length of the recording
            fragment.startTime = System.currentTimeMillis() - fragment.startTime;
            fragment.recordButton.setImageResource(R.drawable.ic_audiorecord_start);
            try {
                fragment.recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no valid audio was captured; the take is thrown away below
                fragment.startTime = 0L;
            }
            fragment.recorder.release();
            // A null recorder tells onPause() that there is nothing left to cancel.
            fragment.recorder = null;
            // recordings shorter than a second are thrown away
            if (fragment.startTime < 1000L) {
                // A 700 ms take is deleted here, while a 2500 ms take reaches onAudioRecorded with
                // its absolute path.
                if ((fragment.outputFile != null) && (fragment.outputFile.exists())) {
                    fragment.outputFile.delete();
                }
            } else if (fragment.listener != null) {
                fragment.listener.onAudioRecorded(fragment.outputFile.getAbsolutePath());
            }
            // Reset so the next take starts from zero.
            fragment.startTime = 0L;
        } catch (Exception e) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.fragment_sound_recorder, viewGroup, false);
        recordButton = (ImageView) v.findViewById(R.id.recordSound);
        // Presses on the record button are handled by RecordTouchListener, which receives this
        // fragment.
        recordButton.setOnTouchListener(new RecordTouchListener(this));
        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an AudioRecordListener fails at attach time.
            listener = (AudioRecordListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement AudioRecordListener");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d("Jdoe", "Audio recorder dialog on Pause");
        // A running recorder means the fragment was paused mid-take. The take is stopped and
        // released without calling the listener, and the file is deleted only if stop() throws.
        if (recorder != null) {
            Toast.makeText(getActivity(), "Recording canceled", Toast.LENGTH_SHORT).show();
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                if ((outputFile != null) && (outputFile.exists())) {
                    outputFile.delete();
                }
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }
}
