/*
 * Shows the chartered-bus licence page in an embedded web view under a titled top bar. onCreate
 * binds the views and configures the web view. It then sets the title, loads the fixed page URL,
 * and attaches a touch listener to the top bar.
 */
package com.weldelix.controller.charteredBus;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.view.WebViewWithProgress;

public class CharteredBusLicenceActivity extends BaseActivity {
    /**
     * Taken from viewWithProgress in initWebView; null until then, so loadHtml must come after it.
     */
    private WebView webView;  //加载界面

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;

    @BindView(R.id.viewWithProgress)
    WebViewWithProgress viewWithProgress;

    private void loadHtml() {
        tv_middle_title.setText(getResources().getString(R.string.charter_bus_licence));
        webView.loadUrl("http://static.bus-service.example/intelligent-bus/views/licence.html");
    }

    private void setupTopBar() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
    }

    private void initWebView() {
        // Looks the view up again by the same id ButterKnife already bound, then keeps its inner
        // WebView.
        viewWithProgress = (WebViewWithProgress) findViewById(R.id.viewWithProgress);
        webView = viewWithProgress.getWebView();
        // The page runs with JavaScript, DOM storage and automatic window opening enabled, and is
        // laid out to the screen width through the wide viewport and overview settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_bus_licence);
        ButterKnife.bind(this);
        initWebView();
        loadHtml();
        setupTopBar();
    }
}
