/*
 * Supplies each section's heading: a layout ID, a heading adapter whose position 0
 * BaseHashMapActivity draws, and an index.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.widget.ListAdapter;

/**
 * セクション見出しのインターフェース
 *
 * @param <TData> セクションのデータ
 */
public interface SectionMapInterface<TData> {

	/**
	 * セクション配置ID
	 */
	public int getSectionLayoutID();

	/**
	 * セクション見出しのアダプター
	 */
	public ListAdapter getSectionName(TData object_array);

	public int getSectionIndex(TData object_array);
}
