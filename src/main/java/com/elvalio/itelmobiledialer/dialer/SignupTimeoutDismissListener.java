/*
 * Dialog button handler that dismisses the activity-managed dialog with id 4; dismissDialog throws
 * IllegalArgumentException if that dialog was never shown.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SignupTimeoutDismissListener
  implements DialogInterface.OnClickListener
{
  final SignupActivity signupActivity;

  SignupTimeoutDismissListener(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    signupActivity.dismissDialog(4);
  }
}
