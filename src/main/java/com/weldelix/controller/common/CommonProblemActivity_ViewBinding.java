/*
 * Assigns CommonProblemActivity's title, top bar and WebView container fields from a source view,
 * and clears them on unbind; no listeners are installed.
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

public class CommonProblemActivity_ViewBinding<T extends CommonProblemActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommonProblemActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    // The view must be a WebViewWithProgress, or the lookup fails with the quoted field name.
    target.viewWithProgress = Utils.findRequiredViewAsType(source, R.id.viewWithProgress, "field 'viewWithProgress'", WebViewWithProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.viewWithProgress = null;

    this.target = null;
  }
}
