/*
 * Passes every touch on the crop image view to the activity's cropTouchHelper, whose result says
 * whether the event was consumed; the view must be an AsyncTransformImageView.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.syteria.ui.cover.QZonePhotoCropActivity;
import com.syteria.view.util.crop.AsyncTransformImageView;

public class CropTouchListener implements View.OnTouchListener {
	final QZonePhotoCropActivity activity;

	public CropTouchListener(QZonePhotoCropActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
        return activity.cropTouchHelper.handleTouch((AsyncTransformImageView) view, event);
	}
}
