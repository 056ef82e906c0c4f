/*
 * Looks up five required views in a layout and stores them in the matching fields of a
 * HomePagerAdContentActivity. unbind later sets those fields to null again. The constructor must
 * run first. After the first unbind the target reference is null, so a second call throws.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.WebViewWithProgress;

public class HomePagerAdContentActivity_ViewBinding<T extends HomePagerAdContentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomePagerAdContentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is missing from the
    // layout or the view has another type.
    target.iv_back_finish = Utils.findRequiredViewAsType(source, R.id.iv_back_finish, "field 'iv_back_finish'", ImageView.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.iv_right_title = Utils.findRequiredViewAsType(source, R.id.iv_right_title, "field 'iv_right_title'", ImageView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.viewWithProgress = Utils.findRequiredViewAsType(source, R.id.viewWithProgress, "field 'viewWithProgress'", WebViewWithProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails at once
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back_finish = null;
    target.tv_middle_title = null;
    target.iv_right_title = null;
    target.rl_top_bar = null;
    target.viewWithProgress = null;

    this.target = null;
  }
}
