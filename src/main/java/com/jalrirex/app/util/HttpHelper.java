/*
 * Sends authenticated GET and POST requests with AsyncHttpClient and parses each JSON reply with
 * fastjson into the caller's BaseBean subclass. Each call builds a fresh client with the bearer
 * token, a versioned Accept header and an Origin header. A parsed reply whose code is "200" goes
 * to onSucceed, and any other code goes to onServerError. A transport failure goes to onNetError,
 * and on a 401 the stored token and user info are also cleared. Callbacks run through the
 * library's response handler, after the request method has returned the client.
 */
package com.jalrirex.app.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.common.UserConfig;

import cz.msebera.android.httpclient.Header;

public class HttpHelper {
	public static final String TAG_RESPONSE = "HttpResponse";
	/**
	 * 执行修改服务器上数据的请求，用POST请求发送，以Json字符串的方式返回数据
	 */
	public static <T extends BaseBean> AsyncHttpClient executePost(final Class<T> clz, final String url,
																   final HttpCallBack<T> callBack) {
		// The params are null, so the request is sent with no form parameters.
		return executePost(clz, url, null, callBack);
	}

	/**
	 * 执行修改服务器上数据的请求，用POST请求发送，以Json字符串的方式返回数据
	 */
	public static <T extends BaseBean> AsyncHttpClient executePost(final Class<T> clz, final String url,
																   RequestParams params, final HttpCallBack<T> callBack) {
		// A new client is created per request, so the headers set below affect only this request;
		// the client is returned to the caller.
		AsyncHttpClient httpClientient = new AsyncHttpClient();
		// The token is read when the call is made; after a 401 clears it, later requests send just
		// "Bearer ".
		httpClientient.addHeader("Authorization", "Bearer " + UserConfig.getRequestToken());
		// With API_VERSION "v1" this gives "application/vnd.rehe.v1+json".
		httpClientient.addHeader("Accept", "application/vnd.rehe."+Constants.API_VERSION+"+json");
		httpClientient.addHeader("Origin", "android/langju");
		httpClientient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e(TAG_RESPONSE, "FAIL:" + url);
				System.out.print("qqqqqqqqqqqqqqqrrrrrr"+statusCode);
				// Every POST failure reaches the callback; a 401 also clears the token and user
				// info and prompts for a new login.
				callBack.onNetError();
				if(statusCode==401) {
					UserConfig.setRequestToken("");
					UserConfig.updateUserInfo(null);
					ToastUtil.showShortToast("登陆信息过期,需要重新登陆");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				T result = null;
				try {
					// If parsing throws, result stays null: the callback gets onServerError(null),
					// and the null branch below then only logs, so the callback is called once.
					result = JSONObject.parseObject(responseString, clz);
				} catch (Exception e) {
					Log.e("HttpHelper", "URL:" + url +"\nErrorMsg:" + e.getMessage());
					callBack.onServerError(result);
				}
				// If parsing returns null without throwing, only the raw body is logged and the
				// callback is not called.
				if (result == null) {
					Log.e(TAG_RESPONSE, responseString);
				}
				else if (result.getCode().equals("200")) {
					callBack.onSucceed(result);
				} else {
					callBack.onServerError(result);
				}
			}

		});
		return httpClientient;
	}

	/**
	 * 执行不修改服务端数据的请求，用GET请求发送，以Json字符串的方式返回数据
	 */
	public static <T extends BaseBean> AsyncHttpClient executeGet(final Class<T> clz, final String url, final HttpCallBack<T> callBack) {
		return executeGet(clz, url, null, callBack);
	}

	/**
	 * 执行不修改服务端数据的请求，用GET请求发送，以Json字符串的方式返回数据
	 */
	public static <T extends BaseBean> AsyncHttpClient executeGet(final Class<T> clz, final String url, RequestParams params, final HttpCallBack<T> callBack) {
		AsyncHttpClient httpClientient = new AsyncHttpClient();
		httpClientient.addHeader("Authorization", "Bearer " + UserConfig.getRequestToken());
		httpClientient.addHeader("Accept", "application/vnd.rehe."+Constants.API_VERSION+"+json");
		httpClientient.addHeader("Origin", "android/langju");
		httpClientient.get(url, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// GET failures are handled like POST failures, but without the URL and status
				// logging.
				callBack.onNetError();
				if(statusCode==401) {
					UserConfig.setRequestToken("");
					UserConfig.updateUserInfo(null);
					ToastUtil.showShortToast("登陆信息过期,需要重新登陆");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				T result = null;
				try {
					result = JSONObject.parseObject(responseString, clz);
				} catch (Exception e) {
					// On a parse failure the callback gets onServerError(null), as for a POST.
					e.printStackTrace();
					callBack.onServerError(result);
				}
				if (result == null) {
					Log.e(TAG_RESPONSE, responseString);
				}
				else if (result.getCode().equals("200")) {
					callBack.onSucceed(result);
				} else {
					callBack.onServerError(result);
				}
			}

		});
		return httpClientient;
	}
}
