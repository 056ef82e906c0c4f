/*
 * Shows the terms-of-use page from a bundled asset in a web view with JavaScript turned off.
 * onCreate sets the layout and binds the annotated views. initViews then takes the WebView from
 * the progress wrapper before loadTermsPage uses it, and setupTopBarTouch attaches an
 * EdgeTouchListener to the top bar.
 */
package com.weldelix.controller.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.view.WebViewWithProgress;

/**
 * 设置-->使用条款
 */
public class UseTermsActivity extends BaseActivity {


	/**
	 * Set in initViews from viewWithProgress and null until then, so loadTermsPage must run after
	 * initViews.
	 */
	private WebView webView;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	@BindView(R.id.viewWithProgress)
	WebViewWithProgress viewWithProgress;

	private void loadTermsPage(){
		webView.loadUrl("file:///android_asset/useritem.html");
	}



	private void setupTopBarTouch() {
		rl_top_bar.setOnTouchListener(new EdgeTouchListener());
	}

	private void initViews() {

		tv_middle_title.setText(getResources().getString(R.string.bus_setting_useterms));
		webView = viewWithProgress.getWebView();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useterms);
		// Binding must come before initViews, which reads tv_middle_title and viewWithProgress.
		ButterKnife.bind(this);
		initViews();
		loadTermsPage();
		setupTopBarTouch();

	}



}
