/*
 * When the dialog button is pressed, stores the text typed in the op code field on the dialer
 * screen, writes it to preferences under "op_code" and then calls onOpCodeSaved.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

final class DialerOpCodeListener
  implements DialogInterface.OnClickListener
{
  final ITelMobileDialerGUI dialerGui;
  private final EditText opCodeInput;

  DialerOpCodeListener(ITelMobileDialerGUI dialerGui, EditText opCodeInput)
  {
    this.dialerGui = dialerGui;
    this.opCodeInput = opCodeInput;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialerGui.opCode = opCodeInput.getText().toString();
    // commit writes synchronously, so the value is saved before onOpCodeSaved runs.
    dialerGui.prefs.edit().putString("op_code", dialerGui.opCode).commit();
    dialerGui.onOpCodeSaved();
  }
}
