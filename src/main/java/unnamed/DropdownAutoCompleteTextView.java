/*
 * An AutoCompleteTextView tied to one DropdownView: it lets the filter run for any text length and
 * records on the DropdownView that its list is open, the flag DropdownArrowClickListener reads and
 * DropdownDismissRunnable clears.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.tencent.qq.kddi.widget.DropdownView;

/**
 * The text field of a DropdownView: its suggestion list may open with any text, even none (the
 * arrow opens it), and the arrow shows the list as open whenever it is.
 */
public class DropdownAutoCompleteTextView extends AutoCompleteTextView {

    private final DropdownView dropdownView;

    public DropdownAutoCompleteTextView(DropdownView dropdownView, Context context) {
        super(context);
        this.dropdownView = dropdownView;
    }

    public DropdownAutoCompleteTextView(DropdownView dropdownView, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dropdownView = dropdownView;
    }

    public DropdownAutoCompleteTextView(DropdownView dropdownView, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.dropdownView = dropdownView;
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so the list is never held back by the threshold of typed characters, and an
        // empty field qualifies as well.
        return true;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        // Set after super, so the flag marks the list only once showing was requested; any caller
        // of showDropDown on this view, the arrow included, passes here.
        this.dropdownView.isExpanded = true;
    }
}
