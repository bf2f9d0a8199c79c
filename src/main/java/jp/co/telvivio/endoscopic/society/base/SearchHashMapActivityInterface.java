/*
 * Adds to the list contract a search box and the hint text shown for it.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.widget.EditText;

/**
 * 検索欄のあるリスト画面のインターフェース
 */
public interface SearchHashMapActivityInterface<TKey, TValue> extends HashMapActivityInterface<TKey, TValue> {

	/**
	 * 検索欄のヒント
	 */
	public String getSearchHint();

	public EditText getEditText();
}
