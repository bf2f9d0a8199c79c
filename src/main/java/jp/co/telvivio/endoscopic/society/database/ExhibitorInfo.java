/*
 * Plain holder for one exhibiting company's row: its ID, name, index section, category, logo file,
 * update time and bookmark flag.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * 出展企業データ
 */
public class ExhibitorInfo {
	public int mExhibitorID;
	public String mExhibitorName;
	/** 索引 */
	public String mExhibitorSection;
	public String mCategoryName;
	/** ロゴのファイル名 */
	public String mExhibitorLogo;
	/** 更新日 (yyyy/MM/dd HH:mm:ss) */
	public String mUpdateDate;
	public boolean mBookmark;
}
