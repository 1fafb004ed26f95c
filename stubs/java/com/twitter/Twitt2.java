// Stand-in for the Twitt2 screen of the TwitterApp helper (com.twitter.Twitt2): the Twitter share screen that AppInfo opens.
package com.twitter;

import android.app.Activity;

/**
 * AppInfo opens this screen and runs the share itself (twitterWork over TwitterApp), so the
 * screen holds nothing of its own.
 */
public class Twitt2 extends Activity {
}
