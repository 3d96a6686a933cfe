/*
 * AsyncTask that loads each icon in the background and publishes index and bitmap pairs.
 * onProgressUpdate then sets each bitmap on the matching view on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.sc.activity.TabMoreActivity;
import com.tencent.sc.adapter.ImageLoader;

/** Loads the icons of the "more" tab's entries: icon i of urls into views[i] (either may be null). */
public class IconLoadTask extends AsyncTask<Void, Object, Void> {

	private final TabMoreActivity activity;
	private final ImageView[] views;
	private final String[] urls;

	public IconLoadTask(TabMoreActivity activity, ImageView[] views, String[] urls) {
		this.activity = activity;
		this.views = views;
		this.urls = urls;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Stops at the shorter array, so extra urls or views are left untouched.
		for (int i = 0; i < urls.length && i < views.length; i++) {
			// Once the activity is finishing, the remaining entries are skipped rather than
			// loaded.
			if (urls[i] == null || views[i] == null || activity.isFinishing()) {
				continue;
			}
			Bitmap bitmap = ImageLoader.getImage(urls[i], true).bitmap;
			if (bitmap != null) {
				publishProgress(Integer.valueOf(i), bitmap);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		views[((Integer) values[0]).intValue()].setImageBitmap((Bitmap) values[1]);
	}
}
