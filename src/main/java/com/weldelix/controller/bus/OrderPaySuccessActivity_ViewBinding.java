/*
 * Binds the views of OrderPaySuccessActivity. The constructor looks up each of the 18 view ids in
 * the source view and stores the result in the matching field of the target, and unbind sets those
 * fields back to null. ButterKnife.bind in the activity's onCreate creates it, so the fields are
 * set before setTitle and the other setup methods run.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

/**
 * T lets one binding serve OrderPaySuccessActivity or a subclass; target is held only until unbind
 * clears it.
 */
public class OrderPaySuccessActivity_ViewBinding<T extends OrderPaySuccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderPaySuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from source or the view has another type, so a layout change that drops or retypes
    // one of these views fails here, at bind time.
    target.tv_group_info = Utils.findRequiredViewAsType(source, R.id.tv_group_info, "field 'tv_group_info'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.ll_group = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'll_group'", LinearLayout.class);
    target.tv_group = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tv_group'", TextView.class);
    target.rl_recommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rl_recommend'", RelativeLayout.class);
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
    target.tv_look_tickets = Utils.findRequiredViewAsType(source, R.id.tv_look_tickets, "field 'tv_look_tickets'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.ll_prompt = Utils.findRequiredViewAsType(source, R.id.ll_prompt, "field 'll_prompt'", LinearLayout.class);
    target.tv_divide_line = Utils.findRequiredViewAsType(source, R.id.tv_divide_line, "field 'tv_divide_line'", TextView.class);
    target.iv_group = Utils.findRequiredViewAsType(source, R.id.iv_group, "field 'iv_group'", ImageView.class);
    target.tv_group_title = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'tv_group_title'", TextView.class);
    target.tv_group_number = Utils.findRequiredViewAsType(source, R.id.tv_group_number, "field 'tv_group_number'", TextView.class);
    target.tv_copy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tv_copy'", TextView.class);
    target.ll_group_bottom = Utils.findRequiredViewAsType(source, R.id.ll_group_bottom, "field 'll_group_bottom'", LinearLayout.class);
    target.iv_ok = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'iv_ok'", ImageView.class);
    target.lvw_routes = Utils.findRequiredViewAsType(source, R.id.lvw_routes, "field 'lvw_routes'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to its views while the activity object
    // itself may still be referenced.
    target.tv_group_info = null;
    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.ll_group = null;
    target.tv_group = null;
    target.rl_recommend = null;
    target.sv_content = null;
    target.tv_look_tickets = null;
    target.tv_tip = null;
    target.ll_prompt = null;
    target.tv_divide_line = null;
    target.iv_group = null;
    target.tv_group_title = null;
    target.tv_group_number = null;
    target.tv_copy = null;
    target.ll_group_bottom = null;
    target.iv_ok = null;
    target.lvw_routes = null;

    this.target = null;
  }
}
