/*
 * Fetches notices newer than a given date from the info endpoint and maps each item element to an
 * InformationData. The task is held statically so releaseData can cancel it.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import org.w3c.dom.Element;

import jp.co.telvivio.endoscopic.society.database.InformationData;

/**
 * お知らせの取得
 */
public class GetInfomationParser {

	private static XmlParserTask<InformationData> mTask;

	public interface NewUserIDParserListenerGetInfo extends XmlParserTask.ParserListener<InformationData> {
	}

	/**
	 * dateより後のお知らせ（古い順、なければnull）を取得
	 */
	public static void getData(NewUserIDParserListenerGetInfo listener, Context context, String date) {
		mTask = new XmlParserTask<InformationData>(listener, XmlParserTask.createUrl(context, "info", "date", date), "item") {
			@Override
			protected InformationData readItem(Element item) {
				InformationData data = new InformationData();
				data.cID = getText(item, "id");
				data.cTitle = getText(item, "title");
				data.cBody = getText(item, "body");
				data.cUpDate = getText(item, "date");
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
