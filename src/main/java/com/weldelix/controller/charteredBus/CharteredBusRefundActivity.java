/*
 * Shows the chartered-bus refund rules page in an embedded web view. It follows the same steps as
 * the licence screen: bind the views, configure the web view, set the title and load a fixed URL,
 * then attach the top bar touch listener.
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

public class CharteredBusRefundActivity extends BaseActivity {
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;

	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;

  @BindView(R.id.viewWithProgress)
  WebViewWithProgress viewWithProgress;

  /**
   * Set by initWebView from viewWithProgress; loadHtml relies on it being set first.
   */
  private WebView webView;

	private void loadHtml() {
    tv_middle_title.setText(getResources().getString(R.string.charter_bus_refund));
    webView.loadUrl("http://static.bus-service.example/intelligent-bus/views/refund.html");
	}

	private void setupTopBar() {
    rl_top_bar.setOnTouchListener(new EdgeTouchListener());
  }

  private void initWebView() {
    viewWithProgress= (WebViewWithProgress) findViewById(R.id.viewWithProgress);
    webView=viewWithProgress.getWebView();
    // Same settings as the licence screen: JavaScript, DOM storage, automatic windows, file access
    // and a wide viewport.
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
		// Uses the activity_common_problem layout, which must contain rl_top_bar, tv_middle_title
		// and viewWithProgress for the binding to succeed.
		setContentView(R.layout.activity_common_problem);
		ButterKnife.bind(this);
    initWebView();
		loadHtml();
		setupTopBar();
	}
}
