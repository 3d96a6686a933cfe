/*
 * Static checks on message types. 187 to 191 inclusive count as system messages, so 186 and 192 do
 * not.
 */
package com.tencent.qq.kddi.data;

/**
 * Message types of system messages: buddy system messages are types 187 to 191 (the types the
 * system message decoder reads), troop system messages types 36 and 85 (those that give the
 * account a troop entry).
 */
public class SystemMsg
{
  public static boolean isSystemMessage(int msgType)
  {
    return (msgType >= 187) && (msgType <= 191);
  }

  public static boolean isTroopSystemMessage(int msgType)
  {
    return (msgType == 36) || (msgType == 85);
  }
}
