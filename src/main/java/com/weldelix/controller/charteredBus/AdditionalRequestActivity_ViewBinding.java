/*
 * Binds the six views of AdditionalRequestActivity for ButterKnife: the constructor looks up each
 * id under source and assigns the matching package-private field, and unbind sets them back to
 * null. findRequiredViewAsType fails with the quoted field description when an id is missing or
 * has the wrong view type, so layout and field types must agree.
 */
package com.weldelix.controller.charteredBus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class AdditionalRequestActivity_ViewBinding<T extends AdditionalRequestActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  protected T target;

  @UiThread
  public AdditionalRequestActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.iv_right_title = Utils.findRequiredViewAsType(source, R.id.iv_right_title, "field 'iv_right_title'", ImageView.class);
    target.etAdditionalRequestContent = Utils.findRequiredViewAsType(source, R.id.et_additional_request_content, "field 'etAdditionalRequestContent'", EditText.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.additionalRequestConfirm = Utils.findRequiredViewAsType(source, R.id.additional_request_confirm, "field 'additionalRequestConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tv_middle_title = null;
    target.iv_right_title = null;
    target.etAdditionalRequestContent = null;
    target.tv_count = null;
    target.additionalRequestConfirm = null;

    // Dropping the reference lets the activity be garbage-collected and makes a later unbind hit
    // the check above.
    this.target = null;
  }
}
