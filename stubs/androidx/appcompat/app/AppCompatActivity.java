/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which Maven Central and Debian don't serve.
 * The app's activities call only the platform Activity's own members through it.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Empty here, unlike the androidx class, which adds an AppCompat delegate for themes and the
 * action bar.
 */
public class AppCompatActivity extends Activity {
}
