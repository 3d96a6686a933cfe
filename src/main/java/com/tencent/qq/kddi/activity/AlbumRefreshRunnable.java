/*
 * Runnable that puts the activity's current album keys into the grid adapter, updates the album
 * section for that count, sizes the grid to fit every row, then starts the picture downloads.
 */
package com.tencent.qq.kddi.activity;

import android.view.ViewGroup;

/**
 * Shows the album keys the profile holds now (fileKeys): the grid gets them, the album section
 * its state for that count, the grid the height of all its rows, and missing pictures are
 * fetched.
 */
public class AlbumRefreshRunnable implements Runnable
{
  final ProfileActivity activity;

  public AlbumRefreshRunnable(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    ProfileActivity a = this.activity;
    // A closing activity or a grid without an adapter has nothing to refresh.
    if ((a.isFinishing()) || (a.albumGrid == null) || (a.albumGrid.getAdapter() == null)) {
      return;
    }
    VisitorGridAdapter adapter = (VisitorGridAdapter)a.albumGrid.getAdapter();
    adapter.fileKeys = a.fileKeys;
    adapter.notifyDataSetChanged();
    a.setupAlbumByCount(a.fileKeys.size());
    // the same height initAlbum gives the grid: every row at full height inside the scroll view
    int rows = (adapter.getCount() + a.albumColumns - 1) / a.albumColumns;
    // The spacing is scaled by screen density into pixels, so 4 at density 2 gives 8 px.
    int spaceHeight = (int)(a.albumSpacing * a.getResources().getDisplayMetrics().density);
    ViewGroup.LayoutParams lp = a.albumGrid.getLayoutParams();
    if (lp != null)
    {
      // Rows use ceiling division, so 5 items in 4 columns give 2 rows: one gap plus two item
      // widths plus padding. The max keeps an empty grid from getting a negative gap.
      lp.height = (Math.max(0, rows - 1) * spaceHeight + rows * a.gridItemWidth + a.albumGrid.getPaddingBottom() + a.albumGrid.getPaddingTop());
      a.albumGrid.setLayoutParams(lp);
    }
    a.downloadAlbumPics();
  }
}
