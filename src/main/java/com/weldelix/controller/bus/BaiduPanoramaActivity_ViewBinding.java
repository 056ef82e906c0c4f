/*
 * Binds the three annotated views of BaiduPanoramaActivity: the constructor finds each id in
 * source and assigns it to the activity field, and findRequiredViewAsType fails if a view is
 * missing or of the wrong type. unbind clears those fields and the target reference.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.weldelix.R;
import com.weldelix.view.TitleBarView;

public class BaiduPanoramaActivity_ViewBinding<T extends BaiduPanoramaActivity> implements Unbinder {
  protected T target;

  @UiThread public BaiduPanoramaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPanoView = Utils.findRequiredViewAsType(source, R.id.panorama, "field 'mPanoView'", PanoramaView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tbv_bar = Utils.findRequiredViewAsType(source, R.id.tbv_bar, "field 'tbv_bar'", TitleBarView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPanoView = null;
    target.tv_desc = null;
    target.tbv_bar = null;

    this.target = null;
  }
}
