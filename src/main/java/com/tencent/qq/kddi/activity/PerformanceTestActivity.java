/*
 * Gives a test screen whose options menu either hands a StartTestCallback to the app's runTask or
 * launches a concurrent transaction test. In that test, 13 TransactionWorker threads sharing one
 * list and one timer run while a MonitorTask repeats on that timer every 10 ms.
 */
package com.tencent.qq.kddi.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tencent.qq.kddi.app.BaseActivity;

import java.util.List;
import java.util.Timer;
import java.util.Vector;

import unnamed.MonitorTask;
import unnamed.StartTestCallback;
import unnamed.TransactionWorker;

public class PerformanceTestActivity extends BaseActivity
{
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903259);
  }

  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    paramMenu.add("start");
    paramMenu.add("end");
    paramMenu.add("test transaction");
    return true;
  }

  /**
   * Items are matched by their title text; every selection returns true, including ones with no
   * action.
   */
  public boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem)
  {
    if (paramMenuItem.getTitle().equals("start"))
      this.app.runTask(new StartTestCallback(this));
    else if ("test transaction".equals(paramMenuItem.getTitle()))
      runTransactionTest();
    return true;
  }

  private void runTransactionTest()
  {
    MonitorTask localMonitorTask = new MonitorTask(this);
    Timer localTimer = new Timer();
    localTimer.schedule(localMonitorTask, 0L, 10L);

    List localList = new Vector();

    // All 13 workers are added before any starts, so each sees the full shared list from the
    // outset.
    for (int i = 0; i < 13; i++)
    {
      localList.add(new TransactionWorker(this, localList, localTimer));
    }
    for (Thread localThread : (List<Thread>) localList)
    {
      localThread.start();
    }
  }
}
