/*
 * Passes bookmark lists received from the server to setBookmarkData on the current language's
 * DatabaseManager and returns that method's result.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * サーバーから受け取ったブックマークを現在の言語のデータベースに反映
 */
public class MargeDataBase {

	/**
	 * @param type 0:抄録 1:セッション
	 */
	public static boolean perse(ArrayList<BookmarkData> list, Context context, int type) {
		return LibraryManager.getDatabaseManager(context).setBookmarkData(type, list);
	}

	/**
	 * 人のブックマーク
	 */
	public static boolean MargeDatabasePerson(Context context, ArrayList<PersonBookmarkData> list) {
		// Type 2 selects person bookmarks, alongside 0 for abstracts and 1 for sessions.
		return LibraryManager.getDatabaseManager(context).setBookmarkData(2, list);
	}
}
