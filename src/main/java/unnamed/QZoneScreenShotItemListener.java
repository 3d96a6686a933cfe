/*
 * Both choices hand off to another app through startActivityForResult, and the activity tells the
 * answers apart by request code. For the camera it reads the file from imagePath, set before the
 * camera starts.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.tencent.sc.R;
import com.tencent.sc.activity.QZoneScreenShotActivity;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.utils.ImageUtil;

import java.io.File;

/**
 * The choice of QZoneScreenShotActivity: 0 takes a photo with the camera into a file of the
 * module (request 600, imagePath), 1 picks a picture (request 605).
 */
public class QZoneScreenShotItemListener implements DialogInterface.OnClickListener {

	private final QZoneScreenShotActivity activity;

	public QZoneScreenShotItemListener(QZoneScreenShotActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// Without writable storage the camera has nowhere to save, so a toast is shown and the
			// screen closes.
			if (!ScAppInterface.isSDCARDWriteable()) {
				Toast.makeText(activity, R.string.tips_no_sdcard_storage, Toast.LENGTH_SHORT).show();
				activity.finish();
				return;
			}
			File dir = ImageUtil.getDir(ImageUtil.TYPE_MOOD_PHOTO);
			// The result of mkdirs is not checked; a directory that already exists is fine.
			dir.mkdirs();
			// The current millisecond time in the name gives each shot its own file.
			File file = new File(dir, "camera" + System.currentTimeMillis() + ".jpg");
			// Stored before the camera starts, because with EXTRA_OUTPUT set the camera's result
			// need not carry the path.
			activity.imagePath = file.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(intent, 600);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 605);
		}
	}
}
