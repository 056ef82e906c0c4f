/*
 * Connects StationCorrectActivity's annotated view fields to the views in a given layout and
 * clears them again. The constructor looks up each of the nine ids in source and stores the cast
 * view on the target. unbind nulls the same fields and the stored target, so a second unbind call
 * throws.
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

import com.baidu.mapapi.map.MapView;
import com.weldelix.R;
import com.weldelix.view.RightSlideArrowLinearLayout;
import com.weldelix.view.TitleBarView;

public class StationCorrectActivity_ViewBinding<T extends StationCorrectActivity> implements Unbinder {
    protected T target;

    @UiThread
    public StationCorrectActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from source or the view has another
        // type, and the quoted field name appears in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarView.class);
        target.edt_des = Utils.findRequiredViewAsType(source, R.id.edt_des, "field 'edt_des'", EditText.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.ll_loading_oval = Utils.findRequiredViewAsType(source, R.id.ll_loading_oval, "field 'll_loading_oval'", RightSlideArrowLinearLayout.class);
        target.iv_needle = Utils.findRequiredViewAsType(source, R.id.iv_needle, "field 'iv_needle'", ImageView.class);
        target.tv_handle = Utils.findRequiredViewAsType(source, R.id.tv_handle, "field 'tv_handle'", TextView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_View, "field 'mMapView'", MapView.class);
        target.tv_needle_name = Utils.findRequiredViewAsType(source, R.id.tv_needle_name, "field 'tv_needle_name'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeat call fails loudly instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.edt_des = null;
        target.tv_number = null;
        target.ll_loading_oval = null;
        target.iv_needle = null;
        target.tv_handle = null;
        target.iv_back = null;
        target.mMapView = null;
        target.tv_needle_name = null;

        // Dropping the target reference releases the activity and sets up the guard above for any
        // later call.
        this.target = null;
    }
}
