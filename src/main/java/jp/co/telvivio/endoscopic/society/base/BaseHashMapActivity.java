/*
 * Base for screens that show a map of sections to row lists as one flat ListView. onCreate calls
 * both factory methods, sets the layout, and runs requireUpdate, which fetches the map and wraps
 * it in MapListAdapter. MapListAdapter walks the map in iteration order and adds a heading entry
 * per section when headings are on, followed by that section's rows. It sends every view request
 * back to the adapter that owns the entry.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * マップ（セクション→行）をセクション見出し付きのリストで表示するActivityのベースクラス
 *
 * @param <TKey> マップのキー
 * @param <TValue> リスト内保持クラス
 */
public abstract class BaseHashMapActivity<TKey, TValue> extends Activity {

	private HashMapActivityInterface<TKey, TValue> mListActivityInterface = null;
	private SectionMapInterface<ArrayList<TValue>> mSectionListInterface = null;
	/**
	 * Replaced by whatever getDatabase returns; that map's iteration order is the section order on
	 * screen.
	 */
	private HashMap<TKey, ArrayList<TValue>> mListData = new LinkedHashMap<TKey, ArrayList<TValue>>();
	/**
	 * Read only while MapListAdapter is built, so a change made through setIsIndexView shows after
	 * the next requireUpdate.
	 */
	private boolean mIsIndexView = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The factories run before setContentView; getListView and getDatabase are first used in
		// requireUpdate, after the layout is set.
		mListActivityInterface = createListActivityInterface();
		mSectionListInterface = createSectionListInterface();
		setContentView(mListActivityInterface.getLayoutID());
		requireUpdate(false);
	}

	/**
	 * データを取得し直してリストを再描画
	 * @param continuous 画面表示後の更新の場合true
	 */
	public void requireUpdate(boolean continuous) {
		mListData = mListActivityInterface.getDatabase();
		mListActivityInterface.getListView().setAdapter(new MapListAdapter());
	}

	/**
	 * 表示中のデータ（getDatabaseが返したマップ）
	 */
	public HashMap<TKey, ArrayList<TValue>> getListData() {
		return mListData;
	}

	/**
	 * セクション見出しの表示
	 */
	public void setIsIndexView(boolean isIndexView) {
		mIsIndexView = isIndexView;
	}

	public HashMapActivityInterface<TKey, TValue> getListActivityInterface() {
		return mListActivityInterface;
	}

	protected abstract HashMapActivityInterface<TKey, TValue> createListActivityInterface();

	/**
	 * セクション見出し（nullの場合は見出しなし）
	 */
	protected abstract SectionMapInterface<ArrayList<TValue>> createSectionListInterface();

	/**
	 * マップの順に、セクション見出し（ListItem）とその行を並べたアダプター
	 * 行のgetItemは行の値
	 */
	private class MapListAdapter extends BaseAdapter {

		/**
		 * These are parallel lists: entry i is drawn by mAdapters at position mPositions and
		 * returned by getItem from mItems.
		 */
		private final ArrayList<ListAdapter> mAdapters = new ArrayList<ListAdapter>();
		private final ArrayList<Integer> mPositions = new ArrayList<Integer>();
		private final ArrayList<Object> mItems = new ArrayList<Object>();

		MapListAdapter() {
			for (Map.Entry<TKey, ArrayList<TValue>> entry : mListData.entrySet()) {
				if (mIsIndexView && mSectionListInterface != null) {
					// The heading is position 0 of the section adapter, and its item is a
					// ListItem, which marks the entry as a heading.
					add(mSectionListInterface.getSectionName(entry.getValue()), 0, new ListItem<TKey, TValue>(entry.getKey(), entry.getValue()));
				}
				ListAdapter rows = mListActivityInterface.createListAdapter(entry.getValue());
				// For example, sections of 2 and 3 rows with headings give 7 entries: H, r0, r1,
				// H, r0, r1, r2.
				for (int i = 0; i < rows.getCount(); i++) {
					add(rows, i, rows.getItem(i));
				}
			}
		}

		private void add(ListAdapter adapter, int position, Object item) {
			mAdapters.add(adapter);
			mPositions.add(position);
			mItems.add(item);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Headings are type 0 and rows are type 1, so a heading view is recycled only for a
			// heading and a row view only for a row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isEnabled(position) ? 1 : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * セクション見出しはタップできない
		 */
		@Override
		public boolean isEnabled(int position) {
			return !(mItems.get(position) instanceof ListItem);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mAdapters.get(position).getView(mPositions.get(position), convertView, parent);
		}
	}
}
