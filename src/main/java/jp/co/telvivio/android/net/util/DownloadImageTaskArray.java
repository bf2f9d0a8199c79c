/*
 * Downloads each exhibitor's logo image, one after another, into the app's cache directory on the
 * AsyncTask worker thread. doInBackground picks the base URL resource from the current language
 * and appends the entry's mExhibitorLogo. It requires HTTP 200, then copies the body in 4096-byte
 * chunks and reports the fraction received. A failure on one entry is only logged, and the loop
 * moves on to the next entry. At the end the listener hears a single outcome:
 * onError(ERROR_CODE_CANCEL) after a cancel, otherwise onCompleted. Listener callbacks run on the
 * worker thread, so set the listeners before execute().
 */
package jp.co.telvivio.android.net.util;

import android.content.Context;
import android.os.AsyncTask;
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

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.endoscopic.society.database.ExhibitorInfo;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

import org.apache.http.HttpException;

public class DownloadImageTaskArray extends AsyncTask<String, Integer, Integer> {

	private Context mContext;
	private boolean mCancel;
	private static String TAG = "DownloadImageTask";
	/**
	 * Entries are handled in list order, and only mExhibitorLogo is read; it is both the URL
	 * suffix and the cache file name.
	 */
	private final ArrayList<ExhibitorInfo> mArrayList;

	public DownloadImageTaskArray (ArrayList<ExhibitorInfo> arrayList,Context content) {
		mContext = content;
		mArrayList = arrayList;
	}


	protected void onPreExecute (){

	}

	protected Integer doInBackground (String... arg0) {

		// isCancelled() is tested before each entry, so a cancel between entries stops before the
		// next connection opens.
		for(int i = 0;i < mArrayList.size() && !this.isCancelled();i++){
			try {
				final String logoFileName = mArrayList.get(i).mExhibitorLogo;
				URL url;
				// Language 0 uses EXHIBITOR_GETDATA_URL and any other value uses the _EN resource;
				// the logo name is appended unchanged.
				if(LanguageManager.getLanguage(mContext)==0){
					url = new URL (mContext.getString(R.string.EXHIBITOR_GETDATA_URL) + logoFileName);
				}else{
					url = new URL (mContext.getString(R.string.EXHIBITOR_GETDATA_URL_EN) + logoFileName);
				}

				HttpURLConnection con = (HttpURLConnection) url.openConnection ();
				con.setAllowUserInteraction (false);
				con.setInstanceFollowRedirects (true);
				con.setRequestMethod ("GET");
				// The 3000 ms limit covers establishing the connection. HttpURLConnection follows
				// redirects itself, so the status checked below is the status of the final
				// response.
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
				String localPath = "/data/data/" + mContext.getPackageName () + "/cache/";
				File dir = new File(localPath);
				// If the directory cannot be created, the FileOutputStream below throws and the
				// entry is skipped through the IOException handler.
				if(!dir.exists()){
					dir.mkdir();
				}
				File outFile = new File(dir, mArrayList.get(i).mExhibitorLogo);
				// The canonical-path check keeps the target inside the cache directory. A name
				// such as "../x.png" resolves outside it, throws IOException, and that entry is
				// skipped with a log line.
				if (!isInsideDirectory(dir, outFile)) {
					throw new IOException();
				}
				FileOutputStream fos = new FileOutputStream (outFile);
				DataInputStream dis = new DataInputStream (is);
				DataOutputStream dos = new DataOutputStream (new BufferedOutputStream (fos));
				int loadedBytes = 0;

				// ダウンロードおよび途中経過の通知
				byte[] buffer = new byte[4096];
				while (true) {
					int len = dis.read (buffer);
					if (-1 == len) {
						break;
					}
					// Checked after a read, so the bytes just read are dropped. A cancel deletes
					// the partial file below and ends the loop over the entries.
					if (this.isCancelled ()) {
						mCancel = true;
						break;
					}

					dos.write (buffer, 0, len);

					// 途中経過の設定（受信済みの割合）
					loadedBytes += len;
					// This is the fraction received so far; for example, 4096 of 10000 bytes gives
					// 0.4096. With no length header getContentLength is -1, so these values are
					// negative.
					onProgressChanged ((double)loadedBytes / (double)contentLength);
				}
				dis.close ();
				dos.close ();
				if (mCancel) {
					outFile.delete();
					break;
				}

				// ファイルの長さが未定義の場合の最終処理
				if (contentLength < 0) {
					// Sends 1.0 so that a listener following the fraction still sees the download
					// end.
					onProgressChanged (1.0);
				}
			}catch (UnknownHostException e) {
				Log.d (TAG, "UnknownHostException");
			} catch (IOException e) {
				Log.d (TAG, "IOException");
			}catch (HttpException e) {
				Log.d(TAG, "HttpException");
			} catch (Exception e) {
				Log.d(TAG, "Exception");
			}
		}

		// mCancel covers a cancel seen in the middle of a read, and isCancelled() covers one seen
		// at the loop test. Failures on single entries do not change this outcome.
		if(mCancel || this.isCancelled()){
			onError(ERROR_CODE_CANCEL);
		}else{
			onCompleted();
		}
		// onPostExecute ignores the fixed result, so callers learn the outcome only through the
		// listeners.
		return 0;
	}

	protected void onPostExecute (Integer result){

	}

	/**
	 * Appending the separator stops a sibling such as ".../cacheX" from passing as inside
	 * ".../cache". Canonical paths resolve ".." before the prefix test.
	 */
	private static boolean isInsideDirectory (File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * These helpers do nothing when no listener has been set.
	 */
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
	 * AsyncTask calls this on the main thread after a cancelled doInBackground has returned, so
	 * the isCancelled() checks stop the download, not this flag.
	 */
	protected void onCancelled () {
		super.onCancelled ();
		this.mCancel = true;
	}
	/**
	 * Takes the last path segment and drops the query; for example, "/img/a.png?v=2" gives
	 * "a.png".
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
	 * "/doc/b.pdf?x=1" gives "pdf". A path with no dot comes back whole.
	 */
	protected String getFileExtentionFromURL (URL url) {
		String[] array = url.getFile ().split ("\\.");
		String str = array[array.length - 1];
		if(str.indexOf("?") > -1) {
			str = str.substring(0 ,str.indexOf("?"));
		}
		return str;
	}

	/**
	 * These values are passed to OnErrorEventListener.onError, and the same numbers appear in
	 * DownloadTask and DownloadTaskArray.
	 */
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
