package jp.co.draderel.jca2020;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import stub.SocietyServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: a clean data folder, waiting for background work, the full download. */
public class TestSupport {

    public static final String DATA = "/data/data/jp.co.draderel.jca2020/";

    /** Clears the app's data folder, leaving the empty databases folder TopActivity makes, and sets the language (0 Japanese, 1 English). */
    public static SocietyApplication reset(int lang) {
        TopActivity.deleteFile(new File(DATA));
        SocietyApplication app = (SocietyApplication) RuntimeEnvironment.getApplication();
        LanguageManager.setLanguageString(app, String.valueOf(lang));
        app.getDatabaseManager().GetUserInfoDatabaseFolderPath(true);
        return app;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The full download from the stub server, as TopActivity starts it on the first launch. */
    public static void download() throws Exception {
        SocietyServer.start();
        Activity activity = Robolectric.buildActivity(TopDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopDownloadActivity.class)).setup().get();
        waitFor(activity::isFinishing);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(TopActivity.SettingName, Context.MODE_PRIVATE);
    }

    /** Runs SQL on a downloaded database file of the data folder. */
    public static void sql(String file, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATA + "databases/" + file, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The texts of the activity's text views. */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The screen the activity opened last, by class name, or null. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }
}
