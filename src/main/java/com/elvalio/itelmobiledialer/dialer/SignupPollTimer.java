/*
 * Polls for 20 seconds, re-sending the signup request on each 2 second tick until signupComplete
 * is set. When time runs out it shows the password field and reports the timeout.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;

final class SignupPollTimer
  extends CountDownTimer
{
  final SignupCredentialsSaver credentialsSaver;

  SignupPollTimer(SignupCredentialsSaver credentialsSaver)
  {
    super(20000L, 2000L);
    this.credentialsSaver = credentialsSaver;
  }
  
  @Override
  public final void onFinish()
  {
    credentialsSaver.signupActivity.showPasswordField();
    credentialsSaver.signupActivity.onSignupTimeout();
  }
  
  @Override
  public final void onTick(long millisUntilFinished)
  {
    if (!credentialsSaver.signupActivity.signupComplete) {
      credentialsSaver.signupActivity.sendHttpRequest("requesttype", "signup");
    }
  }
}
