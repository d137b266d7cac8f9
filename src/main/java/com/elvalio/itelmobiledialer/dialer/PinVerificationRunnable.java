/*
 * Starts PIN verification: it hides the password field, starts a retry timer and then sends the
 * first pinverification request.
 */
package com.elvalio.itelmobiledialer.dialer;

final class PinVerificationRunnable
  implements Runnable
{
  final SignupActivity signupActivity;

  PinVerificationRunnable(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void run()
  {
    signupActivity.hidePasswordField();
    signupActivity.timer = new PinVerificationTimer(this).start();
    signupActivity.sendHttpRequest("requesttype", "pinverification");
  }
}
