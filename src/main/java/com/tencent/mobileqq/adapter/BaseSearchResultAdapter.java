/*
 * Base for search result lists: it keeps a source list, runs a background SearchTask for a keyword
 * and filter, and holds the results that getCount and getItem read. search cancels any running
 * task before it starts a new one, setSourceList runs the last search again, and reset forgets the
 * keyword and empties the results. Faces come from a FaceDecoder: loadFace and loadContactBitmap
 * return a cached or default bitmap at once and request a decode, and onFaceDecoded puts the
 * decoded bitmap into the matching visible row. Scroll states 0 and 1 keep decoding running and
 * reload visible faces; any other state cancels queued requests and pauses the decoder.
 */
package com.tencent.mobileqq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.data.PhoneContact;
import com.tencent.mobileqq.search.ConversationSearchAdapter;
import com.tencent.mobileqq.search.ISearchable;
import com.tencent.mobileqq.util.FaceDecoder;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.widget.AbsListView;
import com.tencent.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.SearchResultComparator;
import unnamed.SearchTask;

public abstract class BaseSearchResultAdapter
  extends BaseAdapter
  implements FaceDecoder.DecodeTaskCompletionListener, AbsListView.OnScrollListener
{
  /**
   * One comparator shared by every instance and returned by getComparator.
   */
  private static Comparator resultComparator = new SearchResultComparator();
  private String keyword;
  private String filter;
  private List sourceList;
  private List resultList;
  private FaceDecoder faceDecoder;
  private XListView listView;
  /**
   * Last state set by onScrollStateChanged or onScrollIdleLoadImages; onFaceDecoded ignores
   * results unless it is 0 or 1.
   */
  private int scrollState = 0;
  public boolean loading = false;
  private SearchTask searchTask = null;
  public ConversationSearchAdapter.SearchResultCallBack callBack = null;
  
  public BaseSearchResultAdapter(Context paramContext, QQAppInterface paramQQAppInterface, XListView paramXListView, List paramList)
  {
    this.listView = paramXListView;
    // The adapter registers itself as the list's scroll listener, so scroll changes pause and
    // resume the decoder.
    this.listView.setOnScrollListener(this);
    this.faceDecoder = new FaceDecoder(paramContext, paramQQAppInterface);
    this.faceDecoder.setDecodeTaskCompletionListener(this);
    this.sourceList = paramList;
    this.resultList = new ArrayList();
  }
  
  public void setSourceList(List paramList)
  {
    this.sourceList = paramList;
    // A new source list runs the current search again only if search has been called and reset has
    // not cleared the keyword since.
    if (this.keyword != null) {
      search(this.keyword, this.filter);
    }
  }
  
  public static Comparator getComparator()
  {
    return resultComparator;
  }
  
  public boolean isLoading()
  {
    return this.loading;
  }
  
  public void addResults(List paramList)
  {
    // Adds to the list without clearing it, so results from repeated calls build up until
    // clearResults or reset.
    this.resultList.addAll(paramList);
    notifyDataSetChanged();
  }
  
  public void search(String paramString1, String paramString2)
  {
    this.keyword = paramString1;
    this.filter = paramString2;
    // Only one task is kept: the previous one is cancelled with interruption allowed and dropped
    // before a new task is built over the current source list.
    if (this.searchTask != null)
    {
      this.searchTask.cancel(true);
      this.searchTask = null;
    }
    this.searchTask = new SearchTask(this, this.keyword, this.filter, this.sourceList);
    this.searchTask.execute(new Void[0]);
  }
  
  @Override
  public int getCount()
  {
    if (this.resultList != null) {
      return this.resultList.size();
    }
    return 0;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    if (this.resultList == null) {
      return null;
    }
    return (ISearchable)this.resultList.get(paramInt);
  }
  
  public void clearResults()
  {
    if (this.resultList != null)
    {
      this.resultList.clear();
      notifyDataSetChanged();
    }
  }
  
  public void reset()
  {
    this.keyword = null;
    clearResults();
  }
  
  /**
   * Returns the adapter's own result list object, not a copy.
   */
  public static List getResultList(BaseSearchResultAdapter paramBaseSearchResultAdapter)
  {
    return paramBaseSearchResultAdapter.resultList;
  }
  
  protected Bitmap loadFace(String paramString, int paramInt)
  {
    // A cache miss requests a decode unless the decoder is paused, and returns a placeholder at
    // once: type 101 gets the discussion default, type 4 the group default, and type 1 or any
    // other type the plain default face.
    Bitmap localBitmap = this.faceDecoder.getBitmapFromCache(paramInt, paramString);
    if (localBitmap == null)
    {
      if (!this.faceDecoder.isPausing()) {
        this.faceDecoder.requestDecodeFace(paramString, paramInt, true);
      }
      if (paramInt == 1) {
        localBitmap = ImageUtil.getDefaultFaceBitmap();
      } else if (paramInt == 101) {
        localBitmap = ImageUtil.getDefaultDiscussionFaceBitmap();
      } else if (paramInt == 4) {
        localBitmap = ImageUtil.getDefaultGroupFaceBitmap();
      } else {
        localBitmap = ImageUtil.getDefaultFaceBitmap();
      }
    }
    return localBitmap;
  }
  
  protected Bitmap loadContactBitmap(String paramString, int paramInt, Context paramContext, QQAppInterface paramQQAppInterface, PhoneContact paramPhoneContact)
  {
    Bitmap localBitmap;
    // A phone contact with a photo uri is read from the media store and rounded, falling back to
    // the default contact face on an IOException. A contact with only a uin takes the app's face
    // drawable, and a contact with neither gets the default contact face.
    if (paramPhoneContact != null)
    {
      if (paramPhoneContact.photoUri != null)
      {
        try
        {
          Bitmap localPhoto = MediaStore.Images.Media.getBitmap(paramContext.getContentResolver(), paramPhoneContact.photoUri);
          localBitmap = ImageUtil.getRoundedBitmap(localPhoto, localPhoto.getWidth(), localPhoto.getWidth(), localPhoto.getHeight());
        }
        catch (IOException localIOException)
        {
          localBitmap = ImageUtil.getDefaultContactFaceBitmap();
        }
      }
      else if (paramPhoneContact.uin != null)
      {
        localBitmap = ((BitmapDrawable)paramQQAppInterface.getFaceDrawable(paramPhoneContact.uin)).getBitmap();
      }
      else
      {
        localBitmap = ImageUtil.getDefaultContactFaceBitmap();
      }
    }
    else
    {
      // Without a contact, this follows the same decoder path as loadFace, except that type 1 and
      // unknown types fall back to the default contact face.
      localBitmap = this.faceDecoder.getBitmapFromCache(paramInt, paramString);
      if (localBitmap == null)
      {
        if (!this.faceDecoder.isPausing()) {
          this.faceDecoder.requestDecodeFace(paramString, paramInt, true);
        }
        if (paramInt == 1) {
          localBitmap = ImageUtil.getDefaultContactFaceBitmap();
        } else if (paramInt == 101) {
          localBitmap = ImageUtil.getDefaultDiscussionFaceBitmap();
        } else if (paramInt == 4) {
          localBitmap = ImageUtil.getDefaultGroupFaceBitmap();
        } else {
          localBitmap = ImageUtil.getDefaultContactFaceBitmap();
        }
      }
    }
    return localBitmap;
  }
  
  @Override
  public void onFaceDecoded(int paramInt1, int paramInt2, String paramString, Bitmap paramBitmap)
  {
    // Results are ignored while the decoder is paused or the state is anything but 0 or 1.
    // Otherwise the first visible row whose holder has the same non-empty uin and face type gets
    // the bitmap, and the scan stops there.
    if ((this.faceDecoder.isPausing()) || ((this.scrollState != 0) && (this.scrollState != 1))) {
      return;
    }
    int j = this.listView.getChildCount();
    int i = 0;
    while (i < j)
    {
      Object localObject = this.listView.getChildAt(i).getTag();
      if ((localObject != null) && ((localObject instanceof BaseSearchResultAdapter.ViewHolder)))
      {
        BaseSearchResultAdapter.ViewHolder localViewHolder = (BaseSearchResultAdapter.ViewHolder)localObject;
        if ((localViewHolder != null) && (!TextUtils.isEmpty(localViewHolder.uin)) && (localViewHolder.uin.equals(paramString)) && (paramInt2 == localViewHolder.faceType))
        {
          localViewHolder.faceView.setImageBitmap(paramBitmap);
          return;
        }
      }
      i += 1;
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // Returns at once once releaseFaceDecoder has cleared the list view.
    if (this.listView == null) {
      return;
    }
    this.scrollState = paramInt;
    // In states 0 and 1, a paused decoder resumes and every visible holder with a uin reloads its
    // face through loadFace, which either hits the cache or queues a decode.
    if ((paramInt == 0) || (paramInt == 1))
    {
      if (this.faceDecoder.isPausing()) {
        this.faceDecoder.resume();
      }
      int j = this.listView.getChildCount();
      int i = 0;
      while (i < j)
      {
        Object localObject = this.listView.getChildAt(i).getTag();
        if ((localObject != null) && ((localObject instanceof BaseSearchResultAdapter.ViewHolder)))
        {
          localObject = (BaseSearchResultAdapter.ViewHolder)localObject;
          if ((localObject != null) && (!TextUtils.isEmpty(((BaseSearchResultAdapter.ViewHolder)localObject).uin))) {
            ((BaseSearchResultAdapter.ViewHolder)localObject).faceView.setImageBitmap(loadFace(((BaseSearchResultAdapter.ViewHolder)localObject).uin, ((BaseSearchResultAdapter.ViewHolder)localObject).faceType));
          }
        }
        i += 1;
      }
      return;
    }
    this.faceDecoder.cancelPendingRequests();
    this.faceDecoder.pause();
  }
  
  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {}
  
  /**
   * Uses the same pause and resume rules as onScrollStateChanged, but visible rows reload through
   * loadContactBitmap with the contact fields of ViewHolderVoip. The tag is checked against
   * ViewHolder and then cast to ViewHolderVoip, so each matching tag must be a ViewHolderVoip.
   */
  public void onScrollIdleLoadImages(AbsListView paramAbsListView, int paramInt, Context paramContext, QQAppInterface paramQQAppInterface)
  {
    if (this.listView == null) {
      return;
    }
    this.scrollState = paramInt;
    if ((paramInt == 0) || (paramInt == 1))
    {
      if (this.faceDecoder.isPausing()) {
        this.faceDecoder.resume();
      }
      int j = this.listView.getChildCount();
      int i = 0;
      while (i < j)
      {
        Object localObject = this.listView.getChildAt(i).getTag();
        if ((localObject != null) && ((localObject instanceof BaseSearchResultAdapter.ViewHolder)))
        {
          localObject = (BaseSearchResultAdapter.ViewHolderVoip)localObject;
          if ((localObject != null) && (!TextUtils.isEmpty(((BaseSearchResultAdapter.ViewHolderVoip)localObject).contactUin))) {
            ((BaseSearchResultAdapter.ViewHolderVoip)localObject).faceView.setImageBitmap(loadContactBitmap(((BaseSearchResultAdapter.ViewHolderVoip)localObject).contactUin, ((BaseSearchResultAdapter.ViewHolderVoip)localObject).contactFaceType, paramContext, paramQQAppInterface, ((BaseSearchResultAdapter.ViewHolderVoip)localObject).contact));
          }
        }
        i += 1;
      }
      return;
    }
    this.faceDecoder.cancelPendingRequests();
    this.faceDecoder.pause();
  }
  
  /**
   * Destroys the decoder and drops the list view, after which both scroll callbacks return without
   * doing anything.
   */
  public void releaseFaceDecoder()
  {
    if (this.faceDecoder != null) {
      this.faceDecoder.destroy();
    }
    this.listView = null;
  }
}
