/*
 * Passes each change of a mute toggle to the call screen's static setMute, with true when checked
 * and false when unchecked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class CallFrameToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CallFrameGUIActivity callFrameActivity;

  CallFrameToggleListener(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    CallFrameGUIActivity.setMute(callFrameActivity, isChecked);
  }
}
