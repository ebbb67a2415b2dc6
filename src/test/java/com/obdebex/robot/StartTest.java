/*
 * Checks that the launcher intent opens TalkActivity under SRPApp, which greets in writing and
 * speech, makes the Music and Story folders, and then listens.
 */
package com.obdebex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends RobotTestBase {

	@Test
	public void launcherGreetsThenListens() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obdebex.robot");
		assertEquals(TalkActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(TalkActivity.class, launch).setup().get();
		assertTrue(activity.getApplication() instanceof SRPApp);

		String greeting = activity.getString(R.string.greeting);
		assertEquals("机器人：" + greeting, lastLine());
		assertEquals(greeting, lastSpoken());
		// Both folders exist after launch, although the test created neither.
		assertTrue(folder("Music").isDirectory());
		assertTrue(folder("Story").isDirectory());

		speechEnds();
		// words the robot handles itself, so that no web request outlives the test
		say("讲一个故事");
		assertEquals("我：讲一个故事", lines().get(1));
	}
}
