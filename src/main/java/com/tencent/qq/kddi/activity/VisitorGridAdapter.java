/*
 * Serves square ImageViews for the album grid from a list of picture keys. For each key it builds
 * a file path and decodes it through BitmapManager; when nothing decodes, the cell shows a plain
 * background colour. Cells are reused through convertView.
 */
package com.tencent.qq.kddi.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;
import com.tencent.qq.kddi.util.BitmapManager;

import java.util.LinkedList;

/**
 * The album of a card: one square cell (itemWidth x itemHeight) per picture key, showing the
 * picture's small copy once it is downloaded (TOP_IMAGE_PATH/120/key.jpg). A key that is a file
 * path is a picture still being uploaded and shows that file.
 */
public class VisitorGridAdapter extends BaseAdapter
{
  final ProfileActivity activity;
  public LinkedList fileKeys;
  final boolean isSelfProfile;
  /**
   * itemWidth and itemHeight must be set before the first getView. They are applied only when a
   * cell is created, so later changes leave recycled cells at the old size.
   */
  public int itemWidth;
  public int itemHeight;

  public VisitorGridAdapter(ProfileActivity activity, LinkedList fileKeys, boolean isSelfProfile)
  {
    this.activity = activity;
    this.fileKeys = fileKeys;
    this.isSelfProfile = isSelfProfile;
  }

  public int getCount()
  {
    // A null list counts as empty.
    return this.fileKeys == null ? 0 : this.fileKeys.size();
  }

  public Object getItem(int position)
  {
    return this.fileKeys.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ImageView cell = (ImageView)convertView;
    if (cell == null)
    {
      cell = new ImageView(this.activity);
      cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
      cell.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
    }
    String key = (String)this.fileKeys.get(position);
    // A key beginning with "/" is used unchanged. Any other key, e.g. "ab12", becomes
    // TOP_IMAGE_PATH + IMG_SCALE_120 + "/ab12.jpg".
    String path = key.startsWith("/") ? key : LbsPortraitUtil.TOP_IMAGE_PATH + LbsPortraitUtil.IMG_SCALE_120 + "/" + key + ".jpg";
    // The file is decoded on every bind, with no caching in this adapter.
    Bitmap bitmap = BitmapManager.decodeFile(path);
    if (bitmap != null)
    {
      cell.setImageBitmap(bitmap);
    }
    else
    {
      // Clearing the drawable matters for a recycled cell, which would otherwise keep showing the
      // previous picture.
      cell.setImageDrawable(null);
      cell.setBackgroundColor(-3355444);
    }
    return cell;
  }
}
