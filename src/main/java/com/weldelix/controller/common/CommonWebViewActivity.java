/*
 * Shows a web page in an embedded WebView, taking the page title and address from the launching
 * Intent's "title" and "url" extras. onCreate binds the views first, then initWebView, which must
 * run before loadPage because loadPage uses the webView field it sets. The back key first walks
 * back through the WebView history; only when there is none does it clear the cache and close the
 * screen.
 */
package com.weldelix.controller.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.view.WebViewWithProgress;

import org.apache.commons.lang3.StringUtils;

public class CommonWebViewActivity extends BaseActivity {
	private WebView webView;

	@BindView(R.id.viewWithProgress)
	WebViewWithProgress viewWithProgress;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;

	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useterms);
		ButterKnife.bind(this);
		// Either extra may be absent; a null or empty url makes loadPage load nothing.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		initWebView();
		loadPage();
		initTopBarListener();
	}

	/**
	 * 用back键控制网页返回时， 使程序的webView不回的退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key navigates back; repeats fall through and are
		// consumed below without action.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			if (event.getRepeatCount() == 0) {
				webView.goBack();
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			webView.clearCache(true);
			finish();
		}
		// Returning true for every back key keeps the base class from handling it a second time.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void loadPage() {
		if (StringUtils.isNotEmpty(url)) {
			if (!url.contains("https://") && !url.contains("http://")) {
				url = "https://" + url;
			}
			webView.loadUrl(url);
		}
	}

	private void initTopBarListener() {
		rl_top_bar.setOnTouchListener(new EdgeTouchListener());
	}

	private void initWebView() {

		webView = viewWithProgress.getWebView();
		webView.getSettings().setJavaScriptEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		tv_middle_title.setText(title);
	}
}
