/*
 * ButterKnife binding for OrderPaySelectActivity: the constructor looks up each of the ten
 * annotated views by id in source and assigns it to the matching field of the target.
 * findRequiredViewAsType fails when a view is missing or of another type, and its description
 * string names the field in that error. unbind must follow the constructor: it nulls every bound
 * field and the target reference, so a second call throws IllegalStateException.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class OrderPaySelectActivity_ViewBinding<T extends OrderPaySelectActivity> implements Unbinder {
  /**
   * Kept until unbind clears it; a null value marks the bindings as already released.
   */
  protected T target;

  @UiThread
  public OrderPaySelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_coupon_title = Utils.findRequiredViewAsType(source, R.id.tv_coupon_title, "field 'tv_coupon_title'", TextView.class);
    target.ticketPrice = Utils.findRequiredViewAsType(source, R.id.ticket_price, "field 'ticketPrice'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.tv_account_remoney = Utils.findRequiredViewAsType(source, R.id.tv_account_remoney, "field 'tv_account_remoney'", TextView.class);
    target.ticketRePrice = Utils.findRequiredViewAsType(source, R.id.ticket_reprice, "field 'ticketRePrice'", TextView.class);
    target.rl_pay_wx = Utils.findRequiredViewAsType(source, R.id.rl_pay_wx, "field 'rl_pay_wx'", RelativeLayout.class);
    target.rl_pay_zfb = Utils.findRequiredViewAsType(source, R.id.rl_pay_zfb, "field 'rl_pay_zfb'", RelativeLayout.class);
    target.rl_pay_yl = Utils.findRequiredViewAsType(source, R.id.rl_pay_yl, "field 'rl_pay_yl'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.tv_coupon_title = null;
    target.ticketPrice = null;
    target.tv_coupon = null;
    target.tv_account_remoney = null;
    target.ticketRePrice = null;
    target.rl_pay_wx = null;
    target.rl_pay_zfb = null;
    target.rl_pay_yl = null;

    this.target = null;
  }
}
