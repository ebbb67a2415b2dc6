package com.obdebex.robot;

import android.content.Intent;

import chatapi.ChatApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric with SRPApp,
 * the speech stand-ins and the chat API stand-in, says the words given in -Dsay ("|" between
 * sentences, an empty one is silence) and prints the chat. Not one of the tests.
 */
public class RunApp extends RobotTestBase {

	@Test
	public void run() throws Exception {
		ChatApiServer chatApi = new ChatApiServer(0);
		useProxy(chatApi.getPort());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obdebex.robot");
		activity = Robolectric.buildActivity(TalkActivity.class, launch).setup().get();
		speechEnds();
		for (String words : System.getProperty("say", "").split("\\|", -1)) {
			int shown = lines().size();
			say(words);
			awaitLines(shown + 2);
			speechEnds();
		}
		System.out.println("---- 对话 ----");
		for (String line : lines()) {
			System.out.println(line);
		}
		chatApi.stop();
	}
}
