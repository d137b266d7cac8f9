/*
 * Click handler that dismisses the dialog it was built with; the redial prompt uses it for its No
 * button.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

final class DialerDialogDismissListener
  implements View.OnClickListener
{
  final ITelMobileDialerGUI dialerGui;
  private final Dialog dialog;

  DialerDialogDismissListener(ITelMobileDialerGUI dialerGui, Dialog dialog)
  {
    this.dialerGui = dialerGui;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View view)
  {
    dialog.dismiss();
  }
}
