/*
 * Warns the user as a gift audio recording nears its limit by showing the number of seconds left
 * in the view's shared toast.
 */
package unnamed;

import android.widget.Toast;

import com.syteria.component.sound.AudioMediaRecorder;
import com.syteria.ui.gift.GiftButtonView;
import com.tencent.common.app.BaseApplicationImpl;

public class GiftRecordProgressListener implements AudioMediaRecorder.OnRecordProgressListener {
	final GiftButtonView view;

	public GiftRecordProgressListener(GiftButtonView view) {
		super();
		this.view = view;
	}

	@Override
	public void onRecordProgress(double duration) {
        // seconds left of the 60 second recording limit
        int time = (int) (60.0 - Math.ceil(duration));
        // A warning is shown only for 1 to 9 seconds left. For example, a duration of 52.3 rounds
        // up to 53 and leaves 7; at 60 or more, nothing is shown.
        if (time < 10 && time > 0) {
            view.toast.setText(BaseApplicationImpl.getContext().getString(R.string.cover_gift_audio_duration_remained, time));
            view.toast.setDuration(Toast.LENGTH_SHORT);
            view.toast.show();
        }
    }
}
