/*
 * Builds a discussion's icon when the image loader asks for one: the handler that getHandler(7)
 * returns on the adapter frame's runtime is cast to DiscussionHandler and asked for the icon of
 * the stored uin.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.tencent.mobileqq.app.DiscussionHandler;
import com.tencent.mobileqq.util.ImageCreator;

class DiscussionDrawableCreator implements ImageCreator {
   final DiscussionListAdapter adapter;
   final String uin;

   DiscussionDrawableCreator(DiscussionListAdapter adapter, String uin) {
      this.adapter = adapter;
      this.uin = uin;
   }

   public Drawable createDrawable() {
      return ((DiscussionHandler)this.adapter.frame.appRuntime.getHandler(7)).getDiscussionIcon(this.uin, true);
   }
}
