/*
 * An empty screen that adds nothing to the default behavior of Activity.
 */
package jp.co.draderel.jca2020;

import android.app.Activity;

public class CalendarLandscapeActivity extends Activity {
}
