/*
 * Binding for InviteCodeActivity: the constructor finds each of the six views marked with BindView
 * in the given source view, checks its type, and stores it in the activity's matching field;
 * unbind nulls them all and drops the target. A lookup that finds no view, or a view of another
 * type, fails at once with an exception naming the field, so the layout ids and field types must
 * stay in step.
 */
package com.weldelix.controller.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

public class InviteCodeActivity_ViewBinding<T extends InviteCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InviteCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.tv_right_title = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'tv_right_title'", TextView.class);
    target.et_invite_code = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", EditText.class);
    target.tv_invite_code = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tv_invite_code'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind may run only once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.tv_right_title = null;
    target.et_invite_code = null;
    target.tv_invite_code = null;
    target.ll_bottom = null;

    this.target = null;
  }
}
