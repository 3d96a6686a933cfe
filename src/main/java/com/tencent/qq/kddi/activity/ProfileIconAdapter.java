/*
 * Turns two parallel arrays of resource ids into grid cells. The count follows icons alone, so
 * labels must be at least as long, or getView throws. Both the item and the item id are the label
 * id, which is what a click listener receives.
 */
package com.tencent.qq.kddi.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of actions under a profile's header (infoGrid): one cell per icon, with its label
 * below. The label resource of a cell also names its action (InfoGridItemClickListener).
 */
public class ProfileIconAdapter extends BaseAdapter
{
  final ProfileActivity activity;
  private final Context context;
  public final int[] icons;
  public final int[] labels;

  public ProfileIconAdapter(Context context, ProfileActivity activity, int[] icons, int[] labels)
  {
    this.context = context;
    this.activity = activity;
    this.icons = icons;
    this.labels = labels;
  }

  public int getCount()
  {
    return this.icons.length;
  }

  public Object getItem(int position)
  {
    return Integer.valueOf(this.labels[position]);
  }

  public long getItemId(int position)
  {
    return this.labels[position];
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A recycled cell is reused as it is; it must be one this adapter built, with the image at
    // child 0 and the text at child 1, or the casts below fail.
    LinearLayout cell = (LinearLayout)convertView;
    if (cell == null)
    {
      // A new cell stacks an image over a centred label; both are filled below, for new and
      // recycled cells alike.
      cell = new LinearLayout(this.context);
      cell.setOrientation(LinearLayout.VERTICAL);
      cell.setGravity(Gravity.CENTER_HORIZONTAL);
      cell.addView(new ImageView(this.context));
      TextView label = new TextView(this.context);
      label.setGravity(Gravity.CENTER);
      cell.addView(label);
    }
    ((ImageView)cell.getChildAt(0)).setImageResource(this.icons[position]);
    ((TextView)cell.getChildAt(1)).setText(this.labels[position]);
    return cell;
  }
}
