/*
 * Builds a preference screen in code with two text entries, under the keys bookmark_id and
 * bookmark_id_en. EditTextPreference saves what is typed under those keys in the default shared
 * preferences.
 */
package jp.co.draderel.jca2020;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * 設定画面（ブックマーク同期ID）
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		addTextPreference(screen, "bookmark_id", "ブックマーク同期ID");
		addTextPreference(screen, "bookmark_id_en", "Bookmark sync ID (English)");
		setPreferenceScreen(screen);
	}

	/**
	 * The same title labels both the list entry and its edit dialog.
	 */
	private void addTextPreference(PreferenceScreen screen, String key, String title) {
		EditTextPreference preference = new EditTextPreference(this);
		preference.setKey(key);
		preference.setTitle(title);
		preference.setDialogTitle(title);
		screen.addPreference(preference);
	}
}
