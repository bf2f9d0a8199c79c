/*
 * Pairs one header with a list of values for a sectioned list; both are set in the constructor and
 * can be replaced later, and the list is kept by reference, not copied.
 */
package jp.co.telvivio.endoscopic.society.base;

import java.util.List;

/**
 * セクション関連を保持したデータクラス
 * 
 * @param <THeader>
 * @param <TValue>
 */
public class ListItem<THeader, TValue> {
	public THeader getHeader() {
		return mHeader;
	}

	public void setHeader(THeader header) {
		this.mHeader = header;
	}

	public List<TValue> getListData() {
		return mListData;
	}

	public void setListData(List<TValue> listData) {
		this.mListData = listData;
	}

	private THeader mHeader;
	private List<TValue> mListData;

	public ListItem(THeader header, List<TValue> listData) {
		this.mHeader = header;
		this.mListData = listData;
	}
}
