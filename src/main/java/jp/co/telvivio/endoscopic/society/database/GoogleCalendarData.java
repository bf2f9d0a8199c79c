package jp.co.telvivio.endoscopic.society.database;

/**
 * Googleカレンダーに追加する予定
 */
public class GoogleCalendarData {
	/** セッションID・抄録ID */
	public String id;
	/** 開始 (yyyy/MM/dd HH:mm) */
	public String start;
	/** 終了 (yyyy/MM/dd HH:mm) */
	public String end;
	public String title;
	public String location;
}
