/*
 * Drives a small player panel inside a FrameLayout: it plays an mp3 from the music or story folder
 * through one MediaPlayer, shows the item name and a progress bar, and hides the panel on stop,
 * pause or completion. It also picks an item from spoken text and keeps the choice in regMusic or
 * regStory. Playback goes through play and prepareAsync to onPrepared, which starts the track and
 * the once-a-second updateRunnable. onCompletion or stop then removes the runnable and tells the
 * listener. Folder lists are read at construction and again by resume when the app reports a
 * changed folder.
 */
package com.obdebex.robot.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdebex.robot.R;
import com.obdebex.robot.SRPApp;

import java.io.File;
import java.io.IOException;

public class PlayerManager implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	public static final int PLAY_MUSIC = 1;
	public static final int PLAY_STORY = 2;
	
	public interface OnPlayerListener {
		public void onPlayerCompletion();
		public void onPlayerStoped();
	}
	
	private SRPApp app;
	private FrameLayout parent;
	private ImageView playerIcon;
	private TextView playName;
	private Handler handler;
	private ImageView playerControl;
	private ProgressBar playProgressBar;
	private String[] stories;
	private String[] musics;
	private MediaPlayer mp;
	private File musicFd;
	private File storyFd;
	
	private OnPlayerListener onPlayerListener;
	
	private int timeLength = 0;
	private boolean isPlaying = false;
	private boolean isPaused = false;
	/**
	 * Wall-clock time when playback started, moved on by each pause. Progress is derived from
	 * elapsed time, not from the player position.
	 */
	private long beginTime = 0;
	private long pauseTime = 0;
	private String regMusic = null;
	private String regStory = null;
	
	public PlayerManager(SRPApp app, FrameLayout playerContainer) {
		this.app = app;
		initView(playerContainer);
		init();
	}
	
	public void resume() {
		// Each list is rescanned only when the app marks its folder changed. The flag is then
		// cleared, so the next resume does not rescan.
		if (app.isMusicDirChanged()) {
			getMusics();
			app.setMusicDirChanged(false);
		}
		if (app.isStoryDirChanged()) {
			getStories();
			app.setStoryDirChanged(false);
		}
	}
	
	private void getMusics() {
		musicFd = Tools.getMusicFolder(app.getMusicDir());
		musics = Tools.findMusics(musicFd);
	}
	
	private void getStories() {
		storyFd = Tools.getStroyFolder(app.getStoryDir());
		stories = Tools.findStories(storyFd);
	}
	
	private void init() {
		getMusics();
		getStories();
		
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnPreparedListener(this);
		
		handler = new Handler();
	}
	
	private void initView(FrameLayout parentView) {
		parent = parentView;
		playerIcon = parentView.findViewById(R.id.play_icon);
		playName = parentView.findViewById(R.id.play_item_name);
		playProgressBar = parentView.findViewById(R.id.play_progress);
		playerControl = parentView.findViewById(R.id.play_control);
		playerControl.setOnClickListener(this);
	}
	
	private void play(File file, String name) {
		try {
			// Both flags stay cleared until onPrepared, so a queued updateRunnable stops reposting
			// and resumePlay does nothing while the new item prepares.
			isPaused = false;
			isPlaying = false;
			// An item playing or paused is dropped, since setDataSource needs an idle player.
			mp.reset();
			mp.setDataSource(file + File.separator + name);
			mp.prepareAsync();
			playName.setText(name);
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
	
	public void setOnPlayerListener(OnPlayerListener l) {
		onPlayerListener = l;
	}
	
	public void play(int playId, String item) {
		parent.setVisibility(View.VISIBLE);
		// Only the music case sets the icon; the story case keeps whatever icon was shown before.
		switch (playId) {
		case PlayerManager.PLAY_MUSIC:	//music
			play(musicFd, item);
			playerIcon.setImageResource(R.drawable.music_icon);
			break;
		case PlayerManager.PLAY_STORY:	//story
			play(storyFd, item);
			break;
		}
	}
	
	public boolean isThereMusic() {
		return (musics != null && musics.length > 0);
	}
	
	public boolean isThereStory() {
		return (stories != null && stories.length > 0);
	}
	
	/**
	 * 检测参数指定的文本是否包含在故事库里的某个故事里
	 * @param text
	 * @return
	 */
	public String isContainStory(String text) {
		String matchStory = null;
		// Command words are stripped first, so "讲一个小红帽故事" is matched as "小红帽".
		text = Tools.regStory(text);
		int lastSubStrLen = 0;
		for (String st : stories) {
			String subStr = Tools.getMaxSubString(st, text);
			if (!subStr.equals("") && subStr.length() > lastSubStrLen) {
				matchStory = st;
				lastSubStrLen = subStr.length();
			}
		}
		return matchStory;
	}
	
	public void release() {
		mp.stop();
		mp.release();
		handler.removeCallbacks(updateRunnable);
	}
	
	public void stop() {
		// The control's click also ends here. The progress loop is removed, the panel hidden and
		// the listener told through onPlayerStoped.
		mp.stop();
		mp.reset();
		isPlaying = false;
		handler.removeCallbacks(updateRunnable);
		parent.setVisibility(View.GONE);
		if (onPlayerListener != null) {
			onPlayerListener.onPlayerStoped();
		}
	}
	
	public void pause() {
		// Updates stop, the panel hides and a later resumePlay calls start only if the player is
		// actually playing.
		if (mp.isPlaying()) {
			handler.removeCallbacks(updateRunnable);
			mp.pause();
			parent.setVisibility(View.GONE);
			isPaused = true;
			pauseTime = System.currentTimeMillis();
		}
		// Cleared even when the player was not running, so a queued updateRunnable sees false and
		// stops reposting.
		isPlaying = false;
	}
	
	public void resumePlay() {
		if (isPaused) {
			// The paused time is left out of the progress.
			beginTime += System.currentTimeMillis() - pauseTime;
			mp.start();
			isPaused = false;
			isPlaying = true;
			handler.postDelayed(updateRunnable, 1000);
		}
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	public void recognizeStory(String text) {
		// An empty library gives null. Otherwise text with no matching name still gets a random
		// story, so null here means only an empty library.
		if (!isThereStory()) {
			regStory = null;
		} else {
			regStory = isContainStory(text);
			if (regStory == null) {
				regStory = getRandomStory();
			}
		}
	}
	
	/**
	 * 获取应答类型为故事播放时，返回客户端文本中用户指定或是机器人随机选中的故事名称
	 * @return
	 */
	public String getRecognizedStory() {
		return regStory;
	}
	
	public void recognizeMusic(String text) {
		if (!isThereMusic()) {
			regMusic = null;
		} else {
			regMusic = isContainMusic(text);
			if (regMusic == null) {
				regMusic = getRandomMusic();
			}
		}
	}
	
	/**
	 * 获取应答类型为音乐播放时，返回客户端文本中用户指定或是机器人随机选中的音乐名称
	 * @return
	 */
	public String getRecognizedMusic() {
		return regMusic;
	}
	
	/**
	 * 随机取出故事库里的一个故事
	 * @return
	 */
	public String getRandomStory() {
		return random(stories);
	}
	
	/**
	 * 检测参数指定的文本是否包含在音乐库里的某个音乐里
	 * @param music
	 * @return
	 */
	public String isContainMusic(String music) {
		String matchMusic = null;
		music = Tools.regMusic(music);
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
			int pos = (int) (list.length * Math.random());
			return list[pos];
		}
	}

	@Override
	public void onClick(View v) {
		stop();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// The duration in milliseconds is read once per item and becomes updateRunnable's divisor.
		timeLength = mp.getDuration();
		isPlaying = true;
		isPaused = false;
		playerControl.setImageResource(R.drawable.pause);
		beginTime = System.currentTimeMillis();
		handler.postDelayed(updateRunnable, 1000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		handler.removeCallbacks(updateRunnable);
		mp.reset();
		parent.setVisibility(View.GONE);
		if (onPlayerListener != null) {
			onPlayerListener.onPlayerCompletion();
		}
	}
	
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPlaying) {
				// Progress is elapsed wall time as a percentage of duration: 30000 ms into a
				// 120000 ms track gives 30000*100/120000 = 25. A zero duration skips the bar but
				// keeps the loop.
				int playTime = (int) (System.currentTimeMillis() - beginTime);
				if (timeLength != 0) {
					int progress = playTime * 100 / timeLength;
					playProgressBar.setProgress(progress);
				}
				// Reposting only while isPlaying is what ends the loop.
				handler.postDelayed(updateRunnable, 1000);
			}
		}
	};
}
