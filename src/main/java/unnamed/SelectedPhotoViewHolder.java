package unnamed;

import com.tencent.mobileqq.widget.PhotoViewSelectedImageView;

/**
 * Caches the selected-state image view of one thumbnail row.
 */
public class SelectedPhotoViewHolder {
   PhotoViewSelectedImageView image;

   SelectedPhotoViewHolder() {
   }
}
