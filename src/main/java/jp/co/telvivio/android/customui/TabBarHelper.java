package jp.co.telvivio.android.customui;

import android.app.Activity;

/**
 * タブバーの選択状態を保持するヘルパー
 */
public class TabBarHelper {

	/** 選択中のタブ番号（画面を開くボタンが設定する） */
	public static int mSelectedTabNo = 0;

	/**
	 * @param activity タブバーを表示する画面
	 */
	public TabBarHelper(Activity activity) {
	}
}
