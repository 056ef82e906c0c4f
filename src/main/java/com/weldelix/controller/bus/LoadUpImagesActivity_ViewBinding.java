/*
 * Looks up five required views in a layout and stores them in the matching fields of a
 * LoadUpImagesActivity, including its title bar, description field and picture grid. unbind sets
 * those fields back to null. The constructor must run first. A second unbind throws, because the
 * first one clears the target reference.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.MyGridView;
import com.weldelix.view.TitleBarView;

public class LoadUpImagesActivity_ViewBinding<T extends LoadUpImagesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoadUpImagesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is missing from the
    // layout or the view has another type.
    target.tbv_bar = Utils.findRequiredViewAsType(source, R.id.tbv_bar, "field 'tbv_bar'", TitleBarView.class);
    target.et_station_content = Utils.findRequiredViewAsType(source, R.id.et_station_content, "field 'et_station_content'", EditText.class);
    target.mgv_pictures = Utils.findRequiredViewAsType(source, R.id.mgv_pictures, "field 'mgv_pictures'", MyGridView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbv_bar = null;
    target.et_station_content = null;
    target.mgv_pictures = null;
    target.tv_submit = null;
    target.iv_back = null;

    this.target = null;
  }
}
