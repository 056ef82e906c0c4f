/*
 * Fills TicketActivity's bound view fields by looking up each view id in the given source view,
 * and clears those fields again on unbind.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TicketActivity_ViewBinding<T extends TicketActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TicketActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.tv_right_title = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'tv_right_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.lv_eticket_content = Utils.findRequiredViewAsType(source, R.id.lv_eticket_content, "field 'lv_eticket_content'", PullToRefreshListView.class);
    target.tv_empty_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tv_empty_tip'", TextView.class);
    target.rl_empty_data = Utils.findRequiredViewAsType(source, R.id.rl_empty_data, "field 'rl_empty_data'", RelativeLayout.class);
    target.iv_empty_tip = Utils.findRequiredViewAsType(source, R.id.iv_empty_tip, "field 'iv_empty_tip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.tv_right_title = null;
    target.rl_top_bar = null;
    target.lv_eticket_content = null;
    target.tv_empty_tip = null;
    target.rl_empty_data = null;
    target.iv_empty_tip = null;

    this.target = null;
  }
}
