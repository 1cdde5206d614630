/*
 * Shows one WebView from the webview layout and loads the address held in the url_operateur string
 * resource into it.
 */
package com.example.listviewandroid;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Online screen. achat_forfait opens it instead of the offer list when Wi-Fi or mobile data is
 * connected; it shows the operator's web site.
 */
public class webview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set first, or findViewById finds no view to load the page into.
        setContentView(R.layout.webview);
        WebView page = (WebView) findViewById(R.id.webview);
        page.loadUrl(getString(R.string.url_operateur));
    }
}
