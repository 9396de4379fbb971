/*
 * Shows a web page in a WebView under a title bar. The page address and title come from the
 * launching Intent's "url" and "title" extras, and a click on the title bar closes the activity.
 */
package com.rensavio.lib_commonui.base;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;

public class WebActivity extends AppCompatActivity {
    private static final String TAG = WebActivity.class.getSimpleName();

    private TitleBar titlebar;
    private WebView webview;
    private String mUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_web);
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleBarClickListener(() -> WebActivity.this.finish());
        webview = findViewById(R.id.webview);
        initWebview();
    }

    private void initWebview() {
        // Without an Intent, nothing is loaded and the title stays unset.
        if (getIntent() == null) {
            return;
        }
        mUrl = getIntent().getStringExtra("url");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webview.getSettings();
        // Text zoom is a percentage, so page text renders at 60% of its normal size.
        webSettings.setTextZoom(60);
        webSettings.setLoadWithOverviewMode(true);
        String title = getIntent().getStringExtra("title");
        LogUtil.d(TAG, "mUrl:" + mUrl + " title:" + title);
        titlebar.setTitle(title);
        webview.loadUrl(mUrl);
    }
}
