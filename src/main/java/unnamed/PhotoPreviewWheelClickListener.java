/*
 * When a wheel item is clicked, sets that index as the current item of the object _access$800
 * returns for the preview; the clicked wheel itself is not used.
 */
package unnamed;

import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;
import com.tencent.mobileqq.widget.wheel.WheelView;

public class PhotoPreviewWheelClickListener implements WheelView.OnWheelClickedListener {
   final NewPhotoPreview preview;

   public PhotoPreviewWheelClickListener(NewPhotoPreview preview) {
      this.preview = preview;
   }

   public void onWheelClicked(WheelView wheel, int index) {
      NewPhotoPreview._access$800(this.preview).setCurrentItem(index);
   }
}
