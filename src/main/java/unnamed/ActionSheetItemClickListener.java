/*
 * The option's index is read from the clicked view's id, so an option view's id must equal its
 * index. In selectable mode the radio image of the previously checked option is reset and the new
 * index is stored through setSelected. Either way, the sheet's button click listener is then
 * called with the view and the index.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qq.kddi.R;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheet$OnButtonClickListener;

import java.util.HashSet;

/**
 * An option of ActionSheet (its view id is its index): in radio mode it becomes the checked one
 * (unless it was added as not checkable), then the sheet's listener is told.
 */
public class ActionSheetItemClickListener implements View.OnClickListener
{
  final ActionSheet sheet;

  public ActionSheetItemClickListener(ActionSheet sheet)
  {
    this.sheet = sheet;
  }

  public void onClick(View v)
  {
    int index = v.getId();
    HashSet<Integer> plain = ActionSheet.getRadioIndices(this.sheet);
    // A null set means every option takes part in radio selection.
    if (ActionSheet.isSelectable(this.sheet) && (plain == null || !plain.contains(index)))
    {
      SparseArray<View> views = ActionSheet.getButtonViews(this.sheet);
      // With no view list, or no view at the stored index, nothing is unchecked.
      View old = views == null ? null : views.get(ActionSheet.getSelectedIndex(this.sheet));
      // Tapping the option that is already checked leaves its image as it is.
      if (old != null && old != v)
        ((ImageView)old.findViewById(R.id.actionsheet_radio_button)).setBackgroundResource(R.drawable.radio_button_unchecked);
      this.sheet.setSelected(index);
    }
    ActionSheet$OnButtonClickListener listener = ActionSheet.getButtonClickListener(this.sheet);
    if (listener != null)
      listener.onClick(v, index);
  }
}
