/*
 * Fills each exhibitor row from a custom layout with the exhibitor's name and a logo decoded
 * through BitmapCache from the app's cache folder. The map passed to the constructor is not
 * stored.
 */
package jp.co.telvivio.endoscopic.society.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.android.util.BitmapCache;
import jp.co.telvivio.endoscopic.society.database.ExhibitorInfo;

/**
 * 出展企業の行（企業名とロゴ）
 */
public class ExhibitorSelectListAdapter extends ArrayAdapter<ExhibitorInfo> {

	private final int mLayoutID;

	/**
	 * @param listExhibitor 一覧全体（行の表示には使わない）
	 */
	public ExhibitorSelectListAdapter(Context context, int layoutID, ExhibitorInfo[] objects,
			LinkedHashMap<Integer, ArrayList<ExhibitorInfo>> listExhibitor) {
		// ArrayAdapter also gets the layout, but getView inflates it itself, so the layout need
		// not be a single TextView.
		super(context, layoutID, objects);
		mLayoutID = layoutID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given.
			convertView = LayoutInflater.from(getContext()).inflate(mLayoutID, parent, false);
		}
		ExhibitorInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.textExhibitorName)).setText(info.mExhibitorName);
		// ロゴはDownloadImageTaskArrayがキャッシュフォルダに保存したもの
		String path = "/data/data/" + getContext().getPackageName() + "/cache/" + info.mExhibitorLogo;
		((ImageView) convertView.findViewById(R.id.imageExhibitorLogo)).setImageBitmap(BitmapCache.getBitmap(path));
		return convertView;
	}
}
