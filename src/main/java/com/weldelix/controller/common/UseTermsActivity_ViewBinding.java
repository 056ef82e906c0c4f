/*
 * Fills the three bound view fields of a UseTermsActivity from a source view and clears them on
 * unbind. Each lookup uses findRequiredViewAsType, which fails on a missing or wrongly typed view.
 */
package com.weldelix.controller.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.WebViewWithProgress;

public class UseTermsActivity_ViewBinding<T extends UseTermsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UseTermsActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.viewWithProgress = Utils.findRequiredViewAsType(source, R.id.viewWithProgress, "field 'viewWithProgress'", WebViewWithProgress.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewWithProgress = null;
    target.rl_top_bar = null;
    target.tv_middle_title = null;

    this.target = null;
  }
}
