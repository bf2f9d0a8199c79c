/*
 * Shows one exhibitor's logo above its name, category and update date. The list comes from
 * SocietyApplication.popData, so the screen that starts this one must push an ArrayList of
 * ExhibitorInfo first. INTENT_START_PAGE_INDEX, which defaults to 0, picks the entry.
 */
package jp.co.draderel.jca2020;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.android.util.BitmapCache;
import jp.co.telvivio.endoscopic.society.database.ExhibitorInfo;

/**
 * 出展企業の詳細
 * SearchExhibitorActivityが積んだ一覧の INTENT_START_PAGE_INDEX 番目を表示する
 */
public class DetailExhibitorActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// popData removes the list from the stack, so a second onCreate gets whatever was pushed
		// before it, or null.
		ArrayList<ExhibitorInfo> list = (ArrayList<ExhibitorInfo>) ((SocietyApplication) getApplication()).popData();
		ExhibitorInfo info = list.get(getIntent().getIntExtra("INTENT_START_PAGE_INDEX", 0));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView logo = new ImageView(this);
		logo.setImageBitmap(BitmapCache.getBitmap("/data/data/" + getPackageName() + "/cache/" + info.mExhibitorLogo));
		layout.addView(logo);
		TextView text = new TextView(this);
		text.setText(info.mExhibitorName + "\n" + info.mCategoryName + "\n" + info.mUpdateDate);
		layout.addView(text);
		setContentView(layout);
		setTitle(info.mExhibitorName);
	}
}
