/*
 * Binds the four views of CrowdFundingResultActivity. The constructor looks up each id in the
 * source view and assigns it to the target's field, and fails if any view is missing or has the
 * wrong type. unbind nulls those fields and the stored target, so a second call to unbind throws
 * IllegalStateException.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class CrowdFundingResultActivity_ViewBinding<T extends CrowdFundingResultActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null is what marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public CrowdFundingResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_result_title = Utils.findRequiredViewAsType(source, R.id.tv_result_title, "field 'tv_result_title'", TextView.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.tv_result_title = null;
    target.tv_share = null;

    this.target = null;
  }
}
