/*
 * Robolectric tests of playback on the Talk screen. A spoken request finds a track in the Music or
 * Story folder, its announcement is spoken, and the track plays in the player panel. Playback ends
 * by itself, by the stop button, by a shake or by the back key. Tracks are empty files registered
 * with a minute of media info, and the main looper's clock is advanced to let speech and tracks
 * end. MediaPlayer calls in a wrong state are emulated as on a device, so a call out of order in
 * the player code fails the test.
 */
package com.obdebex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdebex.robot.util.PlayMusic;
import com.obdebex.robot.util.PlayerManager;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlayerTest extends RobotTestBase {

	/** A call in a wrong state fails as on a device, not silently. */
	@Before
	public void mediaPlayerAsOnADevice() {
		// Set before each test, so every MediaPlayer created afterwards gets the emulating
		// behaviour.
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	private View panel() {
		return activity.findViewById(R.id.player_container);
	}

	private String playing() {
		return ((TextView) activity.findViewById(R.id.play_item_name)).getText().toString();
	}

	/** Lets an announcement end (ten seconds, 40 characters), with the track it starts still playing. */
	private static void announcementEnds() {
		// Ten seconds of looper time covers the announcement but falls far short of the one-minute
		// track.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	private static void trackEnds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
	}

	@Test
	public void musicPlaysBestMatchOrRandomUntilStoppedOrEnded() throws Exception {
		addTrack("Music", "小星星.mp3");
		addTrack("Music", "月亮代表我的心.mp3");
		launchListening();
		say("播放一首小星星");
		assertEquals("机器人：" + activity.getString(R.string.find_music, "小星星"), lastLine());
		assertEquals(View.GONE, panel().getVisibility());
		announcementEnds();
		assertEquals(View.VISIBLE, panel().getVisibility());
		assertEquals("小星星.mp3", playing());
		ImageView icon = (ImageView) activity.findViewById(R.id.play_icon);
		// For a music request, the panel's icon is the music drawable.
		assertEquals(R.drawable.music_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// the progress bar follows the wall clock, each second: 1.5 s of a minute is 2 %
		Thread.sleep(1500);
		// One second of looper time lets the per-second update run. The bound below 10 leaves room
		// for a run slower than the sleep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int progress = ((ProgressBar) activity.findViewById(R.id.play_progress)).getProgress();
		assertTrue("progress " + progress, progress >= 2 && progress < 10);
		// another item while one plays takes its place
		PlayerManager player = ReflectionHelpers.getField(activity, "playerManager");
		player.play(PlayerManager.PLAY_MUSIC, "月亮代表我的心.mp3");
		idle();
		assertEquals("月亮代表我的心.mp3", playing());
		assertTrue(player.isPlaying());

		// The control button stops the track and hides the panel, and the robot is left listening
		// for the next request.
		activity.findViewById(R.id.play_control).performClick();
		assertEquals(View.GONE, panel().getVisibility());
		say("播放一首海阔天空");
		// No track title matches 海阔天空, so either track may be picked, and only whether the spoken
		// text names one of the two is checked.
		String title = lastSpoken();
		assertTrue(title, Arrays.asList(activity.getString(R.string.find_music, "小星星"),
				activity.getString(R.string.find_music, "月亮代表我的心")).contains(title));
		announcementEnds();
		assertEquals(View.VISIBLE, panel().getVisibility());
		// A full minute of looper time runs the track to its end, which hides the panel.
		trackEnds();
		assertEquals(View.GONE, panel().getVisibility());
		say("");
	}

	@Test
	public void storyPlaysBestMatchToItsEnd() throws IOException {
		addTrack("Story", "小兔子乖乖.mp3");
		addTrack("Story", "三只小猪.mp3");
		launchListening();
		say("讲一个小兔子的故事");
		assertEquals("机器人：" + activity.getString(R.string.find_story, "小兔子乖乖"), lastLine());
		announcementEnds();
		assertEquals(View.VISIBLE, panel().getVisibility());
		assertEquals("小兔子乖乖.mp3", playing());
		trackEnds();
		assertEquals(View.GONE, panel().getVisibility());
		say("");
	}

	@Test
	public void playMusicFindsInItsFoldersAndReplaysAfterTheEnd() throws IOException {
		addTrack("Music", "小星星.mp3");
		addTrack("Story", "三只小猪.mp3");
		PlayMusic player = new PlayMusic((SRPApp) RuntimeEnvironment.getApplication());
		// Each lookup returns the file name from its own folder, and the request 小星星歌 still
		// matches 小星星.mp3.
		assertEquals("小星星.mp3", player.isContainMusic("小星星歌"));
		assertEquals("三只小猪.mp3", player.isContainStory("三只小猪"));
		player.playMusic("小星星.mp3");
		idle();
		assertTrue(player.isPlaying());
		trackEnds();
		assertFalse(player.isPlaying());
		// After the end, start plays the loaded track again without a new playMusic call.
		player.start();
		idle();
		assertTrue(player.isPlaying());
	}

	@Test
	public void emptyFoldersFindNothing() {
		launchListening();
		say("播放一首歌");
		// With empty folders, both requests speak their not-found text and the panel never
		// appears.
		assertEquals("机器人：" + activity.getString(R.string.not_find_music), lastLine());
		speechEnds();
		say("讲一个故事");
		assertEquals("机器人：" + activity.getString(R.string.not_find_story), lastLine());
		speechEnds();
		assertEquals(View.GONE, panel().getVisibility());
		say("");
	}

	private static void shake(SensorManager sensors) {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The change between the two readings is sqrt(20² + 12² + 0²) ≈ 23.3 m/s², above
		// ShakeListenerUtils' threshold of 15. A single reading has nothing to compare with.
		for (float[] values : new float[][] {{0, 0, 9.8f}, {20, 12, 9.8f}}) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
		}
		idle();
	}

	@Test
	public void shakeInterruptsSpeechAndStopsPlayback() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor manager has no accelerometer until one is added. It is added before launch,
		// because the listener registers only when the sensor exists.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		addTrack("Music", "小星星.mp3");
		launch();
		// the greeting is being spoken
		shake(sensors);
		// A shake while the greeting is spoken makes the device vibrate.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		say("播放一首小星星");
		announcementEnds();
		assertEquals(View.VISIBLE, panel().getVisibility());
		shake(sensors);
		assertEquals(View.GONE, panel().getVisibility());
		say("");

		// After the screen turns off, the shake listener must still be registered with the sensor
		// manager.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Object shakeListener = ReflectionHelpers.getField(activity, "shakeListenerUtils");
		assertTrue(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) shakeListener));
	}

	@Test
	public void backStopsPlaybackThenExitsOnSecondPress() throws IOException {
		addTrack("Music", "小星星.mp3");
		launchListening();
		say("播放一首小星星");
		announcementEnds();
		activity.onBackPressed();
		// The first back press stops playback and shows a toast asking for a second press, but
		// keeps the screen open.
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel().getVisibility());
		assertFalse(activity.isFinishing());
		say("");

		// One second of looper time passes, and the second press then finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// At exit the manager's MediaPlayer, read by reflection, has been released to the END
		// state.
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "playerManager"), "mp");
		assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
	}
}
