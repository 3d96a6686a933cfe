/*
 * Runs on the timer thread and reads and updates the timer's fields through SSCMTimer's static
 * accessors. Once the running total reaches 120000, the timer is stopped.
 */
package unnamed;

import com.tencent.wstt.SSCM.SSCMTimer;
import com.tencent.wstt.SSCM.SSCMTimer$SSCMTimerObserver;

import java.util.TimerTask;

/**
 * A tick of SSCMTimer: the period is added to the time run and the observer is told; after two
 * minutes the timer finishes and stops.
 */
public class SSCMTimerTask extends TimerTask
{
  final SSCMTimer timer;

  public SSCMTimerTask(SSCMTimer timer)
  {
    this.timer = timer;
  }

  public void run()
  {
    // A tick that fires after the timer was made inactive does nothing.
    if (!SSCMTimer.isActive(this.timer))
      return;
    SSCMTimer.setStatus(this.timer, SSCMTimer.STATUS_RUNNING);
    int elapsed = SSCMTimer.addElapsed(this.timer, SSCMTimer.getPeriod(this.timer));
    // The total grows by one period per tick; with a period of 1000, the 120th tick reaches
    // 120000.
    if (elapsed >= 120000)
    {
      SSCMTimer.setActive(this.timer, false);
      SSCMTimer.setStatus(this.timer, SSCMTimer.STATUS_FINISHED);
      this.timer.stop();
    }
    // The observer is told even on the finishing tick, so it sees the final elapsed value.
    SSCMTimer$SSCMTimerObserver observer = SSCMTimer.getObserver(this.timer);
    if (observer != null)
      observer.onTimer(SSCMTimer.getMsg(this.timer), elapsed);
  }
}
