/*
 * Turns the speaker gain seek bar's position into a level one above its progress, so progress 0
 * gives level 1 and progress 4 gives level 5. The level goes to the call screen and to the shared
 * STUN info's orgVoiceGain, then the gain labels are reset and the label for that level is
 * highlighted.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

final class CallFrameSpeakerGainSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final CallFrameGUIActivity callFrameActivity;

  CallFrameSpeakerGainSeekListener(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // fromUser is ignored, so setting the bar from code applies the gain too.
    callFrameActivity.speakerGainLevel = (progress + 1);
    SIPProvider.getStunInfo().orgVoiceGain = (progress + 1);
    CallFrameGUIActivity.resetGainLabel(callFrameActivity, seekBar);
    CallFrameGUIActivity.highlightGainLabel(callFrameActivity, seekBar, progress + 1);
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
