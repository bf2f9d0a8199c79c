/*
 * Robolectric tests of the bookmark sync that runs on return to the top screen and of Google
 * Calendar sync, run against SocietyServer and GoogleStandIn. Each test starts from a freshly
 * downloaded database with session 1 and abstract 101 bookmarked. It then drives SettingsActivity
 * and TopActivity and checks the local tables, the server's bookmark sets, the recorded events and
 * the toasts. Background work is awaited through TestSupport.waitFor.
 */
package jp.co.draderel.jca2020;

import android.preference.EditTextPreference;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;
import jp.co.telvivio.endoscopic.society.logic.AddGoogleCalendar;
import jp.co.telvivio.endoscopic.society.logic.SyncGoogleCalendar;
import stub.GoogleStandIn;
import stub.SocietyServer;

import static jp.co.draderel.jca2020.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {

    private SocietyApplication app;
    private DatabaseManager db;

    @Before
    public void downloaded() throws Exception {
        GoogleStandIn.install();
        app = TestSupport.reset(0);
        TestSupport.download();
        db = app.getDatabaseManager();
        // ACTIVITY_END starts true. The first test checks that coming back clears it, and later
        // returns within a test set it to true again before going back.
        prefs().edit().putBoolean("FASTLOGIN", false).putBoolean("isFullPage", false).putBoolean("isInfo_JP", false)
                .putBoolean("ACTIVITY_END", true).commit();
        // These leave one session and one abstract bookmarked but not on the calendar, which is
        // why a full calendar sync adds two events.
        TestSupport.sql("ConferenceDB.", "UPDATE tblSession SET bookmark = 1 WHERE id = 1");
        TestSupport.sql("ConferenceDB.", "UPDATE tblAbstract SET bookmark = 1 WHERE id = 101");
    }

    private void signedIn(String calendarId) {
        // The refresh token from GoogleStandIn lets the calendar code obtain access tokens, and
        // CalendarID selects the target calendar.
        prefs().edit().putString("CalendarID", calendarId).putString("RefreshToken", GoogleStandIn.signIn()).commit();
    }

    /** Sets the bookmark id in Settings, then comes back to the top screen. */
    private TopActivity comeBack(String bookmarkId) {
        // Settings is built first so the bookmark ID is saved before TopActivity's setup starts
        // the sync.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("bookmark_id")).setText(bookmarkId);
        return Robolectric.buildActivity(TopActivity.class).setup().get();
    }

    /**
     * Joins the IDs with spaces in list order, for example "1 3", to keep assertions short.
     */
    private static String ids(ArrayList<? extends BookmarkData> list) {
        StringBuilder ids = new StringBuilder();
        for (BookmarkData data : list) {
            ids.append(data.id).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void comingBackMergesTheBookmarksThenSyncsTheCalendar() throws Exception {
        // The server already holds session 3 and person 2 for user001, so the merge must bring
        // both down and push local 1 and 101 up.
        SocietyServer.bookmarks("jp", "session", "user001").add("3");
        SocietyServer.bookmarks("jp", "person", "user001").add("2");
        signedIn("calendar1");
        int before = GoogleStandIn.events.size();
        TopActivity top = comeBack("user001");
        assertTrue(ShadowToast.showedToast(top.getString(R.string.TITLE_BOOKMARKDURINGSYNC)));
        // Three events are expected: sessions 1 and 3 plus abstract 101. Waiting for an empty
        // unsynced-session list also confirms that each event was recorded.
        TestSupport.waitFor(() -> GoogleStandIn.events.size() == before + 3 && db.selectUnsyncedScheduleData(1).isEmpty());
        assertEquals("1 3", ids(db.bookmarkDatasWithType(1)));
        assertEquals("2", ids(db.bookmarkDatasPerson()));
        assertTrue(SocietyServer.bookmarks("jp", "session", "user001").contains("1"));
        assertTrue(SocietyServer.bookmarks("jp", "abstract", "user001").contains("101"));
        assertTrue(!prefs().getBoolean("ACTIVITY_END", true));
    }

    @Test
    public void anUnknownUserAnUnreachableServerAndNoNetworkEachToast() throws Exception {
        // An unknown ID gives the incorrect-ID toast.
        TopActivity top = comeBack("nobody");
        TestSupport.waitFor(() -> ShadowToast.showedToast(top.getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT)));

        // With the server stopped, the general sync-error toast appears; finally restarts the
        // server so later tests have it.
        SocietyServer.stop();
        try {
            prefs().edit().putBoolean("ACTIVITY_END", true).commit();
            comeBack("user001");
            TestSupport.waitFor(() -> ShadowToast.showedToast(top.getString(R.string.MSG_ERR_BOOKMARKSYNC)));
        } finally {
            SocietyServer.start();
        }

        prefs().edit().putBoolean("ACTIVITY_END", true).commit();
        TestSupport.offline();
        comeBack("user001");
        // The network toast is checked without waiting, so it must already be shown during setup.
        assertTrue(ShadowToast.showedToast(top.getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK)));
    }

    @Test
    public void withoutABookmarkIdOnlyTheCalendarSyncsAndWithoutACalendarNone() throws Exception {
        signedIn("calendar1");
        int before = GoogleStandIn.events.size();
        // An empty bookmark ID skips the server but still syncs the calendar, adding the two
        // events.
        comeBack("");
        TestSupport.waitFor(() -> GoogleStandIn.events.size() == before + 2);
        assertTrue(SocietyServer.bookmarks("jp", "session", "user002").isEmpty());

        // This adds a new session bookmark and clears CalendarID; the server must receive the
        // bookmark while no event is added.
        TestSupport.sql("ConferenceDB.", "UPDATE tblSession SET bookmark = 1 WHERE id = 2");
        prefs().edit().putBoolean("ACTIVITY_END", true).putString("CalendarID", "").commit();
        comeBack("user002");
        TestSupport.waitFor(() -> SocietyServer.bookmarks("jp", "session", "user002").contains("2"));
        // The sleep and an immediate waitFor give any remaining calendar work time to finish
        // before the event count is checked.
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        assertEquals(before + 2, GoogleStandIn.events.size());
    }

    @Test
    public void calendarSyncAddsEachBookmarkOnce() throws Exception {
        signedIn("calendar1");
        int before = GoogleStandIn.events.size();
        Boolean[] result = new Boolean[2];
        // Two sync runs one after the other both report success, yet only two events exist,
        // because the second run finds nothing unsynced.
        SyncGoogleCalendar.syncData(ok -> result[0] = ok, app);
        TestSupport.waitFor(() -> result[0] != null);
        SyncGoogleCalendar.syncData(ok -> result[1] = ok, app);
        TestSupport.waitFor(() -> result[1] != null);
        assertTrue(result[0] && result[1]);
        assertEquals(before + 2, GoogleStandIn.events.size());
        // The first new event is the session, because sessions are synced before abstracts.
        assertTrue(GoogleStandIn.events.get(before).contains("\"2027-04-16T09:00:00+09:00\""));
    }

    @Test
    public void addingAnEventReturnsItsIdAndARefusedTokenNull() throws Exception {
        GoogleCalendarData data = db.selectUnsyncedScheduleData(0).get(0);
        // A token set with no refresh token stored must be refused: addGoogleCalendar returns null
        // and addData reports false.
        prefs().edit().putString("CalendarID", "calendar1").putString("Token", "not-issued").commit();
        assertNull(AddGoogleCalendar.addGoogleCalendar(app, data));
        Boolean[] added = new Boolean[2];
        AddGoogleCalendar.addData(ok -> added[0] = ok, app, data, 0);
        TestSupport.waitFor(() -> added[0] != null);
        assertEquals(false, added[0]);

        signedIn("calendar1");
        String id = AddGoogleCalendar.addGoogleCalendar(app, data);
        // The returned ID is "event" plus the event count, and Token now holds an access- token.
        assertEquals("event" + GoogleStandIn.events.size(), id);
        assertTrue(prefs().getString("Token", "").startsWith("access-"));
        String event = GoogleStandIn.events.get(GoogleStandIn.events.size() - 1);
        assertTrue(event.contains("\"2027-04-16T10:10:00+09:00\"") && event.contains("大腸内視鏡の新しい手技"));

        // addData succeeds and marks the abstract synced, so no unsynced abstract remains.
        AddGoogleCalendar.addData(ok -> added[1] = ok, app, data, 0);
        TestSupport.waitFor(() -> added[1] != null);
        assertEquals(true, added[1]);
        assertTrue(db.selectUnsyncedScheduleData(0).isEmpty());
    }
}
