/*
 * Updates the call screen from call progress broadcasts. It looks for one extra at a time, in this
 * order: a duration string, a rate text, a display status, then finish or stop markers. Each of
 * the first three branches returns, so only the first of them that is found takes effect. Status
 * text is compared case-insensitively against localized strings. A connected status shows the
 * end-call layout, notifies call media, shows the quality bar and reapplies the speaker setting,
 * and a progressing status also reapplies the speaker setting.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.itelmobiledialer.media.CallMedia;

final class CallStatusReceiver
  extends BroadcastReceiver
{
  final CallFrameGUIActivity callFrameActivity;

  CallStatusReceiver(CallFrameGUIActivity callFrameActivity)
  {
    super();
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String duration = intent.getStringExtra("display_duration");
    if (duration != null)
    {
      // Only a changed duration text moves the counter, so repeated broadcasts of the same
      // duration do not bring link quality updates sooner.
      if (!duration.equals(callFrameActivity.timerText.getText().toString()))
      {
        callFrameActivity.timerText.setText(duration);
        // The counter trips at 5: starting from 0, the first link quality update comes on the sixth
        // change, then every fifth.
        if (callFrameActivity.durationUpdateCount == 5)
        {
          CallFrameGUIActivity.updateLinkQuality(callFrameActivity);
          callFrameActivity.durationUpdateCount = 0;
        }
        callFrameActivity.durationUpdateCount++;
      }
      return;
    }
    String rate = intent.getStringExtra("rate_text");
    if (rate != null)
    {
      Log.i("Lmorne", "[CallFrameGUIActivity]...received message to display call cost");
      callFrameActivity.callCostText.setVisibility(View.VISIBLE);
      callFrameActivity.callCostText.setText(rate);
      return;
    }
    String status = intent.getStringExtra("display_status");
    if (status != null)
    {
      callFrameActivity.statusText.setText(status);
      if (status.equalsIgnoreCase(callFrameActivity.getString(R.string.connected))) {
        callFrameActivity.showEndCallLayout();
      } else if (status.equalsIgnoreCase(callFrameActivity.getString(R.string.call_end))) {
        callFrameActivity.hideQualityBarDelayed();
      }
      // This check is separate from the chain above, so a connected status gets both the end-call
      // layout and these media and speaker steps.
      if (status.equalsIgnoreCase(callFrameActivity.getString(R.string.connected)))
      {
        CallMedia.onCallConnected();
        callFrameActivity.qualityBar.setVisibility(View.VISIBLE);
        // Reapplies the stored static speaker state now that the call is up.
        CallFrameGUIActivity.setSpeaker(callFrameActivity, CallFrameGUIActivity.speakerOn);
      }
      if (status.equalsIgnoreCase(callFrameActivity.getString(R.string.call_progressing))) {
        CallFrameGUIActivity.setSpeaker(callFrameActivity, CallFrameGUIActivity.speakerOn);
      }
      return;
    }
    // The finish and stop checks do not return, so an intent that carries both markers calls
    // hideQualityBarDelayed twice.
    if (intent.getStringExtra("call_finish") != null) {
      callFrameActivity.hideQualityBarDelayed();
    }
    if (intent.getStringExtra("stop_dialogue") != null) {
      callFrameActivity.hideQualityBarDelayed();
    }
  }
}
