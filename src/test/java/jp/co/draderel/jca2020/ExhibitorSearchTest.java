/*
 * Robolectric tests of the exhibitor and chair search screens, run over data downloaded from the
 * stub server before each test. open builds the screen and lets its loading settle. rows flattens
 * the list adapter into one string: a header item gives its section, an exhibitor its name, and
 * anything else a person's name. search types words and fires the keyboard search action. The
 * tests cover sorting with and without headers, keyword filtering in both languages, category
 * picks, the index passed to the detail page, and a direct DatabaseManager query.
 */
package jp.co.draderel.jca2020;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvivio.endoscopic.society.base.ListItem;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.ExhibitorInfo;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorSearchTest {

    /**
     * The application returned by reset, kept for the direct database query test.
     */
    private SocietyApplication app;

    @Before
    public void downloaded() throws Exception {
        app = TestSupport.reset(0);
        TestSupport.download();
    }

    /**
     * A null category opens the screen without the category extra.
     */
    private SearchExhibitorActivity open(Integer category) throws Exception {
        Intent intent = new Intent(app, SearchExhibitorActivity.class);
        if (category != null) {
            intent.putExtra(SearchExhibitorActivity.INTENT_SEARCH_CATEGORY, category.intValue());
        }
        SearchExhibitorActivity screen = Robolectric.buildActivity(SearchExhibitorActivity.class, intent).setup().get();
        // A sleep and one idle pass let the screen's background loading fill the list before it is
        // read.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        return screen;
    }

    /** The rows of a list: a section header as its index, an exhibitor or person as its name. */
    private static String rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.search_listView)).getAdapter();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A header's first data element is cast to ExhibitorInfo, and any row that is neither
            // a header nor an exhibitor is cast to PersonBookmarkData, so another item type would
            // throw ClassCastException.
            rows.add(item instanceof ListItem ? ((ExhibitorInfo) ((ListItem<?, ?>) item).getListData().get(0)).mExhibitorSection
                    : item instanceof ExhibitorInfo ? ((ExhibitorInfo) item).mExhibitorName : ((PersonBookmarkData) item).name);
        }
        // Joined with single spaces, so counting rows is a split on spaces, as the blank search
        // check does.
        return String.join(" ", rows);
    }

    private static void search(Activity screen, String words) {
        EditText edit = (EditText) screen.findViewById(R.id.editTextSearch);
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listsByNameInSectionsAndByUpdateWithoutHeaders() throws Exception {
        SearchExhibitorActivity screen = open(null);
        // In name order each kana section gets a header row; the update button drops the headers
        // and orders the rows by update instead.
        assertEquals("あ あおば医科工業 いろは製薬 か かもめ光学 さ さくら医療機器", rows(screen));
        ListView list = (ListView) screen.findViewById(R.id.search_listView);
        // Position 3 is the second header, which renders as a plain TextView, while exhibitor rows
        // are view groups holding a name view.
        assertEquals("か", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("あおば医科工業", ((TextView) row.findViewById(R.id.textExhibitorName)).getText().toString());
        screen.findViewById(R.id.btnUpdate).performClick();
        assertEquals("いろは製薬 かもめ光学 あおば医科工業 さくら医療機器", rows(screen));
    }

    @Test
    public void keywordsFilterByEveryWordInTheLanguageOfTheScreen() throws Exception {
        SearchExhibitorActivity screen = open(null);
        EditText edit = (EditText) screen.findViewById(R.id.editTextSearch);
        assertEquals(screen.getString(R.string.PLACEHOLDER_EXHIBITOR), edit.getHint().toString());
        assertEquals("出展企業", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // Only the exhibitor containing both words stays, still under its header.
        search(screen, "医 工");
        assertEquals("あ あおば医科工業", rows(screen));
        Object shown = screen.getListData();
        search(screen, "医 工");
        // Repeating the same search is expected to keep the very same list object rather than
        // rebuild it.
        assertSame(shown, screen.getListData());
        search(screen, "   ");
        // Blank input restores all seven rows.
        assertEquals(7, rows(screen).split(" ").length);

        // In English the title, the hint and the rows all come from the English side.
        TestSupport.reset(1);
        TestSupport.download();
        SearchExhibitorActivity english = open(null);
        assertEquals("Exhibitor", ((TextView) english.findViewById(R.id.title_text)).getText().toString());
        assertEquals(english.getString(R.string.PLACEHOLDER_EXHIBITOR_EN), ((EditText) english.findViewById(R.id.editTextSearch)).getHint().toString());
        assertEquals("A Aoba Medical I Iroha Pharma", rows(english));
    }

    @Test
    public void aPickedCategoryFiltersUnlessItHasNoExhibitors() throws Exception {
        SearchExhibitorActivity screen = open(null);
        screen.findViewById(R.id.btnCategory).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        // The same request intent is reused for each pick, and each pick is expected to leave the
        // list as shown.
        for (int pick : new int[] {0, 2}) {
            SearchExhibitorCategoryActivity categories = Robolectric.buildActivity(SearchExhibitorCategoryActivity.class, request).setup().get();
            ((ListView) ((ViewGroup) categories.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, pick, pick);
            assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
            assertEquals("あ あおば医科工業 か かもめ光学 さ さくら医療機器", rows(screen));
        }
        // Passing category 2 in the intent, by contrast, filters the list to one exhibitor.
        assertEquals("あ いろは製薬", rows(open(2)));
    }

    @Test
    public void aRowOpensTheDetailAtItsIndexAcrossSections() throws Exception {
        SearchExhibitorActivity screen = open(null);
        ListView list = (ListView) screen.findViewById(R.id.search_listView);
        // Position 4 is the third exhibitor after two headers (positions 1 and 2 hold the first
        // two), so the detail page receives exhibitor index 2, counted without headers.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("INTENT_START_PAGE_INDEX", -1));
        Activity page = Robolectric.buildActivity(DetailExhibitorActivity.class, detail).setup().get();
        assertTrue(TestSupport.texts(page).contains("かもめ光学\n内視鏡"));
    }

    @Test
    public void chairSearchListsThePersonsWithEveryKeyword() throws Exception {
        Activity screen = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        assertEquals("佐藤 花子 山本 一郎 山田 太郎", rows(screen));
        search(screen, "山");
        // A keyword keeps only names containing it, and two keywords keep only names containing
        // both.
        assertEquals("山本 一郎 山田 太郎", rows(screen));
        search(screen, "山 田");
        assertEquals("山田 太郎", rows(screen));
    }

    @Test
    public void exhibitorQueryFiltersBookmarksAndIsEmptyWithoutItsFile() {
        DatabaseManager db = app.getDatabaseManager();
        // Two exhibitors are marked as bookmarked directly in the database file.
        TestSupport.sql("ExhibitorDB.sql", "UPDATE tblExhibitor SET bookmark = 1 WHERE id IN (2, 3)");
        // With a keyword and bookmarks only, the result map is expected to hold the single key 0;
        // the call after it, without keywords, returns two entries.
        assertEquals(Arrays.asList(0), new ArrayList<>(db.selectExhibitorData(1, new ArrayList<>(Arrays.asList("光")), true, 2).keySet()));
        assertEquals(2, db.selectExhibitorData(0, new ArrayList<>(), true, 1).size());
        // The Japanese download has no English exhibitor file, so the English manager is expected
        // to return an empty result.
        assertTrue(app.getDatabaseManagerEn().selectExhibitorData(0, new ArrayList<>(), false, 1).isEmpty());
    }
}
