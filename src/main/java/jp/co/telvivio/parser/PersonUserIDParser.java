/*
 * Syncs person bookmarks. It sends the local IDs to the bookmark endpoint with kind person, then
 * reads each returned id element into a PersonBookmarkData that holds only its ID.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import org.w3c.dom.Element;

import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;

/**
 * 人のブックマーク同期
 */
public class PersonUserIDParser {

	private static XmlParserTask<PersonBookmarkData> mTask;

	public interface NewUserIDParserListenerPerson extends XmlParserTask.ParserListener<PersonBookmarkData> {
	}

	/**
	 * ブックマークをサーバーのユーザーのブックマークに追加し、全体（なければnull）を取得
	 */
	public static void getData(NewUserIDParserListenerPerson listener, String userID, ArrayList<PersonBookmarkData> list, Context context) {
		// The URL is built the same way as for session sync; only the kind differs.
		String url = SessionUserIDParser.createUrl(context, "person", userID, list);
		mTask = new XmlParserTask<PersonBookmarkData>(listener, url, "id") {
			@Override
			protected PersonBookmarkData readItem(Element item) {
				PersonBookmarkData data = new PersonBookmarkData();
				// Only the ID text is read, so name stays null.
				data.id = item.getTextContent();
				return data;
			}
		};
		mTask.execute();
	}

	public static void releaseData() {
		XmlParserTask.cancel(mTask);
		mTask = null;
	}
}
