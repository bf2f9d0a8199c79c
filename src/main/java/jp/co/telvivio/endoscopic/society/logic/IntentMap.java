/*
 * Opens a map app on a place by sending a geo: view intent, and falls back to the venue string
 * resource when no place is given.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.draderel.jca2020.R;

/**
 * 地図アプリの起動
 */
public class IntentMap {

	/**
	 * 地図アプリで場所を開く
	 * @param place 場所（nullの場合は会場）
	 */
	public static void MapMove(Activity activity, Context context, String place) {
		if (place == null) {
			place = context.getString(R.string.MAP_PLACE);
		}
		// Encoding keeps spaces and symbols in the place from breaking the query.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(place)));
		activity.startActivity(intent);
	}
}
