/*
 * Downloads one URL to the path held in mSaveFileName on the AsyncTask worker thread.
 * doInBackground connects with GET, requires HTTP 200, and streams the body in 4096-byte chunks,
 * reporting the fraction received after each write. It then calls onCompleted on success.
 * Otherwise it calls onError with a code that separates cancel, unknown host, I/O, HTTP status and
 * any other exception. Listener callbacks run on the worker thread, so set the listeners before
 * execute().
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

import org.apache.http.HttpException;

public class DownloadTask extends AsyncTask <String, Integer, Integer> {

	private Context mContext;
	private boolean mCancel;
	private final String mSaveFileName;
	private final String mUrl;
	
	private static String TAG = "DownloadTask";
	
	public static final int ERROR_CODE_CANCEL = 1;			//キャンセルエラー
	public static final int ERROR_CODE_UNKNOWN = 2;			//その他エラー
	public static final int ERROR_CODE_HTTP = 3;			//HTTPエラー
	public static final int ERROR_CODE_FILEIO = 4;			//ファイル入出力エラー
	public static final int ERROR_CODE_UNKNOWNHOST = 5;		//UnknownHostエラー
	
	public DownloadTask (String url,String saveFileName,Context content) {
		mContext = content;
		mUrl = url;
		mSaveFileName = saveFileName;
	}
	
	
	protected void onPreExecute (){
	}
	
	protected Integer doInBackground (String... arg0) {

		try {
			URL url = new URL (mUrl);
			// The name taken from the URL is only logged; the file is written to mSaveFileName.
			String filename = getFilenameFromURL (url);
			Log.d (TAG, filename);
			
			HttpURLConnection con = (HttpURLConnection) url.openConnection ();
			con.setAllowUserInteraction (false);
			con.setInstanceFollowRedirects (true);
			con.setRequestMethod ("GET");
			// The 3000 ms limit covers establishing the connection, and redirects are followed
			// before the status is read.
			con.setConnectTimeout (3000);
			con.connect ();
			
			final int reponse = con.getResponseCode ();
			// Any status other than 200, such as 404, reaches the HttpException handler and is
			// reported as code 3.
			if (reponse != HttpURLConnection.HTTP_OK) {
				throw new HttpException ();
			}
			// ファイルの長さの取得
			int contentLength = con.getContentLength ();
			
			// 取得準備
			InputStream is = con.getInputStream ();
			// mSaveFileName must be a full writable path. Opening it truncates any existing file.
			FileOutputStream fos = new FileOutputStream (mSaveFileName);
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
				if (this.isCancelled ()) {
					mCancel = true;
					break;
				}

				dos.write (buffer, 0, len);

				//途中経過の通知
				loadedBytes += len;
				// For example, 8192 of 20000 bytes gives 0.4096. With no length header the divisor
				// is -1, so the ratio stays negative until the 1.0 below.
				double present = (double)loadedBytes / (double)contentLength;
				Log.d(TAG,present + "");
				onProgressChanged (present);
			}
			dis.close ();
			dos.close ();
	
			// ファイルの長さが未定義の場合の最終処理
			if (contentLength < 0) {
				onProgressChanged (1.0);
			}

			// Within this method only the read loop sets mCancel, because onCancelled runs after
			// doInBackground returns.
			if(mCancel){
				// The partial file written to mSaveFileName is deleted.
				new File (mSaveFileName).delete ();
				onError(ERROR_CODE_CANCEL);
			}else{
				onCompleted();
			}
			
		} catch (UnknownHostException e) {
			Log.d (TAG, "UnknownHostException");
			onError (ERROR_CODE_UNKNOWNHOST);
		} catch (IOException e) {
			Log.d (TAG, "IOException");
			onError (ERROR_CODE_FILEIO);
		}catch (HttpException e) {
			Log.d(TAG, "HttpException");
			onError (ERROR_CODE_HTTP);
		} catch (Exception e) {
			Log.d(TAG, "Exception");
			onError (ERROR_CODE_UNKNOWN);
		}

		// The result is fixed and onPostExecute ignores it; callers learn the outcome only through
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
	 * Takes the last path segment and drops any query; for example, "/f/data.zip?t=1" gives
	 * "data.zip".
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
	 * onProgressChanged receives the fractions from the copy loop. onCompleted follows a download
	 * that finished without a cancel.
	 */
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
