/*
 * Base for expandable list adapters that draw user faces from a FaceDecoder. By default it reports
 * no groups, children or pinned headers, and it pauses decoding while the list scrolls.
 * applyFaceBitmap fills a row's face from the bitmap it is given, then from the decoder cache,
 * then from a shared default, and requests a decode when the cache misses. Decode callbacks then
 * push each finished bitmap into the matching visible row. When scrolling stops, pending requests
 * are dropped, decoding resumes and every visible row goes through applyFaceBitmap again.
 */
package com.tencent.mobileqq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.util.FaceDecoder;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.widget.AbsListView;
import com.tencent.widget.ExpandableListView;
import com.tencent.widget.PinnedHeaderExpandableListView;

public abstract class BaseFacePreloadExpandableListAdapter
  extends PinnedHeaderExpandableListView.ExpandableListAdapter
  implements FaceDecoder.DecodeTaskCompletionListener, AbsListView.OnScrollListener
{
  /**
   * Shared by all instances and loaded once, by the first constructor that runs.
   */
  private static Bitmap defaultFace = null;
  protected ExpandableListView expandableListView = null;
  private Context context;
  private FaceDecoder faceDecoder = null;
  /**
   * Face type used for cache lookups and decode requests; it is 1 unless setFaceType changes it.
   */
  private int faceType = 1;
  private QQAppInterface app;
  
  public BaseFacePreloadExpandableListAdapter(Context paramContext, QQAppInterface paramQQAppInterface, ExpandableListView paramExpandableListView)
  {
    this.context = paramContext;
    this.app = paramQQAppInterface;
    this.expandableListView = paramExpandableListView;
    this.faceDecoder = new FaceDecoder(this.context, this.app);
    this.faceDecoder.setDecodeTaskCompletionListener(this);
    if (defaultFace == null) {
      defaultFace = ImageUtil.getDefaultFaceBitmap();
    }
  }
  
  public void setFaceType(int paramInt)
  {
    this.faceType = paramInt;
  }
  
  /**
   * These defaults describe an empty structure with no groups, children or pinned headers.
   */
  @Override
  public Object getChild(int paramInt1, int paramInt2)
  {
    return null;
  }
  
  @Override
  public long getChildId(int paramInt1, int paramInt2)
  {
    return 0L;
  }
  
  @Override
  public View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    return null;
  }
  
  @Override
  public int getChildrenCount(int paramInt)
  {
    return 0;
  }
  
  @Override
  public Object getGroup(int paramInt)
  {
    return null;
  }
  
  @Override
  public int getGroupCount()
  {
    return 0;
  }
  
  @Override
  public long getGroupId(int paramInt)
  {
    return 0L;
  }
  
  @Override
  public View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    return null;
  }
  
  @Override
  public boolean hasStableIds()
  {
    return false;
  }
  
  @Override
  public boolean isChildSelectable(int paramInt1, int paramInt2)
  {
    return false;
  }
  
  @Override
  public int getPinnedHeaderCount()
  {
    return 0;
  }
  
  @Override
  public void configurePinnedHeader(View paramView, int paramInt) {}
  
  @Override
  public void onFaceDecoded(int paramInt1, int paramInt2, String paramString, Bitmap paramBitmap)
  {
    // Results are dropped while the decoder is paused or when no bitmap came back;
    // onScrollStateChanged refills the rows after it resumes the decoder.
    if ((!this.faceDecoder.isPausing()) && (paramBitmap != null)) {
      updateFaceViews(paramString, paramBitmap);
    }
  }
  
  /**
   * Only rows whose tag is a FacePreloadBaseAdapter.ViewHolder are touched. With a null uin, every
   * such visible row is refilled through applyFaceBitmap; with a uin, only the first row holding
   * that uin gets the bitmap and the scan stops there.
   */
  private void updateFaceViews(String paramString, Bitmap paramBitmap)
  {
    int j = this.expandableListView.getChildCount();
    int i = 0;
    while (i < j)
    {
      View localView = this.expandableListView.getChildAt(i);
      Object localObject = localView.getTag();
      if ((localObject != null) && ((localObject instanceof FacePreloadBaseAdapter.ViewHolder)))
      {
        FacePreloadBaseAdapter.ViewHolder localViewHolder = (FacePreloadBaseAdapter.ViewHolder)localObject;
        if (paramString == null)
        {
          applyFaceBitmap(localViewHolder, null);
        }
        else if (paramString.equals(localViewHolder.uin))
        {
          localViewHolder.faceView.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), paramBitmap));
          return;
        }
      }
      i++;
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // State 0 drops queued requests, resumes a paused decoder and refills the visible rows; any
    // other state drops queued requests and pauses, so no decoding runs during a scroll.
    if (paramInt == 0)
    {
      if (this.faceDecoder.isPausing())
      {
        this.faceDecoder.cancelPendingRequests();
        this.faceDecoder.resume();
        updateFaceViews(null, null);
      }
      return;
    }
    this.faceDecoder.cancelPendingRequests();
    this.faceDecoder.pause();
  }
  
  protected void applyFaceBitmap(FacePreloadBaseAdapter.ViewHolder paramViewHolder, Bitmap paramBitmap)
  {
    if (paramViewHolder.faceView != null) {
      // The fixed face uin always shows a fixed image resource and never goes to the decoder.
      if (AppConstants.FIXED_FACE_UIN.equals(paramViewHolder.uin))
      {
        paramViewHolder.faceView.setBackgroundResource(2130838658);
      }
      else
      {
        Bitmap localBitmap = paramBitmap;
        // The lookup order is the bitmap passed in, then the cache for faceType, then the default
        // face. A decode is requested only on a cache miss while the decoder is not paused, and
        // its result arrives through onFaceDecoded or onFaceDecodeFinished.
        if (paramBitmap == null)
        {
          localBitmap = this.faceDecoder.getBitmapFromCache(this.faceType, paramViewHolder.uin);
          paramBitmap = localBitmap;
          if (localBitmap == null)
          {
            paramBitmap = defaultFace;
            localBitmap = paramBitmap;
            if (!this.faceDecoder.isPausing())
            {
              this.faceDecoder.requestDecodeFace(paramViewHolder.uin, this.faceType, false);
              localBitmap = paramBitmap;
            }
          }
        }
        paramViewHolder.faceView.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), localBitmap));
      }
    }
  }
  
  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {}
  
  /**
   * Destroys the decoder; the field still refers to it afterwards.
   */
  public void releaseDecoder()
  {
    if (this.faceDecoder != null) {
      this.faceDecoder.destroy();
    }
  }
  
  /**
   * Handles results the same way as onFaceDecoded.
   */
  public void onFaceDecodeFinished(int paramInt1, int paramInt2, String paramString, Bitmap paramBitmap)
  {
    if ((!this.faceDecoder.isPausing()) && (paramBitmap != null)) {
      updateFaceViews(paramString, paramBitmap);
    }
  }
}
