/*
 * Binds the login screen's fourteen views into a LoginActivity's fields and clears them again. The
 * constructor looks up each view by id under the given root view, casts it to the field's widget
 * type and stores it. unbind then nulls the same fields and drops the target. The binding is
 * single use: build it once from a laid-out root, call unbind at most once, and do not read the
 * target's view fields after unbinding.
 */
package com.weldelix.controller.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;
import com.weldelix.view.DisablePasteEditText;
import com.weldelix.view.PinView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Set only between construction and unbind and null afterwards, which is how unbind detects a
   * second call.
   */
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws, and the quoted
    // field name appears in the error. A layout id and its field type must therefore change
    // together.
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    // edtTele and pinCode take the app's own view classes, so the layout must declare those
    // classes, or subclasses of them, for these ids.
    target.edtTele = Utils.findRequiredViewAsType(source, R.id.et_tele, "field 'edtTele'", DisablePasteEditText.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'btnCode'", TextView.class);
    target.ll_privacy = Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'll_privacy'", LinearLayout.class);
    target.pinCode = Utils.findRequiredViewAsType(source, R.id.pin_code, "field 'pinCode'", PinView.class);
    target.tv_phone_tip = Utils.findRequiredViewAsType(source, R.id.tv_phone_tip, "field 'tv_phone_tip'", TextView.class);
    target.tv_tel_verify = Utils.findRequiredViewAsType(source, R.id.tv_tel_verify, "field 'tv_tel_verify'", TextView.class);
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.ll_verify_content = Utils.findRequiredViewAsType(source, R.id.ll_verify_content, "field 'll_verify_content'", LinearLayout.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.tv_signin = Utils.findRequiredViewAsType(source, R.id.tv_signin, "field 'tv_signin'", TextView.class);
    target.ll_login_connect = Utils.findRequiredViewAsType(source, R.id.ll_login_connect, "field 'll_login_connect'", LinearLayout.class);
    target.ll_verify_top_bar = Utils.findRequiredViewAsType(source, R.id.ll_verify_top_bar, "field 'll_verify_top_bar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently succeeding, because the first call cleared
    // target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_middle_title = null;
    target.rl_top_bar = null;
    target.edtTele = null;
    target.btnCode = null;
    target.ll_privacy = null;
    target.pinCode = null;
    target.tv_phone_tip = null;
    target.tv_tel_verify = null;
    target.tv_login = null;
    target.ll_verify_content = null;
    target.iv_close = null;
    target.tv_signin = null;
    target.ll_login_connect = null;
    target.ll_verify_top_bar = null;

    // Cleared last, so the null check above becomes the sign that unbinding has already happened.
    this.target = null;
  }
}
