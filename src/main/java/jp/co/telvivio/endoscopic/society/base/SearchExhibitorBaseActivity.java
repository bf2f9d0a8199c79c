/*
 * Abstract activity over a hash-map-backed list that turns a text field from the subclass's search
 * interface into a search box. onCreate gives the field its hint and editor listener. Submitting a
 * word different from the last one asks the base class for an update, closes the soft keyboard and
 * stores the word; onPause closes the keyboard as well. createListActivityInterface is routed to
 * createSearchListActivityInterface, so the interface the base class builds through it is the
 * search variant.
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
 * 検索候補を表示したActivityのベースクラス
 * 
 * @param <TKey> マップのキー
 * @param <TValue> リスト内保持クラス
 */
public abstract class SearchExhibitorBaseActivity<TKey, TValue> extends BaseHashMapActivity<TKey, TValue> {
	
	public SearchExhibitorBaseActivity() {
		
	}

	/**
	 * Compared with each submission: submitting "abc" twice in a row refreshes only once, and an
	 * empty first submission refreshes nothing.
	 */
	private String mPreSearchWord = "";
	private EditText mEditTextSearch = null;

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.co.telvivio.endoscopic.society.base.BaseHashMapActivity#onCreate(android
	 * .os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 検索系の初期化
		SearchHashMapActivityInterface<TKey, TValue> searchInterface = this.getListActivityInterface();
		// Only when the interface exists; otherwise mEditTextSearch stays null and onPause skips
		// hiding the keyboard.
		if (searchInterface != null) {
			mEditTextSearch = searchInterface.getEditText();
			mEditTextSearch.setHint(searchInterface.getSearchHint());
			mEditTextSearch.setOnEditorActionListener(editListener);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.telvivio.endoscopic.society.base.BaseHashMapActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mEditTextSearch != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard as the activity leaves the foreground; the field's window token
			// tells the input method which window to act on.
			inputManager.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
		}
	}

	/** キーイベントのリスナー */
	TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int action_id, KeyEvent arg2) {
			// The search key or Enter (IME_NULL) submits, and returning true consumes the event;
			// false leaves other actions, such as Next, to default handling.
			if (action_id == EditorInfo.IME_ACTION_SEARCH || action_id == EditorInfo.IME_NULL) {
				// ソフトキーボードを閉じる
				String search = v.getText().toString();
				if (mPreSearchWord.equals(search)) {
					return true;
				}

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
	 * 
	 * @return
	 */
	public String getPreSearchWord() {
		return mPreSearchWord;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.co.telvivio.endoscopic.society.base.BaseHashMapActivity#getListActivityInterface
	 * ()
	 */
	@Override
	public SearchHashMapActivityInterface<TKey, TValue> getListActivityInterface() {
		// Unchecked cast; valid when the stored interface came from createListActivityInterface
		// below.
		return (SearchHashMapActivityInterface<TKey, TValue>) super.getListActivityInterface();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.telvivio.endoscopic.society.base.BaseHashMapActivity#
	 * createListActivityInterface()
	 */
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
