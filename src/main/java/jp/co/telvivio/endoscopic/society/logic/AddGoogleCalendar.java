/*
 * Creates events in Google Calendar through the Calendar v3 REST API, using the calendar ID and
 * access token stored in the "PREFERENCES_FILE" preferences. addGoogleCalendar sends the request
 * on the calling thread and returns the new event ID or null. addData runs the same request in a
 * TaskAddEvent: it stores its arguments in static fields, cancels any earlier task, then creates
 * and starts a new one. The task records the event ID in the Japanese or English database and
 * reports success to the listener. releaseData cancels the current task.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.draderel.jca2020.SocietyApplication;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;

import org.json.JSONObject;

public class AddGoogleCalendar {

	/**
	 * addData stores its arguments here, and each task copies them when it is created, so a later
	 * call does not change what an earlier task adds.
	 */
	private static TaskAddEvent mAddTask;
	private static GoogleCalendarData mData;
	private static Context mContext;
	private static AddCalendarListener mLisner;
	private static int mType;


	public static String addGoogleCalendar(Context context, GoogleCalendarData data) {

		// Runs before the preferences are read, so any token it saves there is the one sent below.
		CheckToken.checkRefreshToken(context);


		final SharedPreferences setting = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		String calendarID = setting.getString("CalendarID","");
		String Token = setting.getString("Token","");

		String strUrl = "https://www.googleapis.com/calendar/v3/calendars/" + calendarID + "/events" + "?access_token=" + Token;

		// Expects at least 16 characters, with year, month, day, hour and minute at offsets 0, 5,
		// 8, 11 and 14: "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DDThh:mm:00+09:00", with seconds fixed
		// at 00 and the offset fixed at Japan time. A shorter string throws
		// StringIndexOutOfBoundsException, which is not caught here.
		final String start = String.format("%s-%s-%sT%s:%s:00+09:00", data.start.substring(0, 4), data.start.substring(5, 7) ,
																      data.start.substring(8, 10), data.start.substring(11, 13), data.start.substring(14, 16));

		final String end    = String.format("%s-%s-%sT%s:%s:00+09:00", data.end.substring(0, 4), data.end.substring(5, 7) ,
															           data.end.substring(8, 10), data.end.substring(11, 13), data.end.substring(14, 16));

		final StringBuilder to_send = new StringBuilder();
		to_send.append("{");
		to_send.append(String.format("\"start\": { \"dateTime\": \"%s\" },", start));
		to_send.append(String.format("\"end\": { \"dateTime\": \"%s\" },", end));
		// JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
		// characters, so the body stays valid JSON whatever the title contains.
		to_send.append(String.format("\"summary\": %s,", JSONObject.quote(data.title)));
		to_send.append(String.format("\"location\": %s", JSONObject.quote(data.location)));
		to_send.append("}");

		byte[] toWriteBytes;

		try {
			// Content-Length must count bytes, not characters: a two-character Japanese title adds
			// six bytes in UTF-8.
			toWriteBytes = to_send.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}

		try {

			URL url = new URL(strUrl);
			final HttpsURLConnection request = (HttpsURLConnection) url.openConnection();
			// The token is sent both in the query string and in this header.
			request.setRequestProperty("Authorization", "OAuth " + Token);
			request.setDoOutput(true);
			request.setRequestMethod("POST");
			request.setRequestProperty("Content-Length", String.valueOf(toWriteBytes.length));
			request.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			request.getOutputStream().write(toWriteBytes);
			request.getOutputStream().flush();

			// HttpURLConnection throws IOException here for error statuses such as 401, and the
			// catch below turns that into a null result.
			final BufferedReader response = new BufferedReader(new InputStreamReader(request.getInputStream()));

			String line;
			while ((line = response.readLine()) != null) {

				// The .* on both sides makes this a contains test; the line is expected to hold
				// only the id pair, e.g. "id": "abc123", which the replacements reduce to abc123.
				if (line.matches(".*\"id\".*")) {

					String result = line.replace("\"id\":", "").replace("\"", "").replace(" ", "").replace(",", "");

					response.close();
					request.disconnect();
					return result;
				}
			}
			response.close();
			request.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Reached when no response line mentions "id".
		return null;
	}



	/*************************************************************************************************
	 * 予定追加 上記のgoogleカレンダー追加メソッドを非同期タスクに
	 *************************************************************************************************/

	public interface AddCalendarListener {
		/**
		 * データ同期終了処理
		 */
		public void onFinishSync(Boolean task_flg);
	}

	/**
	 * データ追加非同期タスク
	 */
	public static class TaskAddEvent extends AsyncTask<String, Void, JSONObject> {

		private final GoogleCalendarData mData = AddGoogleCalendar.mData;
		private final Context mContext = AddGoogleCalendar.mContext;
		private final AddCalendarListener mLisner = AddGoogleCalendar.mLisner;
		private final int mType = AddGoogleCalendar.mType;
		/**
		 * Set on the worker thread and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after doInBackground returns.
		 */
		private boolean mAdded = false;

		public TaskAddEvent() {
		}

		@Override
		protected JSONObject doInBackground(String... urls) {

			CheckToken.checkRefreshToken(mContext);


			final SharedPreferences setting = mContext.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
			String calendarID = setting.getString("CalendarID","");
			String Token = setting.getString("Token","");

			String strUrl = "https://www.googleapis.com/calendar/v3/calendars/" + calendarID + "/events" + "?access_token=" + Token;


			// Same layout rules and result as in addGoogleCalendar, built by concatenation; the
			// extra spaces in the body below do not change the JSON.
			final String start = mData.start.substring(0, 4) + "-" + mData.start.substring(5, 7) + "-" + mData.start.substring(8, 10) + "T" +
								 mData.start.substring(11, 13) + ":" + mData.start.substring(14, 16) + ":00+09:00";

			final String end    = mData.end.substring(0, 4) + "-" + mData.end.substring(5, 7) + "-" + mData.end.substring(8, 10 ) + "T" +
									mData.end.substring(11, 13) + ":" + mData.end.substring(14, 16) + ":00+09:00";

			final StringBuilder to_send = new StringBuilder();
			to_send.append("{");
			to_send.append("\"start\": { \"dateTime\": \"" + start + "\" },");
			to_send.append("\"end\": { \"dateTime\": \"" + end + "\"  },");
			to_send.append("\"summary\": " + JSONObject.quote(mData.title) + " ," );
			to_send.append("\"location\": " + JSONObject.quote(mData.location) );
			to_send.append("}");

			byte[] toWriteBytes;

			try {
				toWriteBytes = to_send.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				toWriteBytes = null;
			}

			try {

				URL url = new URL(strUrl);
				final HttpsURLConnection request = (HttpsURLConnection) url.openConnection();
				request.setRequestProperty("Authorization", "OAuth " + Token);
				request.setDoOutput(true);
				request.setRequestMethod("POST");
				request.setRequestProperty("Content-Length", String.valueOf(toWriteBytes.length));
				request.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				request.getOutputStream().write(toWriteBytes);
				request.getOutputStream().flush();

				final BufferedReader response = new BufferedReader(new InputStreamReader(request.getInputStream()));

				String line;
				while ((line = response.readLine()) != null) {

					if (line.matches(".*\"id\".*")) {


						String result = line.replace("\"id\":", "").replace("\"", "").replace(" ", "").replace(",", "");

						// 0は日本語
						int language = LanguageManager.getLanguage(mContext.getApplicationContext());
						// Language 0 records the item ID, new event ID, type and calendar ID in
						// the Japanese database; any other value uses the English one.
						if(language == 0) {
							SocietyApplication application = (SocietyApplication)mContext.getApplicationContext();
							application.getDatabaseManager().SyncScheduleAdd(mData.id, result, mType, calendarID);
						} else {
							SocietyApplication application = (SocietyApplication)mContext.getApplicationContext();
							application.getDatabaseManagerEn().SyncScheduleAdd(mData.id, result, mType, calendarID);
						}
						mAdded = true;

					}
				}
				response.close();
				request.disconnect();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}



			// Always returns null; results are kept in the database, and onPostExecute tells the
			// listener whether an event id was stored.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null listener is allowed; a cancelled task gets onCancelled instead of this call,
			// so it never reports.
			if (mLisner != null) {
				mLisner.onFinishSync(mAdded);
			}
		}
	};

	public static void addData(AddCalendarListener lisner, Context context, GoogleCalendarData data, int type) {

		// These must be assigned before new TaskAddEvent() below, because the task's field
		// initializers read them during construction.
		mData = data;
		mContext = context;
		mLisner = lisner;
		mType = type;

        // 前回のタスクを停止する
        if (mAddTask != null) {
            // cancel(true) interrupts the worker but cannot recall a request already sent, so two
            // quick calls may both create events while only the second listener hears back.
            mAddTask.cancel(true);
            mAddTask = null;
        }

        // タスクの起動
        mAddTask = new TaskAddEvent();
        // execute must be called from the UI thread, which also receives onPostExecute.
        mAddTask.execute("");

	}

	public static void releaseData() {

		// 前回のタスクを停止する
		if (mAddTask != null) {
			// Same cancellation as in addData, without starting a replacement.
			mAddTask.cancel(true);
			mAddTask = null;
		}
	}
}
