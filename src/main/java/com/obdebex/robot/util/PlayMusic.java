/*
 * Plays one mp3 at a time from a music folder or a story folder through a single MediaPlayer, and
 * matches text against the file names listed when it is built. Playback is asynchronous: playMusic
 * or playStory sets the source and prepares, onPrepared starts it, and onCompletion resets the
 * player and notifies the listener. isPlaying and isStopped, with playId and playName, remember
 * the last item so start can resume it or play it again from the beginning.
 */
package com.obdebex.robot.util;

import android.media.MediaPlayer;

import com.obdebex.robot.SRPApp;

import java.io.File;
import java.io.IOException;

public class PlayMusic implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	public interface OnPlayMusicListener {
		public void onPlayCompletion();
	}
	
	private String[] stories;
	private String[] musics;
	private MediaPlayer mp;
	private File musicFd;
	private File storyFd;
	private boolean isPlaying = false;
	private boolean isStopped = false;
	private int playId = PlayerManager.PLAY_MUSIC;
	private String playName;
	
	private OnPlayMusicListener onPlayMusicListener;
	
	public PlayMusic(SRPApp app) {
		super();
		// The file lists are read only here, so files added later are not seen by this instance.
		musicFd = Tools.getMusicFolder(app.getMusicDir());
		musics = Tools.findMusics(musicFd);
		storyFd = Tools.getStroyFolder(app.getStoryDir());
		stories = Tools.findStories(storyFd);
		this.mp = new MediaPlayer();
		mp.setOnCompletionListener(this);	//播放完成后回调
		mp.setOnPreparedListener(this);		//准备完成后回调
	}
	
	public void setOnPlayMusicListener(OnPlayMusicListener l) {
		onPlayMusicListener = l;
	}
	
	public boolean isThereMusic() {
		return (musics != null && musics.length > 0);
	}
	
	public boolean isThereStory() {
		return (stories != null && stories.length > 0);
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	public void pause() {
		if (mp.isPlaying()) {
			mp.pause();
			isPlaying = false;
		}
	}
	
	public void start() {
		// isStopped is false after onPrepared and after a pause, so start resumes the current
		// item. After stopPlayMusic, release or completion it is true, and the item named by
		// playId and playName is prepared again.
		if (!isStopped) {	//资源准备好，播放尚未结束
			mp.start();
			isPlaying = true;
			return;
		}
		
		if (playId == PlayerManager.PLAY_MUSIC) {	//音乐已停止或还未开始播放，继续播放音乐
			playMusic(playName);
		} else {	//故事已停止或还未开始播放，继续播放故事
			playStory(playName);
		}
	}
	
	/**
	 * 检测参数指定的文本是否包含在故事库里的某个故事里
	 * @param story
	 * @return
	 */
	public String isContainStory(String story) {
		String matchStory = null;
		int lastSubStrLen = 0;
		// Keeps the story whose shared substring is strictly longest, so on a tie the earlier file
		// in the list wins; no overlap at all gives null.
		for (String st : stories) {
			String subStr = Tools.getMaxSubString(st, story);
			if (!subStr.equals("") && subStr.length() > lastSubStrLen) {
				matchStory = st;
				lastSubStrLen = subStr.length();
			}
		}
		return matchStory;
	}
	
	/**
	 * 随机取出故事库里的一个故事
	 * @return
	 */
	public String getRandomStory() {
		return random(stories);
	}
	
	public String isContainMusic(String music) {
		String matchMusic = null;
		// A trailing 歌 is cut before matching, so "小星星歌" is compared as "小星星".
		if (music.endsWith("歌")) {
			int index = music.lastIndexOf("歌");
			music = music.substring(0, index);
		}
		int lastSubStrLen = 0;
		for (String msc : musics) {
			String subStr = Tools.getMaxSubString(msc, music);
			if (!subStr.equals("") && subStr.length() > lastSubStrLen) {
				matchMusic = msc;
				lastSubStrLen = subStr.length();
			}
		}
		return matchMusic;
	}
	
	public String getRandomMusic() {
		return random(musics);
	}
	
	private String random(String[] list) {
		if (list == null || list.length == 0) {
			return null;
		} else {
			// Math.random() is below 1, so pos runs from 0 to length-1; with 3 items, 0.9 gives
			// index 2.
			int pos = (int) (list.length * Math.random());
			return list[pos];
		}
	}
	
	public void playStory(String story) {
		play(storyFd, story);
		// playId and playName are set after the source, so start can replay this item once it has
		// stopped.
		playId = PlayerManager.PLAY_STORY;
		playName = story;
	}
	
	
	public void playMusic(String music) {
		play(musicFd, music);
		playId = PlayerManager.PLAY_MUSIC;
		playName = music;
	}
	
	private void play(File file, String name) {
		try {
			isPlaying = false;
			mp.setDataSource(file + File.separator + name);
			mp.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void stopPlayMusic() {
		// Acts only while playing; pause clears isPlaying, so a paused item is left as it is.
		if (isPlaying) {
			mp.stop();
			mp.reset();
			isPlaying = false;
			isStopped = true;
		}	
	}
	
	public void release() {
		if (isPlaying) {
			mp.stop();
		}
		mp.release();
		isStopped = true;
		isPlaying = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		isPlaying = true;
		isStopped = false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		isStopped = true;
		// Back to idle, so that start() can set the item again.
		mp.reset();
		if (onPlayMusicListener != null) {
			onPlayMusicListener.onPlayCompletion();
		}
	}
}
