/*
 * Persists friend feeds in a SQLite table through the `db` handle inherited from BaseDAO, and
 * reads them back as cursors or as view feeds. Each QzoneFeed is converted to a FriendFeed row and
 * upserted by its feedid. Batch saves also prune "MoreFeed" marker rows inside the same
 * transaction. The newest marker's pubDate is the lower bound for the lookups, so they only see
 * rows at or after that marker. One lazily created instance builds the table and sets the static
 * TABLE_NAME, which every other method reads.
 */
package com.tencent.sc.data;

import android.database.Cursor;
import android.database.SQLException;

import cannon.QzoneFeed;

import com.tencent.sc.adapter.FeedListAdapter;
import com.tencent.sc.adapter.QZoneViewFeed;
import com.tencent.sc.persistence.TableBuilder;

import java.util.List;

public class FriendFeedDAO
  extends BaseDAO
{
  /**
   * Shared instance, created on first call to getInstance and reused afterwards.
   */
  static FriendFeedDAO mThis;
  /**
   * Stays null until createTable runs with a non-null db; every query and statement in this class
   * reads it.
   */
  static String TABLE_NAME = null;
  
  static
  {
    mThis = null;
  }
  
  public FriendFeedDAO()
  {
    createTable();
  }
  
  private static byte[] loadBrithDayData()
  {
    return null;
  }
  
  private static void saveBrithDayData() {}
  
  private static void deleteBrithDayData() {}
  
  /**
   * Synchronized so that concurrent first calls build only one instance, and so createTable runs
   * only once through this path.
   */
  public static synchronized FriendFeedDAO getInstance()
  {
    if (mThis == null) {
      mThis = new FriendFeedDAO();
    }
    return mThis;
  }
  
  public void createTable()
  {
    if (db == null) {
      return;
    }
    // The table name is stored before the create statement runs, so later methods use the same
    // name the statement was built from.
    TABLE_NAME = new FriendFeed().getTableName();
    String str = TableBuilder.createSQLStatement(new FriendFeed());
    db.execSQL(str);
  }
  
  public void dropTable()
  {
    if (db == null) {
      return;
    }
    String str = "DROP TABLE IF EXISTS " + TABLE_NAME;
    db.execSQL(str);
  }
  
  /**
   * Only the presence of a row with the same feedid matters; the selected "_id" value is never
   * read.
   */
  private boolean feedExists(FriendFeed paramFriendFeed)
  {
    Cursor localCursor = db.query(TABLE_NAME, new String[] { "_id" }, "feedid=?", new String[] { paramFriendFeed.feedId }, null, null, null);
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      localCursor.close();
      return true;
    }
    localCursor.close();
    return false;
  }
  
  /**
   * Same upsert as saveFeedWithTransaction but without its own transaction, so a caller has to
   * supply one when it needs atomicity.
   */
  private void upsertFeed(QzoneFeed paramQzoneFeed)
  {
    if (db == null) {
      return;
    }
    FriendFeed localFriendFeed = new FriendFeed(paramQzoneFeed);
    if (feedExists(localFriendFeed)) {
      db.update(TABLE_NAME, localFriendFeed.getValues(), "feedid=?", new String[] { localFriendFeed.feedId });
    } else {
      db.insert(TABLE_NAME, null, localFriendFeed.getValues());
    }
  }
  
  /**
   * Wraps a single upsert in a transaction. Any exception is printed and swallowed. The finally
   * block always ends the transaction, which commits only if setTransactionSuccessful was reached.
   */
  public void saveFeedWithTransaction(QzoneFeed paramQzoneFeed)
  {
    if (db == null) {
      return;
    }
    try
    {
      db.beginTransaction();
      FriendFeed localFriendFeed = new FriendFeed(paramQzoneFeed);
      if (feedExists(localFriendFeed))
      {
        db.update(TABLE_NAME, localFriendFeed.getValues(), "feedid=?", new String[] { localFriendFeed.feedId });
      }
      else
      {
        db.insert(TABLE_NAME, null, localFriendFeed.getValues());
      }
      db.setTransactionSuccessful();
      return;
    }
    catch (SQLException localSQLException)
    {
      localSQLException.printStackTrace();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      db.endTransaction();
    }
  }
  
  /**
   * A null or empty list does nothing. All upserts and both marker-pruning passes share one
   * transaction, so an exception anywhere discards the whole batch.
   */
  public void saveFeeds(List<QzoneFeed> paramList)
  {
    if ((paramList != null) && (paramList.size() > 0))
    {
      if (db == null) {
        return;
      }
      try
      {
        db.beginTransaction();
        int i = 0;
        while (i < paramList.size())
        {
          QzoneFeed localQzoneFeed = (QzoneFeed)paramList.get(i);
          if (db != null)
          {
            FriendFeed localFriendFeed = new FriendFeed(localQzoneFeed);
            if (feedExists(localFriendFeed)) {
              db.update(TABLE_NAME, localFriendFeed.getValues(), "feedid=?", new String[] { localFriendFeed.feedId });
            } else {
              db.insert(TABLE_NAME, null, localFriendFeed.getValues());
            }
          }
          i += 1;
        }
        // remove "MoreFeed" markers that still have older feeds after them
        Cursor localCursor2 = db.query(TABLE_NAME, new String[] { "_id", "pubDate" }, "feedName=?", new String[] { "MoreFeed" }, null, null, null);
        Cursor localCursor1 = null;
        if (localCursor2 != null) {
          try
          {
            if (localCursor2.getCount() > 0)
            {
              localCursor2.moveToFirst();
              do
              {
                int j = localCursor2.getInt(0);
                int k = localCursor2.getInt(1);
                // Limit "1" is enough because only the existence of an older row is tested.
                // Example: a marker at pubDate 100 with a feed at 90 is deleted, while a marker
                // that is the oldest row is kept.
                localCursor1 = db.query(TABLE_NAME, new String[] { "_id" }, "pubDate<?", new String[] { String.valueOf(k) }, null, null, null, "1");
                if ((localCursor1 != null) && (localCursor1.getCount() > 0)) {
                  db.delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(j) });
                }
              } while (localCursor2.moveToNext());
            }
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        if (localCursor2 != null) {
          localCursor2.close();
        }
        if (localCursor1 != null) {
          localCursor1.close();
        }
        // with 10 feeds or fewer the "MoreFeed" markers are dropped
        Cursor localCursor3 = db.query(TABLE_NAME, null, null, null, null, null, null);
        // The count includes the marker rows themselves. Ten rows in total removes every marker;
        // eleven keeps them.
        if ((localCursor3 != null ? localCursor3.getCount() : 0) <= 10) {
          db.delete(TABLE_NAME, "feedName=?", new String[] { "MoreFeed" });
        }
        db.setTransactionSuccessful();
      }
      catch (SQLException localSQLException)
      {
        localSQLException.printStackTrace();
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
      finally
      {
        db.endTransaction();
      }
    }
  }
  
  /**
   * Repeats the final step of saveFeeds without a transaction.
   */
  private void trimMoreFeeds()
  {
    Cursor localCursor = db.query(TABLE_NAME, null, null, null, null, null, null);
    int i;
    if (localCursor != null) {
      i = localCursor.getCount();
    } else {
      i = 0;
    }
    if (i <= 10) {
      db.delete(TABLE_NAME, "feedName=?", new String[] { "MoreFeed" });
    }
  }
  
  /**
   * Repeats the marker-pruning loop of saveFeeds without a transaction. A marker is deleted
   * whenever any row is older than it.
   */
  private void deleteOldMoreFeeds()
  {
    Cursor localCursor2 = db.query(TABLE_NAME, new String[] { "_id", "pubDate" }, "feedName=?", new String[] { "MoreFeed" }, null, null, null);
    Cursor localCursor1 = null;
    boolean bool;
    if (localCursor2 != null) {
      try
      {
        if (localCursor2.getCount() > 0)
        {
          localCursor2.moveToFirst();
          do
          {
            int i = localCursor2.getInt(0);
            int j = localCursor2.getInt(1);
            localCursor1 = db.query(TABLE_NAME, new String[] { "_id" }, "pubDate<?", new String[] { String.valueOf(j) }, null, null, null, "1");
            if ((localCursor1 != null) && (localCursor1.getCount() > 0)) {
              db.delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(i) });
            }
            bool = localCursor2.moveToNext();
          } while (bool);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    if (localCursor2 != null) {
      localCursor2.close();
    }
    if (localCursor1 != null) {
      localCursor1.close();
    }
  }
  
  /**
   * The lower bound is the pubDate of the newest "MoreFeed" row, or 0 when there is none, in which
   * case every row with a non-negative pubDate is returned. Example: markers at 50 and 80 give
   * bound 80, so rows with pubDate of 80 or more come back newest first, the marker included.
   * Returns null on any exception; otherwise the caller must close the cursor.
   */
  public Cursor queryRecentFeeds()
  {
    Cursor localCursor;
    try
    {
      Cursor localCursor1 = db.query(TABLE_NAME, new String[] { "pubDate" }, "feedName=?", new String[] { "MoreFeed" }, null, null, "pubdate DESC", "1");
      int i = 0;
      if ((localCursor1 != null) && (localCursor1.getCount() > 0))
      {
        localCursor1.moveToFirst();
        i = localCursor1.getInt(0);
      }
      if (localCursor1 != null) {
        localCursor1.close();
      }
      String str = "SELECT * FROM " + TABLE_NAME + " WHERE pubDate>=" + i + " ORDER BY pubdate DESC";
      localCursor = db.rawQuery(str, null);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localCursor = null;
    }
    return localCursor;
  }
  
  /**
   * Returns every row, newest first, and the caller must close the cursor.
   */
  public Cursor queryAllFeeds()
  {
    String str = "SELECT * FROM " + TABLE_NAME + " ORDER BY pubdate DESC";
    return db.rawQuery(str, null);
  }
  
  /**
   * Returns the number of rows deleted. It returns -1 when db is null or when the delete throws
   * before assigning.
   */
  public int deleteFeed(String paramString)
  {
    int i = -1;
    if (db == null) {
      return -1;
    }
    try
    {
      db.beginTransaction();
      i = db.delete(TABLE_NAME, "feedid=?", new String[] { paramString });
      db.setTransactionSuccessful();
    }
    catch (SQLException localSQLException)
    {
      localSQLException.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      db.endTransaction();
    }
    String str = "DELETE * FROM " + TABLE_NAME + " WHERE feedid=" + paramString;
    return i;
  }
  
  /**
   * Walks the recent feeds newest first and returns a view feed for the first row with the same
   * feed name and opUin that also passes a type-specific check. A mood feed matches on mood id
   * when one is given, and otherwise falls back to equal pubDate. A blog feed with an id given
   * matches only on blog id, without any pubDate fallback. Any other feed, or a blog feed with no
   * id, matches on equal pubDate. Returns null when nothing matches or on an exception.
   */
  public QZoneViewFeed findMatchingViewFeed(QzoneFeed paramQzoneFeed, String paramString)
  {
    FriendFeed localFriendFeed = new FriendFeed();
    Cursor localCursor = null;
    QZoneViewFeed localQZoneViewFeed = null;
    try
    {
      localCursor = queryRecentFeeds();
      if ((localCursor != null) && (localCursor.getCount() > 0))
      {
        localCursor.moveToFirst();
        for (int i = 0; i < localCursor.getCount(); i++)
        {
          localFriendFeed.readFromCursor(localCursor);
          // Rows are newest first, so once a stored row is older than the target no later row can
          // match. A target pubdate of Integer.MAX_VALUE disables this cut-off and scans every
          // recent row.
          if ((localFriendFeed.pubDate < paramQzoneFeed.pubdate) && (paramQzoneFeed.pubdate != 2147483647)) {
            break;
          }
          // The view feed is built before the checks so that a break returns it; the reset to null
          // below keeps a non-matching row from leaking out.
          localQZoneViewFeed = FeedListAdapter.createViewFeed(localFriendFeed);
          if ((localFriendFeed.feedName.contentEquals(paramQzoneFeed.feedname)) && (Long.valueOf(localFriendFeed.opUin).longValue() == paramQzoneFeed.opuin))
          {
            if ((paramQzoneFeed.feedname.contains("MoodFeed")) && (paramString != null) && (localQZoneViewFeed.moodFeed.stringmoodid.contentEquals(paramString))) {
              break;
            }
            if ((paramQzoneFeed.feedname.contains("BlogFeed")) && (paramString != null))
            {
              // A non-numeric id makes Integer.valueOf throw NumberFormatException; this is caught
              // below, and the method returns null.
              if (localQZoneViewFeed.blogFeed.getBlogid() == Integer.valueOf(paramString, 10).intValue()) {
                break;
              }
            }
            else if (localFriendFeed.pubDate == paramQzoneFeed.pubdate) {
              break;
            }
          }
          localQZoneViewFeed = null;
          localCursor.moveToNext();
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localQZoneViewFeed = null;
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localQZoneViewFeed;
  }
  
  /**
   * Searches only the rows returned by queryRecentFeeds, so a feed older than the newest marker is
   * not found and null is returned.
   */
  public QZoneViewFeed findViewFeedById(String paramString)
  {
    FriendFeed localFriendFeed = new FriendFeed();
    Cursor localCursor = null;
    QZoneViewFeed localQZoneViewFeed = null;
    try
    {
      localCursor = queryRecentFeeds();
      if ((localCursor != null) && (localCursor.getCount() > 0))
      {
        localCursor.moveToFirst();
        for (int i = 0; i < localCursor.getCount(); i++)
        {
          localFriendFeed.readFromCursor(localCursor);
          if (localFriendFeed.feedId.contentEquals(paramString))
          {
            localQZoneViewFeed = FeedListAdapter.createViewFeed(localFriendFeed);
            break;
          }
          localCursor.moveToNext();
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localQZoneViewFeed = null;
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localQZoneViewFeed;
  }
}
