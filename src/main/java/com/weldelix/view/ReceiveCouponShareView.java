/*
 * A dialog pinned to the bottom of the screen that shares a link to one of three platforms,
 * WEIXIN, WEIXIN_CIRCLE or QQ. The constructor inflates the layout, wires the click handlers, then
 * stretches the window to the display width. Callers must pass a bean to setShareBean before the
 * user taps, because share2 does nothing while it is null. The visibility setters let callers hide
 * buttons or the title. Every platform tap starts the share and then dismisses the dialog.
 */
package com.weldelix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.WeiXinShareBean;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.apache.commons.lang3.StringUtils;

/**
 * 优惠券分享
 */
public class ReceiveCouponShareView extends Dialog {

	private Context context;
	private Button cancelButton;
	private TextView weixinView,circleView,qqView,titleView,lineView;
	private LinearLayout shareLayout;
	private WeiXinShareBean shareBean;

	public ReceiveCouponShareView(Context context) {
		// The style comes from R.style.Dialog_guide, and the window is configured only after
		// initViews has set the content view.
		super(context, R.style.Dialog_guide);
		this.context = context;
		initViews();
		bindListeners();
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();
		Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		defaultDisplay.getSize(point);
		// Width is the full display size in pixels, so a display 1080 pixels wide gives a dialog
		// 1080 pixels wide.
		lp.width = point.x;
		window.setAttributes(lp);
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.receive_coupon_share_layout, null);
		this.setContentView(view);
		weixinView = (TextView) view.findViewById(R.id.tv_weixin);
		circleView = (TextView) view.findViewById(R.id.tv_circle);
		qqView = (TextView) view.findViewById(R.id.tv_qq);
		cancelButton = (Button) view.findViewById(R.id.bt_cancel);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		lineView = (TextView) view.findViewById(R.id.tv_line);

		shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
		// These margins are raw pixels: 25 on the left and right and 110 at the bottom. They are
		// not density-scaled.
		setViewMargins(shareLayout, 25, 0, 25, 110);

	}

	/**
	 * Applies only when the view's layout params support margins. Otherwise the call leaves the
	 * view untouched.
	 */
	public void setViewMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	private void bindListeners() {

		weixinView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share is started before dismissing, while the Activity context is still in
				// use, and the analytics event is logged last.
				share2(SHARE_MEDIA.WEIXIN);
				if (isShowing()) {
					dismiss();
				}
				AnalyticsUtils.trackEvent(context, "wei_xin_share");
			}
		});

		circleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share2(SHARE_MEDIA.WEIXIN_CIRCLE);
				if (isShowing()) {
					dismiss();
				}
				AnalyticsUtils.trackEvent(context, "wei_xin_circle");
			}
		});

		// The QQ button uses the debounced listener, so rapid repeat taps collapse into one share.
		// It logs no analytics event.
		qqView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View arg0) {
				share2(SHARE_MEDIA.QQ);
				if (isShowing()) {
					dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
	}

	/**
	 * GONE rather than INVISIBLE, so the remaining buttons close the gap.
	 */
	public void setQqVisible(boolean isVisible){
		if(isVisible){
			qqView.setVisibility(View.VISIBLE);
		}else{
			qqView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both WeChat targets are shown or hidden together.
	 */
	public void setWeixinVisible(boolean isVisible){
		if(isVisible){
			weixinView.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.VISIBLE);
		}else{
			weixinView.setVisibility(View.GONE);
			circleView.setVisibility(View.GONE);
		}
	}

	public void setShareBean(WeiXinShareBean shareBean) {
		this.shareBean = shareBean;
	}

	/**
	 * The divider line follows the title, so hiding the title leaves no stray separator.
	 */
	public void setTitleVisible(boolean isVisible){
		if (isVisible){
			titleView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds and starts one share for the given platform from the current bean. Empty titles or
	 * texts fall back to the app name, so a bean whose title is "" shares with the app name as its
	 * title.
	 */
	private void share2(SHARE_MEDIA type) {
		if(shareBean != null){
			/** 分享图标 */
			UMImage image = new UMImage(context, R.drawable.weixin_share_logo);
			String title = shareBean.getTitle();
			if(StringUtils.isEmpty(title)){
				title = context.getString(R.string.app_name);
			}
			String text = shareBean.getText();
			if(StringUtils.isEmpty(text)){
				text = context.getString(R.string.app_name);
			}
			// The cast requires the dialog to be built with an Activity context. Any other context
			// fails here with a ClassCastException.
			new ShareAction((Activity) context).setPlatform(type).setCallback(shareListener).withTitle(title).withText(text).withTargetUrl(shareBean.getTargetUrl()).withMedia(image).share();
		}

	}

	/**
	 * This callback is passed to every share started in share2.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};
}
