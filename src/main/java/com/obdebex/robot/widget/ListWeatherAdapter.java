/*
 * Supplies the rows of a weather ListView, showing at most the first five entries of a Weather
 * list. Each row is inflated from weather_layout, and its views are cached in a ViewHolder stored
 * as the row's tag. Recycled rows are refilled from that holder. setWeathers swaps the list and
 * tells the ListView to redraw.
 */
package com.obdebex.robot.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdebex.robot.R;
import com.obdebex.robot.entity.Weather;

import java.util.List;

public class ListWeatherAdapter extends BaseAdapter {
	
	private List<Weather> weathers;
	private Context context;
	
	public ListWeatherAdapter(Context context, List<Weather> weathers) {
		this.weathers = weathers;
		this.context = context;
	}
	
	public void setWeathers(List<Weather> weathers) {
		this.weathers = weathers;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Caps the row count at five: seven entries give 5 rows, three entries give 3.
		if (weathers.size() <= 5) {
			return weathers.size();
		}
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return weathers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Rows are disabled, so the list does not treat them as clickable or selectable.
		return false;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view to reuse; the holder rides
			// on the view through its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.weather_layout, null);
			holder = new ViewHolder();
			holder.city = convertView.findViewById(R.id.city);
			holder.weather = convertView.findViewById(R.id.weather_icon);
			holder.tempRange = convertView.findViewById(R.id.temp_range);
			holder.date = convertView.findViewById(R.id.timedate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Weather weather = weathers.get(position);
		holder.date.setText(weather.date);
		holder.city.setText(weather.city);
		// iconResId is used as a drawable resource drawn to the left of the weather text, and 0
		// leaves the other three sides empty.
		holder.weather.setCompoundDrawablesWithIntrinsicBounds(weather.iconResId, 0, 0, 0);
		holder.weather.setText(weather.weather);
		holder.tempRange.setText(weather.tempRange);
		return convertView;
	}
	
	
	/**
	 * Holds the row's views so recycled rows skip repeated findViewById lookups.
	 */
	private class ViewHolder {
		TextView city;
		TextView date;
		TextView weather;
		TextView tempRange;
	}
	
}
