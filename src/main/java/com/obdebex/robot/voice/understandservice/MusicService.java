/*
 * Turns one understanding-result JSON object into music search results and a spoken reply. parse
 * reads the song and artist slots from semantic.slots, builds a Music list from data.result and
 * keeps the web page. It then sets the speak text to either an apology or up to five "singer name"
 * lines. The getters return fields that only parse fills, so they return null until parse has run.
 */
package com.obdebex.robot.voice.understandservice;

import com.obdebex.robot.entity.Music;
import com.obdebex.robot.entity.WebPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicService extends BaseService {
	/** 语音识别解析出的歌曲名*/
	private String song;
	/** 语音识别解析出的歌手*/
	private String artist;
	/** 音乐列表*/
	private List<Music> musics;
	/** 页面链接*/
	private WebPage webPage;
	
	
	public MusicService(JSONObject understandResult) {
		super(understandResult);
	}
	
	public String getUnderstanderSong() {
		return song;
	}

	public String getUnderstanderArtist() {
		return artist;
	}
	

	@Override
	public void parse(JSONObject understandResult) {
		JSONObject semantic = understandResult.optJSONObject("semantic");
		if (semantic != null) {
			JSONObject slots = semantic.optJSONObject("slots");
			if (slots != null) {
				// optString gives an empty string when a key is missing; the fields stay null only
				// when semantic or slots is absent.
				song = slots.optString("song");
				artist = slots.optString("artist");
			}
		}
		JSONObject data = understandResult.optJSONObject("data");
		JSONArray result = data != null ? data.optJSONArray("result") : null;
		// No data or no result array is no track found.
		int len = result != null ? result.length() : 0;
		if (musics == null) {
			musics = new ArrayList<Music>();
		}
		// The list object is reused across parse calls, and clearing it stops a second parse from
		// appending to the previous tracks.
		musics.clear();
		for (int i = 0; i < len; ++i) {
			JSONObject music = result.optJSONObject(i);
			// Elements of result that are not JSON objects are skipped rather than turned into
			// empty tracks.
			if (music != null) {
				musics.add(getMusic(music));
			}
		}
		
		// 获得页面
		webPage = getWebPage(understandResult);
		if (musics == null || musics.size() == 0) {
			setSpeakText("抱歉，没有找到音乐");
		} else {
			setSpeakText(getMusicsString(musics));
		}
	}
	
	public WebPage getWebPage() {
		return webPage;
	}

	/**
	 * 从给定的JSON对象中解析音乐数据
	 */
	private Music getMusic(JSONObject jsonObject) {
		Music music = new Music();
		// Missing keys become empty strings rather than null.
		music.singer = jsonObject.optString("singer");
		music.name = jsonObject.optString("name");
		music.sourceName = jsonObject.optString("sourceName");
		music.downloadUrl = jsonObject.optString("downloadUrl");
		
		return music;
	}
	
	/**
	 * 把音乐列表以字符串的方式返回
	 * @param musics 音乐列表
	 */
	private String getMusicsString(List<Music> musics) {
		int len = musics.size();
		// 最多显示5首
		final int limit = 5;
		StringBuffer sb = new StringBuffer();
		// At most five tracks are listed; for example, eight tracks give five lines such as
		// "singer name\n".
		for (int i = 0; i < len && i < limit; ++i) {
			Music music = musics.get(i);
			if (music.singer != null) {
				sb.append(music.singer);
				sb.append(" ");
			}
			if (music.name != null) {
				sb.append(music.name);
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
