/*
 * Clears the DropdownView's open flag, so the next tap on the arrow, handled by
 * DropdownArrowClickListener, opens the list again.
 */
package unnamed;

import com.tencent.qq.kddi.widget.DropdownView;

/**
 * Run a moment after the suggestion list of a DropdownView closed: from now on the arrow opens it
 * again.
 */
public class DropdownDismissRunnable implements Runnable {

    private final DropdownView dropdownView;

    public DropdownDismissRunnable(DropdownView dropdownView) {
        this.dropdownView = dropdownView;
    }

    public void run() {
        this.dropdownView.isExpanded = false;
    }
}
