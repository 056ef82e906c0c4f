/*
 * Binds the named view fields of a BusRebookActivity to views found under a given root view, and
 * clears them again. The constructor looks up each id in source and assigns the view to the
 * matching field of target. unbind sets every one of those fields back to null and then drops
 * target, so each binder can be unbound only once.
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
import com.weldelix.view.MyListView;

/**
 * The binder writes the target's fields directly, so those fields cannot be private; any subclass
 * of BusRebookActivity can be passed as target.
 */
public class BusRebookActivity_ViewBinding<T extends BusRebookActivity> implements Unbinder {
  /**
   * Held from construction until unbind; once it is null, the binding counts as cleared.
   */
  protected T target;

  /**
   * Each lookup throws an exception naming the field if the id is missing from source or the view
   * is not of the requested class. A layout without any of these eighteen views therefore stops
   * binding at that lookup, with the earlier fields already set.
   */
  @UiThread
  public BusRebookActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_order_id = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
    target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    target.tv_start_mark = Utils.findRequiredViewAsType(source, R.id.tv_start_mark, "field 'tv_start_mark'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_start_station = Utils.findRequiredViewAsType(source, R.id.tv_start_station, "field 'tv_start_station'", TextView.class);
    target.tv_license_number = Utils.findRequiredViewAsType(source, R.id.tv_license_number, "field 'tv_license_number'", TextView.class);
    target.tv_aboard_station = Utils.findRequiredViewAsType(source, R.id.tv_aboard_station, "field 'tv_aboard_station'", TextView.class);
    target.tv_get_off_station = Utils.findRequiredViewAsType(source, R.id.tv_get_off_station, "field 'tv_get_off_station'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.mlv_rules = Utils.findRequiredViewAsType(source, R.id.mlv_rules, "field 'mlv_rules'", MyListView.class);
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
    target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tv_bottom'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.tv_order_id = null;
    target.tv_order_time = null;
    target.tv_start_mark = null;
    target.tv_start_time = null;
    target.tv_start_station = null;
    target.tv_license_number = null;
    target.tv_aboard_station = null;
    target.tv_get_off_station = null;
    target.tv_price = null;
    target.tv_year = null;
    target.tv_date = null;
    target.tv_week = null;
    target.mlv_rules = null;
    target.sv_content = null;
    target.tv_bottom = null;
    target.ll_bottom = null;

    // Clearing the reference marks the binding as cleared for the check above, and this binder no
    // longer keeps the activity reachable.
    this.target = null;
  }
}
