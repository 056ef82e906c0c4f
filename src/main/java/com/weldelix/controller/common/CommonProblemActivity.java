/*
 * Shows a fixed help page in an embedded WebView under a titled top bar. onCreate binds views,
 * configures the WebView, then sets the title and loads the page. initWebView must run first
 * because loadHelpPage uses the webView field it assigns.
 */
package com.weldelix.controller.common;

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
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.WebViewWithProgress;

public class CommonProblemActivity extends BaseActivity {

	@BindView(R.id.tv_middle_title)TextView tv_middle_title;
	@BindView(R.id.rl_top_bar)RelativeLayout rl_top_bar;
	@BindView(R.id.viewWithProgress)WebViewWithProgress viewWithProgress;
	
	private ReceiveCouponShareView couponShareView;
	private WebView webView;
	/*
	 * 获取网页
	 */
	private void loadHelpPage() {
		tv_middle_title.setText(getResources().getString(R.string.bus_setting_help));
		String url = "https://static.busapp.example/common/bzzx.html";
		// The address is fixed, and nothing on this screen changes it.
		webView.loadUrl(url);
	}

	private void initTopBarTouch() {
		this.rl_top_bar.setOnTouchListener(new EdgeTouchListener());
	}

	/**
	 * 初始化分享按钮
	 */
	private void initCouponShareView() {
		// Created once; later calls keep the existing share view.
		if (couponShareView == null) {
			couponShareView = new ReceiveCouponShareView(this );
			couponShareView.setTitleVisible(false);
			couponShareView.setQqVisible(true);
		}
	}
	/*
	 * 初始化WebView
	 */
	private void initWebView() {
		initCouponShareView();
		webView = viewWithProgress.getWebView();
		// JavaScript, DOM storage and script-opened windows are on, and file access is off.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		// 缩放操作
		webView.getSettings().setLoadWithOverviewMode(true);
		// 设置此属性，可任意比例缩放
		webView.getSettings().setUseWideViewPort(true);
		// Overview mode with a wide viewport fits the page to the screen width, and the scrollbars
		// overlay the content.
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_problem);
		ButterKnife.bind(this);
		initWebView();
		loadHelpPage();
		initTopBarTouch();
	}
	
}
