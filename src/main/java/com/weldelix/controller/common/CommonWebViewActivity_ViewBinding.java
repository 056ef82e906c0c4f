/*
 * Binding for CommonWebViewActivity: the constructor looks up the three views marked with BindView
 * in the given source view and writes them into the activity's package-visible fields, and unbind
 * clears them again. It must be built after the layout is set, since each lookup requires the view
 * to exist.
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

public class CommonWebViewActivity_ViewBinding<T extends CommonWebViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommonWebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewWithProgress = Utils.findRequiredViewAsType(source, R.id.viewWithProgress, "field 'viewWithProgress'", WebViewWithProgress.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind may run only once; a repeat throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewWithProgress = null;
    target.rl_top_bar = null;
    target.tv_middle_title = null;

    this.target = null;
  }
}
