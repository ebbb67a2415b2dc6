/*
 * Runs iFlytek cloud dictation in Mandarin Chinese and hands the listener one combined text per
 * session. The constructor creates the recognizer and sets its parameters, and startRecognize
 * clears earlier partial results before listening. Partial results arrive in onResult, are stored
 * under their "sn" value and rebuilt into one string each time, and only the last result triggers
 * onRecognizeResult. Speech boundaries and errors go straight to the VoiceRecognizeListener.
 */
package com.obdebex.robot.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.obdebex.robot.util.ParserUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizeManager {
	
	private static final String TAG = VoiceRecognizeManager.class.getSimpleName();
	//上下文
	private Context context;
	//语音识别监听器
	private VoiceRecognizeListener voiceRecognizeListener;
	/**
	 * Reused scratch buffer that is emptied and refilled on every partial result, so after each
	 * one it holds the text of all parts received so far.
	 */
	private StringBuffer resultBuffer = new StringBuffer();
	//用HashMap存储听写结果
	private HashMap<String, String> iflyIatResults = new LinkedHashMap<String, String>();
	//语音识别对象
	private SpeechRecognizer iflyIat;
	//默认语音识别选择
	private String iflyEngineType = "cloud";
	

    
    /**
     * 初始化监听器。
     */
	private InitListener iflyIatInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				Toast.makeText(context, "初始化失败，错误码：" + code, Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * 识别结果回调监听器
	 */
	private RecognizerListener iflyRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}
		
		@Override
		public void onResult(RecognizerResult recongnizerResult, boolean isLast) {
			// The text comes from ParserUtils, while the key is read separately from the same
			// JSON; a missing sn becomes an empty string, and if the JSON fails to parse, sn stays
			// null and the part is stored under a null key, which LinkedHashMap accepts.
			String rsText = ParserUtils.parseIatResult(recongnizerResult.getResultString());
			String sn = null;
			try {
				JSONObject recognizeResult = new JSONObject(recongnizerResult.getResultString());
				sn = recognizeResult.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A part whose sn was already seen replaces the earlier text; new keys keep arrival
			// order because the map is a LinkedHashMap.
			iflyIatResults.put(sn, rsText);

			resultBuffer.setLength(0);
			// Example: parts with sn 1 holding "今天" and sn 2 holding "天气" rebuild the buffer as
			// "今天天气"; only when isLast is true is that whole string delivered.
			for (String key : iflyIatResults.keySet()) {
				resultBuffer.append(iflyIatResults.get(key));
			}
			if (isLast) {
				voiceRecognizeListener.onRecognizeResult(resultBuffer.toString());
			}
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {}
		
		@Override
		public void onError(SpeechError error) {
			// Errors are passed on in the SpeechError's toString form.
			voiceRecognizeListener.onRecognizeError(error.toString());
		}
		
		@Override
		public void onEndOfSpeech() {
			voiceRecognizeListener.onEndOfUserSpeech();
		}
		
		@Override
		public void onBeginOfSpeech() {	
			voiceRecognizeListener.onBeginOfUserSpeech();
		}
	};

	/**
	 * 构造函数创建语音识别manager
	 * @param context
	 * @param voiceRecognizeListener
	 */
	public VoiceRecognizeManager(Context context, VoiceRecognizeListener voiceRecognizeListener) {
		this.context = context;
		this.voiceRecognizeListener = voiceRecognizeListener;
		init();
	}
	
	/**
	 * 初始化语音识别
	 */
	private void init() {
		//创建讯飞语音识别对象
		iflyIat = SpeechRecognizer.createRecognizer(context, iflyIatInitListener);
		// Parameters are applied right after creation, before any listening can start.
		setParam();
	}

	/**
	 * 参数设置
	 */
	private void setParam() {
		//清空参数
		iflyIat.setParameter("params", null);
		//设置引擎类型
		iflyIat.setParameter("engine_type", iflyEngineType);
		//设置返回类型
		iflyIat.setParameter("result_type", "json");
		//设置语言
		iflyIat.setParameter("language", "zh_cn");
		//language为中文时有效,设置语言区域
		iflyIat.setParameter("accent", "mandarin");
		//自动检测断点：录音设置前断
		iflyIat.setParameter("vad_bos", "4000");
		//自动检查后端：录音设置后段
		iflyIat.setParameter("vad_eos", "1000");
		//设置检测
		iflyIat.setParameter("asr_ptt", "0");
		//设置音频保存路径
		iflyIat.setParameter("audio_format", "wav");
		// The recorded audio is written as a WAV file named iat.wav in the msc folder of external
		// storage.
		iflyIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
		iflyIat.setParameter("asr_dwa", "0");
	}
	
	/**
	 * 开始语音识别
	 */
	public void startRecognize(){
		// Earlier parts are cleared first so a new session does not carry text left from the
		// previous one; a non-zero start code is only logged and no listener method is called.
		iflyIatResults.clear();
		int retValue = iflyIat.startListening(iflyRecognizerListener);	
		if (retValue != 0) {
			Log.e(TAG, "听写失败, 错误码：" +retValue);
		}
	}
	
	/**
	 * 停止语音识别
	 */
	public void stopRecognize(){
		iflyIat.stopListening();
	}
	
	/**
	 * 取消语音识别识别
	 */
	public void cancelRecongnize(){
		iflyIat.cancel();
	}
	
	/**
	 * 销毁资源
	 */
	public void destroy(){
		iflyIat.destroy();
	}

}
