/*
 * Fills BindCardActivity's four view fields from a source view and clears them on unbind; no
 * listeners are set.
 */
package com.weldelix.controller.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class BindCardActivity_ViewBinding<T extends BindCardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has a different type, and the quoted
    // text names the field in that error.
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.etBingingCardNo = Utils.findRequiredViewAsType(source, R.id.et_binging_card_no, "field 'etBingingCardNo'", EditText.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_middle_title = null;
    // etBingingCardNo is dropped with the rest, and the watcher BindCardActivity added to it is
    // not removed here.
    target.etBingingCardNo = null;
    target.ll_bottom = null;

    this.target = null;
  }
}
