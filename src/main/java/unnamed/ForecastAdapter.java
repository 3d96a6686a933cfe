/*
 * Fills a list with one row per weather forecast, each showing a day label, an icon, and the high
 * and low temperatures as three digit images apiece. The owning weather widget draws icons and
 * digits through loadIcon and setTemperatureDigits. The adapter inflates rows, caches their views
 * in a ForecastViewHolder and works out the day label. setForecasts does not notify observers, so
 * a list on screen changes only when it is next refreshed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.business.datamodel.WidgetWeatherData;
import com.syteria.ui.cover.QZoneCoverWidgetDetailWeather;
import com.tencent.common.app.BaseApplicationImpl;

import java.util.ArrayList;
import java.util.Calendar;

public class ForecastAdapter extends BaseAdapter {
	final QZoneCoverWidgetDetailWeather weatherWidget;
	
	private LayoutInflater inflater;
	/**
	 * Null until setForecasts is called; getCount then reports 0.
	 */
	ArrayList<WidgetWeatherData.Forcast> forecasts;
	public ForecastAdapter(QZoneCoverWidgetDetailWeather weatherWidget, Context context) {
		this.weatherWidget = weatherWidget;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setForecasts(ArrayList<WidgetWeatherData.Forcast> forecasts) {
		this.forecasts = forecasts;
	}

	public int getCount() {
		return this.forecasts != null ? this.forecasts.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise the position must be below getCount.
		return (forecasts != null && forecasts.size() > 0) ?forecasts.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ForecastViewHolder holder;
		// A recycled row carries its holder as its tag, so the findViewById lookups run only once
		// per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cover_widget_weather_forecast_cell, null);
			holder = new ForecastViewHolder(this);
			holder.dateView = (TextView) convertView.findViewById(R.id.widget_weather_forecast_date);
			holder.iconView = (ImageView) convertView.findViewById(R.id.widget_weather_forecast_icon);
			
			holder.tempDigit1 = (ImageView) convertView.findViewById(R.id.widget_weather_forecast_temp_digit1);
			holder.tempDigit2 = (ImageView) convertView.findViewById(R.id.widget_weather_forecast_temp_digit2);
			holder.tempDigit3 = (ImageView) convertView.findViewById(R.id.widget_weather_forecast_temp_digit3);

			holder.lowDigit1 = (ImageView) convertView.findViewById(R.id.widget_weather_forecast_low_temp_digit1);
			holder.lowDigit2 = (ImageView) convertView.findViewById(R.id.widget_weather_forecast_low_temp_digit2);
			holder.lowDigit3 = (ImageView) convertView.findViewById(R.id.widget_weather_forecast_low_temp_digit3);
			convertView.setTag(holder);
		} else {
			holder = (ForecastViewHolder) convertView.getTag();
		}

		WidgetWeatherData.Forcast forecast = (WidgetWeatherData.Forcast) getItem(position);
		weatherWidget.loadIcon(holder.iconView, forecast.iconRes, 1);
		setDayText(holder.dateView, forecast.date);
		// The widget splits each temperature over its three digit views, and the high and low rows
		// use the same helper.
		weatherWidget.setTemperatureDigits(holder.tempDigit1, holder.tempDigit2, holder.tempDigit3, forecast.highTemp);
		weatherWidget.setTemperatureDigits(holder.lowDigit1, holder.lowDigit2, holder.lowDigit3, forecast.lowTemp);
		return convertView;
	}
	
	/**
	 * Labels a forecast time given in epoch seconds: it shows the today string when that time
	 * falls on the current date in the default time zone, and its weekday name otherwise.
	 */
	private void setDayText(TextView view, int time) {
		if (view == null) return;
		
		String dayText = "";
		Calendar currentTime = Calendar.getInstance();
		Calendar targetTime = Calendar.getInstance();
		// The long literal makes the multiplication long, so second counts above about 2.1 million
		// do not overflow int.
		targetTime.setTimeInMillis(time*1000L);
		// Year, month and day must all match. So if today is Monday the 3rd, a forecast for Monday
		// the 10th shows the Monday string, not today.
		if (currentTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR)
				&& currentTime.get(Calendar.MONTH) == targetTime.get(Calendar.MONTH)
				&& currentTime.get(Calendar.DAY_OF_MONTH) == targetTime.get(Calendar.DAY_OF_MONTH)) {
			dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_TODAY);
		} else {
			switch (targetTime.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_SUNDAY);
				break;
			case Calendar.MONDAY:
				dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_MONDAY);
				break;
			case Calendar.TUESDAY:
				dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_TUESDAY);
				break;
			case Calendar.WEDNESDAY:
				dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_WEDNESDAY);
				break;
			case Calendar.THURSDAY:
				dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_THURSDAY);
				break;
			case Calendar.FRIDAY:
				dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_FRIDAY);
				break;
			case Calendar.SATURDAY:
				dayText = BaseApplicationImpl.getContext().getString(R.string.QZ_DATE_SATURDAY);
				break;
			}
		}

		// If no case matched, the label is hidden with INVISIBLE, so it still keeps its space in
		// the row.
		if (!TextUtils.isEmpty(dayText)) {
			view.setText(dayText);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
