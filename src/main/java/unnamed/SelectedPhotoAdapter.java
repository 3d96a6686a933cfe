/*
 * Backs a list of ImageInfo entries for NewPhotoPreview, drawing each entry's thumbnail and
 * marking the row at the preview's currentIndex as selected. The list can be filled with addItem,
 * emptied with clear, trimmed with removeItem or replaced by setImageInfos, and rows are recycled
 * through SelectedPhotoViewHolder.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;
import com.tencent.mobileqq.widget.PhotoViewSelectedImageView;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends BaseAdapter {
   final NewPhotoPreview preview;
   private List<ImageInfo> imageInfos = new ArrayList();

   /**
    * Keeps the caller's list object rather than a copy, so changes made on either side are shared.
    */
   public void setImageInfos(List<ImageInfo> imageInfos) {
      this.imageInfos = imageInfos;
   }

   public synchronized void clear() {
      this.imageInfos.clear();
   }

   /**
    * The int argument removes by index, so an index outside the list throws.
    */
   public synchronized void removeItem(int position) {
      this.imageInfos.remove(position);
   }

   public synchronized void addItem(ImageInfo info) {
      this.imageInfos.add(info);
   }

   public SelectedPhotoAdapter(NewPhotoPreview preview) {
      this.preview = preview;
   }

   public int getCount() {
      int count;
      if(this.imageInfos != null) {
         count = this.imageInfos.size();
      } else {
         count = 0;
      }

      return count;
   }

   public Object getItem(int position) {
      // Items are not exposed; getView reads imageInfos by position.
      return null;
   }

   public long getItemId(int position) {
      return 0L;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      SelectedPhotoViewHolder holder;
      if(convertView == null) {
         convertView = this.preview.getLayoutInflater().inflate(2130903465, (ViewGroup)null);
         holder = new SelectedPhotoViewHolder();
         holder.image = (PhotoViewSelectedImageView)convertView.findViewById(2131297822);
         convertView.setTag(holder);
      } else {
         holder = (SelectedPhotoViewHolder)convertView.getTag();
      }

      // The selected state is set on every call, not only for new rows, because a recycled view
      // may still carry the state from another position.
      if(this.preview.currentIndex == position) {
         holder.image.setSelected(true);
      } else {
         holder.image.setSelected(false);
      }

      if(this.imageInfos != null && !this.imageInfos.isEmpty()) {
         ImageInfo info = (ImageInfo)this.imageInfos.get(position);
         String path;
         // Only thumbnailPath is read here, never the full filePath.
         if(info.thumbnailPath != null) {
            path = info.thumbnailPath;
         } else {
            path = null;
         }

         // A null thumbnail shows the _access$2200 drawable; a path whose file is missing leaves
         // the recycled view's old image in place.
         if(path != null) {
            File file = new File(path);
            if(file.exists()) {
               try {
                  URLDrawable drawable = URLDrawable.getDrawable(file.toURL(), NewPhotoPreview._access$2200(this.preview), NewPhotoPreview._access$2200(this.preview));
                  holder.image.setImageDrawable(drawable);
               } catch (MalformedURLException e) {
                  e.printStackTrace();
               }
            }
         } else {
            holder.image.setImageDrawable(NewPhotoPreview._access$2200(this.preview));
         }
      }

      return convertView;
   }
}
