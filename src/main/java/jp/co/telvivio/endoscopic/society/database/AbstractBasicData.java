package jp.co.telvivio.endoscopic.society.database;

/**
 * 抄録の基本データ
 */
public class AbstractBasicData {
	/** 開始日時 (yyyy/MM/dd HH:mm) */
	public String mAbstractStartTime;
	/** 終了日時 (yyyy/MM/dd HH:mm) */
	public String mAbstractEndTime;
}
