package com.elvalio.itelmobiledialer.dialer;

final class CallFrameFinishRunnable
  implements Runnable
{
  final CallFrameGUIActivity callFrameActivity;

  private CallFrameFinishRunnable(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }

  /**
   * The byte argument is unused; it only selects this constructor.
   */
  CallFrameFinishRunnable(CallFrameGUIActivity callFrameActivity, byte unused)
  {
    this(callFrameActivity);
  }
  
  @Override
  public final void run()
  {
    callFrameActivity.finish();
  }
}
