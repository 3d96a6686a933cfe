/*
 * Posts MergeListAdapter's change notification to the thread that runs it.
 */
package unnamed;

import com.syteria.detail.adapter.MergeListAdapter;

/** MergeListAdapter's change, told on the main thread. */
public class NotifyRunnable implements Runnable
{
  final MergeListAdapter adapter;

  public NotifyRunnable(MergeListAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void run()
  {
    // Delegates directly to the adapter's dispatch method.
    this.adapter.dispatchDataSetChanged();
  }
}
