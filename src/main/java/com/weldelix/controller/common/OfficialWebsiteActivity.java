/*
 * Shows one of three fixed web pages in a web view under a title bar. onCreate reads the TYPE
 * extra and configures the web view. It then takes the page address and title from string
 * resources and loads the page. The Back key walks back through the page history before closing
 * the screen.
 */
package com.weldelix.controller.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class OfficialWebsiteActivity extends BaseActivity {
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.viewWithProgress)
	WebViewWithProgress viewWithProgress;
	private String type;
	/**
	 * Assigned in setupWebView; loadSiteUrl and onKeyDown both use it, so setupWebView must run
	 * first.
	 */
	private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_website);
		ButterKnife.bind(this);
		this.type = getIntent().getStringExtra("TYPE");
		setupWebView();
		loadSiteUrl();
        setupTopBar();
	}

	private void loadSiteUrl() {
		String url = null;
		// "1" picks weibo_address and "2" picks website_address. Any other value, including a
		// missing extra, picks the charter page; for example, TYPE "3" loads charter_ad_website
		// with the charter title.
		if ("1".equals(type)) {
			url = getResources().getString(R.string.weibo_address);
			this.tv_middle_title.setText(getResources().getString(R.string.official_weibo));
		} else if ("2".equals(type)) {
			url = getResources().getString(R.string.website_address);
			this.tv_middle_title.setText(getResources().getString(R.string.official_website));
		}else {
			url = getResources().getString(R.string.charter_ad_website);
			this.tv_middle_title.setText(getResources().getString(R.string.left_nav_charter));
		}
		webView.loadUrl(url);
	}

	private void setupTopBar() {
		rl_top_bar.setOnTouchListener(new EdgeTouchListener());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView = viewWithProgress.getWebView();
		//支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		//扩大比例的缩放
		webView.getSettings().setLoadWithOverviewMode(true);
		//自适应屏幕
		webView.getSettings().setUseWideViewPort(true);
		// Scroll bars are drawn at the view's edge over the content rather than taking layout
		// space.
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the first Back press steps back one page. For example, after following two
		// links, two presses return to the first page and a third closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				webView.goBack();
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Reached on the first Back event when there is no history. clearCache(true) also
			// removes cached files on disk before the screen finishes. Repeated Back events from a
			// held key skip this and are consumed with no action.
			webView.clearCache(true);
			finish();
		}

		// Back is always consumed here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
