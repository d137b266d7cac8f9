package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SignupDialog5DismissListener
  implements DialogInterface.OnClickListener
{
  final SignupActivity signupActivity;

  SignupDialog5DismissListener(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Closes only the managed dialog with id 5; the activity stays open.
    signupActivity.dismissDialog(5);
  }
}
