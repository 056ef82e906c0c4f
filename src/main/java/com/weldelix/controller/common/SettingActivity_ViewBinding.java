/*
 * Binds SettingActivity's annotated fields to views in an inflated layout, and clears them again
 * on unbind. The constructor resolves every required view and fails if any is absent or of the
 * wrong type. unbind nulls those same fields and may be called only once.
 */
package com.weldelix.controller.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when an ID is missing
    // or has the wrong view type.
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    // The list order follows the @BindViews declaration, which is what gives SettingActivity's
    // index-based handlers their meaning.
    target.settingLists = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.bus_setting_ll_aboutus, "field 'settingLists'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.bus_setting_ll_logout, "field 'settingLists'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.bus_setting_ll_Policy, "field 'settingLists'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.ll_7, "field 'settingLists'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.ll_8, "field 'settingLists'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.bus_setting_ll_update, "field 'settingLists'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.ll_invite_code, "field 'settingLists'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.ll_metro_card, "field 'settingLists'", LinearLayout.class)
    );
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is refused, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.settingLists = null;

    this.target = null;
  }
}
