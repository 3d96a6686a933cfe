/*
 * Forwards tag grid clicks unchanged to ProfileActivity.onItemClick, which alone decides what a
 * cell does; TagListAdapter installs it on the grid.
 */
package com.tencent.qq.kddi.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A cell of the tag grid; the add cell of the own card opens the tag editor (onItemClick).
 */
public class TagItemClickListener implements AdapterView.OnItemClickListener
{
  final ProfileActivity activity;

  public TagItemClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.activity.onItemClick(parent, view, position, id);
  }
}
