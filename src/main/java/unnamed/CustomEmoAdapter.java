/*
 * Feeds one page of the chat's own-emoticon grid. The constructor loads every stored
 * CustomEmotionData row once and keeps the paths of those whose emoId falls on this page, so
 * getView does no database work. Cells map to emoIds through getEmoId, and isAddItem compares that
 * id with the activity's emoCustomCount. The click listeners share this adapter to turn a cell
 * position into an emoId.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.data.CustomEmotionData;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.utils.ImageUtil;

import java.util.List;

/**
 * One page of the own (custom) emoticons: cell i of page p is the emoticon with emoId
 * p * pageSize + i; the cell after the last emoticon adds a new one.
 */
public class CustomEmoAdapter extends BaseAdapter
{
  final ChatActivity activity;
  final Context context;
  public final int page;
  /**
   * Number of cells on this page, which is also the length of paths.
   */
  public final int count;
  public final int pageSize;
  /**
   * One path per cell, null where no stored emoticon has that cell's emoId.
   */
  private final String[] paths;

  public CustomEmoAdapter(ChatActivity paramChatActivity, Context paramContext, int paramInt1, int paramInt2, int paramInt3)
  {
    this.activity = paramChatActivity;
    this.context = paramContext;
    this.page = paramInt1;
    this.count = paramInt2;
    this.pageSize = paramInt3;
    this.paths = new String[paramInt2];
    List list = paramChatActivity.app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);
    if (list != null)
    {
      for (int i = 0; i < list.size(); i++)
      {
        CustomEmotionData data = (CustomEmotionData)list.get(i);
        // Example: page 1, pageSize 8 and emoId 11 give position 3. Ids that belong to other pages
        // fall outside 0..count-1 and are skipped. If two rows share an emoId, the later one wins.
        int position = data.emoId - this.page * this.pageSize;
        if ((position >= 0) && (position < this.count))
          this.paths[position] = data.emoPath;
      }
    }
  }

  /** The emoId of a cell (the count of emoticons for the adding cell). */
  public final int getEmoId(int paramInt)
  {
    // Cell 3 of page 2 with pageSize 8 is emoId 19.
    return this.page * this.pageSize + paramInt;
  }

  public final boolean isAddItem(int paramInt)
  {
    // True for every cell whose emoId is at or past emoCustomCount.
    return getEmoId(paramInt) >= this.activity.emoCustomCount;
  }

  public int getCount()
  {
    return this.count;
  }

  public Object getItem(int paramInt)
  {
    return this.paths[paramInt];
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A recycled ImageView is reused; any other view is replaced by a new one.
    ImageView image = paramView instanceof ImageView ? (ImageView)paramView : new ImageView(this.context);
    // 56 density-independent pixels, scaled by the chat screen's density.
    int size = (int)(56.0F * ChatActivity.mDensity);
    image.setMinimumWidth(size);
    image.setMinimumHeight(size);
    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    String path = this.paths[paramInt];
    // Adding cells and cells with no stored path show the add icon. A thumbnail that fails to
    // decode shows the gallery icon instead.
    if ((isAddItem(paramInt)) || (path == null))
    {
      image.setImageResource(android.R.drawable.ic_menu_add);
    }
    else
    {
      // The stored path is a Uri string, and ImageUtil derives the thumbnail path from it.
      Bitmap bitmap = BitmapManager.decodeFile(ImageUtil.getThumbPath(this.context, Uri.parse(path)));
      if (bitmap != null)
        image.setImageBitmap(bitmap);
      else
        image.setImageResource(android.R.drawable.ic_menu_gallery);
    }
    return image;
  }
}
