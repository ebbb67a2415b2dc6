/*
 * Holds one parsed Turing API reply: its numeric code, text, url and raw list array.
 * parseResponseJson fills these from the reply JSON. Each get* list method then turns the array
 * into News, Train, Flight, CookBook or Song objects on every call, and which one applies is left
 * to the caller. reset returns the fields to their initial state so one instance can be reused.
 */
package com.obdebex.robot.turing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TuringApi请求参数的简单语义实体映射
 * 
 */
public class TuringService {

	// 公共参数
	private int code = -1;

	private String text;

	private String url;

	/**
	 * Kept as the raw array; each list getter parses it anew and never caches the result.
	 */
	private JSONArray jsonArray;

	/**
	 * parseResponseJson overwrites text, url and jsonArray but leaves code alone when the reply
	 * has none. Calling reset first keeps an old code from carrying over.
	 */
	public void reset() {
		this.code = -1;
		this.text = null;
		this.url = null;
		this.jsonArray = null;
	}

	public void parseResponseJson(JSONObject jsonObject) {
		String strCode = jsonObject.optString("code");
		// A missing code keeps the previous value, and a non-integer code throws
		// NumberFormatException.
		if (strCode != null && !strCode.equals("")) {
			this.code = Integer.parseInt(strCode);
		}
		this.text = jsonObject.optString("text");
		this.url = jsonObject.optString("url");
		// optJSONArray yields null when list is absent or not an array, which the getters treat as
		// no items.
		this.jsonArray = jsonObject.optJSONArray("list");
	}

	/**
	 * 获取返回的新闻信息
	 * 
	 * @return
	 */
	public List<News> getNews() {
		// Returns null only when there is no list and the code differs from 302000; the code with
		// no list gives an empty list.
		if (this.jsonArray == null && this.code != 302000) {
			return null;
		}
		List<News> list = new ArrayList<News>();
		News news;
		JSONObject newsItemJsonObject;
		// jsonArray can still be null here when the code matched, hence the zero length.
		int length = jsonArray == null ? 0 : jsonArray.length();
		for (int i = 0; i < length; i++) {
			newsItemJsonObject = jsonArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the result can be shorter than the
			// array.
			if (newsItemJsonObject == null) {
				continue;
			}
			news = new News();
			news.article = newsItemJsonObject.optString("article");
			news.source = newsItemJsonObject.optString("source");
			// The item keys differ from the field names: icon feeds iconUrl and detailurl feeds
			// detailUrl.
			news.iconUrl = newsItemJsonObject.optString("icon");
			news.detailUrl = newsItemJsonObject.optString("detailurl");
			list.add(news);
		}
		return list;
	}

	/**
	 * 获取到的列车信息
	 * 
	 * @return
	 */
	public List<Train> getTrains() {
		// Same rule as getNews but keyed on 305000. With no list, that code gives an empty list
		// and any other code gives null; with a list, items are parsed whatever the code.
		if (this.jsonArray == null && this.code != 305000) {
			return null;
		}
		List<Train> list = new ArrayList<Train>();
		Train item;
		JSONObject itemJsonObject;
		int length = jsonArray == null ? 0 : jsonArray.length();
		for (int i = 0; i < length; i++) {
			itemJsonObject = jsonArray.optJSONObject(i);
			if (itemJsonObject == null) {
				continue;
			}
			item = new Train();
			item.trainNum = itemJsonObject.optString("trainnum");
			item.start = itemJsonObject.optString("start");
			item.terminal = itemJsonObject.optString("terminal");
			item.startTime = itemJsonObject.optString("starttime");
			item.endTime = itemJsonObject.optString("endtime");
			// Trains read the icon from iconurl, while news, flights and cookbooks read it from
			// icon.
			item.iconUrl = itemJsonObject.optString("iconurl");
			item.detailUrl = itemJsonObject.optString("detailurl");
			list.add(item);
		}
		return list;
	}

	public List<Flight> getFilights() {
		// Flights, cookbooks and songs reuse the 305000 check from getTrains, so with no list that
		// code yields an empty list for each of them.
		if (this.jsonArray == null && this.code != 305000) {
			return null;
		}
		List<Flight> list = new ArrayList<Flight>();
		Flight item;
		JSONObject itemJsonObject;
		int length = jsonArray == null ? 0 : jsonArray.length();
		for (int i = 0; i < length; i++) {
			itemJsonObject = jsonArray.optJSONObject(i);
			if (itemJsonObject == null) {
				continue;
			}
			item = new Flight();
			item.flight = itemJsonObject.optString("flight");
			item.startTime = itemJsonObject.optString("starttime");
			item.endTime = itemJsonObject.optString("endtime");
			item.iconUrl = itemJsonObject.optString("icon");
			list.add(item);
		}
		return list;
	}

	public List<CookBook> getCookBooks() {
		if (this.jsonArray == null && this.code != 305000) {
			return null;
		}
		List<CookBook> list = new ArrayList<CookBook>();
		CookBook item;
		JSONObject itemJsonObject;
		int length = jsonArray == null ? 0 : jsonArray.length();
		for (int i = 0; i < length; i++) {
			itemJsonObject = jsonArray.optJSONObject(i);
			if (itemJsonObject == null) {
				continue;
			}
			item = new CookBook();
			item.name = itemJsonObject.optString("name");
			item.iconUrl = itemJsonObject.optString("icon");
			item.info = itemJsonObject.optString("info");
			item.detailUrl = itemJsonObject.optString("detailurl");
			list.add(item);
		}
		return list;
	}

	public List<Song> getSongs() {
		if (this.jsonArray == null && this.code != 305000) {
			return null;
		}
		List<Song> list = new ArrayList<Song>();
		Song item;
		JSONObject itemJsonObject;
		int length = jsonArray == null ? 0 : jsonArray.length();
		for (int i = 0; i < length; i++) {
			itemJsonObject = jsonArray.optJSONObject(i);
			if (itemJsonObject == null) {
				continue;
			}
			item = new Song();
			// Only song and singer are read; any other keys in an item are ignored.
			item.song = itemJsonObject.optString("song");
			item.singer = itemJsonObject.optString("singer");
			list.add(item);
		}
		return list;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

}
