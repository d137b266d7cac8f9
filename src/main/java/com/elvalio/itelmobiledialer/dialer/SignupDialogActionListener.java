/*
 * Dialog button handler that calls finishSignup on the signup activity, whichever button index it
 * gets.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SignupDialogActionListener
  implements DialogInterface.OnClickListener
{
  final SignupActivity signupActivity;

  SignupDialogActionListener(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    signupActivity.finishSignup();
  }
}
