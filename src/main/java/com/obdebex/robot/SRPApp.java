/*
 * Application object that registers the speech SDK when the process starts, then loads the music
 * folder, story folder and key from the "setting" preferences. It passes both folder names to
 * Tools and keeps all three values in memory for the activities. Each setter compares the new
 * value with the held one and raises a matching changed flag when they differ. A flag stays raised
 * until a caller clears it through its own setter.
 */
package com.obdebex.robot;

import android.app.Application;
import android.content.SharedPreferences;

import com.iflytek.cloud.SpeechUtility;
import com.obdebex.robot.util.Tools;

public class SRPApp extends Application {
	
	private String musicDir;
	private String storyDir;
	private String turingKey;
	
	private boolean musicDirChanged = false;
	private boolean storyDirChanged = false;
	private boolean turingKeyChanged = false;
	
	public void onCreate(){
		// Registers the speech SDK with the app id from the string resources; this runs before
		// super.onCreate and init.
		SpeechUtility.createUtility(SRPApp.this, "appid="
				+ SRPApp.this.getString(R.string.app_id));
		
		super.onCreate();
		init();
		
	}
	
	private void init(){
		SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
		musicDir = prefs.getString("music_dir", "Music");
		storyDir = prefs.getString("story_dir", "Story");
		// "-1" marks that no key has been saved; SettingActivity tests for this exact value to
		// leave its key label untouched.
		turingKey = prefs.getString("turing_key", "-1");
		
		// Return values are discarded; only whatever these calls do with the folder names matters
		// here.
		Tools.getMusicFolder(musicDir);
		Tools.getStroyFolder(storyDir);
	}

	public String getMusicDir() {
		return musicDir;
	}

	public void setMusicDir(String musicDir) {
		// The setters call equals on the held value, so they rely on init having filled it.
		// Passing the current value leaves the flag as it was, so setting the same value never
		// clears a flag.
		if(!this.musicDir.equals(musicDir)){
			this.musicDirChanged = true;
		}
		this.musicDir = musicDir;
	}

	public String getStoryDir() {
		return storyDir;
	}

	public void setStoryDir(String storyDir) {
		if(!this.storyDir.equals(storyDir)){
			storyDirChanged = true;
		}
		this.storyDir = storyDir;
	}

	public String getTuringKey() {
		return turingKey;
	}

	public void setTuringKey(String turingKey) {
		if(!this.turingKey.equals(turingKey)){
			turingKeyChanged = true;
		}
		this.turingKey = turingKey;
	}

	public boolean isMusicDirChanged() {
		return musicDirChanged;
	}

	public void setMusicDirChanged(boolean musicDirChanged) {
		this.musicDirChanged = musicDirChanged;
	}

	public boolean isStoryDirChanged() {
		return storyDirChanged;
	}

	public void setStoryDirChanged(boolean storyDirChanged) {
		this.storyDirChanged = storyDirChanged;
	}

	public boolean isTuringKeyChanged() {
		return turingKeyChanged;
	}

	public void setTuringKeyChanged(boolean turingKeyChanged) {
		this.turingKeyChanged = turingKeyChanged;
	}
	
}
