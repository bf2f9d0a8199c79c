/*
 * Downloads a list of update files in order and saves each one under a name chosen by the current
 * language. After every file it saves, it advances a per-language "last update" stamp in
 * SharedPreferences. The two database files get fixed names in mPath, and PDFs go to a
 * dot-prefixed folder on external storage. Other files go to mPath, with an "en_" prefix that
 * depends on the language. The first failure ends the whole batch and is reported through onError
 * with its code. onCompleted is called only when every item finished without a cancel.
 */
package jp.co.telvivio.android.net.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

import org.apache.http.HttpException;

public class DownloadTaskArray extends AsyncTask<String, Integer, Integer> {

	private Context mContext;
	private boolean mCancel;
	private final String mPath;
	private static String TAG = "DownloadTask";
	private ArrayList<SQLUpdateData> mArraySQL;
	/**
	 * Holds the save name for PDFs and generic files. It is reset from the URL at the start of
	 * each item and gets the "en_" prefix when the language is 1.
	 */
	private String en_fileName;
	
	
	public DownloadTaskArray (ArrayList<SQLUpdateData>  arraySQL,String path,Context content) {
		mContext = content;
		mPath = path;
		mArraySQL = arraySQL;
	}


	protected void onPreExecute (){
	}

	protected Integer doInBackground (String... arg0) {

		try {
			for(int i = 0;i < mArraySQL.size() && !this.isCancelled(); i++){
				// The language is read again for each item, so a change during the batch affects
				// the items that follow.
				int langType = LanguageManager.getLanguage(mContext);
				
				URL url = new URL (mArraySQL.get(i).mURL);
				String filename = getFilenameFromURL (url);
				en_fileName = filename;
				Log.d (TAG, filename);
				// The Conference database maps to "ConferenceDB." or "ConferenceDB_en.". The
				// Exhibitor database keeps its .sql name or gains "_en". Language 0 picks the
				// first name and any other value picks the second.
				if(filename.equals("ConferenceDB.sql")){
					if(langType==0){
						filename = "ConferenceDB.";
					}else{
						filename = "ConferenceDB_en.";
					}
				}else if(filename.equals("ExhibitorDB.sql")){
					if(langType==0){
						filename = "ExhibitorDB.sql";
					}else{
						filename = "ExhibitorDB_en.sql";
					}
				}else{
					if(langType==1){
						en_fileName = "en_" + en_fileName;
					}
				}

				HttpURLConnection con = (HttpURLConnection) url.openConnection ();
				con.setAllowUserInteraction (false);
				con.setInstanceFollowRedirects (true);
				con.setRequestMethod ("GET");
				con.setConnectTimeout (3000);
				con.connect ();

				final int reponse = con.getResponseCode ();
				if (reponse != HttpURLConnection.HTTP_OK) {
					throw new HttpException ();
				}
				// ファイルの長さの取得
				int contentLength = con.getContentLength ();

				// 取得準備
				InputStream is = con.getInputStream ();
	
				FileOutputStream fos = null;
				// PDFならSDCardへ
				String sub = filename.substring(filename.length()-4);
				if(sub.equals(".pdf")){
					// PDFs are saved under en_fileName in a folder named by the app_name resource;
					// mkdirs creates any missing parent directories.
					String localPath = Environment.getExternalStorageDirectory().getPath() + "/." + mContext.getString(R.string.app_name) + "/";
					File dir = new File(localPath);
					dir.mkdirs();
					fos = new FileOutputStream (localPath + en_fileName);
				}else if(filename.equals("ConferenceDB.") || filename.equals("ConferenceDB_en.") ||
						filename.equals("ExhibitorDB.sql") || filename.equals("ExhibitorDB_en.sql")){
					// mPath is joined with no separator, so it must end with one.
					fos = new FileOutputStream (mPath + filename);
				}else{
					// In a name containing "%402x." that part is replaced by "___2x."; for
					// example, "icon%402x.png" becomes "icon___2x.png". "en_" is added for any
					// language other than 0.
					int index = filename.indexOf("%402x.");
					if(index != -1){
						String temp = filename.replaceAll("%402x\\.", "___2x\\.");
						if(langType==0){
							fos = new FileOutputStream(mPath + temp);
						}else{
							fos = new FileOutputStream(mPath + "en_" + temp);
						}
					}else{
						fos = new FileOutputStream(mPath+en_fileName);
					}
				}
				
				DataInputStream dis = new DataInputStream (is);
				DataOutputStream dos = new DataOutputStream (new BufferedOutputStream (fos));
				
				// ダウンロードおよび途中経過の通知
				byte[] buffer = new byte[4096];
				while (true) {
					int len = dis.read (buffer);
					if (-1 == len) {
						break;
					}
					// A cancel ends this file's read loop, and below the whole batch, so this
					// file's update stamp is not advanced and later items are not fetched.
					if (this.isCancelled ()) {
						mCancel = true;
						break;
					}
	
					dos.write (buffer, 0, len);
	
					// 途中経過の設定
					onProgressChanged (len);
				}
				dis.close ();
				dos.close ();
				if (mCancel) {
					break;
				}

				// ファイルの長さが未定義の場合の最終処理
				if (contentLength < 0) {
					// When there is no length header, 1.0 is sent after the last chunk.
					onProgressChanged (1.0);
				}
				//update更新
				SharedPreferences prefs = mContext.getSharedPreferences("PREFERENCES_FILE",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				if(LanguageManager.getLanguage(mContext.getApplicationContext())==0){
					Calendar preCal;
					Calendar curCal;
	
					preCal = StringConverter.convertCalendarFromString(prefs.getString("webupdate_pref_JP","1900/01/01 00:00:00"));
					curCal = StringConverter.convertCalendarFromString(mArraySQL.get(i).update);
					if (preCal.compareTo(curCal) < 0) {
						editor.putString("webupdate_pref_JP",mArraySQL.get(i).update);
					}
				}else{
					Calendar preCal;
					Calendar curCal;
					preCal = StringConverter.convertCalendarFromString(prefs.getString("webupdate_pref_US","1900/01/01 00:00:00"));
					curCal = StringConverter.convertCalendarFromString(mArraySQL.get(i).update);
					if (preCal.compareTo(curCal) < 0) {
						editor.putString("webupdate_pref_US",mArraySQL.get(i).update);
					}
				}
				// commit() writes for each item, so stamps for files already saved survive a later
				// failure in the batch.
				editor.commit();
			}

			// mCancel covers a cancel seen in the middle of a read, and isCancelled() covers one
			// seen at the loop test.
			if(mCancel || this.isCancelled()){
				onError(ERROR_CODE_CANCEL);
			}else{
				onCompleted();
			}
		}catch (UnknownHostException e) {
			Log.d (TAG, "UnknownHostException");
			onError(ERROR_CODE_UNKNOWNHOST);
		} catch (IOException e) {
			Log.d (TAG, "IOException");
			onError(ERROR_CODE_FILEIO);
		}catch (HttpException e) {
			Log.d(TAG, "HttpException");
			onError(ERROR_CODE_HTTP);
		} catch (Exception e) {
			Log.d(TAG, "Exception");
			onError(ERROR_CODE_UNKNOWN);
		}
		
		
		// The result is fixed and ignored by onPostExecute; callers learn the outcome only through
		// the listeners.
		return 0;
	}
	
	protected void onPostExecute (Integer result){

	}
	
	private void onProgressChanged (double progress) {
		if(null != onProgressChangedListener) {
			onProgressChangedListener.onProgressChanged(progress);
		}
	}
	private void onCompleted () {
		if(null != onProgressChangedListener) {
			onProgressChangedListener.onCompleted();
		}
	}
	private void onError (int errorcode) {
		if(null != onErrorListener){
			onErrorListener.onError(errorcode);
		}
	}
	/**
	 * Runs on the main thread once a cancelled doInBackground has finished.
	 */
	protected void onCancelled () {
		super.onCancelled ();
		this.mCancel = true;
	}
	/**
	 * Takes the last path segment and drops any query; for example, "/u/a.pdf?v=3" gives "a.pdf".
	 */
	protected String getFilenameFromURL (URL url) {
		String[] array = url.getFile ().split ("/");
		String str = array[array.length - 1];
		if(str.indexOf("?") > -1) {
			str = str.substring(0 ,str.indexOf("?"));
		}
		return str;
	}
	
	/**
	 * Splits the whole path on dots and keeps the last piece without its query; for example,
	 * "/u/a.pdf?v=3" gives "pdf".
	 */
	protected String getFileExtentionFromURL (URL url) {
		String[] array = url.getFile ().split ("\\.");
		String str = array[array.length - 1];
		if(str.indexOf("?") > -1) {
			str = str.substring(0 ,str.indexOf("?"));
		}
		return str;
	}
	
	public static final int ERROR_CODE_CANCEL = 1;			//キャンセルエラー
	public static final int ERROR_CODE_UNKNOWN = 2;			//その他エラー
	public static final int ERROR_CODE_HTTP = 3;			//HTTPエラー
	public static final int ERROR_CODE_FILEIO = 4;			//ファイル入出力エラー
	public static final int ERROR_CODE_UNKNOWNHOST = 5;		//UnknownHostエラー
	
	public interface OnProgressChangedEventListener {
		public void onProgressChanged (double progress);
		public void onCompleted ();
	}
	public interface OnErrorEventListener {
		public void onError (int errorcode);
	}
	private OnProgressChangedEventListener onProgressChangedListener = null;
	private OnErrorEventListener onErrorListener = null;
	
	/*
	 * イベントリスナのセット
	 */
	public void setOnProgressChangedEventListener (OnProgressChangedEventListener listener) {
		onProgressChangedListener = listener;
	}
	public void setOnErrorEventListener (OnErrorEventListener listener) {
		onErrorListener = listener;
	}
}
