/*
 * On a dialog click, posts a retry runnable to a new Handler on the current thread's looper, so
 * requestPinAndVerify runs after the click handling returns.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.os.Handler;

final class SignupRetryClickListener
  implements DialogInterface.OnClickListener
{
  final SignupActivity signupActivity;

  SignupRetryClickListener(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    new Handler().post(new SignupRetryRunnable(this));
  }
}
