/*
 * Connects EnrollRouteDetailActivity's view fields to its layout. Each id is looked up in the
 * source view and assigned to the target's field, and that field is later nulled by unbind.
 * Construction must happen after the activity's layout is inflated. The binding can be used only
 * once.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.TitleBarView;

public class EnrollRouteDetailActivity_ViewBinding<T extends EnrollRouteDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public EnrollRouteDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mlv_temp_stations = Utils.findRequiredViewAsType(source, R.id.mlv_temp_stations, "field 'mlv_temp_stations'", RecyclerView.class);
        // The field name differs from its id here: titleBar is found under layout_top and must be
        // a TitleBarView.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'titleBar'", TitleBarView.class);
        target.tv_route_state = Utils.findRequiredViewAsType(source, R.id.tv_route_state, "field 'tv_route_state'", TextView.class);
        target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
        target.ll_time = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'll_time'", LinearLayout.class);
        // The only lookup without a type check; any view type under this id is accepted and stored
        // as a plain View.
        target.vw_ver_line = Utils.findRequiredView(source, R.id.vw_ver_line, "field 'vw_ver_line'");
        // Two separate RecyclerViews are bound, mlv_temp_stations and rlv_stations, each under its
        // own id.
        target.rlv_stations = Utils.findRequiredViewAsType(source, R.id.rlv_stations, "field 'rlv_stations'", RecyclerView.class);
        target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
        target.ll_stations_content = Utils.findRequiredViewAsType(source, R.id.ll_stations_content, "field 'll_stations_content'", LinearLayout.class);
        target.img_handle = Utils.findRequiredViewAsType(source, R.id.img_handle, "field 'img_handle'", ImageView.class);
        target.iv_user_location = Utils.findRequiredViewAsType(source, R.id.iv_user_location, "field 'iv_user_location'", ImageView.class);
        target.tv_crowd = Utils.findRequiredViewAsType(source, R.id.tv_crowd, "field 'tv_crowd'", TextView.class);
        target.tv_enroll = Utils.findRequiredViewAsType(source, R.id.tv_enroll, "field 'tv_enroll'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws when bindings were already cleared, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field assigned in the constructor is nulled here, so the activity keeps no
        // references to the layout's views afterwards.
        target.mlv_temp_stations = null;
        target.titleBar = null;
        target.tv_route_state = null;
        target.tv_result = null;
        target.ll_time = null;
        target.vw_ver_line = null;
        target.rlv_stations = null;
        target.fl_content = null;
        target.ll_stations_content = null;
        target.img_handle = null;
        target.iv_user_location = null;
        target.tv_crowd = null;
        target.tv_enroll = null;

        // Clearing target last makes this binding unusable from now on.
        this.target = null;
    }
}
