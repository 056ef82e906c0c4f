/*
 * Butter Knife binding for MyOrderActivity. The constructor looks up each of the seven annotated
 * views in the source view and stores them in the activity's fields, and unbind sets those fields
 * back to null.
 */
package com.weldelix.controller.charteredBus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class MyOrderActivity_ViewBinding<T extends MyOrderActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup fails with an exception naming the field if its id is absent from source or the
     * view has another type. Note that lv_order_content is read from the id order_content.
     */
    @UiThread
    public MyOrderActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
        target.tv_right_title = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'tv_right_title'", TextView.class);
        target.lv_order_content = Utils.findRequiredViewAsType(source, R.id.order_content, "field 'lv_order_content'", ListView.class);
        target.iv_empty_tip = Utils.findRequiredViewAsType(source, R.id.iv_empty_tip, "field 'iv_empty_tip'", ImageView.class);
        target.tv_empty_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tv_empty_tip'", TextView.class);
        target.rl_empty_data = Utils.findRequiredViewAsType(source, R.id.rl_empty_data, "field 'rl_empty_data'", RelativeLayout.class);
    }

    /**
     * After the first call the target is null, so a second call throws. Subclasses that override
     * this method must call it.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_back = null;
        target.tv_middle_title = null;
        target.tv_right_title = null;
        target.lv_order_content = null;
        target.iv_empty_tip = null;
        target.tv_empty_tip = null;
        target.rl_empty_data = null;

        this.target = null;
    }
}
