package com.tencent.wstt.SSCM;

import com.tencent.qq.kddi.utils.httputils.HttpMsg;

/** Told on each tick of an SSCMTimer: its message and the milliseconds run so far. */
public interface SSCMTimer$SSCMTimerObserver
{
  void onTimer(HttpMsg msg, int elapsed);
}
