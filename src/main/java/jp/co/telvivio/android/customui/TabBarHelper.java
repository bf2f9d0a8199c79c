package jp.co.telvivio.android.customui;

import android.app.Activity;

/**
 * タブバーの選択状態を保持するヘルパー
 */
public class TabBarHelper {

	/** 選択中のタブ番号 */
	public static int mSelectedTabNo = 0;

	private Activity mActivity;

	public TabBarHelper(Activity activity) {
		mActivity = activity;
	}
}
