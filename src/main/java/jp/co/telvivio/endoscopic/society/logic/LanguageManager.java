/*
 * Stores the display language as a string in the shared PREFERENCES_FILE preferences and reads it
 * back as 0 or 1.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 表示言語の管理（0:日本語 1:英語）
 */
public class LanguageManager {

	private static final String KEY_LANGUAGE = "LANGUAGE";

	/**
	 * 言語を取得（未設定は0:日本語）
	 */
	public static int getLanguage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		// Only the exact string "1" means English. An unset key, "0" or any other value reads as
		// 0.
		return "1".equals(sp.getString(KEY_LANGUAGE, "0")) ? 1 : 0;
	}

	/**
	 * 言語を設定
	 * @param language "0":日本語 "1":英語
	 */
	public static void setLanguageString(Context context, String language) {
		SharedPreferences sp = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		sp.edit().putString(KEY_LANGUAGE, language).commit();
	}
}
