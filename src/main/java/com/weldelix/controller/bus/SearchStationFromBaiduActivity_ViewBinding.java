/*
 * Fills the activity's five @BindView fields by looking each id up in the source view and casting
 * it to the field's type. Utils.findRequiredViewAsType throws when a view is missing or of another
 * type, naming the field in the message.
 */
package com.weldelix.controller.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.AmwellEditTextView;

public class SearchStationFromBaiduActivity_ViewBinding<T extends SearchStationFromBaiduActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchStationFromBaiduActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.edt_middle = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'edt_middle'", AmwellEditTextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_search_history = Utils.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tv_search_history'", TextView.class);
    target.lvw_stations = Utils.findRequiredViewAsType(source, R.id.lvw_stations, "field 'lvw_stations'", ListView.class);
    target.tv_no_content = Utils.findRequiredViewAsType(source, R.id.tv_no_content, "field 'tv_no_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls every bound field and then target, so a second call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edt_middle = null;
    target.rl_top_bar = null;
    target.tv_search_history = null;
    target.lvw_stations = null;
    target.tv_no_content = null;

    this.target = null;
  }
}
