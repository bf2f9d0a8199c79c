/*
 * Robolectric tests of the top menu after a full Japanese download. tap builds a fresh top screen,
 * clicks one view and returns the activity it started, or null. Because each tap starts a new
 * screen, every click sees the database as TestSupport.sql just changed it. Setup clears
 * isFullPage so the top screen stays on its menu, and clears FASTLOGIN, which the tests keep off
 * before each top screen is built.
 */
package jp.co.draderel.jca2020;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.js.JSAppBridge;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

import static jp.co.draderel.jca2020.TestSupport.next;
import static jp.co.draderel.jca2020.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopMenuTest {

    private TopActivity top;

    @Before
    public void downloaded() throws Exception {
        TestSupport.reset(0);
        TestSupport.download();
        prefs().edit().putBoolean("isFullPage", false).putBoolean("FASTLOGIN", false).commit();
    }

    /**
     * Leaves the field top pointing at the screen built last, so tests can read its toasts,
     * language and string resources.
     */
    private Intent tap(int id) {
        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(id).performClick();
        return shadowOf(top).getNextStartedActivity();
    }

    @Test
    public void buttonsThatNeedTheDatabaseToastWithoutIt() {
        // A second reset removes the downloaded data, so every listed button must show the no-file
        // toast instead of opening a screen.
        TestSupport.reset(0);
        prefs().edit().putBoolean("FASTLOGIN", false).commit();
        for (int id : new int[] {R.id.top_btn_NowSession, R.id.top_btn_schedule, R.id.top_btn_map, R.id.top_btn_searchMain,
                R.id.top_btn_searchDay, R.id.top_btn_searchCategory, R.id.top_btn_Audience, R.id.top_btn_greeting,
                R.id.top_btn_Exhibitors, R.id.top_btn_chair}) {
            // The toast record is cleared each time, so each check sees only this button's toast.
            ShadowToast.reset();
            assertNull(tap(id));
            assertTrue(ShadowToast.showedToast(top.getString(R.string.MESSAGE_SQL_NOFILE)));
        }
    }

    @Test
    public void scheduleAndDayOpenTodayOnAConferenceDayElseTheFirstDay() {
        // Outside the conference days, schedule opens the MySchedule screen on the first day.
        assertEquals("2027/04/16", tap(R.id.top_btn_schedule).getStringExtra("Date"));
        assertEquals(".MySchedule", tap(R.id.top_btn_schedule).getComponent().getShortClassName());

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // Today is computed in the Tokyo zone, and the start date is moved to yesterday, so today
        // is expected to fall within the conference and be the date passed.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        String today = format.format(day.getTime());
        day.add(Calendar.DATE, -1);
        // The Japanese database file name ends in a dot.
        TestSupport.sql("ConferenceDB.", "UPDATE tblAppSetting SET conference_start_date = '" + format.format(day.getTime()) + "'");
        assertEquals(today, tap(R.id.top_btn_schedule).getStringExtra("Date"));
        Intent intent = tap(R.id.top_btn_searchDay);
        assertEquals(".CalendarLandscapeActivity", intent.getComponent().getShortClassName());
        assertEquals(today, intent.getStringExtra("Date"));
    }

    @Test
    public void mapAndAudienceOpenTheirListsElseTheMapAppAndThePdf() {
        // With no list rows in the database, map opens a geo: URI and audience opens the PDF on
        // external storage.
        Intent map = tap(R.id.top_btn_map);
        assertTrue(map.getData().toString().startsWith("geo:"));
        Intent pdf = tap(R.id.top_btn_Audience);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getData().getPath().endsWith("/.JCA2020/audience.pdf"));

        // Once list rows exist, both buttons open their own screens, and audience passes list type
        // 0.
        TestSupport.sql("ConferenceDB.", "INSERT INTO tblCommonList VALUES (10, 'Floor', 'file', 'floor'), (0, 'Guide', 'web', 'http://localhost/')");
        assertEquals(".MapActivity", tap(R.id.top_btn_map).getComponent().getShortClassName());
        Intent list = tap(R.id.top_btn_Audience);
        assertEquals(".CommonListActivity", list.getComponent().getShortClassName());
        assertEquals(0, list.getIntExtra("LISTTYPE", -1));
    }

    @Test
    public void exhibitorsOpenOneRowAsWebOrPdfAndSeveralAsAList() {
        // A single web row opens in the web screen with that row's URL and title.
        Intent web = tap(R.id.top_btn_Exhibitors);
        assertEquals(".WebActivity", web.getComponent().getShortClassName());
        assertEquals("http://localhost:18080/files/jp/live.html", web.getStringExtra("URL"));
        assertEquals("ライブビュー", web.getStringExtra("TITLE"));

        TestSupport.sql("ConferenceDB.", "UPDATE tblCommonList SET contents_type = 'file', information = 'audience'");
        // A single file row opens the PDF named by its information; with empty information nothing
        // is started.
        assertTrue(tap(R.id.top_btn_Exhibitors).getData().getPath().endsWith("/audience.pdf"));
        TestSupport.sql("ConferenceDB.", "UPDATE tblCommonList SET information = ''");
        assertNull(tap(R.id.top_btn_Exhibitors));

        // A second row makes the button open a list, and clicking position 1 there opens the
        // second row's URL.
        TestSupport.sql("ConferenceDB.", "INSERT INTO tblCommonList VALUES (20, 'Hall B', 'web', 'http://localhost:18080/files/jp/live.html')");
        Intent list = tap(R.id.top_btn_Exhibitors);
        assertEquals(".CommonListActivity", list.getComponent().getShortClassName());
        CommonListActivity screen = Robolectric.buildActivity(CommonListActivity.class, list).setup().get();
        View content = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.ListView) content).performItemClick(null, 1, 1);
        assertEquals("http://localhost:18080/files/jp/live.html", shadowOf(screen).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void greetingLanguageSettingsAndTheOtherScreens() throws Exception {
        assertEquals(".GreetingChairman_1", tap(R.id.top_btn_greeting).getComponent().getShortClassName());
        // One president name opens the first greeting screen; two comma-separated names open the
        // select screen.
        TestSupport.sql("ConferenceDB.", "UPDATE tblAppSetting SET president_names = 'A,B'");
        assertEquals(".GreetingChairman_Select", tap(R.id.top_btn_greeting).getComponent().getShortClassName());
        assertEquals(".SettingsActivity", tap(R.id.settings_button).getComponent().getShortClassName());
        assertEquals(".NowSessionActivity", tap(R.id.top_btn_NowSession).getComponent().getShortClassName());
        // Some buttons also set the selected tab number, which is read after each tap.
        assertEquals(102, TabBarHelper.mSelectedTabNo);
        assertEquals(".SearchListExpandActivity", tap(R.id.top_btn_searchMain).getComponent().getShortClassName());
        assertEquals(104, TabBarHelper.mSelectedTabNo);
        assertEquals(".SearchCategoryActivity", tap(R.id.top_btn_searchCategory).getComponent().getShortClassName());
        assertEquals(0, TabBarHelper.mSelectedTabNo);
        assertEquals(".SearchInformationActivity", tap(R.id.top_btn_Infomation).getComponent().getShortClassName());
        assertEquals(".SearchDoctorActivity", tap(R.id.top_btn_chair).getComponent().getShortClassName());

        // The language button restarts the top screen, which downloads the other language's data.
        Intent restart = tap(R.id.menu_btn_lang);
        assertEquals(1, LanguageManager.getLanguage(top));
        TopActivity english = Robolectric.buildActivity(TopActivity.class, restart).setup().get();
        assertEquals(".TopDownloadActivity", next(english));
        TestSupport.download();
        assertTrue(new java.io.File(TestSupport.DATA + "databases/ConferenceDB_en.").exists());
    }

    @Test
    public void bannerRotatesAndOpensItsLinkThroughTheBridge() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        top = controller.get();
        View banner = top.findViewById(R.id.imageViewFooterAnime);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.imageView_footer).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) banner).getLastLoadDataWithBaseURL().data.contains("banner1___2x.png"));
        // bannar_no holds the index of the next banner: showing banner 0 saves 1, and showing
        // banner 1 five seconds later saves 0 again.
        assertEquals(1, prefs().getInt("bannar_no", -1));

        // The page's bridge callback opens the current banner's link through a chooser.
        top.new Web1().web_1();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://localhost:18080/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, prefs().getInt("bannar_no", -1));
        assertTrue(shadowOf((android.webkit.WebView) banner).getLastLoadDataWithBaseURL().data.contains("banner2.png"));

        // The rotation waits while the screen is stopped and goes on when it starts again.
        controller.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, prefs().getInt("bannar_no", -1));
        controller.restart().resume();
        assertEquals(1, prefs().getInt("bannar_no", -1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, prefs().getInt("bannar_no", -1));

        // A line without seconds after timed ones is shown without a timer.
        controller.pause().stop();
        // In the new file only the first line has a duration (5 s). After it, the second banner is
        // shown and the index stays at 0 because no further timer follows.
        java.nio.file.Files.write(new java.io.File(TestSupport.DATA + "databases/banner.txt").toPath(),
                "banner1.png,http://localhost:18080/,5\nbanner2.png,http://localhost/".getBytes());
        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, prefs().getInt("bannar_no", -1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, prefs().getInt("bannar_no", -1));

        // The bridge reports the app's name, version, font size and theme colours, and returns
        // resource paths unchanged.
        JSAppBridge bridge = new JSAppBridge(top);
        assertEquals("JCA2020", bridge.getApplicationName());
        assertEquals("1.0", bridge.getVersion());
        assertEquals("16px", bridge.getFontSize());
        assertEquals("#1a4c8b", bridge.getThemeColor());
        assertEquals("#ffffff", bridge.getThemeTextColor());
        assertEquals("css/a.png", bridge.getResourcePath("css/a.png"));
    }

    @Test
    public void backAndLeavingMarkTheActivityEnd() {
        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Leaving the screen and pressing back both set ACTIVITY_END; back is also consumed and
        // finishes the screen.
        top.onUserLeaveHint();
        assertTrue(prefs().getBoolean("ACTIVITY_END", false));
        prefs().edit().putBoolean("ACTIVITY_END", false).commit();
        assertTrue(top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(prefs().getBoolean("ACTIVITY_END", false));
        assertTrue(top.isFinishing());
    }
}
