/*
 * Runs a spoken chat loop. Each recognized phrase first goes to TalkManager's local matcher, which
 * either sends music and story requests to the player or passes the text to voice understanding.
 * Replies from understanding, from the Turing API and from player events are spoken by TTS and
 * added to the message list. When speaking ends, playback stops or any step fails, control returns
 * to vrm.startRecognize(), so the app keeps listening. TalkManager's status carries state from the
 * recognition callback to onSpeakEnd: a matched song is announced first and played only after that
 * speech ends.
 */
package com.obdebex.robot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obdebex.robot.entity.MsgBean;
import com.obdebex.robot.turing.TuringApiManager;
import com.obdebex.robot.util.PlayerManager;
import com.obdebex.robot.util.ShakeListenerUtils;
import com.obdebex.robot.util.TalkManager;
import com.obdebex.robot.util.Tools;
import com.obdebex.robot.voice.TTSListener;
import com.obdebex.robot.voice.TTSManager;
import com.obdebex.robot.voice.VoiceRecognizeListener;
import com.obdebex.robot.voice.VoiceRecognizeManager;
import com.obdebex.robot.voice.VoiceUnderstanderListener;
import com.obdebex.robot.voice.VoiceUnderstanderManager;
import com.obdebex.robot.voice.understandservice.BaseService;
import com.obdebex.robot.voice.understandservice.WeatherService;
import com.obdebex.robot.widget.MsgAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TalkActivity extends BaseActivity {

	private VoiceRecognizeManager vrm; // 语音识别对象
	private VoiceUnderstanderManager vum; // 语音理解对象
	private TTSManager tts; // 语音合成对象
	private TalkManager talkManager; // 对话管理类
	private PlayerManager playerManager; // 多媒体播放器
	private ShakeListenerUtils shakeListenerUtils; // 摇一摇监听类
	private TuringApiManager turingApiManager; // 图灵聊天机器人API请求类
	private PowerManager.WakeLock wakeLock; // 唤醒锁
	private Vibrator vibrator; // 震动

	private List<MsgBean> msgs; // 消息对象列表
	private ListView msgList; // 消息显示框
	private MsgAdapter msgAdapter; // 消息显示框适配器

	private FrameLayout playerContainer; // 播放器容器

	private MsgHandler msgHandler; // 消息处理者

	/**
	 * Set in onPause and read in onResume to greet the user on return from the background.
	 */
	private boolean isPaused = false;

	/**
	 * A shake cuts in: it vibrates for 500 ms, cuts off any speech and stops playback.
	 */
	private ShakeListenerUtils.OnShakeListener onShakeListener = new ShakeListenerUtils.OnShakeListener() {
		@Override
		public void onShake() {
			// 震动提示
			vibrator.vibrate(500);
			// 停止说话并重新开始语音识别
			if (tts.isSpeeking()) {
				tts.stopSpeeking();
				// Recognition is restarted here directly, so listening resumes after the speech is
				// cut off.
				vrm.startRecognize();
			}
			// 关闭多媒体
			if (playerManager.isPlaying()) {
				playerManager.stop();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk);
		init();
		// init() must run first, because the greeting in initVoiceRecognizeAndTTS calls addMsg,
		// which needs msgs, msgAdapter and msgList.
		initVoiceRecognizeAndTTS();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.talk, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(TalkActivity.this, SettingActivity.class));
			break;
		case R.id.soft_instruction:
			startActivity(new Intent(TalkActivity.this, SoftInstructionActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(TalkActivity.this, AboutActivity.class));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取唤醒锁
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getCanonicalName());
			wakeLock.acquire();
		}

		// 从后台返回前台欢迎
		if (isPaused) {
			isPaused = true;
			tts.startSpeaking(getString(R.string.welcome_back));
			addMsg(getString(R.string.welcome_back), MsgBean.ROBOT_MSG);
		}

		// 配置key
		SRPApp app = (SRPApp) getApplication();
		// A key changed while the activity was away is applied here, and the flag is cleared so
		// the key is applied only once.
		if (app.isTuringKeyChanged()) {
			turingApiManager.setTuringKey(app.getTuringKey());
			app.setTuringKeyChanged(false);
		}

		playerManager.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// 释放唤醒锁
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		// 停止语音识别
		vrm.stopRecognize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the voice engines and the shake listener, and unregisters the screen-off
		// receiver registered in init().
		vrm.destroy();
		vum.destroy();
		tts.destroy();
		shakeListenerUtils.stop();
		vibrator.cancel();
		unregisterReceiver(receiver);
	}

	/**
	 * Time of the last back press in milliseconds; 0 means there has been no press yet.
	 */
	long pressTime = 0;

	@Override
	public void onBackPressed() {
		long time = System.currentTimeMillis();
		// Exiting takes two presses within 2000 ms. For a first press at 10000, the time is stored
		// and a toast shows; a second press at 11500 gives 1500 ≤ 2000, so the player is released
		// and the activity finishes. A press at 12500 instead starts a new window.
		if (time - pressTime <= 2000) {
			playerManager.release();
			finish();
		} else {
			pressTime = time;
			Toast.makeText(TalkActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			if (playerManager.isPlaying()) {
				playerManager.stop();
			}
		}
	}

	// 初始化
	private void init() {
		talkManager = new TalkManager();
		msgs = new ArrayList<MsgBean>();
		msgList = findViewById(R.id.msg_list);
		msgAdapter = new MsgAdapter(this, msgs);
		msgList.setAdapter(msgAdapter);
		playerContainer = findViewById(R.id.player_container);
		playerManager = new PlayerManager((SRPApp) getApplication(), playerContainer);
		playerManager.setOnPlayerListener(onPlayerListener);
		shakeListenerUtils = new ShakeListenerUtils(this);
		shakeListenerUtils.setOnShakeListener(onShakeListener);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		msgHandler = new MsgHandler(this);

		// 注册监听屏幕关闭消息
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		registerReceiver(receiver, intentFilter);
	}

	// 初始化语音合成和识别
	private void initVoiceRecognizeAndTTS() {
		vrm = new VoiceRecognizeManager(this, voiceRecognizeListener);
		vum = new VoiceUnderstanderManager(this, voiceUnderstanderListener);
		tts = new TTSManager(this, ttsListener);

		turingApiManager = new TuringApiManager(turingRequestApiListener);
		SRPApp app = (SRPApp) getApplication();
		// With a stored key of "-1", no key is set here; onResume applies a key later once the app
		// flags it as changed.
		if (!app.getTuringKey().equals("-1")) {
			turingApiManager.setTuringKey(app.getTuringKey());
		}

		// When the greeting finishes, onSpeakEnd decides from the talk status whether to start
		// listening.
		tts.startSpeaking(getString(R.string.greeting));
		addMsg(getString(R.string.greeting), MsgBean.ROBOT_MSG);
	}

	// 添加消息
	private MsgBean addMsg(String msg, int msgType) {
		MsgBean msgBean = new MsgBean();
		msgBean.msg = msg;
		msgBean.msgType = msgType;
		msgs.add(msgBean);
		msgAdapter.notifyDataSetChanged();
		// Scrolls the list to the newest message.
		msgList.setSelection(msgList.getCount() - 1);

		// Returns the bean so callers can attach extra data, such as the weather list, after
		// adding it.
		return msgBean;
	}

	/**
	 * Both the end and the stop of playback hand control back to speech recognition.
	 */
	private PlayerManager.OnPlayerListener onPlayerListener = new PlayerManager.OnPlayerListener() {

		@Override
		public void onPlayerStoped() {
			vrm.startRecognize();
		}

		@Override
		public void onPlayerCompletion() {
			vrm.startRecognize();
		}

	};

	private VoiceRecognizeListener voiceRecognizeListener = new VoiceRecognizeListener() {

		@Override
		public void onBeginOfUserSpeech() {

		}

		@Override
		public void onEndOfUserSpeech() {

		}

		@Override
		public void onRecognizeResult(String result) {
			// A null result starts listening again without adding a message.
			if (result != null) {
				Log.e(getClass().getSimpleName(), result);
				// localRecognized sets the status. -1 means no local command matched, so the text
				// goes to voice understanding instead.
				talkManager.localRecognized(result);
				if (talkManager.getStatu() != -1) {
					addMsg(result, MsgBean.HUMAN_VOICE_MSG);
					switch (talkManager.getStatu()) {
					case TalkManager.PLAY_MUSIC_STATU:// 识别音乐
						playerManager.recognizeMusic(result);
						String regMusic = playerManager.getRecognizedMusic();
						if (regMusic != null) {
							// Drops the last four characters of the matched name before formatting
							// the announcement, so the name must have at least four characters.
							// Playback starts in onSpeakEnd once this line has been spoken.
							String ms = regMusic.substring(0, regMusic.length() - 4);
							String s = String.format(getString(R.string.find_music), ms);
							tts.startSpeaking(s);
							addMsg(s, MsgBean.ROBOT_MSG);
						} else {
							String s = getString(R.string.not_find_music);
							tts.startSpeaking(s);
							addMsg(s, MsgBean.ROBOT_MSG);
							// Resetting the status means the end of the "not found" reply falls
							// through to recognition instead of trying to play.
							talkManager.resetStatu();
						}
						break;
					case TalkManager.SPEEK_STORY_STATU:// 识别故事
						playerManager.recognizeStory(result);
						String regStory = playerManager.getRecognizedStory();
						if (regStory != null) {
							String ms = regStory.substring(0, regStory.length() - 4);
							String s = String.format(getString(R.string.find_story), ms);
							tts.startSpeaking(s);
							addMsg(s, MsgBean.ROBOT_MSG);
						} else {
							String s = getString(R.string.not_find_story);
							tts.startSpeaking(s);
							addMsg(s, MsgBean.ROBOT_MSG);
							talkManager.resetStatu();
						}
						break;
					// Any other status gets no local reply here, so listening resumes.
					default:
						vrm.startRecognize();
					}

				} else {
					addMsg(result, MsgBean.HUMAN_VOICE_MSG);
					vum.startTextUnderstander(result);
				}
			} else {
				vrm.startRecognize();
			}
		}

		@Override
		public void onRecognizeError(String error) {
			vrm.startRecognize();
		}
	};

	private VoiceUnderstanderListener voiceUnderstanderListener = new VoiceUnderstanderListener() {

		@Override
		public void onUnderstanderResult(String speakText, BaseService service) {
			if (speakText != null) {
				// 天气服务附带天气数据显示. A null service comes with the parse_error text.
				if (service != null && service.getService().equals("weather")) {
					tts.startSpeaking(speakText);
					MsgBean msgBean = addMsg(speakText, MsgBean.LIST_WEATHER);
					msgBean.weathers = ((WeatherService) service).getWeathers();
				} else {
					// Long answers are spoken one chunk at a time. onSpeakEnd keeps fetching
					// chunks with getSplitText while the status is SPEEK_LONG_TEXT_STATU, and
					// starts listening once it returns null.
					boolean isLongText = Tools.isLongText(speakText);
					// 是否长文本
					if (isLongText) {
						talkManager.speekLongText(speakText);
						String text = talkManager.getSplitText();
						tts.startSpeaking(text);
						addMsg(text, MsgBean.ROBOT_MSG);
					} else {
						// 屏蔽机器人的重复回答
						boolean isRepeate = service != null && Tools.isRepeatText(speakText, service.getText());
						if (isRepeate) {
							turingApiManager.requestTuringApi(service.getText());
						} else {
							// An answer to a who-are-you question is replaced by the my_name
							// string.
							boolean isRecongnizeWho = service != null && Tools.isRecongnizeWhoAreYou(service.getText());
							if (isRecongnizeWho) {
								speakText = getString(R.string.my_name);
							}
							tts.startSpeaking(speakText);
							addMsg(speakText, MsgBean.ROBOT_MSG);
						}
					}
				}

			} else {
				// With no text to speak, listening resumes.
				vrm.startRecognize();
			}
		}

		@Override
		public void onUnderstanderError(String error) {
			vrm.startRecognize();
		}
	};

	private TuringApiManager.TuringRequestApiListener turingRequestApiListener = new TuringApiManager.TuringRequestApiListener() {

		@Override
		public void onSuccess(JSONObject obj, int apiId) {
			// Replies from TURING_API take the "text" field with keywords replaced by the robot
			// name; other API ids take "content". Both are posted to MsgHandler, which was created
			// on the UI thread in init().
			if (apiId == TuringApiManager.TURING_API) {
				String text = obj.optString("text");
				text = Tools.replaceKeyWord(text, getString(R.string.robot_name));
				msgHandler.obtainMessage(MsgHandler.TURING_REQUEST_SUCCESS, text).sendToTarget();
			} else {
				msgHandler.obtainMessage(MsgHandler.TURING_REQUEST_SUCCESS, obj.optString("content")).sendToTarget();
			}
		}

		@Override
		public void onError(String orgText) {
			// On failure, orgText is posted so the handler speaks it; a null value makes the
			// handler resume listening.
			msgHandler.obtainMessage(MsgHandler.TURING_REQUEST_ERROR, orgText).sendToTarget();
		}

	};

	private TTSListener ttsListener = new TTSListener() {

		@Override
		public void onSpeakStarted() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakError(String error) {
			vrm.startRecognize();
		}

		@Override
		public void onSpeakEnd() {
			// Dispatches on the status set during recognition: play the announced music or story,
			// read the next long-text chunk, or otherwise return to listening.
			if (talkManager.getStatu() != -1) {
				switch (talkManager.getStatu()) {
				case TalkManager.PLAY_MUSIC_STATU:// 播放音乐
					playerManager.play(PlayerManager.PLAY_MUSIC, playerManager.getRecognizedMusic());
					break;
				case TalkManager.SPEEK_LONG_TEXT_STATU:// 继续朗读长回答的下一段
					String nextSpeakText = talkManager.getSplitText();
					if (nextSpeakText != null) {
						tts.startSpeaking(nextSpeakText);
						addMsg(nextSpeakText, MsgBean.ROBOT_MSG);
					} else {
						vrm.startRecognize();
					}
					break;
				case TalkManager.SPEEK_STORY_STATU:// 播放故事
					playerManager.play(PlayerManager.PLAY_STORY, playerManager.getRecognizedStory());
					break;
				default:
					vrm.startRecognize();
				}
			} else {
				vrm.startRecognize();
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On screen off, the shake listener is stopped and then started again.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.e(getClass().getSimpleName(), "onReceiver");
				shakeListenerUtils.stop();
				shakeListenerUtils.start();
			}
		}

	};

	// 图灵获取消息
	private static class MsgHandler extends Handler {

		/**
		 * Message "what" codes. Both carry the text to speak in msg.obj.
		 */
		private static final int TURING_REQUEST_SUCCESS = 0;
		private static final int TURING_REQUEST_ERROR = 1;

		/**
		 * Holds the activity weakly, so that queued messages do not keep it alive; handleMessage
		 * skips work once it has been collected.
		 */
		private WeakReference<TalkActivity> weakReference;

		public MsgHandler(TalkActivity talkActivity) {
			weakReference = new WeakReference<TalkActivity>(talkActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other "what" code leaves text null, and the null branch below then resumes
			// listening.
			String text = null;
			switch (msg.what) {
			case TURING_REQUEST_SUCCESS:
				text = (String) msg.obj;
				break;
			case TURING_REQUEST_ERROR:
				text = (String) msg.obj;
				break;
			}

			TalkActivity talkActivity = weakReference.get();
			// 界面已被回收时不再处理
			if (talkActivity == null) {
				return;
			}
			if (text != null) {
				talkActivity.tts.startSpeaking(text);
				talkActivity.addMsg(text, MsgBean.ROBOT_MSG);
			} else {
				talkActivity.vrm.startRecognize();
			}

		}

	}

}
