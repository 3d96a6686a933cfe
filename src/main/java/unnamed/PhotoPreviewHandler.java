/*
 * Scrolls the preview's scrollView horizontally to the x offset carried in msg.what, then selects
 * the preview's currentIndex again in selectedGallery.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;

public class PhotoPreviewHandler extends Handler {
   final NewPhotoPreview preview;

   public PhotoPreviewHandler(NewPhotoPreview preview) {
      this.preview = preview;
   }

   public void handleMessage(Message msg) {
      if(this.preview.scrollView != null && this.preview.gallery != null) {
         this.preview.scrollView.scrollTo(msg.what, 0);
      }

      // Selection is set again only when _access$700 has items and currentIndex is below its last
      // position; with 5 items, indices 0 to 3 qualify.
      if(this.preview.selectedGallery != null && NewPhotoPreview._access$700(this.preview) != null && NewPhotoPreview._access$700(this.preview).getCount() > 0 && this.preview.currentIndex < NewPhotoPreview._access$700(this.preview).getCount() - 1) {
         this.preview.selectedGallery.setSelection(this.preview.currentIndex, true);
      }

   }
}
