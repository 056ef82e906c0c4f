/*
 * Copies the seven views MyOrderActivity declares with BindView into its fields by id, and clears
 * them again, acting as the ButterKnife Unbinder for that activity.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyOrderActivity_ViewBinding<T extends MyOrderActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup uses findRequiredViewAsType, which fails, naming the quoted field, if the id is
   * missing from the layout or the view has another type, so a mismatched layout breaks at bind
   * time.
   */
  @UiThread public MyOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.plv_content = Utils.findRequiredViewAsType(source, R.id.plv_content, "field 'plv_content'", PullToRefreshListView.class);
    target.iv_empty_tip = Utils.findRequiredViewAsType(source, R.id.iv_empty_tip, "field 'iv_empty_tip'", ImageView.class);
    target.tv_empty_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tv_empty_tip'", TextView.class);
    target.rl_empty_data = Utils.findRequiredViewAsType(source, R.id.rl_empty_data, "field 'rl_empty_data'", RelativeLayout.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
  }

  /**
   * Nulls every bound field and drops the target; a second call throws IllegalStateException
   * because target is already null.
   */
  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.plv_content = null;
    target.iv_empty_tip = null;
    target.tv_empty_tip = null;
    target.rl_empty_data = null;
    target.iv_top = null;

    this.target = null;
  }
}
