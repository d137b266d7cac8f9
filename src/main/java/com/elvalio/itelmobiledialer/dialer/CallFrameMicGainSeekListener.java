/*
 * Turns the microphone gain seek bar's position into a level one above its progress, so progress 0
 * gives level 1 and progress 9 gives level 10. The level goes to the call screen and to the shared
 * STUN info's terVoiceGain, then the gain labels are reset and the label for that level is
 * highlighted.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

final class CallFrameMicGainSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final CallFrameGUIActivity callFrameActivity;

  CallFrameMicGainSeekListener(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // fromUser is not checked, so moving the bar from code also changes the gain.
    callFrameActivity.micGainLevel = (progress + 1);
    SIPProvider.getStunInfo().terVoiceGain = (progress + 1);
    CallFrameGUIActivity.resetGainLabel(callFrameActivity, seekBar);
    CallFrameGUIActivity.highlightGainLabel(callFrameActivity, seekBar, progress + 1);
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
