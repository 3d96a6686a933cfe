/*
 * Persisted chat message whose table is chosen per conversation rather than per class. The
 * instance override of getTableName derives the name from frienduin and istroop, so EntityManager
 * writes each record into its own chat's table.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qq.kddi.persistence.Entity;

/**
 * A chat message. Each chat has its own table, "mr_<type>_<uin>" for the peer uin and chat type
 * (istroop: 0 friend, 1 troop, 1001 nearby, 2000 discussion); every table name starts with "mr_".
 * Times are in seconds.
 */
public class MessageRecord extends Entity
{
  public String selfuin;
  public String frienduin;
  public String senderuin;
  public String msg;
  public long time;
  public int msgtype;
  public int istroop;
  public boolean isread;
  public boolean issend;
  public long msgseq;
  public long shmsgseq;
  public int extraflag;

  /**
   * The table of the chat with uin of the given type; null without a uin.
   */
  public static String getTableName(String uin, int type)
  {
    // A null or empty uin gives null, which leaves the caller without a table name.
    if ((uin == null) || (uin.length() == 0)) {
      return null;
    }
    // Example: uin 10001 with type 1 gives mr_1_10001.
    return "mr_" + type + "_" + uin;
  }

  @Override
  public String getTableName()
  {
    return getTableName(this.frienduin, this.istroop);
  }

  /**
   * The statement listing a chat's messages, oldest first.
   */
  public static String getSqlStatment(String uin, int type)
  {
    // Ordering by _id after time keeps messages stamped with the same second in insertion order.
    return "select * from " + getTableName(uin, type) + " order by time,_id";
  }

  public void init(long selfuin, long frienduin, long senderuin, String msg, long time, int msgtype, int istroop, long msgseq)
  {
    // The uins are kept as decimal strings, so 10001L becomes "10001".
    this.selfuin = String.valueOf(selfuin);
    this.frienduin = String.valueOf(frienduin);
    this.senderuin = String.valueOf(senderuin);
    this.msg = msg;
    this.time = time;
    this.msgtype = msgtype;
    this.istroop = istroop;
    this.msgseq = msgseq;
  }

  @Override
  public String toString()
  {
    return "MessageRecord[_id=" + getId() + " selfuin=" + this.selfuin + " frienduin=" + this.frienduin + " senderuin=" + this.senderuin
        + " istroop=" + this.istroop + " msgtype=" + this.msgtype + " time=" + this.time + " issend=" + this.issend + " isread=" + this.isread
        + " msgseq=" + this.msgseq + " shmsgseq=" + this.shmsgseq + " extraflag=" + this.extraflag + " msg=" + this.msg + "]";
  }
}
