/*
 * Runnable that writes a rate and a duration to the dialer screen's text views, each appended
 * directly to its localized label. For example, a rate of "0.05" is shown as the rate label
 * followed by "0.05" with no separator added.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class DialerRateUpdateRunnable
  implements Runnable
{
  final ITelMobileDialerGUI dialerGui;
  private final String rateText;
  private final String durationText;

  DialerRateUpdateRunnable(ITelMobileDialerGUI dialerGui, String rateText, String durationText)
  {
    this.dialerGui = dialerGui;
    this.rateText = rateText;
    this.durationText = durationText;
  }
  
  @Override
  public final void run()
  {
    dialerGui.rateText.setText(dialerGui.getString(R.string.rate) + rateText);
    dialerGui.durationText.setText(dialerGui.getString(R.string.duration) + durationText);
  }
}
