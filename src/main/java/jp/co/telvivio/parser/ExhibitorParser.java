/*
 * Cancels and clears the exhibitor update-list task stored by ExhibitorUpdateParser.
 */
package jp.co.telvivio.parser;

/**
 * 出展企業データの取得の管理
 */
public class ExhibitorParser {

	/**
	 * 出展企業の更新ファイル一覧の取得を停止
	 */
	public static void releaseData() {
		XmlParserTask.cancel(ExhibitorUpdateParser.mTask);
		ExhibitorUpdateParser.mTask = null;
	}
}
