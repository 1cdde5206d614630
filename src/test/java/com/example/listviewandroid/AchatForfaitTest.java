package com.example.listviewandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AchatForfaitTest {

    private static void offline() {
        ConnectivityManager connMgr = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connMgr).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void offlineShowsThirteenOffersAndAsksForContacts() {
        offline();
        achat_forfait screen = Robolectric.buildActivity(achat_forfait.class).setup().get();

        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(13, screen.listView.getAdapter().getCount());
        View row = screen.listView.getAdapter().getView(7, null, screen.listView);
        assertNotNull(((ImageView) row.findViewById(R.id.row_listview_image)).getDrawable());
        assertEquals("2.2Go 2.500F", ((TextView) row.findViewById(R.id.textview_listview1)).getText().toString());
        assertEquals("Achetez forfait Airtel 2.2Go", ((TextView) row.findViewById(R.id.textview_listview2)).getText().toString());
    }

    @Test
    public void onlineOpensTheWebScreen() {
        achat_forfait screen = Robolectric.buildActivity(achat_forfait.class).setup().get();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(webview.class.getName(), opened.getComponent().getClassName());
        webview page = Robolectric.buildActivity(webview.class, opened).setup().get();
        assertEquals(page.getString(R.string.url_operateur),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
