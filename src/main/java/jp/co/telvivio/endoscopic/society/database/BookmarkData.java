package jp.co.telvivio.endoscopic.society.database;

/**
 * ブックマーク同期データ
 */
public class BookmarkData {
	/** セッションID・抄録ID */
	public String id;
}
