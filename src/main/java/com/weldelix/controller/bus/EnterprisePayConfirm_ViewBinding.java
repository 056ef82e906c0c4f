/*
 * Binds the views of EnterprisePayConfirm. The constructor finds six views by id in the given root
 * view, casts each to its field's type and stores it on the target. unbind sets those six fields
 * back to null and then drops the target, so a binding can be unbound only once.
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

public class EnterprisePayConfirm_ViewBinding<T extends EnterprisePayConfirm> implements Unbinder {
  protected T target;

  @UiThread
  public EnterprisePayConfirm_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the error that findRequiredViewAsType raises when the
    // id is absent or the view has another type.
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
    target.tvPayEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_pay_enterprise, "field 'tvPayEnterprise'", TextView.class);
    target.tvDoPay = Utils.findRequiredViewAsType(source, R.id.tv_do_pay, "field 'tvDoPay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.tvPayMoney = null;
    target.tvPayWay = null;
    target.tvPayEnterprise = null;
    target.tvDoPay = null;

    // Clearing target last is what makes any later unbind call fail the check above.
    this.target = null;
  }
}
