/*
 * Shows the visitor list as vertical cells of face over name, built once per view and rebound
 * through convertView. Names come from nameOf, which asks the EntityManager for a Friends row
 * first and then for a Card row. A tap goes to the profile's actionClickListener, which finds the
 * visitor's UserProfile in the cell's tag.
 */
package com.tencent.qq.kddi.activity;

import QQService.UserProfile;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.BaseAdapter;

import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.List;

/**
 * The latest visitors of the own card (list of UserProfile): face and name; a click opens the
 * visitor's profile (the profile's actionClickListener, with the UserProfile as the view's tag).
 */
public class VisitorListAdapter extends BaseAdapter
{
  final ProfileActivity activity;
  public List list;
  final EntityManager entityManager;

  public VisitorListAdapter(ProfileActivity activity, List list, EntityManager entityManager)
  {
    this.activity = activity;
    this.list = list;
    this.entityManager = entityManager;
  }

  public int getCount()
  {
    return this.list.size();
  }

  public Object getItem(int position)
  {
    return this.list.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    LinearLayout cell = (LinearLayout)convertView;
    if (cell == null)
    {
      cell = new LinearLayout(this.activity);
      cell.setOrientation(LinearLayout.VERTICAL);
      cell.setGravity(Gravity.CENTER_HORIZONTAL);
      ImageView face = new ImageView(this.activity);
      // Children are added face first and name second; the rebinding code reads them by index 0
      // and 1, so this order must hold.
      cell.addView(face, new LinearLayout.LayoutParams(this.activity.avatarItemWidth, this.activity.avatarItemWidth));
      TextView name = new TextView(this.activity);
      name.setSingleLine(true);
      name.setGravity(Gravity.CENTER);
      cell.addView(name);
      // The listener is set once per cell. Because the tag is replaced on every bind, a click
      // always reports the profile currently shown.
      cell.setOnClickListener(this.activity.actionClickListener);
    }
    UserProfile profile = (UserProfile)this.list.get(position);
    // lEctID's string form keys both the face lookup and the name lookup.
    String uin = String.valueOf(profile.lEctID);
    ((ImageView)cell.getChildAt(0)).setImageDrawable(this.activity.app.getFaceDrawable(profile.wFace, uin, false, false));
    ((TextView)cell.getChildAt(1)).setText(nameOf(uin));
    cell.setTag(profile);
    return cell;
  }

  /** The friend's name, else the card's nickname, else the uin. */
  final String nameOf(String uin)
  {
    // Empty names fall through just like null ones. A friend named "" gives way to the card's
    // nickname; if that is missing or empty too, the uin itself, e.g. "10001", is shown.
    Friends friend = (Friends)this.entityManager.find(Friends.class, uin);
    if ((friend != null) && (friend.name != null) && (friend.name.length() > 0)) {
      return friend.name;
    }
    Card card = (Card)this.entityManager.find(Card.class, uin);
    if ((card != null) && (card.strNick != null) && (card.strNick.length() > 0)) {
      return card.strNick;
    }
    return uin;
  }
}
