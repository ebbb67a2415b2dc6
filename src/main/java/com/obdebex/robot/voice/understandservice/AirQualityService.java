/*
 * Builds the spoken air-quality answer from an understanding reply: each object in data.result
 * becomes an AirQuality entry, and up to nine entries are joined into text. parse runs from the
 * BaseService constructor, so airQualities, which has no initializer, is created inside parse and
 * keeps its value afterwards.
 */
package com.obdebex.robot.voice.understandservice;

import com.obdebex.robot.entity.AirQuality;
import com.obdebex.robot.entity.WebPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirQualityService extends BaseService {
	
	private List<AirQuality> airQualities;
	private WebPage webPage;

	public AirQualityService(JSONObject jsonObj) {
		super(jsonObj);
	}
	
	public WebPage getWebPage(){
		return webPage;
	}
	
	@Override
	public void parse(JSONObject jsonObject) {
		// webPage is null when the reply has no webPage object.
		webPage = getWebPage(jsonObject);
		
		JSONObject data = jsonObject.optJSONObject("data");
		if (data != null) {
			JSONArray result = data.optJSONArray("result");
			if (result != null) {
				if (airQualities == null) {
					airQualities = new ArrayList<AirQuality>();
				}
				airQualities.clear();
				int len = result.length();
				for (int index = 0; index < len; index++) {
					JSONObject airObject = result.optJSONObject(index);
					// Null array elements are skipped rather than stored.
					if (airObject != null) {
						AirQuality airQuality = new AirQuality();
						airQuality.parseAirQuality(airObject);
						airQualities.add(airQuality);
					}
				}
			}
		}
		
		// With no data, no result array or no usable entries, a fixed apology is spoken instead.
		if (airQualities == null || airQualities.size() == 0) {
			setSpeakText("抱歉，未查询到空气质量");
			return ;
		}
		setSpeakText(getAirQualityText(airQualities));
	}
	
	public String getAirQualityText(List<AirQuality> airQualities){
		int size = airQualities.size();
		StringBuffer buffer = new StringBuffer();
		AirQuality airQuality;
		String lastArea = "";
		for (int i = 0; i < size; i ++) {
			// Only indexes 0 to 8 are looked at, so at most nine entries are spoken.
			if (i > 8) {
				break;
			}
			airQuality = airQualities.get(i);
			// Entries without a subArea are skipped, as is one whose subArea equals the last one
			// written; only consecutive repeats are dropped, because lastArea tracks just the
			// previously written entry. Example: areas A, A, B produce lines for index 0 and index
			// 2.
			if (airQuality.subArea == null || airQuality.subArea.equals("") || airQuality.subArea.equals(lastArea)) {
				continue;
			}
			buffer.append(airQuality.subArea);
			buffer.append(" ");
			buffer.append("空气质量:");
			buffer.append(airQuality.quality);
			// no line break after the last listed entry
			if (i != size - 1 && i != 8) {
				buffer.append("\r\n");
			}
			lastArea = airQuality.subArea;
		}
		return buffer.toString();
	}

}
