/*
 * Caches the icon, name and member-count views of one discussion row so recycled rows skip
 * repeated lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class DiscussionViewHolder {
   final DiscussionListAdapter adapter;
   public TextView count;
   public ImageView icon;
   public TextView name;

   DiscussionViewHolder(DiscussionListAdapter adapter) {
      this.adapter = adapter;
   }
}
