/*
 * An empty screen that inherits Activity's default behavior and adds nothing.
 */
package jp.co.draderel.jca2020;

import android.app.Activity;

public class GreetingChairman_Select extends Activity {
}
