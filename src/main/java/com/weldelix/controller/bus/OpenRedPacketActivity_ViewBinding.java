/*
 * Connects the five view fields of OpenRedPacketActivity to the views with matching ids under
 * source, and clears them again on unbind. The fields are assigned directly, so they must not be
 * private in the activity.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class OpenRedPacketActivity_ViewBinding<T extends OpenRedPacketActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OpenRedPacketActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup casts to the given class; the quoted field name is what the error reports when
    // the id is missing or the view type differs.
    target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tv_close'", TextView.class);
    target.tv_coupon_count = Utils.findRequiredViewAsType(source, R.id.tv_coupon_count, "field 'tv_coupon_count'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.lvw_coupon = Utils.findRequiredViewAsType(source, R.id.lvw_coupon, "field 'lvw_coupon'", ListView.class);
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_close = null;
    target.tv_coupon_count = null;
    target.tv_coupon = null;
    target.lvw_coupon = null;
    target.sv_content = null;

    this.target = null;
  }
}
