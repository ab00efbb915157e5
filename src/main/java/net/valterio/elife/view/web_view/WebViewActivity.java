/*
 * Opens a page by URL inside the app, with a title in the toolbar. start() puts the url and title
 * into the intent extras, and onCreate builds a vertical layout of a Toolbar above a WebView and
 * reads the same two extras back. The extra keys in start() and onCreate must stay the same.
 */
package net.valterio.elife.view.web_view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import net.valterio.elife.base.BaseCallActivity;

/**
 * Shows a web page (terms, privacy, rules) under a toolbar with the given title. The views are
 * built in code, since no layout is kept for this screen.
 */
public class WebViewActivity extends BaseCallActivity {
    public Toolbar toolbar;
    public WebView webView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children stack top to bottom, so the toolbar is added first to sit above the page.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        layout.addView(toolbar);
        webView = new WebView(this);
        // Links open inside this screen rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        // The web view takes the full width and the height the toolbar leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        setupToolbar(toolbar, getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
