/*
 * Starts the abstract bookmark sync task that SessionUserIDParser builds with kind "abstract". The
 * task is kept in a static field so releaseData can cancel it. Only the most recent task is held,
 * so releaseData cancels only that one.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;

/**
 * 抄録のブックマーク同期
 */
public class AbstractUserIDParser {

	private static XmlParserTask<BookmarkData> mTask;

	public interface NewUserIDParserListenerAbstract extends XmlParserTask.ParserListener<BookmarkData> {
	}

	/**
	 * ブックマークをサーバーのユーザーのブックマークに追加し、全体（なければnull）を取得
	 */
	public static void getData(NewUserIDParserListenerAbstract listener, String userID, ArrayList<BookmarkData> list, Context context) {
		mTask = SessionUserIDParser.createTask(listener, context, "abstract", userID, list);
		mTask.execute();
	}

	public static void releaseData() {
		XmlParserTask.cancel(mTask);
		mTask = null;
	}
}
