package jp.co.draderel.jca2020;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

    /** Clears the app's data folder and sets the language (0 Japanese, 1 English). */
    public static SocietyApplication reset(int lang) {
        TopActivity.deleteFile(new File(DATA));
        SocietyApplication app = (SocietyApplication) RuntimeEnvironment.getApplication();
        LanguageManager.setLanguageString(app, String.valueOf(lang));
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
}
