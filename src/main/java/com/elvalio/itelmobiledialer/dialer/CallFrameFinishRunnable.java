/*
 * Runnable that closes the call screen by calling finish on it whenever a handler or thread runs
 * it.
 */
package com.elvalio.itelmobiledialer.dialer;

final class CallFrameFinishRunnable
  implements Runnable
{
  final CallFrameGUIActivity callFrameActivity;

  CallFrameFinishRunnable(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void run()
  {
    callFrameActivity.finish();
  }
}
