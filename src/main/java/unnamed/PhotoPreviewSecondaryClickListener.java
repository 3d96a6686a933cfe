/*
 * Passes any click on the view it is attached to NewPhotoPreview._access$600 on the stored
 * preview, ignoring which view was clicked.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;

public class PhotoPreviewSecondaryClickListener implements View.OnClickListener {
   final NewPhotoPreview preview;

   public PhotoPreviewSecondaryClickListener(NewPhotoPreview preview) {
      this.preview = preview;
   }

   public void onClick(View view) {
      NewPhotoPreview._access$600(this.preview);
   }
}
