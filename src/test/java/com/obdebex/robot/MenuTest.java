/*
 * Robolectric tests of the Talk screen's options menu and the three screens it opens: settings,
 * instructions and about. The settings tests pick folders and enter a key through the dialogs the
 * rows open. They then check the text shown, the "setting" shared preferences and the app's
 * changed flags. Last, they resume the paused Talk screen and check that a spoken request uses the
 * new choice.
 */
package com.obdebex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import chatapi.ChatApiServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends RobotTestBase {

	private static SRPApp app() {
		return (SRPApp) RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// The same private "setting" file the settings screen writes, so its keys can be checked
		// directly.
		return app().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void up(Activity activity) {
		// The up arrow arrives as a menu item with id android.R.id.home, after which the screen
		// must be finishing.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		launch();
		// The RoboMenu stays empty until onCreateOptionsMenu fills it, so findItem below depends
		// on this call.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		int[] items = {R.id.action_settings, R.id.soft_instruction, R.id.about};
		Class<?>[] screens = {SettingActivity.class, SoftInstructionActivity.class, AboutActivity.class};
		// Item i must start screens[i], and getNextStartedActivity takes the intent off the queue,
		// so each pass sees only the screen its own item started.
		for (int i = 0; i < items.length; i++) {
			activity.onOptionsItemSelected(menu.findItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(activity.getString(R.string.about), menu.findItem(R.id.about).getTitle().toString());
	}

	/** Taps the row and chooses the folder from the dialog's list of folders on external storage. */
	private static void chooseFolder(SettingActivity settings, int row, String folder) {
		settings.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> folders = Arrays.asList(shadowOf(dialog).getItems());
		// The list must hold both default folders and the two the test made, and on failure the
		// message prints what the list held.
		assertTrue(folders.toString(), folders.containsAll(Arrays.asList("Music", "Story", "Songs", "Tales")));
		// indexOf turns the name into its position in the dialog's list, so the click picks by
		// name whatever order the folders come in.
		shadowOf(dialog).clickOnItem(folders.indexOf(folder));
	}

	@Test
	public void chosenFoldersAreSavedAndScannedOnTalkScreen() throws Exception {
		// The folders and their tracks exist before launch, so the chooser lists them and the Talk
		// screen can find the tracks later.
		assertTrue(folder("Songs").mkdir());
		assertTrue(folder("Tales").mkdir());
		addTrack("Songs", "小星星.mp3");
		addTrack("Tales", "三只小猪.mp3");
		launchListening();
		// Paused as when another screen opens over it, and resumed only after settings closes.
		controller.pause();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(activity.getString(R.string.action_settings), settings.getActionBar().getTitle());
		// Before any choice, the rows show the default folders with a leading slash.
		assertEquals("/Music", text(settings, R.id.music_dir));
		assertEquals("/Story", text(settings, R.id.story_dir));

		// Choosing the folder already in use changes nothing: no changed flag is set and no key is
		// saved.
		chooseFolder(settings, R.id.music_dir_set_item, "Music");
		assertFalse(app().isMusicDirChanged());
		assertFalse(prefs().contains("music_dir"));

		// A new folder is shown with a slash but saved without one, and it sets the matching
		// changed flag.
		chooseFolder(settings, R.id.music_dir_set_item, "Songs");
		assertEquals("/Songs", text(settings, R.id.music_dir));
		assertEquals("Songs", prefs().getString("music_dir", null));
		assertTrue(app().isMusicDirChanged());
		chooseFolder(settings, R.id.story_dir_set_item, "Tales");
		assertEquals("/Tales", text(settings, R.id.story_dir));
		assertEquals("Tales", prefs().getString("story_dir", null));
		assertTrue(app().isStoryDirChanged());
		settings.onBackPressed();
		assertTrue(settings.isFinishing());

		// speechEnds lets the speech on resume end so the robot listens. Each request must then
		// find its track in the newly chosen folder: 小星星 in Songs and 三只小猪 in Tales.
		controller.resume();
		speechEnds();
		say("播放一首小星星");
		assertEquals(activity.getString(R.string.find_music, "小星星"), lastSpoken());
		speechEnds();
		say("讲一个小猪的故事");
		assertEquals(activity.getString(R.string.find_story, "三只小猪"), lastSpoken());
	}

	private static void enterKey(SettingActivity settings, String key) {
		settings.findViewById(R.id.turing_key_set_item).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.turing_key_input_value)).setText(key);
		// The key goes into the dialog's EditText and the positive button submits it, and idle
		// runs whatever the click posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void keyOfThirtyTwoCharactersIsKeptAndUsedForChat() throws Exception {
		// Port 0 lets the server take a free port, and the proxy setting sends the chat requests
		// there.
		ChatApiServer chatApi = new ChatApiServer(0);
		useProxy(chatApi.getPort());
		launchListening();
		controller.pause();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("", text(settings, R.id.turing_key_set));
		// Thirty-three characters, one more than KEY's thirty-two, leaves the row empty and saves
		// nothing.
		enterKey(settings, ChatTest.KEY + "0");
		assertEquals("", text(settings, R.id.turing_key_set));
		assertFalse(prefs().contains("turing_key"));

		// Exactly thirty-two characters is kept, shown in the row and saved under "turing_key".
		enterKey(settings, ChatTest.KEY);
		assertEquals(ChatTest.KEY, text(settings, R.id.turing_key_set));
		assertEquals(ChatTest.KEY, prefs().getString("turing_key", null));
		up(settings);

		controller.resume();
		speechEnds();
		say("你是图灵机器人吗");
		// The greeting, the welcome back, the question and the reply make four lines. A reply that
		// names the robot shows that the saved key was used.
		awaitLines(4);
		assertEquals("机器人：我是" + activity.getString(R.string.robot_name), lastLine());
		chatApi.stop();
	}

	@Test
	public void eachInstructionRowShowsItsDialog() {
		SoftInstructionActivity help = Robolectric.buildActivity(SoftInstructionActivity.class).setup().get();
		assertEquals(help.getString(R.string.soft_instruction), help.getActionBar().getTitle());
		// Each row holds the item view id, the title that its first child shows and the dialog
		// reuses, and the dialog's message.
		int[][] rows = {
			{R.id.music_item, R.string.music_fun, R.string.music_msg},
			{R.id.story_item, R.string.story_fun, R.string.story_msg},
			{R.id.chat_item, R.string.chat_fun, R.string.chat_msg},
			{R.id.cal_item, R.string.cal_fun, R.string.cal_msg},
			{R.id.weather_item, R.string.weather_fun, R.string.weather_msg},
			{R.id.turing_robot_item, R.string.turing_key, R.string.turing_key_msg},
			{R.id.yao_yi_yao_item, R.string.yao_yi_yao_instruction, R.string.yao_yi_yao_msg},
			{R.id.base_info_item, R.string.base_instruction, R.string.base_msg},
			{R.id.copyright_item, R.string.copyright_instruction, R.string.copyright_msg},
		};
		for (int[] row : rows) {
			ViewGroup item = (ViewGroup) help.findViewById(row[0]);
			assertEquals(help.getString(row[1]), ((TextView) item.getChildAt(0)).getText().toString());
			item.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(help.getString(row[1]), shadowOf(dialog).getTitle().toString());
			assertEquals(help.getString(row[2]), shadowOf(dialog).getMessage().toString());
			dialog.dismiss();
		}
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutShowsItsTextAndUpCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		WebView webView = (WebView) about.findViewById(R.id.webview);
		// The shadow records the data last passed to loadDataWithBaseURL, which must be the
		// about_txt string unchanged.
		assertEquals(about.getString(R.string.about_txt), shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertEquals(about.getString(R.string.about), about.getActionBar().getTitle());
		up(about);
	}
}
