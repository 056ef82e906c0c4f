/*
 * Binds six views of an UnBindCardActivity from a source view into its fields and clears them
 * again. The constructor looks up each view by id with Utils.findRequiredViewAsType, which fails
 * if a view is missing or has the wrong type. unbind nulls the same fields and then drops the
 * target, so it can run only once per binding.
 */
package com.weldelix.controller.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class UnBindCardActivity_ViewBinding<T extends UnBindCardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UnBindCardActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.tv_metro_card_type = Utils.findRequiredViewAsType(source, R.id.tv_metro_card_type, "field 'tv_metro_card_type'", TextView.class);
    target.tv_metro_card_number = Utils.findRequiredViewAsType(source, R.id.tv_metro_card_number, "field 'tv_metro_card_number'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.rl_metro_card = Utils.findRequiredViewAsType(source, R.id.rl_metro_card, "field 'rl_metro_card'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.tv_metro_card_type = null;
    target.tv_metro_card_number = null;
    target.ll_bottom = null;
    target.rl_metro_card = null;

    // Clearing target last is what makes any later unbind call fail at the check above.
    this.target = null;
  }
}
