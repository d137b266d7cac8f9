/*
 * Keeps only the digits of the phone input and saves them as both username and phone, so "+1 (555)
 * 010" becomes "1555010". It then starts the signup poll timer.
 */
package com.elvalio.itelmobiledialer.dialer;

final class SignupCredentialsSaver
  implements Runnable
{
  final SignupActivity signupActivity;

  SignupCredentialsSaver(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void run()
  {
    signupActivity.prefs.edit().putString("username", signupActivity.phoneInput.replaceAll("\\D", "")).putString("phone", signupActivity.phoneInput.replaceAll("\\D", "")).commit();
    signupActivity.timer = new SignupPollTimer(this).start();
  }
}
