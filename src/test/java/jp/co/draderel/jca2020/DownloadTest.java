/*
 * Robolectric tests of how the app fetches its conference data from the stub server: the first
 * launch online and offline, a truncated database, the update check on focus, the notice count,
 * and the single and batch download tasks on success, a missing file and cancellation. Each test
 * starts with TestSupport.reset, which empties the data folder and picks the language. Most then
 * run TestSupport.download, which drives the download screen until it finishes. The state shared
 * between steps is the data folder and the app's shared preferences, and the tests edit both
 * directly to force cases such as an old update stamp.
 */
package jp.co.draderel.jca2020;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.telvivio.android.net.util.DownloadImageTaskArray;
import jp.co.telvivio.android.net.util.DownloadTask;
import jp.co.telvivio.android.net.util.DownloadTaskArray;
import jp.co.telvivio.endoscopic.society.database.ExhibitorInfo;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import stub.SocietyServer;

import static jp.co.draderel.jca2020.TestSupport.DATA;
import static jp.co.draderel.jca2020.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Runs before every test, so tests that build screens directly and never call
     * TestSupport.download still find the stub server running.
     */
    @Before
    public void startServer() throws Exception {
        SocietyServer.start();
    }

    @Test
    public void firstLaunchOnlineDownloadsTheDataOfItsLanguage() throws Exception {
        // Language 0 is Japanese, so the files and preference keys checked below are the JP ones.
        TestSupport.reset(0);
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // With no data on the device, the top screen is expected to hand over at once to the
        // download screen.
        assertEquals(".TopDownloadActivity", TestSupport.next(top));
        TestSupport.download();
        // The Japanese conference database is saved under a name ending in a dot, and its byte
        // length must equal the size stamp kept under sql_Size_JP; the truncation test relies on
        // that stamp.
        File db = new File(DATA + "databases/ConferenceDB.");
        assertEquals(db.length(), prefs().getLong("sql_Size_JP", 0));
        assertTrue(new File(DATA + "databases/ExhibitorDB.sql").exists());
        assertTrue(new File(DATA + "databases/banner1___2x.png").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".JCA2020/audience.pdf").exists());
        // The update stamp saved after the download is expected to be the one the stub server
        // reports.
        assertEquals("2026/11/05 10:00:00", prefs().getString("webupdate_pref_JP", ""));
        assertTrue(prefs().getBoolean("isInfo_JP", false));

        // The full-page notice came with it: the next start opens the download screen, which shows it
        // and stays open after its download until back closes it.
        assertTrue(prefs().getBoolean("isFullPage", false));
        // A second start with isFullPage set goes to the download screen again, even though the
        // data is already present.
        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        assertEquals(".TopDownloadActivity", TestSupport.next(top));
        // Clearing isInfo_JP and setting the stamp to its oldest value makes the page fetch again,
        // so the wait below can see isInfo_JP become true when that fetch ends.
        prefs().edit().putBoolean("isInfo_JP", false).putString("webupdate_pref_JP", "1900/01/01 00:00:00").commit();
        ActivityController<TopDownloadActivity> page = Robolectric.buildActivity(TopDownloadActivity.class).setup();
        assertTrue(TestSupport.texts(page.get()).contains("会場は東京です。"));
        TestSupport.waitFor(() -> prefs().getBoolean("isInfo_JP", false));
        // Unlike the plain download, this page must not finish by itself after its fetch; only
        // back closes it.
        assertFalse(page.get().isFinishing());
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());

        // In English (1) the files get an _en suffix or en_ prefix, and the size stamp moves to
        // the US key.
        TestSupport.reset(1);
        TestSupport.download();
        assertTrue(new File(DATA + "databases/ConferenceDB_en.").exists());
        assertTrue(new File(DATA + "databases/en_banner.txt").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".JCA2020/en_audience.pdf").exists());
        assertTrue(prefs().getLong("sql_Size_US", 0) > 0);
    }

    @Test
    public void firstLaunchOfflineToastsAndDownloadsNothing() {
        TestSupport.reset(0);
        TestSupport.offline();
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast(top.getString(R.string.NETWORK_ERR)));
        assertNull(TestSupport.next(top));
    }

    @Test
    public void aShortDatabaseIsDeletedAndTheMenuSaysSo() throws Exception {
        TestSupport.reset(0);
        TestSupport.download();
        File db = new File(DATA + "databases/ConferenceDB.");
        // Cutting one byte makes the file length differ from the saved size stamp.
        try (RandomAccessFile file = new RandomAccessFile(db, "rw")) {
            file.setLength(db.length() - 1);
        }
        prefs().edit().putBoolean("FASTLOGIN", false).commit();
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // On start the top screen is expected to delete the short file and reset the stamp to its
        // oldest value, so the data counts as stale, and a button that needs the database then
        // shows the no-file toast.
        assertFalse(db.exists());
        assertEquals("1900/01/01 00:00:00", prefs().getString("webupdate_pref_JP", ""));
        top.findViewById(R.id.top_btn_schedule).performClick();
        assertTrue(ShadowToast.showedToast(top.getString(R.string.MESSAGE_SQL_NOFILE)));
    }

    @Test
    public void newerFilesShowTheUpdateFieldWhichDownloadsThem() throws Exception {
        TestSupport.reset(0);
        TestSupport.download();
        // Clearing both flags keeps the top screen on its menu instead of routing to the download
        // screen as above.
        prefs().edit().putBoolean("isInfo_JP", false).putBoolean("isFullPage", false).commit();
        ActivityController<TopActivity> current = Robolectric.buildActivity(TopActivity.class).setup();
        // The update check runs when the window gains focus. With a current stamp there is no
        // change to wait for, so a sleep and one idle pass give the check time to finish before
        // the field is read.
        current.windowFocusChanged(true);
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        View field = current.get().findViewById(R.id.Database_check_field);
        assertEquals(View.INVISIBLE, field.getVisibility());

        // A stamp older than the server's makes the same check show the update field.
        prefs().edit().putString("webupdate_pref_JP", "2026/11/03 00:00").commit();
        ActivityController<TopActivity> stale = Robolectric.buildActivity(TopActivity.class).setup();
        stale.windowFocusChanged(true);
        View check = stale.get().findViewById(R.id.Database_check_field);
        TestSupport.waitFor(() -> check.getVisibility() == View.VISIBLE);
        check.performClick();
        assertEquals(".TopDownloadActivity", TestSupport.next(stale.get()));
        // The screen is stopped while the download runs and then restarted, and on its return the
        // field is expected to be hidden again.
        stale.pause().stop();
        TestSupport.download();
        stale.restart().resume();
        assertEquals(View.INVISIBLE, check.getVisibility());

        // Offline, a tap on the field shows the network error toast instead of opening the
        // download screen.
        TestSupport.offline();
        check.performClick();
        assertTrue(ShadowToast.showedToast(stale.get().getString(R.string.NETWORK_ERR)));
    }

    @Test
    public void noticesAreStoredAndCountedOnFocus() throws Exception {
        TestSupport.reset(0);
        TestSupport.download();
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class).setup();
        top.windowFocusChanged(true);
        TextView count = (TextView) top.get().findViewById(R.id.textInfoCount);
        TestSupport.waitFor(() -> count.getVisibility() == View.VISIBLE);
        // The stub serves two notices, so the count reads 2 and the notices' stamp is saved under
        // settingGetInfo_JP.
        assertEquals("2", count.getText().toString());
        assertEquals("2026/11/12 09:00:00", prefs().getString(TopActivity.settingGetInfo_JP, ""));
    }

    @Test
    public void downloadTaskWritesOneFileReportsAMissingOneAndDeletesACancelledOne() throws Exception {
        TestSupport.reset(0);
        String base = "http://localhost:18080/files/jp/";
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "db");
        ArrayList<String> events = new ArrayList<>();
        // Success case: the listener records each progress fraction and then "completed", so 1.0
        // must appear and the saved file must be larger than 4096 bytes.
        DownloadTask task = new DownloadTask(base + "ConferenceDB.sql", saved.getPath(), RuntimeEnvironment.getApplication());
        task.setOnProgressChangedEventListener(listener(events, null));
        task.setOnErrorEventListener(code -> events.add("error " + code));
        task.execute().get();
        assertEquals("completed", events.get(events.size() - 1));
        assertTrue(events.contains("1.0") && saved.length() > 4096);

        // A name the stub does not serve ends with the HTTP error code as the last event.
        DownloadTask missing = new DownloadTask(base + "none.sql", saved.getPath() + "2", RuntimeEnvironment.getApplication());
        missing.setOnErrorEventListener(code -> events.add("error " + code));
        missing.execute().get();
        assertEquals("error " + DownloadTask.ERROR_CODE_HTTP, events.get(events.size() - 1));

        events.clear();
        File partial = new File(saved.getPath() + "3");
        // A one-element array lets the listener, built before the task exists, reach the task and
        // cancel it at its first progress.
        DownloadTask[] cancelled = new DownloadTask[1];
        cancelled[0] = new DownloadTask(base + "ConferenceDB.sql", partial.getPath(), RuntimeEnvironment.getApplication());
        cancelled[0].setOnProgressChangedEventListener(listener(events, cancelled));
        cancelled[0].setOnErrorEventListener(code -> events.add("error " + code));
        cancelled[0].execute();
        // After the cancel, the task reports the cancel code and must leave no partial file
        // behind.
        TestSupport.waitFor(() -> events.contains("error " + DownloadTask.ERROR_CODE_CANCEL));
        assertFalse(partial.exists());
    }

    /** Records progress; cancels the given task at its first progress. */
    private static DownloadTask.OnProgressChangedEventListener listener(ArrayList<String> events, DownloadTask[] cancel) {
        // Every progress call appends its value as text. When a holder is given, it also asks the
        // task in it to cancel, so the first call already requests the cancel.
        return new DownloadTask.OnProgressChangedEventListener() {
            public void onProgressChanged(double progress) {
                events.add(String.valueOf(progress));
                if (cancel != null) {
                    cancel[0].cancel(false);
                }
            }

            public void onCompleted() {
                events.add("completed");
            }
        };
    }

    /**
     * Each batch is cancelled at its first progress. The file that would come later in the batch
     * (logo2.png) is already on disk with the content "kept", so the test proves that such a file
     * is not overwritten and that no update stamp is written.
     */
    @Test
    public void aCancelledBatchKeepsTheStampAndTheFilesAfterIt() throws Exception {
        TestSupport.reset(0);
        ArrayList<SQLUpdateData> list = new ArrayList<>();
        ArrayList<ExhibitorInfo> logos = new ArrayList<>();
        // Two entries, so the cancel arrives before the second file is reached.
        for (String name : new String[] {"ConferenceDB.sql", "logo2.png"}) {
            SQLUpdateData data = new SQLUpdateData();
            data.mURL = "http://localhost:18080/files/jp/" + name;
            data.update = "2027/01/01 00:00:00";
            list.add(data);
        }
        for (String name : new String[] {"logo1.png", "logo2.png"}) {
            ExhibitorInfo info = new ExhibitorInfo();
            info.mExhibitorLogo = name;
            logos.add(info);
        }
        File kept = new File(DATA + "databases/logo2.png");
        File keptLogo = new File(DATA + "cache/logo2.png");
        // reset leaves only the databases folder, so the cache folder for logos must be created
        // first.
        keptLogo.getParentFile().mkdir();
        for (File file : new File[] {kept, keptLogo}) {
            Files.write(file.toPath(), "kept".getBytes());
        }
        // Both tasks' listeners add to this list, so it is synchronized.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        DownloadTaskArray[] task = {new DownloadTaskArray(list, DATA + "databases/", RuntimeEnvironment.getApplication())};
        task[0].setOnProgressChangedEventListener(new DownloadTaskArray.OnProgressChangedEventListener() {
            public void onProgressChanged(double progress) {
                task[0].cancel(false);
            }

            public void onCompleted() {
                events.add("completed");
            }
        });
        task[0].setOnErrorEventListener(code -> events.add("error " + code));
        task[0].execute();
        DownloadImageTaskArray[] logoTask = {new DownloadImageTaskArray(logos, RuntimeEnvironment.getApplication())};
        logoTask[0].setOnProgressChangedEventListener(new DownloadImageTaskArray.OnProgressChangedEventListener() {
            public void onProgressChanged(double progress) {
                logoTask[0].cancel(false);
            }

            public void onCompleted() {
                events.add("completed");
            }
        });
        logoTask[0].setOnErrorEventListener(code -> events.add("logo error " + code));
        logoTask[0].execute();
        // Each cancelled task is expected to report exactly one event, its cancel error, which
        // gives two in all.
        TestSupport.waitFor(() -> events.size() == 2);
        assertTrue(events.contains("error " + DownloadTaskArray.ERROR_CODE_CANCEL));
        assertTrue(events.contains("logo error " + DownloadImageTaskArray.ERROR_CODE_CANCEL));
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));
        assertEquals("kept", new String(Files.readAllBytes(keptLogo.toPath())));
        // The "none" default shows that no stamp was saved at all, not just an old one.
        assertEquals("none", prefs().getString("webupdate_pref_JP", "none"));
    }

    /**
     * A batch whose only file is missing reports through the exhibitor screen's error listener.
     * That listener is expected to delete the conference database while leaving the earlier stamp
     * in place.
     */
    @Test
    public void aFailedDownloadDeletesTheDatabaseAndKeepsTheStamp() throws Exception {
        TestSupport.reset(0);
        TestSupport.download();
        SQLUpdateData missing = new SQLUpdateData();
        missing.mURL = "http://localhost:18080/files/jp/none.sql";
        missing.update = "2027/01/01 00:00:00";
        ArrayList<SQLUpdateData> list = new ArrayList<>();
        list.add(missing);
        SearchExhibitorActivity screen = Robolectric.buildActivity(SearchExhibitorActivity.class).setup().get();
        // One idle pass lets the screen's own start-up work settle before the test's task is wired
        // in.
        TestSupport.waitFor(() -> true);
        DownloadTaskArray task = new DownloadTaskArray(list, DATA + "databases/", RuntimeEnvironment.getApplication());
        // The task is stored as the screen's current download before the screen's listener is
        // attached, in the same way the screen holds its own downloads.
        screen.mTaskDownload = task;
        task.setOnErrorEventListener(screen.mErrorListener);
        task.execute().get();
        assertFalse(new File(DATA + "databases/ConferenceDB.").exists());
        assertEquals("2026/11/05 10:00:00", prefs().getString("webupdate_pref_JP", ""));
    }

    /**
     * With an empty data folder, the exhibitor screen fetches its database first and then the
     * logos, so waiting for the third logo covers both stages.
     */
    @Test
    public void exhibitorScreenDownloadsItsDataThenTheLogos() throws Exception {
        TestSupport.reset(0);
        SearchExhibitorActivity screen = Robolectric.buildActivity(SearchExhibitorActivity.class).setup().get();
        TestSupport.waitFor(() -> new File(DATA + "cache/logo3.png").exists());
        assertTrue(prefs().getBoolean("isInfo_JP", false));
        // Seven rows means section headers plus exhibitors, for example three headers and four
        // names.
        assertEquals(7, ((android.widget.ListView) screen.findViewById(R.id.search_listView)).getCount());
        // A logo entry must not produce a file directly in the data folder.
        assertFalse(new File(DATA + "escape.png").exists());

        new File(DATA + "databases/ExhibitorDB.sql").delete();
        // With the exhibitor file gone and an older stamp, the refresh button downloads the file
        // again. Both task fields must return to null once the downloads end.
        prefs().edit().putString("webupdate_pref_JP", "2026/11/04 00:00:00").commit();
        screen.findViewById(R.id.imageButtonRefresh).performClick();
        TestSupport.waitFor(() -> new File(DATA + "databases/ExhibitorDB.sql").exists());
        TestSupport.waitFor(() -> screen.mTaskDownload == null && screen.mTaskImageDownload == null);
    }
}
