/*
 * Connects each of the twenty view fields of OrderDetailActivity to the view with the matching id
 * under source, and on unbind sets all twenty back to null. It writes the fields directly, so they
 * must not be private in the activity; mgv_content is looked up as the custom MyGridView type. The
 * target reference doubles as the bound state: set in the constructor, cleared at the end of
 * unbind.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.MyGridView;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Typed as T so subclasses of the activity bind through the same fields; null means the bindings
   * have been cleared.
   */
  protected T target;

  @UiThread
  public OrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.ll_buy = Utils.findRequiredViewAsType(source, R.id.ll_buy, "field 'll_buy'", LinearLayout.class);
    target.tv_order_number = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_order_number'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_start_station = Utils.findRequiredViewAsType(source, R.id.tv_start_station, "field 'tv_start_station'", TextView.class);
    target.tv_transfer_time = Utils.findRequiredViewAsType(source, R.id.tv_transfer_time, "field 'tv_transfer_time'", TextView.class);
    target.tv_tickets = Utils.findRequiredViewAsType(source, R.id.tv_tickets, "field 'tv_tickets'", TextView.class);
    target.tv_up_city = Utils.findRequiredViewAsType(source, R.id.tv_up_city, "field 'tv_up_city'", TextView.class);
    target.tv_abord_station = Utils.findRequiredViewAsType(source, R.id.tv_abord_station, "field 'tv_abord_station'", TextView.class);
    target.tv_down_city = Utils.findRequiredViewAsType(source, R.id.tv_down_city, "field 'tv_down_city'", TextView.class);
    target.tv_down_station = Utils.findRequiredViewAsType(source, R.id.tv_down_station, "field 'tv_down_station'", TextView.class);
    target.mgv_content = Utils.findRequiredViewAsType(source, R.id.mgv_content, "field 'mgv_content'", MyGridView.class);
    target.tv_order_money = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tv_order_money'", TextView.class);
    target.ll_order_price = Utils.findRequiredViewAsType(source, R.id.ll_order_price, "field 'll_order_price'", LinearLayout.class);
    target.tv_real_price = Utils.findRequiredViewAsType(source, R.id.tv_real_price, "field 'tv_real_price'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.sv_detail = Utils.findRequiredViewAsType(source, R.id.sv_detail, "field 'sv_detail'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing drops the activity's view references; afterwards any code that still reads them,
    // such as a late callback, sees null.
    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.ll_buy = null;
    target.tv_order_number = null;
    target.tv_date = null;
    target.tv_start = null;
    target.tv_start_time = null;
    target.tv_start_station = null;
    target.tv_transfer_time = null;
    target.tv_tickets = null;
    target.tv_up_city = null;
    target.tv_abord_station = null;
    target.tv_down_city = null;
    target.tv_down_station = null;
    target.mgv_content = null;
    target.tv_order_money = null;
    target.ll_order_price = null;
    target.tv_real_price = null;
    target.tv_desc = null;
    target.sv_detail = null;

    this.target = null;
  }
}
