/*
 * Adapter for one section-heading row that shows the section text of the first exhibitor in the
 * array. Only mObjects[0] is read, so the array must hold at least one element. When isSectionView
 * is false, the heading text is still set but hidden with GONE.
 */
package jp.co.telvivio.endoscopic.society.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.endoscopic.society.database.ExhibitorInfo;

/**
 * 出展企業のセクション見出し（一行、索引を表示）
 */
public class ExhibitorSectionAdapter extends BaseAdapter {

	private final Context mContext;
	private final int mLayoutID;
	private final ExhibitorInfo[] mObjects;
	private final boolean mIsSectionView;

	/**
	 * @param isSectionView falseの場合は見出しを表示しない
	 */
	public ExhibitorSectionAdapter(Context context, int layoutID, ExhibitorInfo[] objects, boolean isSectionView) {
		mContext = context;
		mLayoutID = layoutID;
		mObjects = objects;
		mIsSectionView = isSectionView;
	}

	@Override
	public int getCount() {
		// The count is fixed at 1, whatever the array length.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mObjects[0].mExhibitorSection;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutID, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.textSectionName);
		// Text and visibility are set on every call, so a recycled view never keeps another
		// section's state.
		text.setText(mObjects[0].mExhibitorSection);
		text.setVisibility(mIsSectionView ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
