/*
 * Connects CustomIndividualLineActivity's annotated view fields to the inflated layout. The
 * constructor looks up each id in the source view and assigns it to the matching field, so it must
 * run after setContentView. unbind clears those same fields and the target reference, after which
 * the binding cannot be used again.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class CustomIndividualLineActivity_ViewBinding<T extends CustomIndividualLineActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks an already-unbound binding.
     */
    protected T target;

    @UiThread
    public CustomIndividualLineActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // or the view has another type, so a layout mismatch surfaces at bind time rather than at
        // first use.
        target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
        target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
        target.tv_up_station = Utils.findRequiredViewAsType(source, R.id.tv_up_station, "field 'tv_up_station'", TextView.class);
        target.tb_station_change = Utils.findRequiredViewAsType(source, R.id.tb_station_change, "field 'tb_station_change'", ToggleButton.class);
        target.tv_down_station = Utils.findRequiredViewAsType(source, R.id.tv_down_station, "field 'tv_down_station'", TextView.class);
        target.tv_go_time = Utils.findRequiredViewAsType(source, R.id.tv_go_time, "field 'tv_go_time'", TextView.class);
        target.tv_return_time = Utils.findRequiredViewAsType(source, R.id.tv_return_time, "field 'tv_return_time'", TextView.class);
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_top_bar = null;
        target.tv_middle_title = null;
        target.tv_up_station = null;
        target.tb_station_change = null;
        target.tv_down_station = null;
        target.tv_go_time = null;
        target.tv_return_time = null;
        target.ll_bottom = null;

        // Dropping the target reference also makes any later unbind call fail.
        this.target = null;
    }
}
