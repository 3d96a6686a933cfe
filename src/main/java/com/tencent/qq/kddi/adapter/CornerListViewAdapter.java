/*
 * Adapts a list of maps to fixed-height rows built from one layout, while any null entry in the
 * list becomes a thin colored separator row instead. getView decides per position which kind of
 * row to produce and, for item rows, hands the view to bindView. bindView copies each map value
 * named in from into the child view whose id sits at the same index in to, choosing setChecked,
 * setViewText, setViewImage or setImageBitmap by view and value type. The constructor keeps its
 * own references to the list and both arrays so bindView can read them directly.
 */
package com.tencent.qq.kddi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class CornerListViewAdapter extends SimpleAdapter
{
  private TextView separatorView;
  private Context context;
  private List data;
  private String[] from;
  private float density;
  private int layoutResource;
  private LayoutInflater inflater;
  private int[] to;

  public CornerListViewAdapter(Context paramContext, List paramList, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // The same layout id is stored in layoutResource below and must stay equal to this one,
    // because getView inflates item rows itself.
    super(paramContext, paramList, 2130903121, paramArrayOfString, paramArrayOfInt);
    this.context = paramContext;
    this.data = paramList;
    this.from = paramArrayOfString;
    this.to = paramArrayOfInt;
    this.layoutResource = 2130903121;
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
    // density converts the dp sizes used in getView to pixels, e.g. a 60dp row at density 1.5 is
    // 90 px tall.
    this.density = paramContext.getResources().getDisplayMetrics().density;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    // Null items are rendered as thin separator rows, marked with id 10000 so they are not reused as item rows.
    if (getItem(paramInt) == null)
    {
      // A separator is built anew on every call, and separatorView is overwritten so it holds only
      // the last one built.
      localView = new LinearLayout(this.context);
      this.separatorView = new TextView(this.context);
      LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, (int)(6.0F * this.density));
      this.separatorView.setLayoutParams(localLayoutParams3);
      this.separatorView.setBackgroundColor(this.context.getResources().getColor(2131230720));
      ((LinearLayout)localView).addView(this.separatorView);
      localView.setId(10000);
    }
    else
    {
      // A recycled separator is a bare LinearLayout without any of the to ids, so binding into it
      // would find nothing; a fresh row is inflated instead.
      if ((paramView == null) || (paramView.getId() == 10000))
        localView = this.inflater.inflate(this.layoutResource, null);
      else
        localView = paramView;
      AbsListView.LayoutParams localLayoutParams2 = new AbsListView.LayoutParams(-1, (int)(60.0F * this.density));
      localView.setLayoutParams(localLayoutParams2);
      bindView(paramInt, localView);
    }
    return localView;
  }

  private void bindView(int paramInt, View paramView)
  {
    // The list is indexed the same way as getItem, so a null entry, already drawn as a separator,
    // binds nothing.
    Map localMap = (Map)this.data.get(paramInt);
    if (localMap == null)
      return;
    String[] arrayOfString = this.from;
    int[] arrayOfInt = this.to;
    int i = arrayOfInt.length;
    for (int j = 0; j < i; j++)
    {
      View localView = paramView.findViewById(arrayOfInt[j]);
      if (localView == null)
        continue;
      Object localObject = localMap.get(arrayOfString[j]);
      String str = null;
      // Bitmap values leave str null and the next check makes it empty; other values become their
      // toString, and a missing value becomes empty.
      if (!(localObject instanceof Bitmap))
        str = localObject == null ? "" : localObject.toString();
      if (str == null)
        str = "";
      // A Checkable view takes a Boolean; a Checkable that is also a TextView gets the text
      // instead, and any other pairing throws.
      if ((localView instanceof Checkable))
      {
        if ((localObject instanceof Boolean))
        {
          ((Checkable)localView).setChecked(((Boolean)localObject).booleanValue());
          continue;
        }
        if ((localView instanceof TextView))
        {
          setViewText((TextView)localView, str);
          continue;
        }
        String obj = localView.getClass().getName() + " should be bound to a Boolean, not a " + ((localObject == null) ? "<unknown type>" : localObject.getClass());
        throw new IllegalStateException(obj);
      }
      if ((localView instanceof TextView))
      {
        setViewText((TextView)localView, str);
        continue;
      }
      if ((localView instanceof ImageView))
      {
        // Integers are treated as drawable resource ids, Bitmaps are set directly, other non-null
        // values go through setViewImage as strings, and null leaves the image untouched.
        if ((localObject instanceof Integer))
          setViewImage((ImageView)localView, ((Integer)localObject).intValue());
        else if ((localObject instanceof Bitmap))
          ((ImageView)localView).setImageBitmap((Bitmap)localObject);
        else if (localObject != null)
          setViewImage((ImageView)localView, str);
        continue;
      }
      // Reached for any view that is not Checkable, a TextView or an ImageView.
      String str1 = localView.getClass().getName() + " is not a  view that can be bounds by this SimpleAdapter";
      throw new IllegalStateException(str1);
    }
  }
}
