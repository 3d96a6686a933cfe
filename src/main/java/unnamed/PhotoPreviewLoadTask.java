/*
 * Loads a batch of ImageInfo entries into NewPhotoPreview in AsyncTask order: onPreExecute marks
 * the preview as loading and empties both adapters, doInBackground adds each image to the preview
 * and publishes it, onProgressUpdate appends it to both adapters, and onPostExecute hands over the
 * full list and ends loading.
 */
package unnamed;

import android.os.AsyncTask;

import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewLoadTask extends AsyncTask<Void, ImageInfo, Boolean> {
   final NewPhotoPreview preview;
   private List<ImageInfo> imageInfos;

   public PhotoPreviewLoadTask(NewPhotoPreview preview, List<ImageInfo> images) {
      this.preview = preview;
      // Copies the list so the caller can change its own list while this task runs.
      this.imageInfos = new ArrayList(images);
   }

   /**
    * Only a true result updates the preview; currentIndex moves to the last image, e.g. 4 images
    * leave it at 3, and both adapters then share the task's copy of the list.
    */
   protected void handleResult(Boolean loaded) {
      if(loaded.booleanValue()) {
         this.preview.resetPreview();
         this.preview.currentIndex = this.imageInfos.size() - 1;
         if(NewPhotoPreview._access$700(this.preview) != null) {
            NewPhotoPreview._access$700(this.preview).setImageInfos(this.imageInfos);
         }

         if(this.preview.photoAdapter != null) {
            this.preview.photoAdapter.setImageInfos(this.imageInfos);
         }

         this.preview.refreshView();
         this.preview.loading = false;
      }

   }

   protected void onPostExecute(Boolean loaded) {
      this.handleResult(loaded);
   }

   protected void onPreExecute() {
      this.preview.loading = true;
      if(this.preview.photoAdapter != null) {
         this.preview.photoAdapter.clear();
      }

      if(NewPhotoPreview._access$700(this.preview) != null) {
         NewPhotoPreview._access$700(this.preview).clear();
      }

      this.preview.showToast(2131497283);
   }

   protected void onProgressUpdate(ImageInfo... infos) {
      this.showProgress(infos);
   }

   /**
    * Only the first element of each batch is added; doInBackground publishes one image per call.
    */
   protected void showProgress(ImageInfo... infos) {
      if(this.preview.photoAdapter != null) {
         this.preview.photoAdapter.addItem(infos[0]);
      }

      if(NewPhotoPreview._access$700(this.preview) != null) {
         NewPhotoPreview._access$700(this.preview).addItem(infos[0]);
      }

      this.preview.refreshView();
   }

   protected Boolean doInBackground(Void... params) {
      boolean result;
      if(this.imageInfos != null && !this.imageInfos.isEmpty()) {
         int size = this.imageInfos.size();
         // A single image is added without publishing progress, so the adapters stay empty until
         // onPostExecute gives them the list.
         if(size == 1) {
            this.preview.currentIndex = 0;
            this.preview.addImage((ImageInfo)this.imageInfos.get(0));
         } else if(size > 1) {
            for(int index = 0; index < this.imageInfos.size(); ++index) {
               this.preview.currentIndex = index;
               ImageInfo info = (ImageInfo)this.imageInfos.get(index);
               this.preview.addImage(info);
               this.publishProgress(new ImageInfo[]{info});
            }
         }

         result = true;
      } else {
         // An empty list returns false, so onPostExecute leaves the preview unchanged.
         result = false;
      }

      return Boolean.valueOf(result);
   }
}
