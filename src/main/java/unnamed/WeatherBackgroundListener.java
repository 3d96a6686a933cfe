/*
 * Reacts to the weather widget's background image load. On success it sets the image from bgUrl on
 * bgView and starts the usual scale animation. On failure it only logs bgUrl, and the start and
 * progress events are ignored.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syteria.component.util.QZLog;
import com.syteria.ui.cover.QZoneCoverWidgetDetailWeather;
import com.syteria.widget.AsyncImageable;

public class WeatherBackgroundListener implements AsyncImageable.AsyncImageListener {
	final QZoneCoverWidgetDetailWeather weather;

	public WeatherBackgroundListener(QZoneCoverWidgetDetailWeather weather) {
		this.weather = weather;
	}
	
	@Override
	public void onImageStarted(AsyncImageable imageable) {

    }
	
	@Override
    public void onImageLoaded(AsyncImageable imageable) {
    	weather.bgView.setAsyncImage(weather.bgUrl);
		// The scale animation is loaded fresh from the widget's context on every successful load.
		Animation usualScale = AnimationUtils.loadAnimation(weather.context, R.anim.weather_bg_usual_scale);
		weather.bgView.startAnimation(usualScale);
    }

	@Override
    public void onImageProgress(AsyncImageable imageable, float progress) {

    }

	@Override
    public void onImageFailed(AsyncImageable imageable) {
    	QZLog.i("QZLog", "Watermark \t weather load bgUrl failed: " + weather.bgUrl);
    }

}
