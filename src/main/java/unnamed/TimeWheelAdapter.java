/*
 * Supplies a wheel widget with labels from PhotoPreviewConstant.TIME_SHOW, one row per entry, with
 * item views built by the AbstractWheelTextAdapter base from fixed layout and text resources.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;
import com.tencent.mobileqq.activity.photopreview.PhotoPreviewConstant;
import com.tencent.mobileqq.widget.wheel.AbstractWheelTextAdapter;

public class TimeWheelAdapter extends AbstractWheelTextAdapter {
   final NewPhotoPreview preview;

   public TimeWheelAdapter(NewPhotoPreview preview, Context context) {
      super(context, 2130903846, 0);
      this.preview = preview;
      this.setItemTextResource(2131299178);
   }

   @Override
   public View getItemView(int index, View convertView, ViewGroup parent) {
      return super.getItemView(index, convertView, parent);
   }

   public int getItemsCount() {
      return PhotoPreviewConstant.TIME_SHOW.length;
   }

   /**
    * The row index is first mapped through _access$1100, and the mapped value must lie within
    * TIME_SHOW's bounds.
    */
   protected CharSequence getItemText(int index) {
      return PhotoPreviewConstant.TIME_SHOW[NewPhotoPreview._access$1100(this.preview, index)];
   }
}
