/*
 * Shows a list of TagInfo in a grid, one coloured cell per tag. onClick removes the tapped tag
 * from the adapter's list. selectionChanged then refreshes the count, this grid and every page
 * from activity.selectedTags. TagPageAdapter calls the same selectionChanged after its own
 * changes.
 */
package unnamed;

import QQService.TagInfo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.EditTagActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;

import java.util.ArrayList;

/**
 * The chosen tags at the top of the tag editor, in their types' colours; a tap drops a tag.
 */
public class TagGridAdapter extends BaseAdapter implements View.OnClickListener
{
  final EditTagActivity activity;
  /**
   * The list is held by reference, not copied; getCount and getView read it live, so changes made
   * elsewhere show on the next notifyDataSetChanged.
   */
  final ArrayList tags;

  public TagGridAdapter(EditTagActivity activity, ArrayList tags)
  {
    this.activity = activity;
    this.tags = tags;
  }

  public int getCount()
  {
    return this.tags.size();
  }

  public Object getItem(int position)
  {
    return this.tags.get(position);
  }

  public long getItemId(int position)
  {
    return ((TagInfo)this.tags.get(position)).iTagId;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    TagInfo tag = (TagInfo)this.tags.get(position);
    // The colour pair is picked by type, and abs with modulo keeps any bType, negative or too
    // large, inside the table; with a table of 5 pairs, type 7 takes pair 2. colors[0] is a
    // background resource and colors[1] a text colour resource.
    int[] colors = ProfileActivity.tagBtnTextColors[Math.abs(tag.bType) % ProfileActivity.tagBtnTextColors.length];
    TextView cell = new TextView(this.activity);
    cell.setGravity(Gravity.CENTER);
    cell.setSingleLine(true);
    cell.setText(tag.strContent);
    cell.setBackgroundResource(colors[0]);
    cell.setTextColor(this.activity.getResources().getColor(colors[1]));
    // The tag is stored on the cell so onClick knows which TagInfo was tapped.
    cell.setTag(tag);
    cell.setOnClickListener(this);
    return cell;
  }

  public void onClick(View v)
  {
    // remove(Object) uses equals and drops only the first matching entry.
    this.tags.remove(v.getTag());
    selectionChanged(this.activity);
  }

  /** The chosen tags changed: the count, the chosen grid and every page show it. */
  static void selectionChanged(EditTagActivity activity)
  {
    // This is also reached from TagPageAdapter after a tap on a page.
    activity.updateCountText(activity.selectedTags.size());
    if (activity.tagAdapter != null) {
      activity.tagAdapter.notifyDataSetChanged();
    }
    for (int i = 0; i < activity.workspace.getChildCount(); i++)
    {
      View page = activity.workspace.getChildAt(i);
      // Only GridView pages backed by a BaseAdapter are refreshed; other children of the workspace
      // are skipped.
      if ((page instanceof GridView) && (((GridView)page).getAdapter() instanceof BaseAdapter)) {
        ((BaseAdapter)((GridView)page).getAdapter()).notifyDataSetChanged();
      }
    }
  }
}
