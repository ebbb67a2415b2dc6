/*
 * Wraps an iFlytek speech synthesizer so callers can speak text and control playback, with
 * progress reported through a TTSListener. The constructor stores the context and listener, then
 * creates the synthesizer and applies a fixed set of voice parameters. The SDK's playback
 * callbacks are translated into the listener's methods, so the listener must be non-null before
 * any speech starts. The public control methods pass straight through to the synthesizer.
 */
package com.obdebex.robot.voice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TTSManager {
	
	private static final String TAG = TTSManager.class.getSimpleName();
    //语音合成对象
    private SpeechSynthesizer iflyTts;
    //TTS监听器
    private TTSListener ttsListener;
    //语音合成引擎类型
    private String iflyEngineType = "cloud";
    //默认发音人
    private String voicer = "nannan";
    //上下文
    private Context context;
    
    /**
     * 语音合成回调，转发给TTS监听器
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
		
		@Override
		public void onSpeakResumed() {
			ttsListener.onSpeakResumed();
		}
		
		// Progress, buffering and generic events are not forwarded to the listener.
		@Override
		public void onSpeakProgress(int progress, int beginPos, int endPos) {}
		
		@Override
		public void onSpeakPaused() {
			ttsListener.onSpeakPaused();
		}
		
		@Override
		public void onSpeakBegin() {	
			ttsListener.onSpeakStarted();
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {}
		
		// A null error means playback finished normally and is reported as onSpeakEnd; otherwise
		// the listener gets the SDK's plain error description through onSpeakError instead.
		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				ttsListener.onSpeakEnd();
			} else {
				ttsListener.onSpeakError(error.getPlainDescription(true));
			}
		}
		
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {}
	};
	/**
	 * 初始化监听器
	 */
	private InitListener ttsInitListener = new InitListener() {
		
		@Override
		public void onInit(int code) {
			// Code 0 is success; any other init code is only shown to the user as a long toast.
			if (code != 0) {
				Toast.makeText(context, "初始化失败，错误码：" + code, Toast.LENGTH_LONG).show();
			}
		}
	};

	public TTSManager(Context context, TTSListener ttsListener) {
		this.context = context;
		this.ttsListener = ttsListener;
		// init must run here so every public method finds iflyTts already created and configured.
		init();
	}
	
	/**
	 * 开始语音合成
	 * @param text
	 */
	public void startSpeaking(String text){
		// Speech is started with the shared callback; a non-zero return code is only logged, so
		// the TTSListener gets no call for that failure.
		int code = iflyTts.startSpeaking(text, synthesizerListener);
		if(code != 0){
			Log.e(TAG, "语音合成失败,错误码: " + code);
		}
	}
	
	/**
	 * 判断是否正在播报
	 * @return
	 */
	public boolean isSpeeking(){
		return iflyTts.isSpeaking();
	}
	
	/**
	 * 停止播报
	 */
	public void stopSpeeking(){
		iflyTts.stopSpeaking();
	}
	
	/**
	 * 暂停播报
	 */
	public void pauseSpeaking(){
		iflyTts.pauseSpeaking();
	}
	
	/**
	 * 继续播报
	 */
	public void resumeSpeaking(){
		iflyTts.resumeSpeaking();
	}
	
	/**
	 * 停止播报并销毁资源
	 */
	public void destroy(){
		// Playback is stopped before the synthesizer's resources are released.
		iflyTts.stopSpeaking();
		iflyTts.destroy();
	}
	
	/**
	 * 语音合成初始化
	 */
	private void init() {
		//创建语音合成对象
		iflyTts = SpeechSynthesizer.createSynthesizer(context, ttsInitListener);
		//设置播报参数
		setParam();
	}

	/**
	 * 设置语音合成参数
	 */
	private void setParam() {
		//清空参数
		iflyTts.setParameter("params", null);
		//引擎类型
		iflyTts.setParameter("engine_type", iflyEngineType);
		//发音人
		iflyTts.setParameter("voice_name", voicer);
		//设置播报语速
		iflyTts.setParameter("speed", "50");
		//设置播报音调
		iflyTts.setParameter("pitch", "65");
		//设置音量
		iflyTts.setParameter("volume", "50");
		//设置播放器音频流类型
		iflyTts.setParameter("stream_type", "3");
		//设置播放合成音频打断音乐播放
		iflyTts.setParameter("request_audio_focus", "true");
	}
}
