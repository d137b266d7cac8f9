/*
 * Runnable that calls requestPinAndVerify on the signup activity, reached through the retry
 * listener that posted it.
 */
package com.elvalio.itelmobiledialer.dialer;

final class SignupRetryRunnable
  implements Runnable
{
  final SignupRetryClickListener retryListener;

  SignupRetryRunnable(SignupRetryClickListener retryListener)
  {
    this.retryListener = retryListener;
  }
  
  @Override
  public final void run()
  {
    retryListener.signupActivity.requestPinAndVerify();
  }
}
