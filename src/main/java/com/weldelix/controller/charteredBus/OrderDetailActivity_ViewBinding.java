/*
 * Connects an order-detail screen's Java fields to the views in its inflated layout, and later
 * disconnects them. The constructor looks up each view by its resource id under a given root view,
 * checks its type, and stores it in a matching field of the target activity. unbind() reverses
 * this by setting each of those fields to null and dropping the target reference. The two must be
 * called in that order, each only once: a second unbind() throws instead of silently doing
 * nothing.
 */
package com.weldelix.controller.charteredBus;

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

/**
 * The bound T extends OrderDetailActivity so the binding can assign the activity's view fields
 * directly, which requires those fields to be visible from this class rather than private.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Holds the activity until unbind(); a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Meant to run on the main thread, since it reads the view hierarchy under source.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each call finds the view with the given id under source and casts it to the given class. The
    // quoted text names the field in the exception message if the id is missing or the view has
    // another type, so any absent id makes the whole construction fail.
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    // The field name and the layout id differ here (tvOrderNo is bound from tv_order_number).
    // Renaming one does not rename the other, so the id argument must be edited by hand.
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNo'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvCreateTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_car_status, "field 'tvStatus'", TextView.class);
    // Text and image views come in pairs for three stages: pay waiting, pay success and depart
    // success.
    target.PayWaiting = Utils.findRequiredViewAsType(source, R.id.vw_pay_waiting, "field 'PayWaiting'", TextView.class);
    target.imPayWaiting = Utils.findRequiredViewAsType(source, R.id.im_pay_waiting, "field 'imPayWaiting'", ImageView.class);
    target.PaySuccess = Utils.findRequiredViewAsType(source, R.id.vw_pay_success, "field 'PaySuccess'", TextView.class);
    target.imPaySuccess = Utils.findRequiredViewAsType(source, R.id.im_pay_success, "field 'imPaySuccess'", ImageView.class);
    target.DepartSuccess = Utils.findRequiredViewAsType(source, R.id.vw_depart_success, "field 'DepartSuccess'", TextView.class);
    target.imDepartSuccess = Utils.findRequiredViewAsType(source, R.id.im_depart_success, "field 'imDepartSuccess'", ImageView.class);
    target.tvPayWaiting = Utils.findRequiredViewAsType(source, R.id.tv_pay_waiting, "field 'tvPayWaiting'", TextView.class);
    target.tvPaySuccess = Utils.findRequiredViewAsType(source, R.id.tv_pay_success, "field 'tvPaySuccess'", TextView.class);
    target.tvDepartSuccess = Utils.findRequiredViewAsType(source, R.id.tv_depart_success, "field 'tvDepartSuccess'", TextView.class);
    target.tvSuccessOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_success_order_time, "field 'tvSuccessOrderTime'", TextView.class);
    target.tvPayWaitingTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_waiting_time, "field 'tvPayWaitingTime'", TextView.class);
    target.tvPaySuccessTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_success_time, "field 'tvPaySuccessTime'", TextView.class);
    target.tvDepartSuccessTime = Utils.findRequiredViewAsType(source, R.id.tv_depart_success_time, "field 'tvDepartSuccessTime'", TextView.class);
    // startTime, startAddress and distAddress also take ids unlike their names: tv_departure_time,
    // tv_aboard_station and tv_get_off_station.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.tv_departure_time, "field 'startTime'", TextView.class);
    target.startAddress = Utils.findRequiredViewAsType(source, R.id.tv_aboard_station, "field 'startAddress'", TextView.class);
    target.distAddress = Utils.findRequiredViewAsType(source, R.id.tv_get_off_station, "field 'distAddress'", TextView.class);
    target.tv_vehicle_type = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_type, "field 'tv_vehicle_type'", TextView.class);
    target.tv_vehicle_seats = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_seats, "field 'tv_vehicle_seats'", TextView.class);
    target.tv_vehicle_number = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tv_vehicle_number'", TextView.class);
    target.tv_start_price = Utils.findRequiredViewAsType(source, R.id.tv_start_price, "field 'tv_start_price'", TextView.class);
    target.tv_over_distance_Price = Utils.findRequiredViewAsType(source, R.id.tv_over_distance_Price, "field 'tv_over_distance_Price'", TextView.class);
    target.tv_ll_holiday_price = Utils.findRequiredViewAsType(source, R.id.tv_ll_holiday_price, "field 'tv_ll_holiday_price'", TextView.class);
    target.tv_changed_amount = Utils.findRequiredViewAsType(source, R.id.tv_changed_amount, "field 'tv_changed_amount'", TextView.class);
    target.tv_discount_price = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tv_discount_price'", TextView.class);
    target.tv_refunded_price = Utils.findRequiredViewAsType(source, R.id.tv_refunded_price, "field 'tv_refunded_price'", TextView.class);
    target.rl_refund_price = Utils.findRequiredViewAsType(source, R.id.rl_refund_price, "field 'rl_refund_price'", RelativeLayout.class);
    target.tv_total_price = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
    target.tvDriver = Utils.findRequiredViewAsType(source, R.id.tv_driver, "field 'tvDriver'", TextView.class);
    target.tvTelephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'tvTelephone'", TextView.class);
    target.tvLicencePlate = Utils.findRequiredViewAsType(source, R.id.tv_licence_plate, "field 'tvLicencePlate'", TextView.class);
    target.ll_dispatchInfo = Utils.findRequiredViewAsType(source, R.id.ll_dispatch_info, "field 'll_dispatchInfo'", LinearLayout.class);
    // Bound as a TextView, so the layout element with this id must be a TextView or a subclass, or
    // the type check throws.
    target.vm_h_line = Utils.findRequiredViewAsType(source, R.id.vm_h_line, "field 'vm_h_line'", TextView.class);
    target.tvAdvance = Utils.findRequiredViewAsType(source, R.id.tv_advance, "field 'tvAdvance'", TextView.class);
    target.tvAdditionalRequestContent = Utils.findRequiredViewAsType(source, R.id.tv_additional_request_content, "field 'tvAdditionalRequestContent'", TextView.class);
    target.ll_otherInfo = Utils.findRequiredViewAsType(source, R.id.ll_other_info, "field 'll_otherInfo'", LinearLayout.class);
    target.orderDetailStatus = Utils.findRequiredViewAsType(source, R.id.order_detail_status, "field 'orderDetailStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Makes repeated calls fail loudly: the first call sets this.target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null stops the activity from keeping views after unbinding. Any later
    // access to these fields in the activity then reads null, so code running after unbind() must
    // not use them.
    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.tvOrderNo = null;
    target.tvCreateTime = null;
    target.tvStatus = null;
    target.PayWaiting = null;
    target.imPayWaiting = null;
    target.PaySuccess = null;
    target.imPaySuccess = null;
    target.DepartSuccess = null;
    target.imDepartSuccess = null;
    target.tvPayWaiting = null;
    target.tvPaySuccess = null;
    target.tvDepartSuccess = null;
    target.tvSuccessOrderTime = null;
    target.tvPayWaitingTime = null;
    target.tvPaySuccessTime = null;
    target.tvDepartSuccessTime = null;
    target.startTime = null;
    target.startAddress = null;
    target.distAddress = null;
    target.tv_vehicle_type = null;
    target.tv_vehicle_seats = null;
    target.tv_vehicle_number = null;
    target.tv_start_price = null;
    target.tv_over_distance_Price = null;
    target.tv_ll_holiday_price = null;
    target.tv_changed_amount = null;
    target.tv_discount_price = null;
    target.tv_refunded_price = null;
    target.rl_refund_price = null;
    target.tv_total_price = null;
    target.tvDriver = null;
    target.tvTelephone = null;
    target.tvLicencePlate = null;
    target.ll_dispatchInfo = null;
    target.vm_h_line = null;
    target.tvAdvance = null;
    target.tvAdditionalRequestContent = null;
    target.ll_otherInfo = null;
    target.orderDetailStatus = null;

    // Cleared only after every field is reset, so the guard above fires on any later call.
    this.target = null;
  }
}
