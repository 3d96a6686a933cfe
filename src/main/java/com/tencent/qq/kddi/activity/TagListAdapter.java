/*
 * Feeds the tag grid with one TextView per TagInfo plus, when showAddButton is set, a trailing "+"
 * cell. Constructing it also wires the grid's click listener, so the activity's tagGrid and
 * tagClickListener must exist first. Each tag's background and text colour come from the
 * tagBtnTextColors entry picked by its type.
 */
package com.tencent.qq.kddi.activity;

import QQService.TagInfo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The tags of a card, four a row, each in the colours of its type (tagBtnTextColors); the own
 * card ends with an add cell (the profile's tagView), which opens the tag editor.
 */
public class TagListAdapter extends BaseAdapter
{
  final ProfileActivity activity;
  public ArrayList tags;
  final boolean showAddButton;

  public TagListAdapter(ProfileActivity activity, ArrayList tags, boolean showAddButton)
  {
    this.activity = activity;
    this.tags = tags;
    this.showAddButton = showAddButton;
    activity.tagGrid.setOnItemClickListener(activity.tagClickListener);
  }

  public int getCount()
  {
    // Example: three tags with the add cell give four positions, the last one being the "+" cell.
    return this.tags.size() + (this.showAddButton ? 1 : 0);
  }

  public Object getItem(int position)
  {
    // The add cell has no backing item, so it reports null.
    return position < this.tags.size() ? this.tags.get(position) : null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A fresh cell is built on every call and convertView is ignored, so tagView always ends up
    // pointing at the add cell built most recently.
    TextView cell = new TextView(this.activity);
    cell.setGravity(Gravity.CENTER);
    cell.setSingleLine(true);
    cell.setWidth(this.activity.gridItemWidth);
    if (position < this.tags.size())
    {
      TagInfo tag = (TagInfo)this.tags.get(position);
      // abs and modulo keep any bType, negative or too large, inside the table: with five entries
      // a bType of -7 picks entry 2. Each entry holds a background resource first and a colour
      // resource second.
      int[] colors = ProfileActivity.tagBtnTextColors[Math.abs(tag.bType) % ProfileActivity.tagBtnTextColors.length];
      cell.setText(tag.strContent);
      cell.setBackgroundResource(colors[0]);
      cell.setTextColor(this.activity.getResources().getColor(colors[1]));
    }
    else
    {
      cell.setText("+");
      // Overwrites the activity's reference each time the add cell is rebuilt.
      this.activity.tagView = cell;
    }
    return cell;
  }
}
