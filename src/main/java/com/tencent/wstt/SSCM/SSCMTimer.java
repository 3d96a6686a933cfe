/*
 * Runs a java.util.Timer task (SSCMTimerTask) tied to an observer and an HttpMsg, repeating every
 * period milliseconds, 5000 by default. start() resets elapsed, records startTime from
 * Utils.getCurrentTime and schedules the task after one period. stop() cancels and clears both the
 * task and the timer, so start() can schedule again. The static accessors take the instance as an
 * argument and read or write its private fields for any caller holding it.
 */
package com.tencent.wstt.SSCM;

import com.tencent.qq.kddi.utils.httputils.HttpMsg;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.SSCMTimerTask;

public class SSCMTimer
{
  public static final int STATUS_IDLE = 0;
  public static final int STATUS_RUNNING = 1;
  public static final int STATUS_FINISHED = 2;
  private static final int MAX_DURATION_MS = 120000;
  private static final int DEFAULT_PERIOD_MS = 5000;
  private Timer timer;
  private TimerTask timerTask;
  private boolean active = true;
  private long startTime = 0L;
  private int elapsed = 0;
  private int status = 0;
  private SSCMTimer$SSCMTimerObserver observer;
  private int period;
  private HttpMsg msg;

  public static int getPeriod(SSCMTimer paramTimer)
  {
    return paramTimer.period;
  }

  /**
   * Setters return the value just written.
   */
  public static int setElapsed(SSCMTimer paramTimer, int paramInt)
  {
    paramTimer.elapsed = paramInt;
    return paramInt;
  }

  public static long getStartTime(SSCMTimer paramTimer)
  {
    return paramTimer.startTime;
  }

  public static long setStartTime(SSCMTimer paramTimer, long paramLong)
  {
    paramTimer.startTime = paramLong;
    return paramLong;
  }

  public static HttpMsg getMsg(SSCMTimer paramTimer)
  {
    return paramTimer.msg;
  }

  public static SSCMTimer$SSCMTimerObserver getObserver(SSCMTimer paramTimer)
  {
    return paramTimer.observer;
  }

  public static boolean isActive(SSCMTimer paramTimer)
  {
    return paramTimer.active;
  }

  public static boolean setActive(SSCMTimer paramTimer, boolean paramBoolean)
  {
    paramTimer.active = paramBoolean;
    return paramBoolean;
  }

  public static int getElapsed(SSCMTimer paramTimer)
  {
    return paramTimer.elapsed;
  }

  /**
   * Returns the new running total.
   */
  public static int addElapsed(SSCMTimer paramTimer, int paramInt)
  {
    return paramTimer.elapsed += paramInt;
  }

  public static int setStatus(SSCMTimer paramTimer, int paramInt)
  {
    paramTimer.status = paramInt;
    return paramInt;
  }

  /**
   * period serves as both the first delay and the interval, so it must be positive for
   * Timer.schedule to accept it.
   */
  public SSCMTimer(SSCMTimer$SSCMTimerObserver paramObserver, HttpMsg paramHttpMsg, int paramInt)
  {
    this.observer = paramObserver;
    this.period = paramInt;
    this.msg = paramHttpMsg;
  }

  public SSCMTimer(SSCMTimer$SSCMTimerObserver paramObserver, HttpMsg paramHttpMsg)
  {
    this(paramObserver, paramHttpMsg, DEFAULT_PERIOD_MS);
  }

  /**
   * Calling start again while the timer exists only resets elapsed; it does not reschedule or
   * restart the clock.
   */
  public void start()
  {
    this.elapsed = 0;
    if (this.timer == null)
    {
      this.timer = new Timer();
      // Long.parseLong throws NumberFormatException if the time string is not a plain number.
      this.startTime = Long.parseLong(Utils.getCurrentTime());
      if (this.timerTask == null)
      {
        this.timerTask = createTimerTask();
        this.timer.schedule(this.timerTask, this.period, this.period);
      }
    }
  }

  private TimerTask createTimerTask()
  {
    return new SSCMTimerTask(this);
  }

  /**
   * Each step is null-checked and then cleared, so repeated calls do nothing, and a later start()
   * builds a fresh Timer, since a cancelled one cannot be reused.
   */
  public void stop()
  {
    if (this.timerTask != null)
    {
      this.timerTask.cancel();
      this.timerTask = null;
    }
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
  }

  public int getStatus()
  {
    return this.status;
  }
}
