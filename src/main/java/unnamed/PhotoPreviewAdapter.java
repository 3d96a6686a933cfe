/*
 * Backs a gallery of NewPhotoPreview with a list of ImageInfo entries and shows each entry's full
 * file as a URLDrawable. The list can be filled one item at a time with addItem, emptied with
 * clear, trimmed with removeItem or replaced with setImageInfos; rows are recycled through
 * PhotoPreviewViewHolder.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewAdapter extends BaseAdapter {
   final NewPhotoPreview preview;
   private List<ImageInfo> imageInfos = new ArrayList();

   public PhotoPreviewAdapter(NewPhotoPreview preview) {
      this.preview = preview;
   }

   public synchronized void clear() {
      this.imageInfos.clear();
   }

   public synchronized void removeItem(int position) {
      this.imageInfos.remove(position);
   }

   public synchronized void addItem(ImageInfo info) {
      this.imageInfos.add(info);
   }

   /**
    * Keeps the caller's list object rather than a copy, so changes made on either side are shared.
    */
   public void setImageInfos(List<ImageInfo> imageInfos) {
      this.imageInfos = imageInfos;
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
      PhotoPreviewViewHolder holder;
      // A null convertView means a new row: the layout is inflated without a parent and its image
      // view is cached in a holder set as the tag.
      if(convertView == null) {
         convertView = this.preview.getLayoutInflater().inflate(2130903457, (ViewGroup)null);
         holder = new PhotoPreviewViewHolder();
         holder.image = (URLImageView)convertView.findViewById(2131297822);
         convertView.setTag(holder);
      } else {
         holder = (PhotoPreviewViewHolder)convertView.getTag();
      }

      // With entries present, the filePath at this position is loaded only if it is non-null and
      // the file exists; otherwise a recycled view keeps the drawable it already had.
      if(this.imageInfos != null && !this.imageInfos.isEmpty()) {
         String path = ((ImageInfo)this.imageInfos.get(position)).filePath;
         if(path != null) {
            File file = new File(path);
            if(file.exists()) {
               try {
                  // The drawable from _access$2200 is passed for both drawable arguments; a
                  // malformed URL is only printed and leaves the view unchanged.
                  URLDrawable drawable = URLDrawable.getDrawable(file.toURL(), NewPhotoPreview._access$2200(this.preview), NewPhotoPreview._access$2200(this.preview));
                  holder.image.setImageDrawable(drawable);
               } catch (MalformedURLException e) {
                  e.printStackTrace();
               }
            }
         }
      } else {
         // A null or empty list shows the _access$2200 drawable in the row.
         holder.image.setImageDrawable(NewPhotoPreview._access$2200(this.preview));
      }

      return convertView;
   }
}
