package jp.co.telvivio.android.util;

import android.content.Context;
import android.util.Log;

/**
 * 画面トラッキング。
 * The analytics service is not rebuilt here: the screen name is only written to the log.
 */
public class AnalyticsManager {

	/**
	 * 画面表示を送信
	 * @param screenName 画面名
	 * @param context コンテキスト
	 */
	public static void sendView(String screenName, Context context) {
		Log.i("AnalyticsManager", screenName);
	}
}
