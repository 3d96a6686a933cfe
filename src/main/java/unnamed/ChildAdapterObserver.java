/*
 * Registered on a child adapter, it passes each change or invalidation on to the MergeListAdapter,
 * so the merged list redraws whenever any one of its parts changes.
 */
package unnamed;

import android.database.DataSetObserver;

import com.syteria.detail.adapter.MergeListAdapter;

/** A child adapter of MergeListAdapter changed: the merged list changes with it. */
public class ChildAdapterObserver extends DataSetObserver
{
  final MergeListAdapter adapter;

  public ChildAdapterObserver(MergeListAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onChanged()
  {
    this.adapter.notifyDataSetChanged();
  }

  public void onInvalidated()
  {
    this.adapter.notifyDataSetInvalidated();
  }
}
