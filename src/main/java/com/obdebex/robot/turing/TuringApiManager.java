/*
 * Sends a user's sentence to a chat HTTP API on a background AsyncTask and hands the JSON reply to
 * a listener. Each request first goes to the Turing endpoint. If that yields no JSON, or a code
 * from 40001 to 40007, it retries once on the Qingyunke endpoint and reports which API answered.
 * The built-in key is used unless setTuringKey supplied another, and after a 40001 or 40003 reply
 * to a user key, later Turing requests go back to the built-in key. The listener is called on the
 * background thread, not the UI thread.
 */
package com.obdebex.robot.turing;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TuringApiManager {
	private static final String TURING_API_URL = "http://www.tuling123.com/openapi/api";

	private static final String TURING_API_KEY = "YOUR_TURING_API_KEY";

	/**
	 * Applies only to connecting (5000 ms); reading the body uses the connection's default.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * These ids are passed to getUrl and reported back in onSuccess to tell which API produced the
	 * JSON.
	 */
	public static final int TURING_API = 0;

	public static final int QING_YUN_API = 1;

	/**
	 * Placeholder until setTuringKey is called; it is read only when keyFromUser is true.
	 */
	private String turingKey = "-1";

	private boolean keyFromUser = false; // 标识是否由用户设置了key

	/**
	 * Once set it is never cleared, so every later Turing request from this manager uses the
	 * built-in key.
	 */
	private boolean keyCodeError = false; // 标识使用用户设置key请求是出错

	/**
	 * Reused by getUrl, which clears it with setLength(0) before building each URL.
	 */
	private StringBuilder strBuilder = new StringBuilder();

	private TuringRequestApiListener listener;

	public TuringApiManager(TuringRequestApiListener listener) {
		this.listener = listener;
	}

	/**
	 * 请求图灵的回复
	 * 
	 */
	public void requestTuringApi(String str) {
		// Each call starts a new task, and the result arrives later through the listener, never as
		// a return value.
		new RequestTask().execute(str);
	}

	/**
	 * 设置图灵机器人key
	 * 
	 * @param turingKey
	 */
	public void setTuringKey(String turingKey) {
		// Setting a key does not reset keyCodeError, so after a user key has been rejected, a new
		// key set here is not used.
		this.turingKey = turingKey;
		this.keyFromUser = true;
	}

	/**
	 * 执行请求图灵数据
	 */
	private JSONObject doRequestTuringApi(String str, int apiId) {
		HttpURLConnection conn = null;
		JSONObject jsonObject = null;
		// Returns null on a URL, network or JSON failure and on any non-200 status, because
		// exceptions are caught and jsonObject stays null. The caller treats null as a failed
		// attempt.
		try {
			Log.e(getClass().getSimpleName(), "doRequestApi");
			URL url = new URL(getUrl(str, apiId));
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setConnectTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				byte[] data = getData(conn.getInputStream());
				// The body is decoded as UTF-8 regardless of the charset the server declares.
				String json = new String(data, "UTF-8");
				Log.e(getClass().getSimpleName(), json);
				jsonObject = new JSONObject(json);
				// 如果是使用用户设置的key值进行请求出现key值异常则重新请求Api
				if (apiId == TURING_API) {
					String code = jsonObject.optString("code");
					// Only 40001 and 40003 mark the user key as bad. The other 400xx codes still
					// trigger the fallback in requestTuringError but keep the user key for the
					// next request.
					if (code != null && (code.equals("40001") || code.equals("40003"))) {
						if (keyFromUser) {
							keyCodeError = true;
						}
					}
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the request failed, so the connection is released on every path.
			if (conn != null) {
				conn.disconnect();
				disableConnectionReuseIfNecessary();
			}
		}
		return jsonObject;
	}

	/**
	 * 返回网络数据
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private byte[] getData(InputStream in) throws IOException {
		// Reads the whole stream in 1024-byte chunks until read returns -1, then closes it. The
		// full body is held in memory.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		in.close();
		byte[] data = outputStream.toByteArray();
		outputStream.close();
		return data;
	}

	/**
	 * 获得Url请求地址
	 * 
	 * @param str
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String getUrl(String str, int apiId) throws UnsupportedEncodingException {
		if (apiId == TURING_API) {
			// Cleared first because the builder is shared across calls.
			strBuilder.setLength(0);
			strBuilder.append(TURING_API_URL);
			strBuilder.append("?key=");
			// 第一次请求使用用户设置的key否则使用默认的key
			if (keyFromUser && !keyCodeError) {
				strBuilder.append(turingKey);
			} else {
				strBuilder.append(TURING_API_KEY);
			}
			strBuilder.append("&info=");
			// URL-encoded as UTF-8 so spaces and Chinese text survive in the query string.
			strBuilder.append(URLEncoder.encode(str, "UTF-8"));
		} else {
			strBuilder.setLength(0);
			// The fallback endpoint has a fixed query, and only the message varies.
			strBuilder.append("http://api.qingyunke.com/api.php?key=free&appid=0&msg=");
			strBuilder.append(URLEncoder.encode(str, "UTF-8"));
		}
		return strBuilder.toString();
	}

	private void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// Before Froyo, HttpURLConnection connection pooling is unreliable,
			// so keep-alive is turned off.
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 判断turingApi是否已出错，若已出错返回true，否则返回false
	 * 
	 * @param jsonObject
	 * @return
	 */
	private boolean requestTuringError(JSONObject jsonObject) {
		// Treats a null response, or a code from 40001 to 40007, as failure. Any other code counts
		// as success, including the empty string of a reply with no code; for example, 40004
		// returns true and a reply without code returns false.
		if (jsonObject != null) {
			String code = jsonObject.optString("code");
			if (code != null
					&& !(code.equals("40001") || code.equals("40002") || code
							.equals("40003") || code.equals("40004")
							|| code.equals("40005") || code.equals("40006") ||
							code.equals("40007"))) {
						return false;
					}
		}
		return true;
	}

	/**
	 * 请求网络task
	 * 
	 * 
	 */
	private class RequestTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// The Turing API is always tried first; params[0] is the sentence passed to
			// requestTuringApi.
			JSONObject turingRespJsonObject = doRequestTuringApi(params[0],
					TURING_API);
			int apiId = TURING_API;
			// Any failure, including a null result, switches to the Qingyunke API. Its reply is
			// checked only for null, not for error codes.
			if (requestTuringError(turingRespJsonObject)) {
				apiId = QING_YUN_API;
				turingRespJsonObject = doRequestTuringApi(params[0], apiId);
			}
			// onError receives the original sentence, and onSuccess receives apiId so the caller
			// knows which API's JSON format it got.
			if (turingRespJsonObject != null) {
				listener.onSuccess(turingRespJsonObject, apiId);
			} else {
				listener.onError(params[0]);
			}
			return null;
		}

	}

	/**
	 * Implemented by the caller; exactly one of the two methods is invoked for each
	 * requestTuringApi call.
	 */
	public interface TuringRequestApiListener {
		public void onSuccess(JSONObject jsonObject, int apiId);

		public void onError(String questionVoice);
	}
}
