/*
 * Adapter over a list of UserProfile plus at most one trailing status row. getCount, getItem and
 * getItemViewType all treat any position at or past dataList.size as that row. Views are built new
 * on each call and convertView is never reused. The layout depends on whether the screen's current
 * list view is its grid. Names come from nameOf, which looks in stored friends, then cards, then
 * falls back to the uin.
 */
package unnamed;

import QQService.UserProfile;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The visitors or voters of VisitorsActivity (dataList of UserProfile): in the grid a face over
 * the name, in the list a row of face (tapping it opens the profile too), name and time of the
 * visit. A last row shows while a page loads (showLoading) or while there are more (hasMore;
 * tapping it loads them).
 */
public class VisitorListAdapter extends BaseAdapter
{
  final VisitorsActivity activity;
  /**
   * Public and replaceable; a change shows only after notifyDataSetChanged.
   */
  public ArrayList dataList;
  public boolean hasMore = false;
  /**
   * True at start, so even an empty list shows one row while the first page loads.
   */
  public boolean showLoading = true;
  /** Handed over by the screen (already closed there); names are read with an own manager. */
  final EntityManager entityManager;

  public VisitorListAdapter(VisitorsActivity activity, ArrayList dataList, EntityManager entityManager)
  {
    this.activity = activity;
    this.dataList = dataList;
    this.entityManager = entityManager;
  }

  public int getCount()
  {
    // For example, 20 profiles with hasMore gives 21, and 0 profiles with neither flag gives 0.
    return this.dataList.size() + ((this.showLoading) || (this.hasMore) ? 1 : 0);
  }

  public Object getItem(int position)
  {
    // null for the trailing row, which is how callers tell it from a profile.
    return position < this.dataList.size() ? this.dataList.get(position) : null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public int getViewTypeCount()
  {
    return 2;
  }

  public int getItemViewType(int position)
  {
    // Two types, matching getViewTypeCount: 0 for a profile and 1 for the status row.
    return position < this.dataList.size() ? 0 : 1;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    VisitorsActivity a = this.activity;
    if (position >= this.dataList.size())
    {
      TextView more = new TextView(a);
      more.setGravity(Gravity.CENTER);
      // The loading text wins when both flags are set.
      more.setText(this.showLoading ? 2131362412 : 2131362007);
      // 48 dp in pixels; e.g. density 2.0 gives 96 px.
      more.setMinHeight((int)(48.0F * a.getResources().getDisplayMetrics().density));
      return more;
    }
    UserProfile profile = (UserProfile)this.dataList.get(position);
    String uin = String.valueOf(profile.lEctID);
    // Compares view identity, so the grid layout is used only when the grid is the view shown.
    boolean grid = a.currentListView == a.gridView;
    LinearLayout cell = new LinearLayout(a);
    ImageView face = new ImageView(a);
    face.setImageDrawable(a.app.getFaceDrawable(profile.wFace, uin, false, false));
    TextView name = new TextView(a);
    name.setSingleLine(true);
    name.setText(nameOf(uin));
    if (grid)
    {
      cell.setOrientation(LinearLayout.VERTICAL);
      cell.setGravity(Gravity.CENTER_HORIZONTAL);
      // The face is square and one column wide, so grid cells line up.
      cell.addView(face, new LinearLayout.LayoutParams(a.columnWidth, a.columnWidth));
      name.setGravity(Gravity.CENTER);
      cell.addView(name);
    }
    else
    {
      int size = (int)(48.0F * a.getResources().getDisplayMetrics().density);
      cell.setOrientation(LinearLayout.HORIZONTAL);
      cell.setGravity(Gravity.CENTER_VERTICAL);
      cell.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      // The tag carries the profile, so the shared header listener can tell whose face was tapped.
      face.setTag(profile);
      face.setOnClickListener(a.headerClickListener);
      cell.addView(face, new LinearLayout.LayoutParams(size, size));
      // Width 0 with weight 1 lets the name fill the space left between face and time.
      cell.addView(name, new LinearLayout.LayoutParams(0, -2, 1.0F));
      // A time of 0 or less shows no time view.
      if (profile.lTime > 0)
      {
        TextView time = new TextView(a);
        // lTime counts seconds and is scaled to the milliseconds Date expects; the month-day
        // hour:minute text uses the default time zone.
        time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(profile.lTime * 1000L)));
        cell.addView(time);
      }
    }
    return cell;
  }

  /** The friend's name, else the card's nickname, else the uin. */
  final String nameOf(String uin)
  {
    // A fresh manager per call, closed in finally even when a lookup throws.
    EntityManager em = this.activity.app.getEntityManagerFactory().createEntityManager();
    try
    {
      Friends friend = (Friends)em.find(Friends.class, uin);
      // An empty friend name counts as missing, so the card nickname is tried next.
      if ((friend != null) && (friend.name != null) && (friend.name.length() > 0)) {
        return friend.name;
      }
      Card card = (Card)em.find(Card.class, uin);
      if ((card != null) && (card.strNick != null) && (card.strNick.length() > 0)) {
        return card.strNick;
      }
      return uin;
    }
    finally
    {
      em.close();
    }
  }
}
