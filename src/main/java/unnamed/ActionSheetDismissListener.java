/*
 * Every click, whatever view it came from, closes the ActionSheet given to the constructor and
 * then tells that sheet's dismiss listener.
 */
package unnamed;

import android.view.View;

import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheet$OnDismissListener;

/** ActionSheet's cancel button or outside area: the sheet closes and its listener is told. */
public class ActionSheetDismissListener implements View.OnClickListener
{
  final ActionSheet sheet;

  public ActionSheetDismissListener(ActionSheet sheet)
  {
    this.sheet = sheet;
  }

  public void onClick(View v)
  {
    // The sheet is closed first, so the dismiss listener runs after the sheet has started closing.
    this.sheet.dismiss();
    ActionSheet$OnDismissListener listener = ActionSheet.getDismissListener(this.sheet);
    // If the sheet has no dismiss listener, the click only closes it.
    if (listener != null)
      listener.onDismiss();
  }
}
