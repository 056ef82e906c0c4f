/*
 * Connects an AboutusActivity to its layout. The constructor finds each required view in source,
 * casts it and stores it in the activity's field, and for the four clickable views it installs a
 * listener that forwards to onViewClicked. It keeps those four views so unbind can detach their
 * listeners. unbind nulls every field and the target, so a second call throws.
 */
package com.weldelix.controller.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldelix.R;

public class AboutusActivity_ViewBinding<T extends AboutusActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener installed on this view.
   */
  private View versionView;

  private View attentWeiboView;

  private View attentAccountView;

  private View checkView;

  @UiThread
  public AboutusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tv_version' and method 'onViewClicked'");
    target.tv_version = Utils.castView(view, R.id.tv_version, "field 'tv_version'", TextView.class);
    versionView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before doClick forwards the
    // view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attent_weibo, "field 'tv_attent_weibo' and method 'onViewClicked'");
    target.tv_attent_weibo = Utils.castView(view, R.id.tv_attent_weibo, "field 'tv_attent_weibo'", TextView.class);
    attentWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attent_account, "field 'tv_attent_account' and method 'onViewClicked'");
    target.tv_attent_account = Utils.castView(view, R.id.tv_attent_account, "field 'tv_attent_account'", TextView.class);
    attentAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tv_check' and method 'onViewClicked'");
    target.tv_check = Utils.castView(view, R.id.tv_check, "field 'tv_check'", TextView.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The phone views and the service container get no listeners here, because AboutusActivity
    // wires the phone views itself.
    target.tv_telephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'tv_telephone'", TextView.class);
    target.tv_telephone_2 = Utils.findRequiredViewAsType(source, R.id.tv_telephone_2, "field 'tv_telephone_2'", TextView.class);
    target.ll_service_tel = Utils.findRequiredViewAsType(source, R.id.ll_service_tel, "field 'll_service_tel'", LinearLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top_bar = null;
    target.tv_version = null;
    target.tv_attent_weibo = null;
    target.tv_attent_account = null;
    target.tv_check = null;
    target.tv_telephone = null;
    target.tv_telephone_2 = null;
    target.ll_service_tel = null;
    target.tv_middle_title = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the activity.
    versionView.setOnClickListener(null);
    versionView = null;
    attentWeiboView.setOnClickListener(null);
    attentWeiboView = null;
    attentAccountView.setOnClickListener(null);
    attentAccountView = null;
    checkView.setOnClickListener(null);
    checkView = null;

    this.target = null;
  }
}
