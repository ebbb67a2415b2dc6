/*
 * Parses one understanding-result JSON object into weather data and a spoken reply. parse takes
 * location and date from the semantic slots, keeps the web page and builds a Weather list from
 * data.result. Only entries whose iconResId is not -1 go into that list. It then sets the speak
 * text from the first five entries, or to an apology when none were kept. getWeathers and
 * getWebPage expose what the latest parse stored.
 */
package com.obdebex.robot.voice.understandservice;

import com.obdebex.robot.entity.DateTime;
import com.obdebex.robot.entity.Location;
import com.obdebex.robot.entity.Weather;
import com.obdebex.robot.entity.WebPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherService extends BaseService {
	/** 语音识别解析出来的地区信息*/
	private Location loc;
	/** 语音识别解析出来的日期时间信息*/
	private DateTime dateTime;
	/** 查询到的天气状况列表*/
	private List<Weather> weathers;
	/** 网页链接*/
	private WebPage webPage;

	public WeatherService(JSONObject understandResult) {
		super(understandResult);
	}

	public WebPage getWebPage() {
		return webPage;
	}
	
	public List<Weather> getWeathers() {
		return weathers;
	}

	@Override
	public void parse(JSONObject understandResult) {
		JSONObject semantic = understandResult.optJSONObject("semantci");
		if (semantic != null) {
			JSONObject slots = semantic.optJSONObject("slots");
			if (slots != null) {
				// A fresh Location and DateTime are built only when slots exist; otherwise any
				// values from an earlier parse remain.
				loc = new Location();
				loc.parseLocation(slots.optJSONObject("location"));
				dateTime = new DateTime();
				dateTime.parseDateTime(slots.optJSONObject("dateTime"));
			}
		}
		
		// 获得页面
		webPage = getWebPage(understandResult);

		JSONObject data = understandResult.optJSONObject("data");
		if (data != null) {
			JSONArray result = data.optJSONArray("result");
			if (result != null) {
				int len = result.length();
				// When data or result is absent the list is left as it was, which is null on a
				// first parse.
				if (weathers == null) {
					weathers = new ArrayList<Weather>();
				}
				weathers.clear();
				for (int i = 0; i < len; ++i) {
					Weather weather = new Weather();
					JSONObject j = result.optJSONObject(i);
					if (j != null) {
						weather.parseWeather(j);
						// An iconResId of -1 marks an entry this list excludes, so the adapter
						// that shows the list never receives it.
						if (weather.iconResId != -1) {
							weathers.add(weather);
						}
					}

				}
			}
		}

		// The apology covers both a null list and an empty list.
		if (weathers == null || weathers.size() == 0) {
			setSpeakText("抱歉，没有查询到天气");
		} else {
			setSpeakText(getWeatherText(weathers));
		}

	}

	public String getWeatherText(List<Weather> weathers) {
		int len = weathers.size();
		final int limit = 5;
		StringBuffer sb = new StringBuffer();
		// At most five entries are used, and -1 entries are skipped here too for lists that did
		// not come from parse.
		for (int i = 0; i < len && i < limit; ++i) {
			Weather w = weathers.get(i);
			if (w.iconResId == -1) {
				continue;
			}
			// Each part is added only when non-empty; for example, date "d", empty province, city
			// "c", weather "w" and tempRange "t" give "d c w t\n ".
			if (w.date != null && !w.date.equals("")) {
				sb.append(w.date);
				sb.append(" ");
			}
			if (w.province != null && !w.province.equals("")) {
				sb.append(w.province);
				sb.append(" ");
			}
			if (w.city != null && !w.city.equals("")) {
				sb.append(w.city);
				sb.append(" ");
			}
			if (w.weather != null && !w.weather.equals("")) {
				sb.append(w.weather);
				sb.append(" ");
			}
			if (w.tempRange != null && !w.tempRange.equals("")) {
				sb.append(w.tempRange);
			}
			sb.append("\n ");
		}
		return sb.toString();
	}

}
