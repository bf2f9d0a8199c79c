package jp.co.telvivio.endoscopic.society.database;

/**
 * 更新ファイル
 */
public class SQLUpdateData {
	/** ファイルのURL */
	public String mURL;
	/** 更新日 (yyyy/MM/dd HH:mm:ss) */
	public String update;
	/** バイト数 */
	public long size;
}
