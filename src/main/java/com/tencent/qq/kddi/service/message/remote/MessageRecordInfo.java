package com.tencent.qq.kddi.service.message.remote;

/**
 * A message as the message storage handles it: who it is between, its text, time (seconds), chat
 * type (sessionType, as MessageRecord.istroop), content type and flags.
 */
public class MessageRecordInfo
{
  /** extraflag bit: sending the message failed. */
  public static final int EXTRA_FLAG_SEND_FAIL = 0x8000;
  /** extraflag bit: a troop management (troop system) message. */
  public static final int EXTRA_FLAG_TROOP_MANAGEMENT = 0x4000;

  public String selfUin;
  public String peerUin;
  public String senderUin;
  public String content;
  public long time;
  public boolean isRead;
  public boolean isSend;
  public int sessionType;
  public int contentType;
  public int extraFlag;
  private long msgSeq;
  private long msgUid;

  public long getMsgSeq()
  {
    return this.msgSeq;
  }

  public void setMsgSeq(long msgSeq)
  {
    this.msgSeq = msgSeq;
  }

  public long getMsgUid()
  {
    return this.msgUid;
  }

  public void setMsgUid(long msgUid)
  {
    this.msgUid = msgUid;
  }
}
