/*
 * Shows every friend from the friend manager in one flat list split into letter sections, and
 * binds each row's avatar, display name and rich-status line. buildSections sorts the friends,
 * puts them into buckets by the first letter of their spelled name and records where each bucket
 * starts. getCount, getItem and getPositionForSection read only those two arrays and the bucket
 * map. notifyDataSetChanged rebuilds the sections before refreshing, while notifyAdapterChanged
 * refreshes without rebuilding. Scroll events go to this adapter first, then to the base class and
 * then to an optional extra listener, and the scroll state decides how status data is fetched
 * while binding.
 */
package com.tencent.mobileqq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.data.Friends;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.richstatus.RichStatus;
import com.tencent.mobileqq.richstatus.StatusManager;
import com.tencent.mobileqq.utils.ChnToSpell;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.DisplayUtils;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.widget.AbsListView;
import com.tencent.widget.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.FriendSortComparator;
import unnamed.AvatarClickListener;

public class AllBuddyListAdapter extends FacePreloadBaseAdapter
{
  /**
   * Section letters; the last character, '#', is the bucket for names whose spelling is empty or
   * does not begin with a letter, and buildSections reads it from the same string literal.
   */
  private static final String sectionLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
  private View.OnClickListener clickListener;
  private Context context;
  private QQAppInterface app;
  private XListView listView;
  private Comparator comparator;
  /**
   * Has one more entry than sectionKeys: entry i is the first list position of section i and the
   * last entry is the total row count, so sections A:3, B:2, #:1 give {0, 3, 5, 6}. It stays null
   * until buildSections runs.
   */
  private int[] sectionOffsets = null;
  private char[] sectionKeys = null;
  /**
   * Maps a section letter to its friends in sorted order; the map's insertion order fixes the
   * order of sectionKeys and sectionOffsets.
   */
  private LinkedHashMap sectionMap = new LinkedHashMap();
  /**
   * Last state passed to onScrollStateChanged; 0 makes bindItemView call getRichStatus with false,
   * and any other value makes it call with true.
   */
  private int scrollState = 0;
  private AbsListView.OnScrollListener scrollListener;
  private StatusManager statusManager;
  private int statusIconSize;
  private int smallIconSize;
  
  public static Context getContext(AllBuddyListAdapter paramAllBuddyListAdapter)
  {
    return paramAllBuddyListAdapter.context;
  }
  
  public AllBuddyListAdapter(Context paramContext, QQAppInterface paramQQAppInterface, XListView paramXListView, View.OnClickListener paramOnClickListener)
  {
    super(paramContext, paramQQAppInterface, paramXListView, 1, true);
    // The comparator and ChnToSpell must be ready before buildSections runs at the end of the
    // constructor, because it sorts with the first and spells names with the second.
    this.comparator = new FriendSortComparator(this);
    this.listView = paramXListView;
    ChnToSpell.init(paramContext);
    this.context = paramContext;
    this.app = paramQQAppInterface;
    this.clickListener = paramOnClickListener;
    this.statusManager = ((StatusManager)paramQQAppInterface.getManager(13));
    this.statusIconSize = ((int)DisplayUtils.dp2px(this.context, 12.0F));
    this.smallIconSize = ((int)DisplayUtils.dp2px(this.context, 9.0F));
    buildSections();
  }
  
