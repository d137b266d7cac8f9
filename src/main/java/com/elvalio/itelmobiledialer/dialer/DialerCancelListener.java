/*
 * Tells the dialer screen through onDialogCancelled when a dialog is cancelled, for example by the
 * back key.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class DialerCancelListener
  implements DialogInterface.OnCancelListener
{
  final ITelMobileDialerGUI dialerGui;

  DialerCancelListener(ITelMobileDialerGUI dialerGui)
  {
    this.dialerGui = dialerGui;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    dialerGui.onDialogCancelled();
  }
}
