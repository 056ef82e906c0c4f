/*
 * Looks up the map activity's title bar, its two location images and its map view by id in the
 * source view and assigns them to its fields, then sets them back to null on unbind.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.weldelix.R;
import com.weldelix.view.TitleBarView;

public class TicketMapActivity_ViewBinding<T extends TicketMapActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TicketMapActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarView.class);
    target.iv_bus_location = Utils.findRequiredViewAsType(source, R.id.iv_bus_location, "field 'iv_bus_location'", ImageView.class);
    target.iv_user_location = Utils.findRequiredViewAsType(source, R.id.iv_user_location, "field 'iv_user_location'", ImageView.class);
    // The map view is found under the id map_View, which is spelled differently from the field
    // name mMapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_View, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.iv_bus_location = null;
    target.iv_user_location = null;
    target.mMapView = null;

    this.target = null;
  }
}
