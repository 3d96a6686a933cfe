/*
 * Lists the TagInfo of one type as cells and marks those also found in the activity's
 * selectedTags. A tap edits selectedTags directly, then calls TagGridAdapter.selectionChanged so
 * the count, the chosen grid and all pages agree.
 */
package unnamed;

import QQService.TagInfo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.EditTagActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;

import java.util.ArrayList;

/**
 * One page of the tag editor: the tags of one type. A chosen tag shows in its type's colours; a
 * tap chooses it (up to the app's maxTagCount) or drops it again.
 */
public class TagPageAdapter extends BaseAdapter implements View.OnClickListener
{
  final EditTagActivity activity;
  final ArrayList tags;

  public TagPageAdapter(EditTagActivity activity, ArrayList tags)
  {
    this.activity = activity;
    this.tags = tags;
  }

  public int getCount()
  {
    // A null list counts as an empty page.
    return this.tags == null ? 0 : this.tags.size();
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
    TextView cell = new TextView(this.activity);
    cell.setGravity(Gravity.CENTER);
    cell.setSingleLine(true);
    cell.setText(tag.strContent);
    // isContains decides the look; cells that are not chosen keep the default colours and stay
    // unselected.
    if (EditTagActivity.isContains(tag, this.activity.selectedTags))
    {
      int[] colors = ProfileActivity.tagBtnTextColors[Math.abs(tag.bType) % ProfileActivity.tagBtnTextColors.length];
      cell.setBackgroundResource(colors[0]);
      cell.setTextColor(this.activity.getResources().getColor(colors[1]));
      cell.setSelected(true);
    }
    cell.setTag(tag);
    cell.setOnClickListener(this);
    return cell;
  }

  public void onClick(View v)
  {
    TagInfo tag = (TagInfo)v.getTag();
    ArrayList selected = this.activity.selectedTags;
    boolean removed = false;
    // Matching is by iTagId, not by object, and the loop walks backwards so removing inside it
    // skips nothing. Every entry with that id goes, so with ids [3, 5, 3] a tap on 3 leaves [5].
    for (int i = selected.size() - 1; i >= 0; i--) {
      if (((TagInfo)selected.get(i)).iTagId == tag.iTagId)
      {
        selected.remove(i);
        removed = true;
      }
    }
    if (!removed)
    {
      // The limit only blocks adding, and removing still works at the limit. With maxTagCount 5
      // and 5 chosen, a sixth tap shows the toast and changes nothing.
      if (selected.size() >= this.activity.app.maxTagCount)
      {
        Toast.makeText(this.activity, this.activity.getString(R.string.tag_max_reached), 0).show();
        return;
      }
      selected.add(tag);
    }
    TagGridAdapter.selectionChanged(this.activity);
  }
}
