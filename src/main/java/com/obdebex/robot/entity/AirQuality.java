/*
 * Holds one air-quality reading as strings, filled from a JSON object by parseAirQuality. Only the
 * publish timestamp is converted, to a long, and parseAirQuality never sets dateTime.
 */
package com.obdebex.robot.entity;

import org.json.JSONObject;

public class AirQuality {

	public String pm10;
	
	public String quality;

	public String aqi;

	public String positionName;

	public String area;

	public String pm25;

	public String sourceName;

	public String subArea;

	public DateTime dateTime;

	public long publishDateTimeLong;

	public void parseAirQuality(JSONObject jsonObject) {
		this.positionName = jsonObject.optString("positionName");
		this.pm25 = jsonObject.optString("pm25");
		this.pm10 = jsonObject.optString("pm10");
		String longstr = jsonObject.optString("publishDateTimeLong");
		// optString gives an empty string for a missing key, so this check leaves
		// publishDateTimeLong at 0. A present but non-numeric value throws NumberFormatException
		// out of the method.
		if (longstr != null && !longstr.equals("")) {
			this.publishDateTimeLong = Long.parseLong(longstr);
		}
		this.area = jsonObject.optString("area");
		this.aqi = jsonObject.optString("aqi");
		this.quality = jsonObject.optString("quality");
		this.sourceName = jsonObject.optString("sourceName");
		this.subArea = jsonObject.optString("subArea");
	}
}
