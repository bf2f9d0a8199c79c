/*
 * Adds every bookmarked session and abstract that is not yet in Google Calendar as an event. The
 * work runs on a background AsyncTask, and the result is reported on the main thread as true only
 * when every addition succeeded.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;

/**
 * ブックマークしたセッション・抄録をGoogleカレンダーに同期
 */
public class SyncGoogleCalendar {

	public interface NewGoogleCalendarSyncListener {
		/**
		 * 同期終了
		 * @param errorCode 全て登録できた場合true
		 */
		public void onFinishSync(Boolean errorCode);
	}

	/**
	 * カレンダーに未登録のブックマーク（1:セッション 0:抄録）をバックグラウンドで登録する
	 */
	public static void syncData(final NewGoogleCalendarSyncListener listener, Context context) {
		// The task keeps the application context rather than the caller's, so it holds no Activity
		// alive while it runs.
		final Context appContext = context.getApplicationContext();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				DatabaseManager manager = LibraryManager.getDatabaseManager(appContext);
				SharedPreferences setting = appContext.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
				boolean result = true;
				// Sessions (1) are handled before abstracts (0), so session events are created
				// first.
				for (int type = 1; type >= 0; type--) {
					for (GoogleCalendarData data : manager.selectUnsyncedScheduleData(type)) {
						String eventId = AddGoogleCalendar.addGoogleCalendar(appContext, data);
						// A failed addition is not recorded, so the item stays unsynced for the
						// next run while the remaining items still proceed.
						if (eventId == null) {
							result = false;
						} else {
							// Recording the event ID with the calendar ID keeps the next
							// selectUnsyncedScheduleData call from returning this item again.
							manager.SyncScheduleAdd(data.id, eventId, type, setting.getString("CalendarID", ""));
						}
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (listener != null) {
					listener.onFinishSync(result);
				}
			}
		}.execute();
	}
}
