/*
 * Holds one day's weather for a city, parsed from a JSON object, and maps the weather description
 * to a drawable icon id. parseWeather copies the string fields, converts pm25, dateLong and
 * windLevel to numbers when present, and then sets iconResId through recognizeWeather. getWeather
 * runs the same mapping on demand, and -1 means no icon matched.
 */
package com.obdebex.robot.entity;

import com.obdebex.robot.R;

import org.json.JSONObject;

public class Weather {

	public String city;

	public String lastUpdateTime;

	public String date;

	public String weather;

	public String humidity;

	public String wind;

	public float pm25;

	public String tempRange;

	public String airQuality;

	public long dateLong;

	public int windLevel;

	public String province;

	public String sourceName;

	/**
	 * Stays -1 when no rule in recognizeWeather matches the description.
	 */
	public int iconResId = -1;

	public void parseWeather(JSONObject jsonObject) {
		this.city = jsonObject.optString("city");
		this.lastUpdateTime = jsonObject.optString("lastUpdateTime");
		this.date = jsonObject.optString("date");
		this.weather = jsonObject.optString("weather");
		this.humidity = jsonObject.optString("humidity");
		this.wind = jsonObject.optString("wind");
		String pm25_str = jsonObject.optString("pm25");
		// Numeric fields are parsed only when non-empty, so a missing key leaves the default 0. A
		// present but non-numeric value throws NumberFormatException out of parseWeather, leaving
		// later fields unset.
		if (pm25_str != null && !pm25_str.equals("")) {
			this.pm25 = Float.parseFloat(pm25_str);
		}
		this.tempRange = jsonObject.optString("tempRange");
		this.airQuality = jsonObject.optString("airQuality");
		String dateLong_str = jsonObject.optString("dateLong");
		if (dateLong_str != null && !dateLong_str.equals("")) {
			this.dateLong = Long.parseLong(dateLong_str);
		}
		String windLevel_str = jsonObject.optString("windLevel");
		if (windLevel_str != null && !windLevel_str.equals("")) {
			this.windLevel = Integer.parseInt(windLevel_str);
		}
		this.province = jsonObject.optString("province");
		this.sourceName = jsonObject.optString("sourceName");
		// weather comes from optString, which yields an empty string for a missing key. An empty
		// string matches no rule below and gives -1.
		if (this.weather != null) {
			this.iconResId = recognizeWeather();
		}
	}

	/**
	 * 解析返回天气的图标id
	 * 
	 * @return
	 */
	public int getWeather() {
		// Guards null and empty before recognizeWeather, which calls methods on weather directly
		// and would throw on null.
		if (weather == null || weather.equals("")) {
			return -1;
		}
		return recognizeWeather();
	}

	/**
	 * Checks run top to bottom and the first match wins. 小雨, 大雨, 雨夹雪 and 雷阵雨 must stay above
	 * the general 雨 check to keep their own icons.
	 */
	private int recognizeWeather() {
		// 晴
		if (weather.equals("晴")) {
			return R.drawable.sunny_icon;
		}
		if (weather.equals("小雨")) {
			return R.drawable.spit_icon;
		}
		if (weather.equals("大雨")) {
			return R.drawable.rainstorm_icon;
		}
		if (weather.equals("多云") || weather.equals("阴")) {
			return R.drawable.cloudy_icon;
		}
		// Any description containing 雾 stops here, even if it also names rain or snow.
		if (weather.contains("雾")) {
			return R.drawable.fog_icon;
		}
		// This also has to precede the 雪 check below, which would otherwise take every
		// rain-and-snow mix.
		if (weather.contains("雨") && weather.contains("雪")) {
			return R.drawable.snow_and_rain_icon;
		}

		if (weather.contains("雪")) {
			return R.drawable.snow_icon;
		}
		// 冰雹
		if (weather.contains("冰雹")) {
			return R.drawable.hai_icon;
		}
		if (weather.contains("雷")) {
			return R.drawable.lightning_icon;
		}
		if (weather.contains("雨")) {
			return R.drawable.rain_icon;
		}
		// Reached only when no rain, snow, fog, hail or thunder rule matched. For example, 多云转晴
		// contains 云 and 晴 and gets cloudy_sunny_icon, while plain 多云 was already taken by the
		// exact check above.
		if ((weather.contains("云") || weather.contains("阴"))
				&& weather.contains("晴")) {
			return R.drawable.cloudy_sunny_icon;
		}
		// Checked last, so typhoon text that also contains 雨 gets rain_icon instead.
		if (weather.contains("台风")) {
			return R.drawable.typhoon_icon;
		}
		return -1;
	}
}
