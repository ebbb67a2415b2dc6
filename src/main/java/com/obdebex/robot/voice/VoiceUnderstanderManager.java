/*
 * Sends text to iFlytek's text understanding and turns each reply into something the robot can
 * say. A reply's JSON string goes into a VoiceServiceManager, whose BaseService supplies both the
 * spoken text and the service object handed to the VoiceUnderstanderListener. Both the
 * understander and the service manager are created in the constructor, and replies come back
 * through the shared callback.
 */
package com.obdebex.robot.voice;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.obdebex.robot.R;
import com.obdebex.robot.voice.understandservice.BaseService;
import com.obdebex.robot.voice.understandservice.VoiceServiceManager;

public class VoiceUnderstanderManager {
	
	private static final String TAG = VoiceUnderstanderManager.class.getSimpleName();
	//上下文
	private Context context;
	//语音理解监听器
	private VoiceUnderstanderListener voiceUnderstanderListener;
	//语音理解对象
	private TextUnderstander iflyTextUnderstander;
	/**
	 * Holds the return code of the most recent understandText call.
	 */
	private int retValue = 0;
	private VoiceServiceManager serviceManager;
	
	/**
	 * 初始化语音理解监听器
	 */
	private InitListener textUdrInitListener = new InitListener() {
		
		@Override
		public void onInit(int code) {
			Log.d(TAG, "textUnderstanderListener init() code = " + code);
			if (code != 0) {
				Toast.makeText(context, "初始化失败,错误码：" + code, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private TextUnderstanderListener textUnderstanderListener= new TextUnderstanderListener() {
		
		@Override
		public void onResult(UnderstanderResult understanderResult) {
			// The raw reply is stored in serviceManager before getService is called for the
			// matching service.
			serviceManager.setUnderstandResult(understanderResult.getResultString());
			BaseService baseService = serviceManager.getService();
			if (baseService != null) {
				voiceUnderstanderListener.onUnderstanderResult(baseService.getSpeakText(), baseService);
			} else {
				// When no service comes back, the listener still gets a result rather than an
				// error: the parse_error string and a null service, so it must handle a null
				// BaseService.
				voiceUnderstanderListener.onUnderstanderResult(context.getString(R.string.parse_error), null);
			}
		}
		
		@Override
		public void onError(SpeechError error) {
			// The message joins the SDK error code and its description with a comma.
			voiceUnderstanderListener.onUnderstanderError(error.getErrorCode() + ", " + error.getErrorDescription());
		}
	};

	public VoiceUnderstanderManager(Context context, VoiceUnderstanderListener understanderListener) {
		this.context = context;
		this.voiceUnderstanderListener = understanderListener;
		init();
	}
	
	/**
	 * 开始语义理解
	 * @param text
	 */
	public void startTextUnderstander(String text){
		// A non-zero code is kept in retValue and logged, but the listener is not told.
		retValue = iflyTextUnderstander.understandText(text, textUnderstanderListener);
		if (retValue != 0) {
			Log.e(TAG, "语义理解失败,错误码:"+ retValue);
		}
	}
	
	/**
	 * 取消语义理解
	 */
	public void cancelTextUnderstander(){
		// cancel is called only while an understanding request is in progress.
		if (iflyTextUnderstander.isUnderstanding()) {
			iflyTextUnderstander.cancel();
		}
	}
	
	/**
	 * 销毁资源
	 */
	public void destroy(){
		// Any running request is cancelled before the understander is destroyed.
		cancelTextUnderstander();
		iflyTextUnderstander.destroy();
	}
	
	/**
	 * 语音理解初始化
	 */
	private void init() {
		iflyTextUnderstander = TextUnderstander.createTextUnderstander(context, textUdrInitListener);
		serviceManager = new VoiceServiceManager();
	}
}
