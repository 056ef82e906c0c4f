/*
 * Connects CrowdFundingPaySelectActivity to its layout. The constructor finds each of the nine
 * annotated views by id in the source view and assigns it to the target's field, and unbind sets
 * all of them back to null. ButterKnife's findRequiredViewAsType throws when a view is missing or
 * has a different type, naming the field in the message, so the layout must contain every listed
 * id.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class CrowdFundingPaySelectActivity_ViewBinding<T extends CrowdFundingPaySelectActivity> implements Unbinder {
  protected T target;

  /**
   * ButterKnife.bind creates this binding on the UI thread with the activity as target; onCreate
   * calls bind after setContentView, so the views already exist.
   */
  @UiThread
  public CrowdFundingPaySelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_cny = Utils.findRequiredViewAsType(source, R.id.tv_cny, "field 'tv_cny'", TextView.class);
    target.iv_choose_weChat = Utils.findRequiredViewAsType(source, R.id.iv_choose_weChat, "field 'iv_choose_weChat'", ImageView.class);
    target.rl_pay_weChat = Utils.findRequiredViewAsType(source, R.id.rl_pay_weChat, "field 'rl_pay_weChat'", RelativeLayout.class);
    target.iv_choose_aliPay = Utils.findRequiredViewAsType(source, R.id.iv_choose_aliPay, "field 'iv_choose_aliPay'", ImageView.class);
    target.rl_pay_aliPay = Utils.findRequiredViewAsType(source, R.id.rl_pay_aliPay, "field 'rl_pay_aliPay'", RelativeLayout.class);
    target.tv_do_pay = Utils.findRequiredViewAsType(source, R.id.tv_do_pay, "field 'tv_do_pay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.tv_price = null;
    target.tv_cny = null;
    target.iv_choose_weChat = null;
    target.rl_pay_weChat = null;
    target.iv_choose_aliPay = null;
    target.rl_pay_aliPay = null;
    target.tv_do_pay = null;

    this.target = null;
  }
}
