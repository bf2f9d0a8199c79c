/*
 * Checks, for each language on a fresh data folder, that the top menu shows its schedule button
 * and language button, and a file-check label in that language.
 */
package jp.co.draderel.jca2020;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void opensWithItsMenuInJapaneseAndEnglish() {
        for (int lang = 0; lang < 2; lang++) {
            TestSupport.reset(lang);
            TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
            assertEquals(View.VISIBLE, top.findViewById(R.id.top_btn_schedule).getVisibility());
            assertNotNull(top.findViewById(R.id.menu_btn_lang));
            TextView check = (TextView) top.findViewById(R.id.DataBase_Check_View);
            // The expected label resource is picked by language: 0 selects the Japanese string and
            // 1 the English one.
            assertEquals(top.getString(lang == 0 ? R.string.TITLE_CHECK_CURRENT_FILES : R.string.TITLE_CHECK_CURRENT_FILES_EN),
                    check.getText().toString());
        }
    }
}
