/*
 * Keeps the preview in step with a selection: stores the position as currentIndex, sets the same
 * position on the gallery and asks photoAdapter to refresh.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;
import com.tencent.widget.AdapterView;

public class PhotoSelectionListener implements AdapterView.OnItemSelectedListener {
   final NewPhotoPreview preview;

   public PhotoSelectionListener(NewPhotoPreview preview) {
      this.preview = preview;
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      this.preview.currentIndex = position;
      this.preview.gallery.setSelection(position);
      if(this.preview.photoAdapter != null) {
         this.preview.photoAdapter.notifyDataSetChanged();
      }

      // With several images, _access$100 gets a 1-based number, e.g. position 2 passes 3; with one
      // image, _access$200 tests the first entry to choose between _access$300 and _access$400.
      if(this.preview.imageInfos.size() > 1) {
         NewPhotoPreview._access$100(this.preview, position + 1);
      } else if(NewPhotoPreview._access$200(this.preview, (ImageInfo)this.preview.imageInfos.get(0))) {
         NewPhotoPreview._access$300(this.preview);
      } else {
         NewPhotoPreview._access$400(this.preview);
      }

   }

   public void onNothingSelected(AdapterView<?> parent) {
   }
}
