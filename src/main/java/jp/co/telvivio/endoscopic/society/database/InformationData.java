/*
 * Plain holder for one notice: its ID, title, body, update time and read flag.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * お知らせ
 */
public class InformationData {
	public String cID;
	public String cTitle;
	public String cBody;
	/** 更新日 (yyyy/MM/dd HH:mm:ss) */
	public String cUpDate;
	public boolean cRead;
}
