/*
 * Dialog button handler that passes the click to the signup main activity's onDialogConfirmed,
 * whichever dialog or button raised it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SignupMainDismissListener
  implements DialogInterface.OnClickListener
{
  final SignupMainActivity signupMainActivity;

  SignupMainDismissListener(SignupMainActivity signupMainActivity)
  {
    this.signupMainActivity = signupMainActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    signupMainActivity.onDialogConfirmed();
  }
}
