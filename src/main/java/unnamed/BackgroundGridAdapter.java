/*
 * One adapter serves two screens, and the constructor used decides which. Every method checks
 * chatBackgroundActivity first, so a non-null value there means chat mode. In card mode the cells
 * read the activity's parallel arrays backgroundResIds and backgroundStates, plus selectedIndex,
 * fresh at each bind; in chat mode they read the given list. Cells are built in code as a
 * FrameLayout with the picture at child 0, a ProgressBar at child 1 and, in chat mode, the marker
 * at child 2, and binding relies on these indices.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;
import com.tencent.qq.kddi.activity.MyBackgroundActivity;
import com.tencent.qq.kddi.util.BitmapManager;

import java.util.List;

/**
 * The card backgrounds of MyBackgroundActivity, one square cell each (gridItemWidth): the
 * picture, framed when it is the chosen one (selectedIndex), faded while it is not downloaded
 * (state 0) and with a spinner while it downloads (state 10).
 * <p>
 * The chat backgrounds of ChatBackgroundSettingActivity: cell 0 picks a photo, cell i + 1 is
 * PicInfo i of the list (its thumbnail, a spinner while the picture downloads); the chosen one
 * (backgroundPath) shows its marker (id backgroud). Cells are columnWidth square.
 */
public class BackgroundGridAdapter extends BaseAdapter
{
  /**
   * Exactly one of the two activities is set; pictureList is set only together with
   * chatBackgroundActivity.
   */
  final MyBackgroundActivity myBackgroundActivity;
  final ChatBackgroundSettingActivity chatBackgroundActivity;
  final List pictureList;

  public BackgroundGridAdapter(MyBackgroundActivity activity)
  {
    this.myBackgroundActivity = activity;
    this.chatBackgroundActivity = null;
    this.pictureList = null;
  }

  public BackgroundGridAdapter(ChatBackgroundSettingActivity activity, List list)
  {
    this.myBackgroundActivity = null;
    this.chatBackgroundActivity = activity;
    this.pictureList = list;
  }

  public int getCount()
  {
    if (this.chatBackgroundActivity != null)
      return this.pictureList.size() + 1;
    return this.myBackgroundActivity.backgroundResIds.length;
  }

  public Object getItem(int position)
  {
    if (this.chatBackgroundActivity != null)
      return position == 0 ? null : this.pictureList.get(position - 1);
    return this.myBackgroundActivity.backgroundResIds[position];
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (this.chatBackgroundActivity != null)
      return getChatBackgroundView(position, convertView);
    MyBackgroundActivity a = this.myBackgroundActivity;
    // convertView is one of this adapter's own cells, so the cast and the child indices hold.
    FrameLayout cell = (FrameLayout)convertView;
    if (cell == null)
    {
      cell = new FrameLayout(a);
      // The size is set only when the cell is made, so a later change of gridItemWidth does not
      // reach recycled cells; a width of 0 or less falls back to wrap content (-2).
      int size = a.gridItemWidth > 0 ? a.gridItemWidth : -2;
      cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
      ImageView picture = new ImageView(a);
      picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
      cell.addView(picture, new FrameLayout.LayoutParams(-1, -1));
      cell.addView(new ProgressBar(a), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }
    // 3 dp of padding, so the background color shows as a frame: at density 1.5 this is 4 px (4.5
    // truncated).
    int padding = (int)(3.0F * a.getResources().getDisplayMetrics().density);
    ImageView picture = (ImageView)cell.getChildAt(0);
    picture.setImageResource(a.backgroundResIds[position].intValue());
    // Only state 100 draws fully opaque; every other state, 0 or 10, draws at alpha 128.
    picture.setAlpha(a.backgroundStates[position] == 100 ? 255 : 128);
    // The spinner is visible (0) only in state 10, and gone (8) otherwise.
    cell.getChildAt(1).setVisibility(a.backgroundStates[position] == 10 ? 0 : 8);
    boolean chosen = position == a.selectedIndex;
    cell.setSelected(chosen);
    cell.setPadding(padding, padding, padding, padding);
    // Cells that are not chosen get color 0, transparent, so a recycled cell loses an old frame.
    cell.setBackgroundColor(chosen ? -16737844 : 0);
    return cell;
  }

  private View getChatBackgroundView(int position, View convertView)
  {
    ChatBackgroundSettingActivity a = this.chatBackgroundActivity;
    FrameLayout cell = (FrameLayout)convertView;
    if (cell == null)
    {
      cell = new FrameLayout(a);
      ImageView picture = new ImageView(a);
      picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
      cell.addView(picture, new FrameLayout.LayoutParams(-1, -1));
      cell.addView(new ProgressBar(a), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
      View marker = new View(a);
      marker.setId(R.id.backgroud);
      marker.setBackgroundColor(0x5533B5E5);
      cell.addView(marker, new FrameLayout.LayoutParams(-1, -1));
    }
    // Unlike card mode, the size is set on every bind, so a changed columnWidth reaches recycled
    // cells too.
    int size = a.columnWidth > 0 ? a.columnWidth : -2;
    cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
    ImageView picture = (ImageView)cell.getChildAt(0);
    boolean downloading = false;
    boolean chosen = false;
    if (position == 0)
    {
      // The scale type is set in both branches because a recycled cell may have been the other
      // kind.
      picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      picture.setImageResource(android.R.drawable.ic_menu_gallery);
    }
    else
    {
      PicInfo info = (PicInfo)this.pictureList.get(position - 1);
      picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // The thumbnail is decoded from its file on each bind. When nothing is decoded the image is
      // cleared, so a recycled cell shows no old picture.
      Bitmap thumb = BitmapManager.decodeFile(info.getThumbPath());
      if (thumb != null)
        picture.setImageBitmap(thumb);
      else
        picture.setImageDrawable(null);
      downloading = info.downloading;
      // A cell is chosen when its picture path equals backgroundPath; a null backgroundPath marks
      // no cell.
      chosen = info.getPicPath().equals(a.backgroundPath);
    }
    // Both overlays are set on every bind, position 0 included, where both stay hidden.
    cell.getChildAt(1).setVisibility(downloading ? 0 : 8);
    cell.getChildAt(2).setVisibility(chosen ? 0 : 8);
    return cell;
  }
}
