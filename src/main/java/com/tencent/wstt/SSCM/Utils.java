package com.tencent.wstt.SSCM;

/** Helpers of SSCMTimer. */
public class Utils
{
  /** The time now, in milliseconds, as a decimal string. */
  public static String getCurrentTime()
  {
    return String.valueOf(System.currentTimeMillis());
  }
}
