/*
 * Lists exhibitor category names, returns the tapped one to the caller as an activity result
 * carrying retType and categoryNo, and then closes.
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
import java.util.LinkedHashMap;

import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * 出展企業のカテゴリ選択（結果: retType = 0、categoryNo）
 */
public class SearchExhibitorCategoryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinkedHashMap<Integer, String> category = LibraryManager.getDatabaseManager(this).selectExhibitorCategory();
		// The map keeps insertion order, so the keys and the shown names line up by position; for
		// example, {1: A, 3: B} shows A and B, and tapping B returns 3.
		final ArrayList<Integer> numbers = new ArrayList<Integer>(category.keySet());

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(category.values())));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("retType", SearchExhibitorActivity.kReturnTypeCategory);
				intent.putExtra("categoryNo", numbers.get(position).intValue());
				// RESULT_OK and the intent reach the caller's onActivityResult only when this
				// screen was started for a result.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setContentView(listView);
	}
}
