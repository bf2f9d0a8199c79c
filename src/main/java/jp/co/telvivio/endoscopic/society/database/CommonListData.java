package jp.co.telvivio.endoscopic.society.database;

/**
 * 共通リストのデータ
 */
public class CommonListData {
	/** タイトル */
	public String mListTitle;
	/** 内容の種類 (web / file) */
	public String mContentsType;
	/** URL・ファイル名 */
	public String mInformation;
}
