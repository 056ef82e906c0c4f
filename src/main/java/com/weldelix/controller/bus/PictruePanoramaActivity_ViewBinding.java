/*
 * Binds the four views of PictruePanoramaActivity: the constructor finds each required view by id
 * in source and assigns it to the target field, failing with an exception if one is missing or has
 * another type, and unbind sets the fields back to null.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.TitleBarView;

public class PictruePanoramaActivity_ViewBinding<T extends PictruePanoramaActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PictruePanoramaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tbv_bar = Utils.findRequiredViewAsType(source, R.id.tbv_bar, "field 'tbv_bar'", TitleBarView.class);
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.tv_load_up = Utils.findRequiredViewAsType(source, R.id.tv_load_up, "field 'tv_load_up'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed: a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbv_bar = null;
    target.fl_content = null;
    target.tv_load_up = null;
    target.iv_back = null;

    this.target = null;
  }
}
