/*
 * Shows an about screen with the app version, one or two customer-service numbers from metadata,
 * and tappable entries that open OfficialWebsiteActivity or a follow-account dialog. onCreate sets
 * the layout, binds views through ButterKnife, then fills the title, the service numbers and the
 * top-bar touch handler, and every later method relies on those bound fields. Clicks on the four
 * annotated views reach onViewClicked, which dispatches by view id. Tapping the version text five
 * times within three seconds shows the build channel from manifest meta-data, with clickTimes as a
 * sliding window.
 */
package com.weldelix.controller.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import batu84.lib.util.HttpUtils;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.ClipboardUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.PhoneDialer;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class AboutusActivity extends BaseActivity{

	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_version)
	TextView tv_version;
	@BindView(R.id.tv_attent_weibo)
	TextView tv_attent_weibo;
	@BindView(R.id.tv_attent_account)
	TextView tv_attent_account;
	@BindView(R.id.tv_check)
	TextView tv_check;
	@BindView(R.id.tv_telephone)
	TextView tv_telephone;
	@BindView(R.id.tv_telephone_2)
	TextView tv_telephone_2;
	@BindView(R.id.ll_service_tel)
	LinearLayout ll_service_tel;
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	private Intent intent;
	private String buildChannel;// 当前打包的渠道标志

	/**
	 * Returns the string stored under key st in this app's manifest meta-data, or null when the
	 * context is null, the key is null or empty, the package info is not found, there is no
	 * meta-data bundle, or the key is absent or not a string.
	 */
	public static String readMetaData(Context context, String st) {
        String code = null;
        if (context == null || StringUtils.isEmpty(st))
            return code;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null)
                    code = applicationInfo.metaData.getString(st);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return code;
    }

	@OnClick({R.id.tv_attent_weibo,R.id.tv_attent_account,R.id.tv_check ,R.id.tv_version})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_version:
				onVersionClicked();
				break;
			case R.id.tv_attent_weibo:
				// This entry sends TYPE "1" and tv_check sends "2", so both open the same activity
				// and only the extra differs.
				intent = new Intent(AboutusActivity.this, OfficialWebsiteActivity.class);
				intent.putExtra("TYPE", "1");
				startActivity(intent);
				break;
			case R.id.tv_attent_account:
				// The text is copied before the dialog appears, so it is already on the clipboard
				// when the user chooses to open the messaging app.
				ClipboardUtils.copyText(appContext, "示例公交");
				final BusAlertDialog dialog = new BusAlertDialog(appContext, null, getResources().getString(R.string.account_address), getResources().getString(R.string.bus_cancel), getResources().getString(R.string.bus_follow));
				dialog.show();
				// Listeners are attached after show(); submit launches the app and then dismisses,
				// while cancel only dismisses.
				dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
					@Override
					public void onSubmit() {
						openWeChat();
						dialog.dismiss();
					}
				});
				dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
				break;
			case R.id.tv_check:
				intent = new Intent(AboutusActivity.this, OfficialWebsiteActivity.class);
				intent.putExtra("TYPE", "2");
				startActivity(intent);
				break;
		}
	}
	/**
	 * 打开微信
	 */
	private void openWeChat() {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			// If the named package or activity is absent, startActivity throws
			// ActivityNotFoundException and a toast is shown instead.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(appContext, "检查到您手机没有安装微信，请安装后使用该功能");
		}
	}
	/**
	 * After the shift, the newest tap sits in the last slot and slot 0 holds the tap four taps
	 * back. Example: taps at 10000, 10500, 11000, 11500 and 12000 ms give 10000 > 12000 - 3000 =
	 * 9000, so the toast shows; a sixth tap at 14000 gives 10500 > 11000, which is false, so
	 * nothing shows.
	 */
	private void onVersionClicked() {
		// 3秒内连续点击5次时显示渠道
		System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
		clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
		if (clickTimes[0] > SystemClock.uptimeMillis() - 3000) {
			// The key is read each time the gesture fires, and a missing value shows as "Build
			// null".
			buildChannel=readMetaData(getBaseContext(),"UMENG_CHANNEL");
			ToastUtils.show(appContext,"Build "+buildChannel);
		}
	}
	/*
	 * 显示版本号和客服电话
	 */
	private void initCustomerService() {
		tv_version.setText(HttpUtils.getVersionName(this));
		MetaDataManager manager = new MetaDataManager();
		// A null or empty list leaves ll_service_tel as the layout set it; only lists of one or
		// two numbers fill in the phone views.
		final List<String> customerServeice = manager.readCachedMetaData(this).getCustomerService();
		if (customerServeice != null && customerServeice.size() > 0) {
			ll_service_tel.setVisibility(View.VISIBLE);
			if (customerServeice.size() == 1) {
				tv_telephone.setVisibility(View.VISIBLE);
				tv_telephone.setText(customerServeice.get(0));
				tv_telephone.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void singleClick(View v) {
						PhoneDialer.dial(appContext, tv_telephone.getText().toString());
					}
				});

			} else if (customerServeice.size() == 2) {
				tv_telephone.setVisibility(View.VISIBLE);
				tv_telephone_2.setVisibility(View.VISIBLE);
				// With two numbers, the second entry goes to tv_telephone and the first to
				// tv_telephone_2.
				tv_telephone.setText(customerServeice.get(1));
				tv_telephone_2.setText(customerServeice.get(0));
				tv_telephone.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void singleClick(View v) {
						PhoneDialer.dial(appContext, tv_telephone.getText().toString());
					}
				});
				tv_telephone_2.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void singleClick(View v) {
						PhoneDialer.dial(appContext, tv_telephone_2.getText().toString());
					}
				});
			}
		}
	}
	/**
	 * Tap uptimes for onVersionClicked, newest last; all slots start at 0.
	 */
	long[] clickTimes = new long[5];


	private void initTopBarTouch() {
		this.rl_top_bar.setOnTouchListener(new EdgeTouchListener());
	}

	/*
	 * 标题
	 */
	private void initTitle() {
		tv_middle_title.setText(getResources().getString(R.string.bus_aboutus));
	}
	/*
	 * 初始化控件信息
	 */
	private void initViews() {
		initTitle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bind looks up views, and bind must run before the init
		// methods use the view fields, or those fields are null.
		setContentView(R.layout.activity_aboutus);
		ButterKnife.bind(this);
		initViews();
		initCustomerService();
		initTopBarTouch();
	}

}
