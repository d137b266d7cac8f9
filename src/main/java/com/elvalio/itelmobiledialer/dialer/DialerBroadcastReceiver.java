/*
 * Routes broadcasts to the dialer screen by looking for one extras key at a time in a fixed order
 * and acting on the first key found before returning. Most keys pass their string or boolean value
 * to a matching method on the dialer screen. The display status and registration image keys go to
 * the parent activity, cast to RootActivity. A redial key builds a dialog with no title, no
 * dimming and a transparent background; its OK button dials the number and its No button dismisses
 * the dialog. An intent with no extras is ignored.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class DialerBroadcastReceiver
  extends BroadcastReceiver
{
  final ITelMobileDialerGUI dialerGui;

  DialerBroadcastReceiver(ITelMobileDialerGUI dialerGui)
  {
    super();
    this.dialerGui = dialerGui;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      // Each matched key returns, so an intent that carries several keys triggers only the
      // earliest one in this order, and reordering the checks changes which action wins.
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.reset_text"))
      {
        dialerGui.resetText();
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance"))
      {
        // The balance is kept in a static field as well as shown, so the stored value outlives
        // this one update.
        ITelMobileDialerGUI.balance = extras.getString("com.elvalio.itelmobiledialer.message.update_balance");
        dialerGui.updateBalance(ITelMobileDialerGUI.balance);
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_number"))
      {
        dialerGui.updateNumber(extras.getString("com.elvalio.itelmobiledialer.message.update_number"));
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_info"))
      {
        dialerGui.updateInfo(extras.getString("com.elvalio.itelmobiledialer.message.update_info"));
        return;
      }
      if (extras.containsKey("redial_number"))
      {
        String number = extras.getString("redial_number");
        // The dialog is built on the dialer activity and not on the receiver's context, because a
        // dialog needs an activity window to show.
        Dialog dialog = new Dialog(dialerGui);
        // Must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_new);
        // Cleared so the screen behind is not dimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A transparent window background means only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((Button)dialog.findViewById(R.id.dialogButtonOK)).setOnClickListener(new DialerRedialOkListener(dialerGui, dialog, number));
        ((Button)dialog.findViewById(R.id.dialogButtonNo)).setOnClickListener(new DialerDialogDismissListener(dialerGui, dialog));
        dialog.show();
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_operator_name"))
      {
        dialerGui.updateOperatorName(extras.getString("com.elvalio.itelmobiledialer.message.update_operator_name"));
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_operator_website"))
      {
        dialerGui.updateOperatorWebsite();
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_number"))
      {
        dialerGui.updateNumber("");
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_display_status"))
      {
        // The parent must be a RootActivity, or the cast throws ClassCastException; a null parent
        // throws NullPointerException.
        String status = extras.getString("com.elvalio.itelmobiledialer.message.update_display_status");
        ((RootActivity)dialerGui.getParent()).updateDisplayStatus(status);
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image"))
      {
        boolean registered = extras.getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image");
        ((RootActivity)dialerGui.getParent()).updateRegistrationImage(registered);
        return;
      }
      if (extras.containsKey("com.elvalio.itelmobiledialer.message.enable_call_button"))
      {
        dialerGui.enableCallButton(extras.getBoolean("com.elvalio.itelmobiledialer.message.enable_call_button"));
        return;
      }
      if (extras.containsKey("rate_duration"))
      {
        dialerGui.updateRateDuration(extras.getString("rate_duration"));
        return;
      }
      if (extras.containsKey("startcall"))
      {
        // This is the last check, and whatever value is stored under the key, even null, is passed
        // to startCall.
        String number = extras.getString("startcall");
        dialerGui.startCall(number);
      }
    }
  }
}
