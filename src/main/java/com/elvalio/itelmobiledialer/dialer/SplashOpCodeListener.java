/*
 * Saves the op code typed in the splash screen's dialog to preferences under "op_code", then calls
 * proceed on the splash screen. commit writes synchronously, so the value is stored before proceed
 * runs.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

final class SplashOpCodeListener
  implements DialogInterface.OnClickListener
{
  final SplashScreen splashScreen;
  private final EditText opCodeInput;

  SplashOpCodeListener(SplashScreen splashScreen, EditText opCodeInput)
  {
    this.splashScreen = splashScreen;
    this.opCodeInput = opCodeInput;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    String opCode = opCodeInput.getText().toString();
    splashScreen.prefs.edit().putString("op_code", opCode).commit();
    splashScreen.proceed();
  }
}
