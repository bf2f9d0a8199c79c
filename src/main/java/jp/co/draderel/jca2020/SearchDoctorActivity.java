/*
 * Fills in the base search screen for chairs: the typed text is split on half-width spaces, and
 * people whose names contain every keyword are listed. The anonymous interface names the
 * search_doctor layout, its list and its search box. It fetches data through getDatabase, which
 * also sets the title by language. Each row shows the person's name field rather than toString.
 */
package jp.co.draderel.jca2020;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.telvivio.endoscopic.society.base.SearchDoctorBaseActivity;
import jp.co.telvivio.endoscopic.society.base.SearchHashMapActivityInterface;
import jp.co.telvivio.endoscopic.society.base.SectionMapInterface;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * 座長検索：氏名に全てのキーワードを含む人の一覧
 */
public class SearchDoctorActivity extends SearchDoctorBaseActivity<Integer, PersonBookmarkData> {

	@Override
	protected SearchHashMapActivityInterface<Integer, PersonBookmarkData> createSearchListActivityInterface() {
		return new SearchHashMapActivityInterface<Integer, PersonBookmarkData>() {
			@Override
			public ListAdapter createListAdapter(ArrayList<PersonBookmarkData> object_array) {
				return new ArrayAdapter<PersonBookmarkData>(SearchDoctorActivity.this, android.R.layout.simple_list_item_1, object_array) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// The ArrayAdapter's own TextView is reused, and its text is replaced with
						// the name.
						TextView view = (TextView) super.getView(position, convertView, parent);
						view.setText(getItem(position).name);
						return view;
					}
				};
			}

			@Override
			public ListAdapter createListAdapter(HashMap<Integer, ArrayList<PersonBookmarkData>> object_array) {
				// BaseHashMapActivity builds its rows with the per-section overload above, not
				// with this one.
				return null;
			}

			@Override
			public int getLayoutID() {
				return R.layout.search_doctor;
			}

			@Override
			public ListView getListView() {
				return (ListView) findViewById(R.id.search_listView);
			}

			@Override
			public HashMap<Integer, ArrayList<PersonBookmarkData>> getDatabase() {
				// Language 0 selects the Japanese title and any other value the English one; the
				// title is set again each time data is fetched.
				boolean isJapanese = LanguageManager.getLanguage(getBaseContext()) == 0;
				((TextView) findViewById(R.id.title_text)).setText(isJapanese ? "座長検索" : "Chairs");

				// 半角スペースで区切ったキーワード（空は除く）
				ArrayList<String> searchNames = new ArrayList<String>();
				// For example, "Sato  Ken" with two spaces splits into "Sato", "" and "Ken"; the
				// empty piece is dropped, leaving two keywords. An empty box gives no keywords.
				for (String name : getEditText().getText().toString().split(" ")) {
					if (name.length() > 0) {
						searchNames.add(name);
					}
				}
				return LibraryManager.getDatabaseManager(getBaseContext()).selectPersonData(searchNames);
			}

			@Override
			public String getSearchHint() {
				return (LanguageManager.getLanguage(getBaseContext()) == 0) ? "氏名を入力" : "Enter a name";
			}

			@Override
			public EditText getEditText() {
				return (EditText) findViewById(R.id.editTextSearch);
			}
		};
	}

	@Override
	protected SectionMapInterface<ArrayList<PersonBookmarkData>> createSectionListInterface() {
		return null;
	}
}
