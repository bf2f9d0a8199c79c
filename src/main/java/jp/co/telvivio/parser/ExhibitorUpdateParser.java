/*
 * Requests the update-file list filtered to kind exhibitor, reusing SQLParser's file reader. The
 * task sits in a package-private field so that ExhibitorParser can cancel it.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;

/**
 * 出展企業の更新ファイル一覧の取得
 */
public class ExhibitorUpdateParser {

	static XmlParserTask<SQLUpdateData> mTask;

	public interface NewUpdateParserListenerExhibitor extends XmlParserTask.ParserListener<SQLUpdateData> {
	}

	/**
	 * dateより後に更新された出展企業のファイル（古い順、なければnull）を取得
	 * 停止は ExhibitorParser.releaseData()
	 */
	public static void getData(NewUpdateParserListenerExhibitor listener, Context context, String date) {
		mTask = SQLParser.createTask(listener, XmlParserTask.createUrl(context, "update", "date", date, "kind", "exhibitor"));
		mTask.execute();
	}
}
