/*
 * Stacks a 2dp horizontal progress bar above a full-size WebView and drives both from the
 * WebView's chrome client: progress below 100 shows and fills the bar, while 100 hides it and
 * calls the load-finish listener.
 */
package com.weldelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView
 */
public class WebViewWithProgress extends LinearLayout {

	private WebView webView;

	private ProgressBar progressBar;

	private OnLoadFinishListener loadFinishListener;

	public WebViewWithProgress(Context context) {
		super(context);
		initView(context);
	}

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * A thin progress bar sits above the WebView. Pages open inside the WebView, so canGoBack()
	 * reflects the pages visited here.
	 */
	private void initView(Context context) {
		setOrientation(VERTICAL);
		// The horizontal style is what makes setProgress draw a filled bar; the max of 100 matches
		// the 0..100 progress the WebView reports.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (2 * context.getResources().getDisplayMetrics().density)));
		webView = new WebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides when a page is fully loaded, and the listener is told then.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					if (loadFinishListener != null) {
						loadFinishListener.onLoadFinish();
					}
				} else {
					// Any later load that reports less than 100 brings the bar back.
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Callers load pages and change settings on this WebView; setting their own chrome client on
	 * it would replace the one that drives the bar and the listener.
	 */
	public WebView getWebView() {
		return webView;
	}

	public void setOnLoadFinishListener(OnLoadFinishListener listener) {
		this.loadFinishListener = listener;
	}

	public interface OnLoadFinishListener {
		void onLoadFinish();
	}
}
