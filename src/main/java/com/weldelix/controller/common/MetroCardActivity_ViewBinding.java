/*
 * Binds the metro card screen's seven views into a MetroCardActivity and clears them again. The
 * constructor finds each view by id under the supplied root and casts it to the field's type,
 * failing on a missing or mistyped view. unbind nulls the same seven fields and releases the
 * target, and a second unbind throws.
 */
package com.weldelix.controller.common;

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

public class MetroCardActivity_ViewBinding<T extends MetroCardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MetroCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.tv_right_title = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'tv_right_title'", TextView.class);
    // Must be a ListView, because the activity installs its adapter and item click listener on it.
    target.lv_metro_card_content = Utils.findRequiredViewAsType(source, R.id.lv_metro_card_content, "field 'lv_metro_card_content'", ListView.class);
    target.iv_empty_tip = Utils.findRequiredViewAsType(source, R.id.iv_empty_tip, "field 'iv_empty_tip'", ImageView.class);
    target.tv_empty_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tv_empty_tip'", TextView.class);
    target.rl_empty_data = Utils.findRequiredViewAsType(source, R.id.rl_empty_data, "field 'rl_empty_data'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this rejects repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.tv_right_title = null;
    target.lv_metro_card_content = null;
    target.iv_empty_tip = null;
    target.tv_empty_tip = null;
    target.rl_empty_data = null;

    this.target = null;
  }
}
