package com.obdebex.robot;

import static org.junit.Assert.assertEquals;

import chatapi.ChatApiServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat: the understanding (rc 4 from the stand-in) repeats the words, so the chat web APIs are
 * asked, here the stand-in server behind the JVM's proxy setting.
 */
public class ChatTest extends RobotTestBase {

	static final String KEY = "0123456789abcdef0123456789abcdef";

	private ChatApiServer chatApi;

	private void startChatApi() throws Exception {
		chatApi = new ChatApiServer(0);
		useProxy(chatApi.getPort());
	}

	@After
	public void stopChatApi() {
		if (chatApi != null) {
			chatApi.stop();
		}
	}

	/** Says the words and waits for the reply from the background request. */
	private void chat(String words, String reply) throws InterruptedException {
		int size = lines().size();
		say(words);
		awaitLines(size + 2);
		assertEquals(Arrays.asList("我：" + words, "机器人：" + reply), lines().subList(size, lines().size()));
		assertEquals(reply, lastSpoken());
		speechEnds();
		say("");
	}

	@Test
	public void savedKeyGetsTuringReplyWithRobotName() throws Exception {
		startChatApi();
		((SRPApp) RuntimeEnvironment.getApplication()).setTuringKey(KEY);
		launchListening();
		chat("你是图灵机器人吗", "我是" + activity.getString(R.string.robot_name));
	}

	@Test
	public void placeholderKeyFallsBackToOtherApi() throws Exception {
		startChatApi();
		launchListening();
		chat("你是图灵机器人吗", "我是图灵机器人");
	}

	@Test
	public void serverDownSaysWordsBack() throws Exception {
		launchListening();
		chat("今天真冷", "今天真冷");
	}
}
