/*
 * Holds the URLImageView of one preview row so recycled rows reuse it.
 */
package unnamed;

import com.tencent.image.URLImageView;

public class PhotoPreviewViewHolder {
   URLImageView image;

   PhotoPreviewViewHolder() {
   }
}
