/*
 * Keeps decoded bitmaps in a static map keyed by path, so each file is decoded once until
 * clearCache empties the map.
 */
package jp.co.telvivio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * ファイルから読み込んだ画像のキャッシュ
 */
public class BitmapCache {

	private static HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	/**
	 * 画像を取得する。ファイルが読めない場合はnull（キャッシュしない）
	 * @param path ファイルパス
	 */
	public static Bitmap getBitmap(String path) {
		Bitmap bitmap = mCache.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			// Failed decodes are not stored, so a missing file is tried again on every call.
			if (bitmap != null) {
				mCache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * キャッシュを破棄
	 */
	public static void clearCache() {
		mCache.clear();
	}
}
