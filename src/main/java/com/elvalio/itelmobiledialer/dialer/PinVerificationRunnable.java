package com.elvalio.itelmobiledialer.dialer;

final class PinVerificationRunnable
  implements Runnable
{
  final SignupActivity signupActivity;

  private PinVerificationRunnable(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }

  /**
   * The byte argument is unused; it only selects this constructor.
   */
  PinVerificationRunnable(SignupActivity signupActivity, byte unused)
  {
    this(signupActivity);
  }
  
  @Override
  public final void run()
  {
    // Hidden while verifying; the timer shows it again on failure.
    signupActivity.hidePasswordField();
    signupActivity.timer = new PinVerificationTimer(this).start();
    signupActivity.sendHttpRequest("requesttype", "pinverification");
  }
}
