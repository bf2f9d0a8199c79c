/*
 * Abstract doctor-list activity that adds a search box to the base list screen. Subclasses supply
 * a search-capable list interface, and onCreate gives that interface's text field its hint and
 * editor listener. When a new word is submitted, the listener asks the base class to refresh and
 * closes the soft keyboard; onPause closes the keyboard too. The last submitted word is kept, so a
 * repeated submission does nothing and subclasses can read it.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 医師データを検索候補としたActivityのベースクラス
 * 
 * @param <TKey>
 *            セクションヘッダー
 * @param <TValue>
 *            リスト保持クラス
 */
public abstract class SearchDoctorBaseActivity<TKey, TValue> extends
		BaseHashMapDoctorActivity<TKey, TValue> {

	public SearchDoctorBaseActivity() {

	}

	/**
	 * Starts empty, so submitting an empty box before any other word is ignored by the listener.
	 */
	private String mPreSearchWord = "";
	private EditText mEditTextSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 検索系の初期化
		SearchHashMapActivityInterface<TKey, TValue> searchInterface = this.getListActivityInterface();
		// A null interface leaves mEditTextSearch null, which onPause checks for before hiding the
		// keyboard.
		if (searchInterface != null) {
			mEditTextSearch = searchInterface.getEditText();
			mEditTextSearch.setHint(searchInterface.getSearchHint());
			mEditTextSearch.setOnEditorActionListener(editListener);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mEditTextSearch != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
		}
	}

	/** キーイベントのリスナー */
	TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int action_id, KeyEvent arg2) {
			// IME_NULL covers the Enter key sent without an IME action, so both the search button
			// and Enter submit; other actions return false and keep their default handling.
			if (action_id == EditorInfo.IME_ACTION_SEARCH || action_id == EditorInfo.IME_NULL) {
				// ソフトキーボードを閉じる
				String search = v.getText().toString();
				if (mPreSearchWord.equals(search)) {
					return true;
				}

				// Reached only for a changed word: the refresh is requested, the keyboard closed,
				// and then the word is remembered.
				boolean continuous = true;
				requireUpdate(continuous);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

				mPreSearchWord = search;

				return true;
			}
			return false;
		}
	};
	
	/**
	 * 前回の検索ワード
	 */
	public String getPreSearchWord(){
		return mPreSearchWord;
	}
	
	@Override
	public SearchHashMapActivityInterface<TKey, TValue> getListActivityInterface() {
		// Unchecked cast; it holds when the base class returns the object built by
		// createListActivityInterface below.
		return (SearchHashMapActivityInterface<TKey, TValue>) super.getListActivityInterface();
	}

	@Override
	protected SearchHashMapActivityInterface<TKey, TValue> createListActivityInterface() {
		return createSearchListActivityInterface();
	}

	/**
	 * 検索候補として利用できるリストのインターフェースを作成
	 * 
	 * @return
	 */
	protected abstract SearchHashMapActivityInterface<TKey, TValue> createSearchListActivityInterface();

}
