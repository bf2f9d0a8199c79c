/*
 * Syncs session bookmarks and builds the bookmark requests that abstract and person sync also use.
 * The local bookmark IDs are joined with commas into a single ids parameter and sent with the kind
 * and user. Each id element in the reply becomes a BookmarkData.
 */
package jp.co.telvivio.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;

/**
 * セッションのブックマーク同期
 */
public class SessionUserIDParser {

	private static XmlParserTask<BookmarkData> mTask;

	public interface NewUserIDParserListener extends XmlParserTask.ParserListener<BookmarkData> {
	}

	/**
	 * ブックマークをサーバーのユーザーのブックマークに追加し、全体（なければnull）を取得
	 */
	public static void getData(NewUserIDParserListener listener, String userID, ArrayList<BookmarkData> list, Context context) {
		mTask = createTask(listener, context, "session", userID, list);
		mTask.execute();
	}

	/**
	 * bookmark?kind=&amp;user=&amp;ids= の &lt;id&gt; を読むタスク
	 */
	static XmlParserTask<BookmarkData> createTask(XmlParserTask.ParserListener<BookmarkData> listener, Context context, String kind,
			String userID, ArrayList<? extends BookmarkData> list) {
		return new XmlParserTask<BookmarkData>(listener, createUrl(context, kind, userID, list), "id") {
			@Override
			protected BookmarkData readItem(Element item) {
				BookmarkData data = new BookmarkData();
				// Only the ID text is read; the other BookmarkData fields keep their defaults.
				data.id = item.getTextContent();
				return data;
			}
		};
	}

	static String createUrl(Context context, String kind, String userID, ArrayList<? extends BookmarkData> list) {
		// IDs 1 and 3 become "1,3", which createUrl encodes as 1%2C3. An empty list sends an empty
		// ids value.
		ArrayList<String> ids = new ArrayList<String>();
		for (BookmarkData data : list) {
			ids.add(data.id);
		}
		return XmlParserTask.createUrl(context, "bookmark", "kind", kind, "user", userID, "ids", TextUtils.join(",", ids));
	}

	public static void releaseData() {
		XmlParserTask.cancel(mTask);
		mTask = null;
	}
}
