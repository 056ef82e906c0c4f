/*
 * Binds the five views of CrowdfundingRecommendActivity. The constructor looks up each id in the
 * source view, casts it to the field's type and assigns it to the target, and fails if any view is
 * missing or has the wrong type. unbind nulls each of those fields and then the stored target.
 * After that, a second unbind throws IllegalStateException.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CrowdfundingRecommendActivity_ViewBinding<T extends CrowdfundingRecommendActivity> implements Unbinder {
  /**
   * Remains non-null until unbind runs; the null check in unbind relies on that.
   */
  protected T target;

  @UiThread
  public CrowdfundingRecommendActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    // The list is bound as PullToRefreshListView, so the layout must declare that type at this id.
    target.lvw_routes = Utils.findRequiredViewAsType(source, R.id.lvw_routes, "field 'lvw_routes'", PullToRefreshListView.class);
    target.tv_crowd = Utils.findRequiredViewAsType(source, R.id.tv_crowd, "field 'tv_crowd'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws when bindings were already cleared, so unbind can run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.lvw_routes = null;
    target.tv_crowd = null;
    target.ll_bottom = null;

    this.target = null;
  }
}
