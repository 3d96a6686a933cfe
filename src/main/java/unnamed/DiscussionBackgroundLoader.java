/*
 * Passes a loaded drawable to a view as its background; with no drawable the view still gets one,
 * from a fixed resource, and a null view is ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.mobileqq.util.ImageLoader;

class DiscussionBackgroundLoader implements ImageLoader {
   final DiscussionListAdapter adapter;

   DiscussionBackgroundLoader(DiscussionListAdapter adapter) {
      this.adapter = adapter;
   }

   public void applyBackground(View view, Drawable drawable) {
      if(view != null) {
         if(drawable != null) {
            view.setBackgroundDrawable(drawable);
         } else {
            view.setBackgroundResource(2130838699);
         }
      }

   }
}