  @Override
  public void setScrollListener(AbsListView.OnScrollListener paramOnScrollListener)
  {
    this.scrollListener = paramOnScrollListener;
  }
  
  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    this.scrollState = paramInt;
    // When the state returns to 0, each visible row re-reads its status with getRichStatus(false),
    // the form bindItemView avoids while the list moves, and redraws its icon and text. Every
    // child's tag must be a BuddyListAdapter.ViewTag or null.
    if (paramInt == 0)
    {
      int m = this.listView.getChildCount();
      int n = this.statusIconSize;
      for (int i = 0; i < m; i++)
      {
        BuddyListAdapter.ViewTag localViewTag = (BuddyListAdapter.ViewTag)this.listView.getChildAt(i).getTag();
        if ((localViewTag != null) && (localViewTag.uin != null) && (localViewTag.uin.length() > 0))
        {
          RichStatus localRichStatus = ((Friends)localViewTag.data).getRichStatus(false);
          if (!TextUtils.isEmpty(localRichStatus.actionText))
          {
            Bitmap localBitmap = this.statusManager.getActionIcon(localRichStatus.actionId, 200);
            Drawable localDrawable = new BitmapDrawable(this.context.getResources(), localBitmap);
            // The height is fixed at n pixels and the width keeps the icon's aspect ratio: a 40x20
            // icon with n = 24 gets a width of round(40 / 20 * 24) = 48.
            localDrawable.setBounds(0, 0, Math.round(localDrawable.getIntrinsicWidth() * 1.0F / localDrawable.getIntrinsicHeight() * n), n);
            localViewTag.statusView.setCompoundDrawables(localDrawable, null, null, null);
          }
          else
          {
            localViewTag.statusView.setCompoundDrawables(null, null, null, null);
          }
          SpannableString localSpannableString = localRichStatus.toSpannableString(null);
          localViewTag.statusView.setText(localSpannableString);
        }
      }
    }
    // Visible rows are refreshed before the base class and the extra listener see the new state.
    super.onScrollStateChanged(paramAbsListView, paramInt);
    if (this.scrollListener != null) {
      this.scrollListener.onScrollStateChanged(paramAbsListView, paramInt);
    }
  }
  
  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    super.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
    if (this.scrollListener != null) {
      this.scrollListener.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
    }
  }
  
  @Override
  public int getCount()
  {
    if (this.sectionOffsets != null) {
      return this.sectionOffsets[(this.sectionOffsets.length - 1)];
    }
    return 0;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    // Offsets strictly increase because no section is empty. A hit means paramInt is the first row
    // of section i. A miss returns -(insertion point) - 1, and the row belongs to the section
    // before the insertion point: with {0, 3, 5, 6}, position 4 gives -3, so the insertion point
    // is 2, the section is 1 (B) and the index inside it is 4 - 3 = 1.
    int i = Arrays.binarySearch(this.sectionOffsets, paramInt);
    if (i >= 0) {
      return ((List)this.sectionMap.get(Character.valueOf(this.sectionKeys[i]))).get(paramInt - this.sectionOffsets[i]);
    }
    i = -(i + 1);
    return ((List)this.sectionMap.get(Character.valueOf(this.sectionKeys[(i - 1)]))).get(paramInt - this.sectionOffsets[(i - 1)]);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return 0L;
  }
  
  @Override
  public int getViewTypeCount()
  {
    return 1;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    return bindItemView(paramInt, paramView, paramViewGroup);
  }
  
  private View bindItemView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    BuddyListAdapter.ViewTag localViewTag;
    // A new row inflates the layout, stores its three views in a ViewTag and gets the shared click
    // listener; a recycled row reuses its tag and clears the name's compound drawables.
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.context).inflate(2130903145, paramViewGroup, false);
      localViewTag = new BuddyListAdapter.ViewTag();
      localViewTag.faceView = ((ImageView)paramView.findViewById(2131230937));
      localViewTag.nameView = ((TextView)paramView.findViewById(2131231462));
      localViewTag.statusView = ((TextView)paramView.findViewById(2131231463));
      paramView.setTag(localViewTag);
      paramView.setOnClickListener(this.clickListener);
    }
    else
    {
      localViewTag = (BuddyListAdapter.ViewTag)paramView.getTag();
      localViewTag.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    Friends localFriends = (Friends)getItem(paramInt);
    localViewTag.data = localFriends;
    // Friends in group -1007 show a fixed image resource instead of a face fetched by uin, and the
    // tag's uin is not set for them.
    if (localFriends.groupid != -1007)
    {
      localViewTag.uin = localFriends.uin;
      localViewTag.faceView.setImageBitmap(getFaceBitmap(1, localFriends.uin));
    }
    else
    {
      localViewTag.faceView.setImageResource(2130838658);
    }
    String str = ContactUtils.getFriendShowName(localFriends);
    localViewTag.nameView.setText(str);
    boolean bool;
    // While the list is moving, the status is fetched with true; onScrollStateChanged fetches it
    // again with false for visible rows once the state returns to 0.
    if (this.scrollState == 0) {
      bool = false;
    } else {
      bool = true;
    }
    RichStatus localRichStatus = localFriends.getRichStatus(bool);
    if (!TextUtils.isEmpty(localRichStatus.actionText))
    {
      Bitmap localBitmap = this.statusManager.getActionIcon(localRichStatus.actionId, 200);
      Drawable localDrawable = new BitmapDrawable(this.context.getResources(), localBitmap);
      int j = this.statusIconSize;
      localDrawable.setBounds(0, 0, Math.round(localDrawable.getIntrinsicWidth() * 1.0F / localDrawable.getIntrinsicHeight() * j), j);
      localViewTag.statusView.setCompoundDrawables(localDrawable, null, null, null);
    }
    else
    {
      localViewTag.statusView.setCompoundDrawables(null, null, null, null);
    }
    SpannableString localSpannableString = localRichStatus.toSpannableString(null);
    localViewTag.statusView.setText(localSpannableString);
    localViewTag.nameView.setTextColor(this.context.getResources().getColorStateList(2131362070));
    localViewTag.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    // A new avatar listener is built on every bind so that it carries this row's friend.
    localViewTag.faceView.setOnClickListener(new AvatarClickListener(this, localFriends));
    // The accessibility description is the display name, then a separator string and the status if
    // the status text is not empty, then a trailing resource string.
    StringBuilder localStringBuilder = new StringBuilder(str);
    if (!TextUtils.isEmpty(localSpannableString)) {
      localStringBuilder.append(this.context.getString(2131559165)).append(localSpannableString);
    }
    paramView.setContentDescription(localStringBuilder.append(this.context.getString(2131559166)));
    return paramView;
  }
  
  @Override
  public void notifyDataSetChanged()
  {
    // Sections are rebuilt from the friend manager before the refresh, so getCount and getItem
    // match the new data.
    buildSections();
    super.notifyDataSetChanged();
  }
  
  /**
   * Refreshes the views using the current sections; friends added or removed since the last
   * rebuild are not picked up.
   */
  public void notifyAdapterChanged()
  {
    super.notifyDataSetChanged();
  }
  
  /**
   * Scans sectionKeys in order and returns the first list position of that letter's section, or -1
   * if no friend falls under it; for example, 'B' gives 3 with {0, 3, 5, 6}.
   */
  public int getPositionForSection(char paramChar)
  {
    int index = -1;
    for (int i = 0; i < this.sectionKeys.length; i++)
    {
      if (paramChar == this.sectionKeys[i])
      {
        index = i;
        break;
      }
    }
    if (index >= 0) {
      return this.sectionOffsets[index];
    }
    return -1;
  }
  
  @Override
  protected Object getFaceInfo(int paramInt)
  {
    FacePreloadBaseAdapter.FaceInfo localFaceInfo = new FacePreloadBaseAdapter.FaceInfo(this);
    localFaceInfo.uin = ((Friends)getItem(paramInt)).uin;
    return localFaceInfo;
  }
  
  private void buildSections()
  {
    ArrayList localArrayList = new ArrayList();
    this.sectionMap.clear();
    // A null or empty friend list leaves the work list empty, which gives one offset (0) and no
    // keys, so getCount returns 0.
    List localList = ((FriendManager)this.app.getManager(8)).getAllFriends();
    if ((localList != null) && (localList.size() > 0)) {
      localArrayList.addAll(localList);
    }
    Collections.sort(localArrayList, this.comparator);
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      Friends localFriends = (Friends)localIterator.next();
      String str = ContactUtils.getFriendShowName(localFriends);
      // The letter comes from the trimmed display name spelled with ChnToSpell. An empty spelling
      // or a non-letter first character goes to '#', and letters are upper-cased so that 'a' and
      // 'A' share a section.
      str = ChnToSpell.toSpell(str.trim(), 2);
      char c;
      if (str.length() > 0) {
        c = str.charAt(0);
      } else {
        c = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".length() - 1);
      }
      if (!StringUtil.isLetter(c)) {
        c = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".length() - 1);
      } else {
        c = Character.toUpperCase(c);
      }
      // Friends are added in sorted order, so each section keeps the comparator's order and
      // sections appear in the order their first friend is met.
      if (this.sectionMap.get(Character.valueOf(c)) == null) {
        this.sectionMap.put(Character.valueOf(c), new ArrayList());
      }
      ((List)this.sectionMap.get(Character.valueOf(c))).add(localFriends);
    }
    this.sectionOffsets = new int[this.sectionMap.keySet().size() + 1];
    this.sectionKeys = new char[this.sectionMap.keySet().size()];
    localIterator = this.sectionMap.keySet().iterator();
    this.sectionOffsets[0] = 0;
    int i = 1;
    while (i < this.sectionOffsets.length)
    {
      // The new array starts at zero, so += acts as plain assignment: each offset is the previous
      // offset plus the size of the next section in key order.
      this.sectionOffsets[i] += this.sectionOffsets[(i - 1)] + ((List)this.sectionMap.get(localIterator.next())).size();
      i++;
    }
    // A second walk over the same key set fills the keys, so sectionKeys[i] names the section that
    // starts at sectionOffsets[i].
    localIterator = this.sectionMap.keySet().iterator();
    i = 0;
    while (localIterator.hasNext())
    {
      this.sectionKeys[i] = ((Character)localIterator.next()).charValue();
      i++;
    }
  }
}
