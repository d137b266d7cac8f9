package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SignupDialog4DismissListener
  implements DialogInterface.OnClickListener
{
  final SignupActivity signupActivity;

  SignupDialog4DismissListener(SignupActivity signupActivity)
  {
    this.signupActivity = signupActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Closes only the managed dialog with id 4; the activity stays open.
    signupActivity.dismissDialog(4);
  }
}
