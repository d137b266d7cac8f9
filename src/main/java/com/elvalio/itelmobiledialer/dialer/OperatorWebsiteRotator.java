/*
 * Cycles the operator website text through the list in the shared STUN info, one entry every 3000
 * ms, by posting the dialer screen's websiteRotator again after each step. Rescheduling stops once
 * the stop flag is set or the list is empty.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

final class OperatorWebsiteRotator
  implements Runnable
{
  final ITelMobileDialerGUI dialerGui;
  StunInfo stunInfo;
  int index;
  
  OperatorWebsiteRotator(ITelMobileDialerGUI dialerGui)
  {
    this.dialerGui = dialerGui;
    stunInfo = SIPProvider.getStunInfo();
    index = 0;
  }
  
  @Override
  public final void run()
  {
    if (!dialerGui.websiteRotationStopped)
    {
      int size = stunInfo.operatorWebsite.size();
      if (size != 0)
      {
        // Restarts at 0 if the list shrank, for example index 3 with a list of 2 entries.
        if (size <= index) {
          index = 0;
        }
        dialerGui.operatorWebsiteText.setText(stunInfo.operatorWebsite.get(index));
        index = ((index + 1) % size);
        dialerGui.handler.postDelayed(dialerGui.websiteRotator, 3000L);
      }
    }
  }
}
