package jp.co.telvivio.endoscopic.society.database;

/**
 * 人のブックマーク同期データ
 */
public class PersonBookmarkData extends BookmarkData {
	/** 氏名 */
	public String name;
}
