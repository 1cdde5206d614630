/*
 * Plays the app's launch and prints it rather than asserting anything. Wi-Fi is connected or not
 * according to the wifi system property, while mobile is always down. It then starts the launcher
 * activity and follows every activity that each screen opens. It prints the permissions asked,
 * each change of screen, and finally either the offer list's rows or the web page's URL.
 */
package com.example.listviewandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start, not a test: Robolectric is the phone. Like its launcher, this starts the activity
 * that the manifest marks MAIN/LAUNCHER and prints what shows. There is no data connection unless
 * -Dwifi=on. Run: mvn -q test -Dtest=Start [-Dwifi=on]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the exact value "on" connects Wi-Fi; any other value, or none, leaves it
        // disconnected. valueOf then picks the DetailedState of the same name.
        NetworkInfo.State wifi = "on".equals(System.getProperty("wifi")) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(wifi.name()), ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = start(launch);
        // The launch screen is expected to ask for a permission at once;
        // getLastRequestedPermission gives null otherwise, and this line would fail.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        System.out.println(screen.getLocalClassName() + " asks " + String.join(", ", asked));
        // Each intent that names a component replaces screen with the newly built activity, and
        // the loop then reads that activity's queue. This way a chain of screens is followed to
        // the last one. Intents without a component are skipped.
        for (Intent opened; (opened = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (opened.getComponent() != null) {
                System.out.println(screen.getLocalClassName() + " opened " + opened.getComponent().getShortClassName());
                screen = start(opened);
            }
        }
        System.out.println("Screen: " + screen.getLocalClassName());
        // The final screen is expected to hold one of these two views: the offer list when
        // offline, the WebView when online.
        ListView list = (ListView) screen.findViewById(R.id.listviewforfait);
        WebView page = (WebView) screen.findViewById(R.id.webview);
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println(((TextView) row.findViewById(R.id.textview_listview1)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.textview_listview2)).getText());
            }
        } else if (page != null) {
            System.out.println("Page: " + shadowOf(page).getLastLoadedUrl());
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // Loads the class the intent names and builds it with that same intent, so the new screen
        // sees the extras its opener put. The intent must name a component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
