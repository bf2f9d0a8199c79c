/*
 * Scales a 16 px base font by the device font-scale setting and rounds to whole pixels, so a scale
 * of 1.15 gives 18.4, which becomes 18.
 */
package jp.co.telvivio.endoscopic.society.ui;

import android.content.Context;

/**
 * UIのユーティリティ
 */
public class UIUtility {

	/** 標準の文字サイズ(px) */
	private static final int DEFAULT_FONT_SIZE = 16;

	/**
	 * 端末の文字の大きさの設定に合わせたフォントサイズ(px)
	 */
	public static int getFontSize(Context context) {
		return Math.round(DEFAULT_FONT_SIZE * context.getResources().getConfiguration().fontScale);
	}
}
