/*
 * The contract that BaseHashMapActivity subclasses fill in: the layout to set, the list view
 * inside it, the section map to show (whose order is the display order), and an adapter for one
 * section's rows.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * マップ（セクション→行）を表示するリスト画面のインターフェース
 *
 * @param <TKey> マップのキー
 * @param <TValue> リスト内保持クラス
 */
public interface HashMapActivityInterface<TKey, TValue> {

	/**
	 * 一つのセクションの行のアダプター
	 */
	public ListAdapter createListAdapter(ArrayList<TValue> object_array);

	/**
	 * マップ全体のアダプター
	 */
	public ListAdapter createListAdapter(HashMap<TKey, ArrayList<TValue>> object_array);

	/**
	 * 画面の配置ID
	 */
	public int getLayoutID();

	public ListView getListView();

	/**
	 * 表示するデータ（セクションの順）
	 */
	public HashMap<TKey, ArrayList<TValue>> getDatabase();
}
