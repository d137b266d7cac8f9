/*
 * Passes each change of a hold toggle to the call screen's static setHold, with true when checked
 * and false when unchecked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class CallFrameHoldListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CallFrameGUIActivity callFrameActivity;

  CallFrameHoldListener(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    CallFrameGUIActivity.setHold(callFrameActivity, isChecked);
  }
}
