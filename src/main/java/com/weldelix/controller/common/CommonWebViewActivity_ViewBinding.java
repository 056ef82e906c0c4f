package com.weldelix.controller.common;

import android.support.annotation.i;
import android.support.annotation.m0;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.e_2;

import com.weldelix.R;
import com.weldelix.view.WebViewWithProgress;

/**
 * Binds the activity's three views by id. unbind clears them and may run only once per binding.
 */
public class CommonWebViewActivity_ViewBinding<T extends CommonWebViewActivity> implements Unbinder {
  protected T target;

  @m0
  public CommonWebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewWithProgress = e_2.g(source, R.id.viewWithProgress, "field 'viewWithProgress'", WebViewWithProgress.class);
    target.rl_top_bar = e_2.g(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = e_2.g(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
  }

  @Override
  @i
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewWithProgress = null;
    target.rl_top_bar = null;
    target.tv_middle_title = null;

    this.target = null;
  }
}
