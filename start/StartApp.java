/*
 * Drives the app's top screen under Robolectric and prints what each step shows. start() brings up
 * the stub servers and launches the top screen through launch(), then taps the views named by the
 * taps property. After every launch or tap, report() lets the main looper run, prints any new
 * toast and the view tree through print(), and follows a screen the activity asked to open. The
 * controller field holds the latest top screen's lifecycle, and the toasts field counts the toasts
 * already printed across all steps.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.draderel.jca2020.TopActivity;
import jp.co.draderel.jca2020.TopDownloadActivity;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import stub.GoogleStandIn;
import stub.SocietyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches TopActivity under Robolectric, the app's host, against the stub servers, and prints what
 * the screen shows (visible views, toasts, the screen opened next). -Dtaps=id,id,... taps views in order;
 * -Dlang=en starts in English. A download screen that opens is run to its end (a notice on it is left with back),
 * with the top screen paused and stopped meanwhile, then restarted, resumed and focused, as Android does it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * report() compares this count with the shown list and prints only the latest toast, so two
     * toasts raised in one step print just the second.
     */
    private int toasts = 0;
    /**
     * launch() replaces this handle, and report() pauses, stops, restarts and resumes the top
     * screen through it around a download screen.
     */
    private ActivityController<TopActivity> controller;

    @Test
    public void start() throws Exception {
        SocietyServer.start();
        GoogleStandIn.install();
        TopActivity.deleteFile(new File("/data/data/jp.co.draderel.jca2020"));
        // A lang value other than "en", or none, passes "0"; it is set before the first launch so
        // the first screen starts with it.
        LanguageManager.setLanguageString(RuntimeEnvironment.getApplication(), "en".equals(System.getProperty("lang")) ? "1" : "0");

        Activity top = launch(new Intent(RuntimeEnvironment.getApplication(), TopActivity.class));
        // An unset taps property gives "", which splits into one empty entry that the loop skips;
        // "a,,b" taps a, then b.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("\n> tap " + tap);
            // getIdentifier gives 0 for an id name the app doesn't define.
            View view = top.findViewById(top.getResources().getIdentifier(tap, "id", top.getPackageName()));
            if (view == null) {
                System.out.println("no such view: " + tap);
                continue;
            }
            view.performClick();
            // report() hands back a new top screen when the tap relaunched TopActivity, so later
            // taps look their views up there.
            top = report(top);
        }
    }

    private Activity launch(Intent intent) throws Exception {
        // setup() runs the screen through create, start, resume and visible before returning.
        controller = Robolectric.buildActivity(TopActivity.class, intent).setup();
        // A screen opened at once takes the focus; the top screen gets it when that screen closes.
        if (shadowOf(controller.get()).peekNextStartedActivity() == null) {
            controller.windowFocusChanged(true);
        }
        return report(controller.get());
    }

    /** Prints the screen, runs what it opened, and returns the top screen. */
    private Activity report(Activity activity) throws Exception {
        // The sleep gives background work time to post its results before idle() runs what reached
        // the main looper; anything posted later is missed in this report.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (shown.size() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = shown.size();
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), activity);
        // This removes the intent from the recorded starts, so a later report() doesn't follow it
        // again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return activity;
        }
        System.out.println("opened: " + next.getComponent() + " " + next.getExtras() + " " + next.getData());
        if (next.getComponent() != null && next.getComponent().getClassName().equals(TopDownloadActivity.class.getName())) {
            controller.pause().stop();
            Activity download = Robolectric.buildActivity(TopDownloadActivity.class, next).setup().get();
            // Waits up to 100 rounds of 100 ms, about ten seconds, for the download screen to
            // finish by itself.
            for (int i = 0; i < 100 && !download.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (!download.isFinishing()) {
                System.out.println("screen TopDownloadActivity:");
                print(download.getWindow().getDecorView(), download);
                System.out.println("\n> back");
                download.onBackPressed();
            }
            System.out.println("download screen finished: " + download.isFinishing());
            controller.restart().resume().windowFocusChanged(true);
            // Reporting again prints what the top screen shows after the download and follows
            // whatever it opens next, recursing while screens keep opening.
            return report(activity);
        }
        if (next.getComponent() != null && next.getComponent().getClassName().equals(TopActivity.class.getName())) {
            // The new launch replaces the controller; the old top screen is neither finished nor
            // destroyed here.
            return launch(next);
        }
        // Any other screen is printed as opened but not run.
        return activity;
    }

    private void print(View view, Activity activity) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ') : "";
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            // Only the first src attribute of the HTML last loaded with loadDataWithBaseURL is
            // shown; without one the view keeps its empty text.
            Matcher image = Pattern.compile("src=\"([^\"]*)\"").matcher(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
            text = image.find() ? "image " + image.group(1) : text;
        }
        // Ids whose top byte is 0x7f belong to the app's own resources, so their entry names
        // resolve; 0x7f0a0012 >>> 24 is 0x7f, while views without an id (-1) and framework ids are
        // skipped.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            System.out.println("  [" + activity.getResources().getResourceEntryName(view.getId()) + "] " + text);
        } else if (!text.isEmpty()) {
            System.out.println("    " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
