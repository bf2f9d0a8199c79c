package jp.co.telvivio.endoscopic.society.database;

import java.util.ArrayList;

/**
 * アプリ設定
 */
public class AppSettingInfo {
	/** 開催初日 (yyyy/MM/dd) */
	public String mConferenceStartDate;
	/** 開催日数 */
	public int conferenceDayCount;
	/** 会長名 */
	public ArrayList<String> mPresidentCnvNames = new ArrayList<String>();
}
