/*
 * Factory for one account's database. It opens the SQLite helper lazily on the first build and
 * creates the tables of the fixed entity list at that moment. Every later build returns the same
 * helper.
 */
package com.tencent.qq.kddi.data;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.app.SQLiteOpenHelper;
import com.tencent.qq.kddi.persistence.EntityManagerFactory;

/**
 * The factory of one account's database, the file "<name>.db" among the application's databases:
 * "<uin>.db" for the account itself and "sd<uin>.db" for its second (SD card) store. The tables of
 * the account's entities are made when the database is opened; the message tables of the chats
 * when their first message is stored.
 */
public class QQEntityManagerFactory extends EntityManagerFactory
{
  /**
   * MessageRecord is not listed because its tables are per chat and named at run time.
   */
  private static final Class[] TABLES = { Friends.class, FriendMore.class, Groups.class, Card.class, RecentUser.class, TroopInfo.class,
      TroopMemberInfo.class, TroopSelfInfo.class, GrpInfo.class, CustomEmotionData.class };

  public QQEntityManagerFactory(String name)
  {
    super(name);
  }

  @Override
  public synchronized SQLiteOpenHelper build(String name)
  {
    if (this.dbHelper == null)
    {
      this.dbHelper = new SQLiteOpenHelper(BaseApplication.getContext(), name + ".db");
      createTables(this.dbHelper, TABLES);
    }
    return this.dbHelper;
  }
}
