/*
 * Splits path strings at the last '/' and the last '.' without touching the file system.
 */
package jp.co.telvivio.android.util;

/**
 * パス文字列のユーティリティ
 */
public class PathUtil {

	/**
	 * 拡張子を取得（"img/a.png" → "png"、拡張子なしは ""）
	 */
	public static String getSuffix(String path) {
		int dot = path.lastIndexOf('.');
		// A dot counts only if it comes after the last slash; in "a.b/c" the dot is before the
		// slash, so there is no suffix.
		return (dot > path.lastIndexOf('/')) ? path.substring(dot + 1) : "";
	}

	/**
	 * 拡張子を除いたパス（"img/a.png" → "img/a"）
	 */
	public static String removeSuffix(String path) {
		int dot = path.lastIndexOf('.');
		return (dot > path.lastIndexOf('/')) ? path.substring(0, dot) : path;
	}

	/**
	 * ファイル名を取得（"img/a.png" → "a.png"）
	 */
	public static String findFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
