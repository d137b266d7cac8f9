/*
 * On a dialog click, posts a credentials saver to a new Handler, so saving the phone number and
 * starting the poll timer happen after the click returns.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.os.Handler;

final class SignupSubmitListener
  implements DialogInterface.OnClickListener
{
  final SignupActivity signupActivity;

  SignupSubmitListener(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    new Handler().post(new SignupCredentialsSaver(signupActivity));
  }
}
