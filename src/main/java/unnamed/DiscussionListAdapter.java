/*
 * Fills a list view with the discussions held by a DiscussionListInnerFrame, reading the frame's
 * list on each call instead of keeping a copy. Each row shows the discussion name, its member
 * count from the friend manager, and an icon requested from the app's image loader together with a
 * DiscussionDrawableCreator and a DiscussionBackgroundLoader. Rows are recycled through a
 * DiscussionViewHolder kept as the view's tag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.activity.selectmember.DiscussionListInnerFrame;
import com.tencent.mobileqq.data.DiscussionInfo;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.utils.ContactUtils;

public class DiscussionListAdapter extends BaseAdapter {
   final DiscussionListInnerFrame frame;

   private DiscussionListAdapter(DiscussionListInnerFrame frame) {
      this.frame = frame;
   }

   // The second argument only gives outside callers access; it is unused.
   public DiscussionListAdapter(DiscussionListInnerFrame frame, DiscussionIdComparator tag) {
      this(frame);
   }

   public int getCount() {
      int count;
      // A null discussions list counts as empty, so no rows appear until the frame fills it.
      if(this.frame.discussions == null) {
         count = 0;
      } else {
         count = this.frame.discussions.size();
      }

      return count;
   }

   public Object getItem(int position) {
      Object item;
      // Out-of-range positions give null instead of throwing.
      if(position >= 0 && position < this.frame.discussions.size()) {
         item = this.frame.discussions.get(position);
      } else {
         item = null;
      }

      return item;
   }

   public long getItemId(int position) {
      return 0L;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      DiscussionViewHolder holder;
      // A recycled view is reused only if it carries a holder; otherwise a new row is inflated and
      // its three child views are cached in a new holder.
      if(convertView != null && convertView.getTag() != null) {
         holder = (DiscussionViewHolder)convertView.getTag();
      } else {
         convertView = this.frame.inflater.inflate(2130903733, parent, false);
         holder = new DiscussionViewHolder(this);
         holder.icon = (ImageView)convertView.findViewById(2131296365);
         holder.name = (TextView)convertView.findViewById(2131298924);
         holder.count = (TextView)convertView.findViewById(2131298925);
         convertView.setTag(holder);
      }

      DiscussionInfo info = (DiscussionInfo)this.getItem(position);
      String uin = info.uin;
      String discussionName = ContactUtils.getDiscussionName(this.frame.app, info);
      holder.name.setText(discussionName);
      FriendManager manager = (FriendManager)this.frame.appRuntime.getManager("FRIEND_MANAGER");
      // Wraps the count in parentheses, e.g. 12 members shows as (12).
      holder.count.setText(String.format("(%d)", new Object[]{Integer.valueOf(manager.getMemberCount(uin))}));
      DiscussionBackgroundLoader backgroundLoader = new DiscussionBackgroundLoader(this);
      DiscussionDrawableCreator drawableCreator = new DiscussionDrawableCreator(this, uin);
      // The key joins "discuss" and the uin, e.g. uin 12345 gives "discuss12345"; a new creator
      // and loader are built on each call and handed over with the icon view.
      this.frame.app.imageLoader.loadImage(this.frame.app.context, "discuss" + uin, holder.icon, backgroundLoader, drawableCreator, true);
      return convertView;
   }
}
