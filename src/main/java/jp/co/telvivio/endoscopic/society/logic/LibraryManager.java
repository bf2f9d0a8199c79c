/*
 * Routes database calls to the DatabaseManager of the current display language, which the
 * application object holds, so callers never pick a database themselves. Each helper looks up the
 * manager again, so a language change takes effect on the next call.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

import java.util.ArrayList;

import jp.co.draderel.jca2020.SocietyApplication;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;

/**
 * 現在の言語のデータベースへのアクセス
 */
public class LibraryManager {

	/**
	 * 現在の言語のDatabaseManager
	 */
	public static DatabaseManager getDatabaseManager(Context context) {
		// This cast requires the app's Application class to be SocietyApplication; any other type
		// throws ClassCastException.
		SocietyApplication application = (SocietyApplication) context.getApplicationContext();
		if (LanguageManager.getLanguage(context) == 0) {
			return application.getDatabaseManager();
		}
		return application.getDatabaseManagerEn();
	}

	/**
	 * テーブルが存在するか
	 */
	public static boolean checkTable(Context context, String table) {
		return getDatabaseManager(context).checkTable(table);
	}

	/**
	 * 共通リスト
	 */
	public static ArrayList<CommonListData> selectCommonListAtType(Context context, int type, boolean isAscending) {
		return getDatabaseManager(context).selectCommonListAtType(type, isAscending);
	}

	/**
	 * ブックマークした人
	 */
	public static ArrayList<PersonBookmarkData> bookmarkDatasPerson(Context context) {
		return getDatabaseManager(context).bookmarkDatasPerson();
	}
}
