/*
 * Binds an AdviceActivity's view fields from a source view and clears them again on unbind. No
 * click listeners are installed, so unbind only nulls the fields and the target.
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
import com.weldelix.view.MyGridView;

public class AdviceActivity_ViewBinding<T extends AdviceActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind checks it to detect a second call.
   */
  protected T target;

  @UiThread
  public AdviceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the named class, and the quoted
    // string names the field in that error message.
    target.mgv_pictures = Utils.findRequiredViewAsType(source, R.id.mgv_pictures, "field 'mgv_pictures'", MyGridView.class);
    target.tv_pic_tip = Utils.findRequiredViewAsType(source, R.id.tv_pic_tip, "field 'tv_pic_tip'", TextView.class);
    target.mgv_content = Utils.findRequiredViewAsType(source, R.id.mgv_content, "field 'mgv_content'", MyGridView.class);
    target.et_advice_content = Utils.findRequiredViewAsType(source, R.id.et_advice_content, "field 'et_advice_content'", EditText.class);
    target.tv_tel_1 = Utils.findRequiredViewAsType(source, R.id.tv_tel_1, "field 'tv_tel_1'", TextView.class);
    target.tv_tel_2 = Utils.findRequiredViewAsType(source, R.id.tv_tel_2, "field 'tv_tel_2'", TextView.class);
    target.ll_contact_service = Utils.findRequiredViewAsType(source, R.id.ll_contact_service, "field 'll_contact_service'", LinearLayout.class);
    // The field btSubmit is bound from the id bus_advice_submit; the field name and the id differ
    // here.
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bus_advice_submit, "field 'btSubmit'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its references to the view tree.
    target.mgv_pictures = null;
    target.tv_pic_tip = null;
    target.mgv_content = null;
    target.et_advice_content = null;
    target.tv_tel_1 = null;
    target.tv_tel_2 = null;
    target.ll_contact_service = null;
    target.btSubmit = null;
    target.tv_count = null;
    target.rl_top_bar = null;
    target.tv_middle_title = null;

    this.target = null;
  }
}
