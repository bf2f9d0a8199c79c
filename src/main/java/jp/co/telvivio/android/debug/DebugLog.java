package jp.co.telvivio.android.debug;

import android.util.Log;

/**
 * デバッグログ
 */
public class DebugLog {

	/**
	 * VERBOSEログを出力
	 * @param tag タグ
	 * @param message メッセージ
	 */
	public static void v(String tag, String message) {
		Log.v(tag, message);
	}
}
