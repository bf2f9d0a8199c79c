/*
 * Creates one DatabaseManager per language, 0 and 1, when the application starts. It also keeps a
 * last-in, first-out stack of objects handed from one screen to the next.
 */
package jp.co.draderel.jca2020;

import android.app.Application;

import java.util.ArrayDeque;

import jp.co.telvivio.endoscopic.society.database.DatabaseManager;

/**
 * アプリケーション（言語ごとのデータベースと画面間のデータ受け渡し）
 */
public class SocietyApplication extends Application {

	private DatabaseManager mDatabaseManager;
	private DatabaseManager mDatabaseManagerEn;
	/**
	 * ArrayDeque rejects null, so pushData(null) throws a NullPointerException.
	 */
	private final ArrayDeque<Object> mDataStack = new ArrayDeque<Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		mDatabaseManager = new DatabaseManager(this, 0);
		mDatabaseManagerEn = new DatabaseManager(this, 1);
	}

	/**
	 * 日本語のデータベース
	 */
	public DatabaseManager getDatabaseManager() {
		return mDatabaseManager;
	}

	/**
	 * 英語のデータベース
	 */
	public DatabaseManager getDatabaseManagerEn() {
		return mDatabaseManagerEn;
	}

	/**
	 * 次の画面に渡すデータを積む
	 */
	public void pushData(Object data) {
		mDataStack.push(data);
	}

	/**
	 * 最後に積んだデータを取り出す（なければnull）
	 */
	public Object popData() {
		// poll takes from the head, which is where push adds, so the most recent item comes out
		// first.
		return mDataStack.poll();
	}
}
