/*
 * Base AsyncTask that downloads an XML document, turns every element with a chosen tag into an
 * item through a subclass's readItem, and passes the list and a status code to a listener on the
 * main thread. A nonzero code attribute on the root, or any exception, gives a null list, and an
 * empty result is also returned as null. createUrl builds the language-aware request URLs, and
 * cancel stops a task.
 */
package jp.co.telvivio.parser;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/**
 * サーバーのXMLをバックグラウンドで取得・解析し、メインスレッドでリスナーに渡すタスク
 *
 * @param <T> 一項目のデータ
 */
public abstract class XmlParserTask<T> extends AsyncTask<Void, Void, ArrayList<T>> {

	/** 不正なXML・通信エラー */
	public static final int ERROR_CODE_PARSE = -1;

	public interface ParserListener<T> {
		/**
		 * @param result 項目（なければnull）
		 * @param errorCode 0:正常 それ以外はサーバーのcode、またはERROR_CODE_PARSE
		 */
		public void onFinishParse(ArrayList<T> result, int errorCode);
	}

	private final ParserListener<T> mListener;
	private final String mUrl;
	private final String mItemTag;
	/**
	 * Stays 0 unless the root carries a code attribute or an exception occurs; onPostExecute reads
	 * it.
	 */
	private int mErrorCode = 0;

	/**
	 * @param itemTag 一項目の要素名
	 */
	public XmlParserTask(ParserListener<T> listener, String url, String itemTag) {
		mListener = listener;
		mUrl = url;
		mItemTag = itemTag;
	}

	@Override
	protected ArrayList<T> doInBackground(Void... params) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(mUrl).openConnection();
			// Only the connect step is limited, to 3 seconds; no read timeout is set.
			con.setConnectTimeout(3000);
			InputStream in = con.getInputStream();
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			// A missing code attribute counts as success. A code that is not an integer throws and
			// becomes ERROR_CODE_PARSE.
			if (root.hasAttribute("code")) {
				mErrorCode = Integer.parseInt(root.getAttribute("code"));
				if (mErrorCode != 0) {
					return null;
				}
			}
			ArrayList<T> list = new ArrayList<T>();
			// Matches elements at any depth under the root, in document order.
			NodeList items = root.getElementsByTagName(mItemTag);
			for (int i = 0; i < items.getLength(); i++) {
				list.add(readItem((Element) items.item(i)));
			}
			// Callers test for null, not for an empty list, to mean no items.
			return list.isEmpty() ? null : list;
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = ERROR_CODE_PARSE;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<T> result) {
		if (mListener != null) {
			// After cancel(true), AsyncTask calls onCancelled instead of this method, so a
			// cancelled task never reaches the listener.
			mListener.onFinishParse(result, mErrorCode);
		}
	}

	/**
	 * 一項目を読む
	 */
	protected abstract T readItem(Element item);

	/**
	 * 子要素の文字列
	 */
	protected static String getText(Element item, String tag) {
		// Throws NullPointerException when the child is missing; inside doInBackground this
		// becomes ERROR_CODE_PARSE.
		return item.getElementsByTagName(tag).item(0).getTextContent();
	}

	/**
	 * サーバーのURL（現在の言語 jp / en、名前と値を交互に指定）
	 */
	static String createUrl(Context context, String path, String... params) {
		String lang = (LanguageManager.getLanguage(context) == 0) ? "jp" : "en";
		StringBuilder url = new StringBuilder(context.getString(R.string.SERVER_URL) + path + "?lang=" + lang);
		// Params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
		// With ("date", d) and Japanese selected, the result is SERVER_URL + path +
		// "?lang=jp&date=" followed by d encoded.
		for (int i = 0; i < params.length; i += 2) {
			url.append("&" + params[i] + "=" + Uri.encode(params[i + 1]));
		}
		return url.toString();
	}

	/**
	 * 実行中のタスクを停止
	 */
	public static void cancel(XmlParserTask<?> task) {
		if (task != null) {
			task.cancel(true);
		}
	}
}
