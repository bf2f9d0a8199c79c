/*
 * Fetches the list of update files newer than a date and reads each file element's url, date and
 * size into an SQLUpdateData. createTask is also used for exhibitor updates.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import org.w3c.dom.Element;

import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;

/**
 * 更新ファイル一覧の取得
 */
public class SQLParser {

	private static XmlParserTask<SQLUpdateData> mTask;

	public interface NewUserIDParserListenerSQL extends XmlParserTask.ParserListener<SQLUpdateData> {
	}

	/**
	 * dateより後に更新されたファイル（古い順、なければnull）を取得
	 * @param date yyyy/MM/dd HH:mm:ss
	 */
	public static void getData(NewUserIDParserListenerSQL listener, Context context, String date) {
		mTask = createTask(listener, XmlParserTask.createUrl(context, "update", "date", date));
		mTask.execute();
	}

	/**
	 * &lt;file&gt;&lt;url/&gt;&lt;date/&gt;&lt;size/&gt;&lt;/file&gt; を読むタスク
	 */
	static XmlParserTask<SQLUpdateData> createTask(XmlParserTask.ParserListener<SQLUpdateData> listener, String url) {
		return new XmlParserTask<SQLUpdateData>(listener, url, "file") {
			@Override
			protected SQLUpdateData readItem(Element item) {
				SQLUpdateData data = new SQLUpdateData();
				data.mURL = getText(item, "url");
				data.update = getText(item, "date");
				// A size that is missing or not a whole number throws here, and the task then
				// reports ERROR_CODE_PARSE for the whole list.
				data.size = Long.parseLong(getText(item, "size"));
				return data;
			}
		};
	}

	public static void releaseData() {
		XmlParserTask.cancel(mTask);
		mTask = null;
	}
}
