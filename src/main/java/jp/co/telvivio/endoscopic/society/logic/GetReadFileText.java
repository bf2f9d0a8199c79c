/*
 * Builds the full path of a downloaded file inside the database folder of the current language's
 * DatabaseManager, and checks whether that file exists.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

import java.io.File;

/**
 * データベースフォルダにダウンロードしたファイルの確認
 */
public class GetReadFileText {

	/**
	 * ファイルのパス（/data/data/パッケージ名/databases/ファイル名）
	 */
	public static String getFilePath(String fileName, Context context) {
		return LibraryManager.getDatabaseManager(context).GetUserInfoDatabaseFolderPath(false) + fileName;
	}

	/**
	 * ファイルが存在するか
	 */
	public static boolean isFileExists(String fileName, Context context) {
		return new File(getFilePath(fileName, context)).exists();
	}
}
