/*
 * Passes each change of a speaker switch to the call screen's static setSpeaker, with true when
 * checked and false when unchecked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class CallFrameSwitchListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CallFrameGUIActivity callFrameActivity;

  CallFrameSwitchListener(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    CallFrameGUIActivity.setSpeaker(callFrameActivity, isChecked);
  }
}
