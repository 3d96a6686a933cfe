/*
 * Keeps the row of page dots beside an emoticon workspace in step with the page shown; every child
 * of dotLayout must be an ImageView whose index matches a screen number.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.widget.EmoView;
import com.tencent.qq.kddi.widget.Workspace;

/**
 * Marks the page dot of the emoticon page shown in one group of an EmoView.
 */
public class EmoScreenChangeListener implements Workspace.OnScreenChangeListener {

    private final EmoView emoView;
    private final LinearLayout dotLayout;

    public EmoScreenChangeListener(EmoView emoView, LinearLayout dotLayout) {
        this.emoView = emoView;
        this.dotLayout = dotLayout;
    }

    /**
     * Nothing changes while a scroll is under way; the dots move only once the new screen is
     * settled in onScreenChanged.
     */
    public void onScreenScrollStarted(int screen) {
    }

    public void onScreenChanged(int screen) {
        // Every dot is reset on each change, so only the dot at index screen shows as current; a
        // screen past the last dot leaves none marked.
        for (int i = 0; i < this.dotLayout.getChildCount(); i++) {
            ((ImageView) this.dotLayout.getChildAt(i)).setImageResource(
                    i == screen ? R.drawable.kddi_current_dot : R.drawable.kddi_dot);
        }
    }
}
