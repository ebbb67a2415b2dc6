/*
 * Holds a place description as flat strings, from country down to street, point of interest and
 * keyword, filled from one JSON object by parseLocation.
 */
package com.obdebex.robot.entity;

import org.json.JSONObject;

public class Location {

	public String provinceAddr;

	public String country;

	public String type;

	public String province;

	public String cityAddr;

	public String area;

	public String areaAddr;

	public String street;

	public String streets;

	public String region;

	public String poi;

	public String keyword;

	public String city;

	/**
	 * Reads each field with optString under the key of the same name, so absent keys become empty
	 * strings. No field depends on another, and none is checked or normalised.
	 */
	public void parseLocation(JSONObject locJsonObject) {
		this.type = locJsonObject.optString("type");
		this.country = locJsonObject.optString("country");
		this.province = locJsonObject.optString("province");
		this.provinceAddr = locJsonObject.optString("provinceAddr");
		this.city = locJsonObject.optString("city");
		this.cityAddr = locJsonObject.optString("cityAddr");
		this.area = locJsonObject.optString("area");
		this.areaAddr = locJsonObject.optString("areaAddr");
		this.street = locJsonObject.optString("street");
		this.streets = locJsonObject.optString("streets");
		this.region = locJsonObject.optString("region");
		this.poi = locJsonObject.optString("poi");
		this.keyword = locJsonObject.optString("keyword");
	}
}
