/*
 * Re-sends the pin verification request on each 2 second tick of an 8 second countdown. If
 * pinVerified is still false when time runs out, it shows the invalid password toast, shows the
 * password field again and closes the connection.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class PinVerificationTimer
  extends CountDownTimer
{
  final PinVerificationRunnable pinVerificationRunnable;

  PinVerificationTimer(PinVerificationRunnable pinVerificationRunnable)
  {
    // CountDownTimer calls onTick right after start, so up to four ticks fire before onFinish.
    super(8000L, 2000L);
    this.pinVerificationRunnable = pinVerificationRunnable;
  }
  
  @Override
  public final void onFinish()
  {
    if (!pinVerificationRunnable.signupActivity.pinVerified)
    {
      Toast.makeText(pinVerificationRunnable.signupActivity, R.string.invalid_password, Toast.LENGTH_LONG).show();
      pinVerificationRunnable.signupActivity.showPasswordField();
      pinVerificationRunnable.signupActivity.closeConnection();
      pinVerificationRunnable.signupActivity.pinVerified = false;
    }
  }
  
  @Override
  public final void onTick(long millisUntilFinished)
  {
    pinVerificationRunnable.signupActivity.sendHttpRequest("requesttype", "pinverification");
  }
}
