/*
 * Click handler for the redial prompt's OK button: it dismisses the dialog first and then dials
 * the stored number, passing 16 as dialNumber's second argument.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

final class DialerRedialOkListener
  implements View.OnClickListener
{
  final ITelMobileDialerGUI dialerGui;
  private final Dialog dialog;
  private final String number;

  DialerRedialOkListener(ITelMobileDialerGUI dialerGui, Dialog dialog, String number)
  {
    this.dialerGui = dialerGui;
    this.dialog = dialog;
    this.number = number;
  }
  
  @Override
  public final void onClick(View view)
  {
    dialog.dismiss();
    dialerGui.dialNumber(number, 16);
  }
}
