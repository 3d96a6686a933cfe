/*
 * Handles taps on the arrow image: it opens the field's suggestion list and switches the arrow to
 * its open drawable, relying on the isExpanded flag that DropdownAutoCompleteTextView sets and
 * DropdownDismissRunnable clears.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.tencent.qq.kddi.widget.DropdownView;

/**
 * The arrow of a DropdownView opens the suggestion list. While the list is (or just was) open it
 * does nothing: a tap on the arrow first closes the list by touching outside it, and must not
 * open it again at once.
 */
public class DropdownArrowClickListener implements View.OnClickListener {

    private final DropdownView dropdownView;

    public DropdownArrowClickListener(DropdownView dropdownView) {
        this.dropdownView = dropdownView;
    }

    public void onClick(View v) {
        // The flag stays true until DropdownDismissRunnable runs, so a tap that arrives in that
        // window is dropped instead of reopening the list.
        if (this.dropdownView.isExpanded) {
            return;
        }
        this.dropdownView.inputView.requestFocus();
        this.dropdownView.inputView.showDropDown();
        ((ImageView) v).setImageDrawable(this.dropdownView.expandedDrawable);
    }
}
