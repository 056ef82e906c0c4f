/*
 * Drives the settings screen, which links to the about, terms, feedback, FAQ, invite-code and
 * metro-card screens, offers logout, and checks for and installs app updates. onCreate binds the
 * views, builds a hidden update dialog, reads the installed version code and the "check"
 * preferences, and then attaches every click handler. The update path runs from the update row
 * through requestVersionInfo and checkLatestVersion to showUpdateContent. The dialog's OK button
 * then binds UpdateService, whose progress callbacks drive the same dialog until an install
 * becomes possible. versionModel, the dialog views and serviceBound are shared across these
 * callbacks.
 */
package com.weldelix.controller.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.LoginUtils;
import batu84.lib.util.PrefsUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.StringListAdapter;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.UserInfoModel;
import com.weldelix.beans.VersionModel;
import com.weldelix.broadCast.CloseDeskTopBroadCast;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.service.UpdateService;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.AppVersion;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.UserSessionStore;
import com.weldelix.view.MyListView;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.List;

/**
 * 
 * @Description: 设置界面
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Handlers are attached by list index, so the order of IDs here fixes what each index means: 0
	 * about, 1 logout, 2 terms, 3 feedback, 4 FAQ, 5 update, 6 invite code, 7 metro card.
	 */
	@BindViews({ R.id.bus_setting_ll_aboutus, R.id.bus_setting_ll_logout, R.id.bus_setting_ll_Policy, R.id.ll_7,
			R.id.ll_8, R.id.bus_setting_ll_update, R.id.ll_invite_code, R.id.ll_metro_card})
	public List<LinearLayout> settingLists;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	/**
	 * Installed version code, compared against the server's flag values in checkLatestVersion and
	 * markForceUpdateIfNeeded.
	 */
	private int currentVersionCode;
	private Dialog updateDialog;// 更新显示的对话框
	private TextView cancelText;
	private TextView okText;
	private MyListView contentList;// 更新内容

	private ProgressBar progressBar;
	private LinearLayout llProgress;
    private TextView progressText;
	/**
	 * Filled only once a version response parses successfully. The OK and cancel handlers read it,
	 * so they rely on the dialog being shown only after a check has set it.
	 */
	private VersionModel versionModel;
	/**
	 * Holds "latest_time", the epoch-seconds time of the last non-forced update decision, or an
	 * empty string after a forced one.
	 */
	private SharedPreferences preferences;
	/**
	 * True only while bindService has reported success, so each unbind happens at most once,
	 * whether from cancel or from onDestroy.
	 */
	private boolean serviceBound = false;

	/**
	 * 下载服务链接
	 */
	ServiceConnection updateConnection = new ServiceConnection() {
		// Runs once the bind from the OK button takes effect: it starts the download at the APK
		// URL, then attaches the progress and failure listeners.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpdateService updateService = ((UpdateService.LocalBinder) service)
					.getService();
			if (updateService != null) {
				updateService.startDownload(versionModel.getApkUrl());
				updateService.setProgressListener(new UpdateService.OnDownloadProgressListener() {
					@Override
					public void onProgress(final int progress) {
						// Each progress value is posted to the UI thread before any views are
						// touched, and is skipped once the activity is destroyed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isDestroyed) {
									progressBar.setProgress(progress);
									progressText.setText(progress + "%");
									// At 100% the OK button reappears with the keep-install label,
									// which switches its click handler to the install branch.
									if (progress == 100 && updateDialog != null) {
										((TextView) updateDialog.findViewById(R.id.tv_download)).setText(appContext.getResources().getString(R.string.update_finish_download));
										okText.setVisibility(View.VISIBLE);
										okText.setText(appContext.getString(R.string.keep_install));
									}
								}
							}
						});
					}
				});
				// On failure only the status text changes; the progress bar and hidden OK button
				// are left as they are until the user cancels.
				updateService.setCompletionListener(new UpdateService.OnDownloadFailedListener() {
					@Override
					public void onDownloadFailed() {
						if (!isDestroyed && updateDialog != null) {
							((TextView) updateDialog.findViewById(R.id.tv_download)).setText(appContext.getResources().getString(R.string.update_download_fail));
						}
					}
				});
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * 检查软件是否有更新版本
	 */
	MetaDataManager versionChecker = new MetaDataManager();

    /**
	 * 连接服务器
	 */
	private void requestVersionInfo() {
		// Fetches the app metadata and, if it parses, copies the Android version fields into a
		// fresh versionModel. It then runs the version comparison; a failed fetch or a null parse
		// does nothing.
		versionChecker.fetchMetaDataWithListener(appContext, true, new MetaDataManager.MetaDataListener() {
			@Override
			public void onLoaded(String jsonBody) {
				if (!isDestroyed) {
					MetaDataBean metaData = versionChecker.parseMetaData(jsonBody);
					if (metaData != null) {
						versionModel = new VersionModel();
						// The server's "ismust" value becomes forceUpDate, where "1" means a
						// forced update; markForceUpdateIfNeeded can raise it to "1" later.
						MetaDataBean.VersionBean.AndroidBean versionBean = metaData.getVersion().getAndroid();
						versionModel.setVersionName(versionBean.getVsn());
						versionModel.setApkUrl(versionBean.getUrl());
						versionModel.setFlag(versionBean.getFlag());
						versionModel.setForceUpDate(versionBean.getIsmust());//是否强制更新,1为是强制更新
						versionModel.setUpDateContent(versionBean.getInfo());
						versionModel.setRecentForceUpdateVsn(versionBean.getRecentForceUpdateVsn());//最近强制更新版本号
						versionModel.setRecentForceUpdateFlag(versionBean.getRecentForceUpdateFlag());//最近强制更新版本内部编号
						checkLatestVersion();
					}
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}

	/**
	 * 注销
	 */
	private void logout() {
		// Posts the logout request; the response adds nothing beyond the base handler's own
		// handling, and the caller does not wait for it.
		HttpUtils.newClient().post(IApplication.appBaseUrl + "/app_loginAndRegister/loginOut.action", new ProgressResponseHandler(appContext, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
					}
				});
	}

    private void initVersionAndPrefs() {
            // 当前软件版本
            currentVersionCode = AppVersion.getVersionCode(this);// 当前版本的版本号

            // Private "check" preferences, where the update flow stores latest_time.
            preferences = getSharedPreferences("check", Context.MODE_PRIVATE);
    }

    /**
     * Must run after createUpdateDialog, because okText and cancelText are assigned there and are
     * dereferenced at the end of this method.
     */
    private void bindListeners() {
            rl_top_bar.setOnTouchListener(new EdgeTouchListener());//左边距滑动。

            // 关于我们
            settingLists.get(0).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                            Intent intent = new Intent(SettingActivity.this,AboutusActivity.class);
                            startActivity(intent);
                    }
            });
            // 注销
            settingLists.get(1).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void singleClick(View v) {
                            // The confirm dialog is offered only when a user object exists;
                            // otherwise the click is ignored.
                            if(IApplication.currentUser !=null){
                                    final BusAlertDialog dialog = new BusAlertDialog(
                                                    appContext,
                                                    getResources().getString(R.string.the_tip_by_pig),
                                                    getResources().getString(R.string.exit_text), getResources().getString(R.string.cancel),
                                                    getResources().getString(R.string.bus_confirm));
                                    dialog.show();
                                    dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
                                                    @Override
                                                    public void onSubmit() {
                                                            // Logout is posted and the main screen opened only
                                                            // if LoginUtils still reports a login. The dialog is
                                                            // dismissed and the stored session cleared in either
                                                            // case.
                                                            if(LoginUtils.isLoggedIn((SettingActivity.this.appContext))){
                                                                    logout();
                                                                    Intent intent = new Intent(SettingActivity.this,MainFragmentActivity.class);
                                                                    startActivity(intent);
                                                            }
                                                            dialog.dismiss();
                                                            UserSessionStore.clearUserSession(appContext);
                                                    }
                                            });
                                    dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {
                                                            dialog.dismiss();
                                                    }
                                            });
                            }
                    }
            });
            // 使用条例
            settingLists.get(2).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                            Intent applySZT=new Intent(SettingActivity.this,UseTermsActivity.class);
                            startActivity(applySZT);
                    }
            });
            // 意见与建议
            settingLists.get(3).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                            Intent intent ;
                            UserInfoModel user = IApplication.currentUser;
                            // A user whose A1 value is "0" goes straight to the feedback screen;
                            // anyone else is sent to login with an extra naming the origin.
                            if(user !=null && "0".equals(user.getA1())){
                                    intent = new Intent(SettingActivity.this,AdviceActivity.class);
                                    intent.putExtra("entrance", "1");
                            }else{
                                    intent = new Intent(SettingActivity.this,LoginActivity.class);
                                    intent.putExtra("EnrollOnlineActivity", "MenuLeftFragment");
                            }
                            startActivity(intent);
                    }
            });
            // 常见问题
            settingLists.get(4).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                            Intent intent = new Intent(SettingActivity.this,CommonProblemActivity.class);
                            startActivity(intent);
                    }
            });
            // Update row. The version check runs only when UpdateService is not already running,
            // so a second tap during a download does not start another check.
            settingLists.get(5).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void singleClick(View v) {
                        AnalyticsUtils.trackEvent(appContext, "menu_left_update_click");
                        // 更新服务未运行时才检查版本
                        if (!DeviceUtils.isServiceRunning(appContext, "com.weldelix.service.UpdateService"))
                        {
                            requestVersionInfo();
                        }
                    }
            });
            // 邀请吧友码
            settingLists.get(6).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void singleClick(View v) {
                    AnalyticsUtils.trackEvent(appContext, "menu_left_invite_click");
                    Intent intent = new Intent(SettingActivity.this,InviteCodeActivity.class);
                    startActivity(intent);
                }
            });

            //一卡通
            settingLists.get(7).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void singleClick(View v) {
                    AnalyticsUtils.trackEvent(appContext, "menu_left_metro_card_click");
                    Intent intent = new Intent(SettingActivity.this,MetroCardActivity.class);
                    startActivity(intent);
                }
            });
            // OK button. Its current label chooses the action: start_update begins a download,
            // keep_install (set at 100% progress) installs the file, and any other label does
            // nothing.
            okText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String common = okText.getText().toString();
                    if(common.equals(SettingActivity.this.appContext.getResources().getString(R.string.start_update)))
                    {
                        // 立即更新
                        String apkUrl = versionModel.getApkUrl();
                        llProgress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        okText.setVisibility(View.GONE);
                        // Applied before the forced flag is read, so a current version at or below
                        // the last forced one is treated as forced even if the server sent
                        // "ismust" as non-forced.
                        markForceUpdateIfNeeded();
                        // A forced update clears latest_time. A non-forced one stores epoch
                        // seconds; for example, 1700000000123 ms becomes "1700000000".
                        if("1".equals(versionModel.getForceUpDate())){// 强制更新，更新检查时间为空
                            PrefsUtils.putString(preferences, "latest_time", "");
                        }else{// 非强制更新
                            PrefsUtils.putString(preferences, "latest_time", String.valueOf(System.currentTimeMillis() / 1000));
                        }
                        // The download service is bound only for a non-empty URL. Otherwise the
                        // progress bar stays visible and the OK button hidden, with nothing
                        // running.
                        if (StringUtils.isNotEmpty(apkUrl) && apkUrl.length() != 0)
                        {
                            Intent intent = new Intent(SettingActivity.this.appContext, UpdateService.class);
                            intent.putExtra("apkUrl", apkUrl);
                            // BIND_AUTO_CREATE creates the service for this binding; the returned
                            // flag records whether the later unbind is needed.
                            serviceBound = SettingActivity.this.bindService(intent, updateConnection, Context.BIND_AUTO_CREATE);
                        }
                    }else if (common.equals(SettingActivity.this.appContext.getResources().getString(R.string.keep_install)))
                    {
                        //安装
                        File apkfile = new File(new File(Environment.getExternalStorageDirectory(), "download/").getPath() , getResources().getString(R.string.batu84_apk));
                        // Looks for the APK under the external "download" folder using the file
                        // name from resources, which is assumed to match what UpdateService
                        // writes.
                        if(apkfile.exists()){
                            Uri uri = Uri.fromFile(apkfile);
                            Intent intent2 = new Intent();
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent2.setAction(Intent.ACTION_VIEW);
                                intent2.setFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent2.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.weldelix.fileprovider", apkfile), "application/vnd.android.package-archive");
                                startActivity(intent2);
                            } else {
                                // On older versions a plain file URI is passed. NEW_TASK is set
                                // here but not on the newer path.
                                intent2.setDataAndType(uri, "application/vnd.android.package-archive");
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent2);
                            }
                        }else{
                            ToastUtils.show(SettingActivity.this.appContext,SettingActivity.this.appContext.getResources().getString(R.string.apk_not_exist));
                        }
                    }
                }
            });

            // Cancel resets the dialog to its first state (progress hidden, OK showing
            // start_update), so the next display starts clean.
            cancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(updateDialog != null)
                    {
                        updateDialog.dismiss();
                        llProgress.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        okText.setVisibility(View.VISIBLE);
                        ((TextView) updateDialog.findViewById(R.id.tv_download)).setText(appContext.getResources().getString(R.string.update_downloading));
                        okText.setText(appContext.getResources().getString(R.string.start_update));
                        markForceUpdateIfNeeded();
                        // A forced update cannot be declined: cancelling finishes this screen and
                        // broadcasts the close-desktop signal. A non-forced cancel only records
                        // the time.
                        if("1".equals(versionModel.getForceUpDate())){// 强制更新
                            PrefsUtils.putString(preferences, "latest_time", "");
                            finish();
                            sendCloseDesktopBroadcast();
                        }else{
                            PrefsUtils.putString(preferences, "latest_time", String.valueOf(System.currentTimeMillis() / 1000));// 非强制更新
                        }
                        // Unbinds after a started download so the service connection is released;
                        // the download's own fate then depends on UpdateService.
                        if (serviceBound) {
                            unbindService(updateConnection);
                            serviceBound = false;
                        }
                    }
                }

            });
    }

    /**
     * 对话框显示更新内容
     */
    private void showUpdateContent() {
            // Update notes are '#'-separated; for example "Fix login#Faster maps" becomes two list
            // rows. With empty or null notes the list keeps whatever adapter it had.
            String upDateContent = versionModel.getUpDateContent();
            if (!"".equals(upDateContent) && upDateContent != null && upDateContent.length() > 0) {
                    contentList.setAdapter(new StringListAdapter(upDateContent
                                    .split("#"), SettingActivity.this));
            }

            // Resets the status text before showing, because a previous failure or finished
            // download may have changed it.
            if (updateDialog != null && !isDestroyed) {
                ((TextView) updateDialog.findViewById(R.id.tv_download)).setText(appContext.getResources().getString(R.string.update_downloading));
                updateDialog.show();
            }
    }

    /**
     * Builds the dialog once per activity and looks up its child views into fields shared by the
     * click handlers and the download listeners.
     */
    private void createUpdateDialog() {
            updateDialog = new Dialog(appContext, R.style.AmwellDialog);//设置样式
            updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 通过window对象设置背景完全透明，window背景不透明的话内容边缘会有白色
            View view = ((Activity) appContext).getLayoutInflater().inflate(R.layout.update_dialog_view, null);
            updateDialog.setContentView(view);//引入自定义布局
            updateDialog.setCancelable(false);// 不响应back键

            Window dialogWindow = updateDialog.getWindow();

            // The resource DisplayMetrics object is refilled from the default display so the width
            // reflects the real screen size.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog takes 85% of the screen width; on a 1080-pixel-wide screen that is (int)
            // 918.0 = 918 pixels.
            lp.width = (int) (dm.widthPixels * 0.85); // 宽度
            dialogWindow.setAttributes(lp);
            contentList = (MyListView) updateDialog.findViewById(R.id.lv_content_update);
            contentList.setHaveScrollbar(true);
            cancelText = (TextView) updateDialog.findViewById(R.id.tv_cancel);
            okText = (TextView) updateDialog.findViewById(R.id.tv_ok);

            llProgress = (LinearLayout) updateDialog.findViewById(R.id.ll_progress);
            progressBar = (ProgressBar) updateDialog.findViewById(R.id.progressbar);
            progressText = (TextView) updateDialog.findViewById(R.id.tv_progress);
            ((TextView) updateDialog.findViewById(R.id.tv_download)).setText(appContext.getResources().getString(R.string.update_downloading));
            okText.setText(appContext.getString(R.string.start_update));
    }

    /**
     * The logout row appears only for a user whose A1 value is "0", the same test the feedback row
     * uses.
     */
    private void initTitleAndLogoutVisibility() {
            //标题显示
            tv_middle_title.setText(this.getResources().getString(R.string.left_nav_more));
            UserInfoModel user = IApplication.currentUser;
            // 退出登录
            if(user !=null && "0".equals(user.getA1())){// 已登录
                    settingLists.get(1).setVisibility(View.VISIBLE);
            }else{
                    settingLists.get(1).setVisibility(View.GONE);
            }
    }

    /**
     * 发送自定义广播关闭桌面
     */
    private void sendCloseDesktopBroadcast() {
        // From API 26, implicit broadcasts do not reach manifest-declared receivers, so the intent
        // is made explicit by naming the receiver class.
        Intent intent = new Intent("android.intent.action.CloseDeskTopBroadCast");
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setComponent(new ComponentName(appContext, CloseDeskTopBroadCast.class));
        }
        intent.putExtra("msg", "hello receiver.");
        sendBroadcast(intent);
    }

    /**
     * Order matters: views must be bound before the title is set, and the dialog and preferences
     * must exist before the listeners that use them are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setting);
            ButterKnife.bind(this);   // 声明式绑定资源初始化完毕
            initTitleAndLogoutVisibility();
            createUpdateDialog();// 创建弹出框
            initVersionAndPrefs();
            bindListeners();
    }

    /**
     * Unbinds before super.onDestroy when a bind is still held. Calling unbindService on an
     * unbound connection would throw IllegalArgumentException, hence the flag check.
     */
    @Override
    protected void onDestroy() {
            if (serviceBound) {
                    unbindService(updateConnection);
                    serviceBound = false;
            }
            super.onDestroy();
    }

    /**
     * 当前版本不高于最近强制更新版本时，标记为强制更新
     */
    private void markForceUpdateIfNeeded() {
            // Does nothing until a version check has filled versionModel.
            if (versionModel == null) {
                    return;
            }

            // An empty flag is treated as 0, so only version codes of 0 or below would be forced;
            // the flag must otherwise be a decimal integer string.
            String strForcVersionFlag = versionModel.getRecentForceUpdateFlag();

            if (StringUtils.isEmpty(strForcVersionFlag)) {
                    strForcVersionFlag = "0";
            }

            // Example: an installed code of 12 with a flag of "12" gives 12 <= 12, so the update
            // is forced; with a flag of "11" the server's own value stands.
            if (currentVersionCode <= Integer.parseInt(strForcVersionFlag)) {
                    versionModel.setForceUpDate("1");//强制更新
            }
    }

    /**
     * 检查是否是最新版本
     */
    private void checkLatestVersion() {

            // 获取服务器版本号
            String strVersionFlag = versionModel.getFlag();
            // Compares the installed code with the server's flag, where an empty flag counts as 0.
            int latestVersionCode = 0;

            if (StringUtils.isEmpty(strVersionFlag)) {
                    strVersionFlag = "0";
            }

            latestVersionCode = Integer.parseInt(strVersionFlag);

            // Example: installed 12 and server "15" shows the update dialog; installed 12 and
            // server "" (so 0), or "12", only shows the already-latest toast.
            if (currentVersionCode >= latestVersionCode)// 如果客户端的内部版本号大于或者等于服务器的内部版本号
            {
                    ToastUtils.show(this, getResources().getString(R.string.current_latest_version));
            }
            else {
                    showUpdateContent();
            }
    }
}
