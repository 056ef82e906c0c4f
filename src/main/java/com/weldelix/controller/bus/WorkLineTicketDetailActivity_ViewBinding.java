/*
 * Binds thirty-four views of the work-line ticket detail screen to its fields by id, and clears
 * all of them on unbind. The constructor resolves each id in the source view as its required type
 * and writes it straight into the target's fields, so the target must declare matching fields that
 * this class can reach. unbind sets the same fields back to null and then drops target, so any use
 * of a view after unbind meets null, and a second unbind throws.
 */
package com.weldelix.controller.bus;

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
import com.weldelix.view.TitleBarView;
import com.weldelix.view.UnlockView;

public class WorkLineTicketDetailActivity_ViewBinding<T extends WorkLineTicketDetailActivity> implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards, which is what unbind tests to
   * refuse a repeat call.
   */
  protected T target;

  @UiThread
  public WorkLineTicketDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the stated
    // class, so every id listed here must exist in the screen's layout with that type.
    target.rl_ticket = Utils.findRequiredViewAsType(source, R.id.rl_ticket, "field 'rl_ticket'", RelativeLayout.class);
    target.tv_up = Utils.findRequiredViewAsType(source, R.id.tv_up, "field 'tv_up'", TextView.class);
    target.tv_down = Utils.findRequiredViewAsType(source, R.id.tv_down, "field 'tv_down'", TextView.class);
    target.tv_bus_number = Utils.findRequiredViewAsType(source, R.id.tv_bus_number, "field 'tv_bus_number'", TextView.class);
    target.tv_check_ticket = Utils.findRequiredViewAsType(source, R.id.tv_check_ticket, "field 'tv_check_ticket'", TextView.class);
    target.tv_departure_time = Utils.findRequiredViewAsType(source, R.id.tv_departure_time, "field 'tv_departure_time'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_up_time = Utils.findRequiredViewAsType(source, R.id.tv_up_time, "field 'tv_up_time'", TextView.class);
    target.tv_down_time = Utils.findRequiredViewAsType(source, R.id.tv_down_time, "field 'tv_down_time'", TextView.class);
    // The rebook, refund and complain fields are filled from ids that carry a tv_ticket_ prefix,
    // unlike their field names, so renaming one side needs the other kept in step.
    target.ticketRebook = Utils.findRequiredViewAsType(source, R.id.tv_ticket_rebook, "field 'ticketRebook'", TextView.class);
    target.ticketRefund = Utils.findRequiredViewAsType(source, R.id.tv_ticket_refund, "field 'ticketRefund'", TextView.class);
    target.ticketComplain = Utils.findRequiredViewAsType(source, R.id.tv_ticket_complain, "field 'ticketComplain'", TextView.class);
    target.tv_handle = Utils.findRequiredViewAsType(source, R.id.tv_handle, "field 'tv_handle'", TextView.class);
    target.tv_naming = Utils.findRequiredViewAsType(source, R.id.tv_naming, "field 'tv_naming'", TextView.class);
    target.tv_top_bus_number = Utils.findRequiredViewAsType(source, R.id.tv_top_bus_number, "field 'tv_top_bus_number'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_slide = Utils.findRequiredViewAsType(source, R.id.tv_slide, "field 'tv_slide'", TextView.class);
    target.tv_top_date = Utils.findRequiredViewAsType(source, R.id.tv_top_date, "field 'tv_top_date'", TextView.class);
    target.tv_bottom_date = Utils.findRequiredViewAsType(source, R.id.tv_bottom_date, "field 'tv_bottom_date'", TextView.class);
    target.rl_up = Utils.findRequiredViewAsType(source, R.id.rl_up, "field 'rl_up'", RelativeLayout.class);
    target.rl_down = Utils.findRequiredViewAsType(source, R.id.rl_down, "field 'rl_down'", RelativeLayout.class);
    target.rl_slide = Utils.findRequiredViewAsType(source, R.id.rl_slide, "field 'rl_slide'", RelativeLayout.class);
    target.ll_ticket = Utils.findRequiredViewAsType(source, R.id.ll_ticket, "field 'll_ticket'", LinearLayout.class);
    target.ll_station_time = Utils.findRequiredViewAsType(source, R.id.ll_station_time, "field 'll_station_time'", LinearLayout.class);
    target.ll_naming = Utils.findRequiredViewAsType(source, R.id.ll_naming, "field 'll_naming'", LinearLayout.class);
    target.ll_top_date = Utils.findRequiredViewAsType(source, R.id.ll_top_date, "field 'll_top_date'", LinearLayout.class);
    // These image fields are looked up by ids that match their field names.
    target.iv_naming = Utils.findRequiredViewAsType(source, R.id.iv_naming, "field 'iv_naming'", ImageView.class);
    target.iv_bus_owner = Utils.findRequiredViewAsType(source, R.id.iv_bus_owner, "field 'iv_bus_owner'", ImageView.class);
    target.iv_slide_shadow = Utils.findRequiredViewAsType(source, R.id.iv_slide_shadow, "field 'iv_slide_shadow'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_right_title = Utils.findRequiredViewAsType(source, R.id.iv_right_title, "field 'iv_right_title'", ImageView.class);
    // The slide control is a custom UnlockView and must be declared as that type in the layout, or
    // the typed lookup fails.
    target.unlock_view = Utils.findRequiredViewAsType(source, R.id.unlock_view, "field 'unlock_view'", UnlockView.class);
    // The title bar uses the id title_bar but is stored in the field titleBar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarView.class);
    // The QR image uses the id iv_qr but is stored in the field ivQR.
    target.ivQR = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQR'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a repeat unbind instead of nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is cleared here, so a view added to one list must also be
    // added to the other.
    target.rl_ticket = null;
    target.tv_up = null;
    target.tv_down = null;
    target.tv_bus_number = null;
    target.tv_check_ticket = null;
    target.tv_departure_time = null;
    target.tv_state = null;
    target.tv_up_time = null;
    target.tv_down_time = null;
    target.ticketRebook = null;
    target.ticketRefund = null;
    target.ticketComplain = null;
    target.tv_handle = null;
    target.tv_naming = null;
    target.tv_top_bus_number = null;
    target.tv_start = null;
    target.tv_slide = null;
    target.tv_top_date = null;
    target.tv_bottom_date = null;
    target.rl_up = null;
    target.rl_down = null;
    target.rl_slide = null;
    target.ll_ticket = null;
    target.ll_station_time = null;
    target.ll_naming = null;
    target.ll_top_date = null;
    target.iv_naming = null;
    target.iv_bus_owner = null;
    target.iv_slide_shadow = null;
    target.iv_back = null;
    target.iv_right_title = null;
    target.unlock_view = null;
    target.titleBar = null;
    target.ivQR = null;

    // target is cleared last, after its fields have been reset through it.
    this.target = null;
  }
}
