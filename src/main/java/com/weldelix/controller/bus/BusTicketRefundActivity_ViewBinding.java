/*
 * Binds the named view fields of a BusTicketRefundActivity to views found under a given root view,
 * and clears them again. The constructor looks up each id in source and assigns the view to the
 * matching field of target. unbind sets every one of those fields to null and drops target, so
 * each binder can be unbound only once.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.MyListView;

/**
 * The binder writes the target's fields directly, so those fields cannot be private; any subclass
 * of BusTicketRefundActivity can be passed as target.
 */
public class BusTicketRefundActivity_ViewBinding<T extends BusTicketRefundActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the binding has already been cleared.
   */
  protected T target;

  /**
   * Each of the twenty-one lookups throws an exception naming the field if the id is missing from
   * source or the view has the wrong class. Binding stops at the first failure, with the earlier
   * fields already set.
   */
  @UiThread
  public BusTicketRefundActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tv_order_no = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tv_order_no'", TextView.class);
    target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    target.tv_start_mark = Utils.findRequiredViewAsType(source, R.id.tv_start_mark, "field 'tv_start_mark'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_start_station = Utils.findRequiredViewAsType(source, R.id.tv_start_station, "field 'tv_start_station'", TextView.class);
    target.ll_line_1 = Utils.findRequiredViewAsType(source, R.id.ll_line_1, "field 'll_line_1'", LinearLayout.class);
    target.tv_license_number = Utils.findRequiredViewAsType(source, R.id.tv_license_number, "field 'tv_license_number'", TextView.class);
    // The field is a plain View, so only its presence is checked, not its class. adjustLineWidth
    // later assumes its layout params are RelativeLayout.LayoutParams. The id and the field name
    // differ, and the message names the field.
    target.line = Utils.findRequiredView(source, R.id.vw_line, "field 'line'");
    target.tv_aboard_station = Utils.findRequiredViewAsType(source, R.id.tv_aboard_station, "field 'tv_aboard_station'", TextView.class);
    target.tv_get_off_station = Utils.findRequiredViewAsType(source, R.id.tv_get_off_station, "field 'tv_get_off_station'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_real_pay = Utils.findRequiredViewAsType(source, R.id.tv_real_pay, "field 'tv_real_pay'", TextView.class);
    target.tv_coupon_pay = Utils.findRequiredViewAsType(source, R.id.tv_coupon_pay, "field 'tv_coupon_pay'", TextView.class);
    target.tv_refund_money = Utils.findRequiredViewAsType(source, R.id.tv_refund_money, "field 'tv_refund_money'", TextView.class);
    target.mlv_rules = Utils.findRequiredViewAsType(source, R.id.mlv_rules, "field 'mlv_rules'", MyListView.class);
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_bottom = null;
    target.tv_order_no = null;
    target.tv_order_time = null;
    target.tv_start_mark = null;
    target.tv_start_time = null;
    target.tv_start_station = null;
    target.ll_line_1 = null;
    target.tv_license_number = null;
    target.line = null;
    target.tv_aboard_station = null;
    target.tv_get_off_station = null;
    target.tv_price = null;
    target.tv_year = null;
    target.tv_date = null;
    target.tv_week = null;
    target.tv_real_pay = null;
    target.tv_coupon_pay = null;
    target.tv_refund_money = null;
    target.mlv_rules = null;
    target.sv_content = null;
    target.tv_middle_title = null;

    // Clearing the reference marks this binding as cleared and stops the binder from keeping the
    // activity reachable.
    this.target = null;
  }
}
