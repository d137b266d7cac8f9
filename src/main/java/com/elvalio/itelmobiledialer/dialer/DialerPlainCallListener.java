/*
 * Dialog button handler that dials the number currently entered on the dialer screen, passing 13
 * as dialNumber's second argument.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class DialerPlainCallListener
  implements DialogInterface.OnClickListener
{
  final ITelMobileDialerGUI dialerGui;

  DialerPlainCallListener(ITelMobileDialerGUI dialerGui)
  {
    this.dialerGui = dialerGui;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialerGui.dialNumber(dialerGui.getNumber(), 13);
  }
}
