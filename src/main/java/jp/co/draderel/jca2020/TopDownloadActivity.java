/*
 * Downloads data files newer than the saved update date into the database folder while a progress
 * bar fills, then closes. onCreate reads the language, shows a full-page notice if one was
 * downloaded earlier, and hands the saved date to SQLParser. mUpdateListener then totals the file
 * sizes and starts a DownloadTaskArray, whose progress, completion and error listeners each switch
 * to the UI thread. Completion records sizes and flags in the shared preferences, and every path
 * ends in finishDownload.
 */
package jp.co.draderel.jca2020;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.android.net.util.DownloadTaskArray;
import jp.co.telvivio.android.util.PathUtil;
import jp.co.telvivio.android.util.ResourceUtility;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.GetReadFileText;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.parser.SQLParser;

/**
 * 全ダウンロード画面
 * 前回の更新日より新しいファイルをデータベースフォルダにダウンロードして終了する
 * 全画面のお知らせ（fullpage.txt）があれば表示し、戻るボタンで閉じるまで開いたままにする
 */
public class TopDownloadActivity extends Activity {

	/**
	 * 0 selects the Japanese notice file and preference keys; any other value selects the English
	 * ones.
	 */
	private int lang;
	private ProgressBar mProgressBar;
	private ArrayList<SQLUpdateData> mUpdateList;
	/**
	 * Set once in onCreate; when true, finishDownload leaves the screen open after success, after
	 * failure, or when there is no update.
	 */
	private boolean mFullPage;
	DownloadTaskArray mTaskDownload = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lang = LanguageManager.getLanguage(getApplicationContext());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		layout.addView(mProgressBar);
		TextView fullPage = new TextView(this);
		layout.addView(fullPage);
		setContentView(layout);

		// 全画面のお知らせ
		SharedPreferences sp = getSharedPreferences(TopActivity.SettingName, MODE_PRIVATE);
		String strFullpage = (lang == 0) ? "fullpage.txt" : "en_fullpage.txt";
		// The notice needs both the file and the isFullPage flag; onCompleted sets the flag when a
		// file named fullpage.txt was in the update list.
		mFullPage = GetReadFileText.isFileExists(strFullpage, getApplicationContext()) && sp.getBoolean("isFullPage", false);
		if (mFullPage) {
			fullPage.setText(TextUtils.join("\n", ResourceUtility.fileRead(strFullpage, getApplicationContext())));
		}

		// Without a saved date, 1900/01/01 00:00:00 is passed as the starting point.
		String date = sp.getString((lang == 0) ? "webupdate_pref_JP" : "webupdate_pref_US", "1900/01/01 00:00:00");
		SQLParser.getData(mUpdateListener, getApplicationContext(), date);
	}

	private SQLParser.NewUserIDParserListenerSQL mUpdateListener = new SQLParser.NewUserIDParserListenerSQL() {
		@Override
		public void onFinishParse(ArrayList<SQLUpdateData> result, int errorCode) {
			// エラー、または更新なし
			if (errorCode != 0 || result == null) {
				finishDownload();
				return;
			}
			mUpdateList = result;
			long total = 0;
			for (SQLUpdateData data : result) {
				total += data.size;
			}
			// Sizes are summed as a long and then cast to int for the maximum; for example, files
			// of 300 and 700 give 1000.
			mProgressBar.setMax((int) total);

			// This is the Japanese manager's folder path, created if missing; it does not depend
			// on lang.
			String dirPath = ((SocietyApplication) getApplication()).getDatabaseManager().GetUserInfoDatabaseFolderPath(true);
			mTaskDownload = new DownloadTaskArray(result, dirPath, getApplicationContext());
			mTaskDownload.setOnProgressChangedEventListener(mProgressListener);
			mTaskDownload.setOnErrorEventListener(mErrorListener);
			mTaskDownload.execute();
		}
	};

	DownloadTaskArray.OnProgressChangedEventListener mProgressListener = new DownloadTaskArray.OnProgressChangedEventListener() {
		@Override
		public void onProgressChanged(final double progress) {
			runOnUiThread(new Runnable() {
				public void run() {
					// progress is cut to an int and added to the current value, so each event
					// counts as an increment, not a total.
					mProgressBar.incrementProgressBy((int) progress);
				}
			});
		}

		@Override
		public void onCompleted() {
			runOnUiThread(new Runnable() {
				public void run() {
					SharedPreferences.Editor ed = getSharedPreferences(TopActivity.SettingName, MODE_PRIVATE).edit();
					// Each file is matched by the last segment of its URL; ConferenceDB.sql stores
					// its size under the key for the current language.
					for (SQLUpdateData data : mUpdateList) {
						String name = PathUtil.findFileName(data.mURL);
						if (name.equals("ConferenceDB.sql")) {
							ed.putLong((lang == 0) ? "sql_Size_JP" : "sql_Size_US", data.size);
						} else if (name.equals("fullpage.txt")) {
							ed.putBoolean("isFullPage", true);
						}
					}
					ed.putBoolean((lang == 0) ? TopActivity.settingFlgInfo_JP : TopActivity.settingFlgInfo_US, true);
					ed.putBoolean("NEED_UPDATE", false);
					ed.commit();
					finishDownload();
				}
			});
		}
	};

	DownloadTaskArray.OnErrorEventListener mErrorListener = new DownloadTaskArray.OnErrorEventListener() {
		@Override
		public void onError(int state) {
			// TopActivity.SQLFileDelete runs on the calling thread. Only finishDownload is posted
			// to the UI thread, and no preference is written.
			TopActivity.SQLFileDelete(getApplicationContext());
			runOnUiThread(new Runnable() {
				public void run() {
					finishDownload();
				}
			});
		}
	};

	// お知らせを表示中は、戻るボタンで閉じるまで開いたままにする
	private void finishDownload() {
		if (!mFullPage) {
			finish();
		}
	}
}
