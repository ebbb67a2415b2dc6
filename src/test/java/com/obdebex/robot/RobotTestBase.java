package com.obdebex.robot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.TextUnderstander;
import com.obdebex.robot.util.Tools;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the Talk screen as a user would: the speech stand-ins play microphone and speaker.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobotTestBase {

	protected ActivityController<TalkActivity> controller;
	protected TalkActivity activity;

	@Before
	public void noChatApiByDefault() throws IOException {
		// the chat web APIs' requests go to a loopback port where nothing listens
		try (ServerSocket socket = new ServerSocket(0)) {
			useProxy(socket.getLocalPort());
		}
	}

	protected static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	protected void launch() {
		controller = Robolectric.buildActivity(TalkActivity.class).setup();
		activity = controller.get();
	}

	/** Launches the Talk screen and lets the greeting end, so that the robot listens. */
	protected void launchListening() {
		launch();
		speechEnds();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the text being spoken end: 3 minutes, more than the 500 characters of a segment take. */
	protected static void speechEnds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
	}

	/** The understanding service's answer to the next words, JSON written with ' for ". */
	protected static void answer(String json) {
		TextUnderstander.answerNext(json.replace('\'', '"'));
	}

	/** The user says the words; the robot must be listening. */
	protected static void say(String words) {
		assertTrue("not listening", SpeechRecognizer.hear(words));
		idle();
	}

	/** Waits up to ten seconds for a line that a background request brings. */
	protected void awaitLines(int count) throws InterruptedException {
		for (int i = 0; i < 100 && lines().size() < count; i++) {
			Thread.sleep(100);
			idle();
		}
	}

	/** The texts the synthesizer was asked to speak, in order. */
	protected static List<String> spoken() {
		List<String> texts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			texts.add(item.msg);
		}
		return texts;
	}

	protected static String lastSpoken() {
		List<String> texts = spoken();
		return texts.get(texts.size() - 1);
	}

	/** The chat as shown: "机器人：" for robot lines, "我：" for the user's, "天气" for a weather list. */
	protected List<String> lines() {
		ListView list = (ListView) activity.findViewById(R.id.msg_list);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			lines.add(line(list.getAdapter().getView(i, null, list)));
		}
		return lines;
	}

	protected static String line(View row) {
		if (row.findViewById(R.id.left_msg_layout).getVisibility() == View.VISIBLE) {
			return "机器人：" + ((TextView) row.findViewById(R.id.left_msg)).getText();
		}
		if (row.findViewById(R.id.right_msg_layout).getVisibility() == View.VISIBLE) {
			return "我：" + ((TextView) row.findViewById(R.id.right_msg)).getText();
		}
		return row.findViewById(R.id.container).getVisibility() == View.VISIBLE ? "天气" : "";
	}

	protected String lastLine() {
		List<String> lines = lines();
		return lines.get(lines.size() - 1);
	}

	protected static final int TRACK_MS = 60 * 1000;

	/** An .mp3 file in the folder, which the host's media player knows to be a minute long. */
	protected static void addTrack(String folder, String name) throws IOException {
		File file = new File(folder(folder), name);
		assertTrue(file.createNewFile());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
	}

	protected static File folder(String name) {
		return new File(Tools.getExternalStorageDirectory(), name);
	}
}
