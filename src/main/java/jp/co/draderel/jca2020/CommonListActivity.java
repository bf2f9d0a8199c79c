/*
 * Shows the rows of one common-list type as plain titles and opens a tapped row according to its
 * contents type. onCreate loads the rows into mListData and builds the title list in the same
 * order, so a tapped position indexes both lists. Web rows start WebActivity with TITLE and URL
 * extras, and file rows are handed to PdfManager.showPdf.
 */
package jp.co.draderel.jca2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.PdfManager;

/**
 * 共通リスト（extra: LISTTYPE、TITLE）
 * web の行はWebActivity、file の行はPDFで開く
 */
public class CommonListActivity extends Activity {

	private ArrayList<CommonListData> mListData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("TITLE"));

		// LISTTYPE falls back to 0 when the extra is missing.
		mListData = LibraryManager.selectCommonListAtType(this, getIntent().getIntExtra("LISTTYPE", 0), true);
		ArrayList<String> titles = new ArrayList<String>();
		for (CommonListData data : mListData) {
			titles.add(data.mListTitle);
		}

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonListData data = mListData.get(position);
				// The type is compared in lower case, so "WEB" also matches; a row of any other
				// type does nothing when tapped.
				if (data.mContentsType.toLowerCase().equals("web")) {
					Intent intent = new Intent(CommonListActivity.this, WebActivity.class);
					intent.putExtra("TITLE", data.mListTitle);
					intent.putExtra("URL", data.mInformation);
					startActivity(intent);
				} else if (data.mContentsType.toLowerCase().equals("file")) {
					String str = data.mInformation;
					// Any language other than 0 appends "_en" to the stored name, so "guide"
					// becomes "guide_en".
					if (LanguageManager.getLanguage(CommonListActivity.this) != 0) str += "_en";
					PdfManager.showPdf(getApplicationContext(), CommonListActivity.this, str);
				}
			}
		});
		setContentView(listView);
	}
}
