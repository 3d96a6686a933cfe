/*
 * One instance can serve every tab view, because the tapped view itself goes to selectTab and the
 * widget works out which tab it was.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.widget.CustomedTabWidget;

/**
 * A tapped tab of a CustomedTabWidget becomes the selected one.
 */
public class TabClickListener implements View.OnClickListener {

    private final CustomedTabWidget widget;

    public TabClickListener(CustomedTabWidget widget) {
        this.widget = widget;
    }

    public void onClick(View v) {
        this.widget.selectTab(v);
    }
}
