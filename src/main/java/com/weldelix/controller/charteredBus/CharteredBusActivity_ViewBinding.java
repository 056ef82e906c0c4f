/*
 * Looks up each view that CharteredBusActivity declares with @BindView by its id in the source
 * view, assigns it to the matching field, and on unbind sets those fields back to null. The
 * constructor must run before any listener in the activity touches these fields.
 */
package com.weldelix.controller.charteredBus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.youth.banner.Banner;

public class CharteredBusActivity_ViewBinding<T extends CharteredBusActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public CharteredBusActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the layout lacks the id or
    // the view has another type, so each id here must exist in activity_charter_bus with a
    // matching class.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", Banner.class);
    target.rb_single = Utils.findRequiredViewAsType(source, R.id.rb_single, "field 'rb_single'", RadioButton.class);
    target.rb_round_trip = Utils.findRequiredViewAsType(source, R.id.rb_round_trip, "field 'rb_round_trip'", RadioButton.class);
    target.rg_type = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rg_type'", RadioGroup.class);
    target.flOrder = Utils.findRequiredViewAsType(source, R.id.fl_order, "field 'flOrder'", FrameLayout.class);
    target.tv_up_station = Utils.findRequiredViewAsType(source, R.id.tv_up_station, "field 'tv_up_station'", TextView.class);
    target.tv_down_station = Utils.findRequiredViewAsType(source, R.id.tv_down_station, "field 'tv_down_station'", TextView.class);
    target.tv_go_time = Utils.findRequiredViewAsType(source, R.id.tv_go_time, "field 'tv_go_time'", TextView.class);
    target.tv_return_time = Utils.findRequiredViewAsType(source, R.id.tv_return_time, "field 'tv_return_time'", TextView.class);
    target.additional_request_confirm = Utils.findRequiredViewAsType(source, R.id.additional_request_confirm, "field 'additional_request_confirm'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city,"field 'tv_city'",TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here with an exception rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here, so a newly bound view needs a line in
    // both places.
    target.ivBack = null;
    target.tv_middle_title = null;
    target.ivAd = null;
    target.rb_single = null;
    target.rb_round_trip = null;
    target.rg_type = null;
    target.flOrder = null;
    target.tv_up_station= null;
    target.tv_down_station= null;
    target.tv_go_time= null;
    target.tv_return_time= null;
    target.additional_request_confirm = null;
    target.tv_city=null;

    this.target = null;
  }
}
