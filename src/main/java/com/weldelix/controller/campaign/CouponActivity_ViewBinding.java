/*
 * Connects CouponActivity's annotated view fields to views found by id under a given root, and
 * clears them again. The constructor resolves each id with findRequiredViewAsType, which fails on
 * a missing or wrongly typed view and names the field in its message. unbind nulls every field and
 * then the target, so a second call throws.
 */
package com.weldelix.controller.campaign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
	/**
	 * Set to null by unbind; that null is how a repeated unbind is detected.
	 */
	protected T target;

	@UiThread
	public CouponActivity_ViewBinding(T target, View view) {
		this.target = target;
		target.tv_middle_title = Utils.findRequiredViewAsType(view, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
		target.rl_top_bar = Utils.findRequiredViewAsType(view, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
		target.lvw_coupons = Utils.findRequiredViewAsType(view, R.id.lvw_coupons, "field 'lvw_coupons'", PullToRefreshListView.class);
		target.iv_empty_tip = Utils.findRequiredViewAsType(view, R.id.iv_empty_tip, "field 'iv_empty_tip'", ImageView.class);
		target.tv_empty_tip = Utils.findRequiredViewAsType(view, R.id.tv_empty_tip, "field 'tv_empty_tip'", TextView.class);
		target.rl_empty_data = Utils.findRequiredViewAsType(view, R.id.rl_empty_data, "field 'rl_empty_data'", RelativeLayout.class);
		target.ll_bottom = Utils.findRequiredViewAsType(view, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.tv_middle_title = null;
		target.rl_top_bar = null;
		target.lvw_coupons = null;
		target.iv_empty_tip = null;
		target.tv_empty_tip = null;
		target.rl_empty_data = null;
		target.ll_bottom = null;
		// Clearing target last makes any later unbind fail at once with the exception above.
		this.target = null;
	}
}
