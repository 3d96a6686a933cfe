/*
 * Caches a forecast row's child views; ForecastAdapter.getView stores it as the row's tag so that
 * recycled rows skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class ForecastViewHolder {
	final ForecastAdapter adapter;
	
	TextView dateView;
	ImageView iconView;
	ImageView tempDigit1;
	ImageView tempDigit2;
	ImageView tempDigit3;

	ImageView lowDigit1;
	ImageView lowDigit2;
	ImageView lowDigit3;
	
	ForecastViewHolder(ForecastAdapter adapter) {
		this.adapter = adapter;
	}
}
