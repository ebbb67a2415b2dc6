/*
 * Holds a parsed date or time span as strings: start and end date and time, each paired with an
 * Orig field read from the key of the same name.
 */
package com.obdebex.robot.entity;

import org.json.JSONObject;

public class DateTime {
	public String type;

	public String date;

	public String dateOrig;

	public String time;

	public String timeOrig;

	public String endDate;

	public String endDateOrig;

	public String endTime;

	public String endTimeOrig;

	/**
	 * Copies each field with optString, so a missing key becomes an empty string rather than null.
	 * Nothing is validated or converted.
	 */
	public void parseDateTime(JSONObject dateTimeJsonObject) {
		this.type = dateTimeJsonObject.optString("type");
		this.date = dateTimeJsonObject.optString("date");
		this.dateOrig = dateTimeJsonObject.optString("dateOrig");
		this.time = dateTimeJsonObject.optString("time");
		this.timeOrig = dateTimeJsonObject.optString("timeOrig");
		this.endDate = dateTimeJsonObject.optString("endDate");
		this.endDateOrig = dateTimeJsonObject.optString("endDateOrig");
		this.endTime = dateTimeJsonObject.optString("endTime");
		this.endTimeOrig = dateTimeJsonObject.optString("endTimeOrig");
	}
}
