/*
 * Lets a signed-in user bind an inviter by entering that person's number, and shows the user's own
 * invite code in a dialog. At start, a screen with no currentUser goes to login and closes;
 * otherwise it asks the server whether an inviter is already bound, and the reply either reveals
 * the submit bar or shows the bound inviter's number in place of the entry field. Typing enables
 * the bar only when the text passes PhoneDialer.isValidPhone, and submitting posts that text and
 * updates the same views from the returned code.
 */
package com.weldelix.controller.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.InviteBean;
import com.weldelix.beans.InviteTypeBean;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.ClipboardUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.Logger;
import com.weldelix.utils.PhoneDialer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import batu84.lib.util.HttpUtils;
import batu84.lib.ProgressResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.apache.commons.lang3.StringUtils;

public class InviteCodeActivity extends BaseActivity {
	/**
	 * Compared in onActivityResult so that a successful login result triggers a fresh inviter
	 * check.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	@BindView(R.id.tv_right_title)
	TextView tv_right_title;
	@BindView(R.id.et_invite_code)
	EditText et_invite_code;
	@BindView(R.id.tv_invite_code)
	TextView tv_invite_code;
	@BindView(R.id.ll_bottom)
	LinearLayout ll_bottom;
	private String inviteCode;
	private InviteTypeBean inviteTypeBean;
	private InviteBean inviteBean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_code);
		ButterKnife.bind(this);
		initViews();
		initListeners();
	}

	/**
	 * The extra tells the login screen which activity sent the user; this screen finishes right
	 * after starting it.
	 */
	private void goToLogin() {
		Intent intent = new Intent(appContext, LoginActivity.class);
		intent.putExtra("EnrollOnlineActivity", "InviteCodeActivity");
		startActivity(intent);
		finish();
	}

	private void initListeners() {
		// Every request and the right-title dialog read currentUser, so the server check runs only
		// when it is set.
		if(IApplication.currentUser==null){
			goToLogin();
		}else{
			checkInviterInfo();
		}
		rl_top_bar.setOnTouchListener(new EdgeTouchListener());
		tv_right_title.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				// The message joins a label and currentUser.getA6(); the cancel callback copies
				// that same value to the clipboard and shows a toast, while the submit callback
				// only dismisses.
				final BusAlertDialog alertDialog = new BusAlertDialog(appContext, null, "我的邀请码\n" + IApplication.currentUser.getA6(), appContext.getString(R.string.copy_invite_code), appContext.getString(R.string.cancel));
				alertDialog.show();
				alertDialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
					@Override
					public void onCancel() {
						ClipboardUtils.copyToClipboard(appContext, IApplication.currentUser.getA6());
						alertDialog.dismiss();
						ToastUtils.showToast(appContext, appContext.getString(R.string.copy_invite_code_success));
					}
				});
				alertDialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
					@Override
					public void onSubmit() {
						alertDialog.dismiss();
					}
				});
			}
		});
		et_invite_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Re-checked on every edit, so deleting a character can disable the bar again; the
				// background drawable follows the enabled state.
				inviteCode = et_invite_code.getText().toString();
				if (PhoneDialer.isValidPhone(inviteCode)) {
					ll_bottom.setEnabled(true);
					ll_bottom.setBackgroundResource(R.drawable.bottom_shadow_button_select);
				} else {
					ll_bottom.setEnabled(false);
					ll_bottom.setBackgroundResource(R.drawable.bottom_shadow_button);
				}
			}
		});
		ll_bottom.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				// Checks for empty text again at click time; an empty field disables the bar and
				// sends nothing.
				if (!StringUtils.isEmpty(et_invite_code.getText().toString())) {
					submitInviteCode();
				} else {
					ll_bottom.setEnabled(false);
				}
			}
		});
	}

	private void initTitles() {
		tv_middle_title.setText(getResources().getString(R.string.bus_invite_code));
		tv_right_title.setText(appContext.getString(R.string.my_invite_code));
		tv_right_title.setTextSize(16);
	}

	private void initViews() {
		initTitles();
	}

	private void showKeyboard() {
		// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown; the
		// toggle runs 400 ms later on this thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) et_invite_code.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 400);
	}

	public void checkInviterInfo() {
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		// 已登录账号的id
		params.put("inviteeId", IApplication.currentUser.getA2());
		client.get(appContext,IApplication.appBaseUrl + "/app_loginAndRegister/getInviterInfo", params,
			new ProgressResponseHandler(this, true) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					super.onSuccess(statusCode, headers, response);
					// Empty replies, and replies arriving after the activity is destroyed, are
					// ignored so that views are not touched on a closed screen.
					if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
						Logger.debug("InviteTypeBean", pCallbackValue);
						inviteTypeBean = JsonUtils.fromJson2(pCallbackValue, InviteTypeBean.class);
						// "0" means no inviter is bound, so the submit bar and keyboard appear;
						// "1" hides entry and shows the bound inviter's number; any other value
						// leaves the views as they are.
						switch (inviteTypeBean.getHasInviter()) {
							case "0":
								showKeyboard();
								ll_bottom.setVisibility(View.VISIBLE);
								tv_invite_code.setVisibility(View.GONE);
								break;
							case "1":
								ll_bottom.setVisibility(View.GONE);
								et_invite_code.setVisibility(View.GONE);
								tv_invite_code.setVisibility(View.VISIBLE);
								tv_invite_code.setText(getResources().getString(R.string.bus_has_invite_code) + inviteTypeBean.getInviterTel());
								break;
							default:
								break;
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					super.onFailure(statusCode, headers, errorResponse, e);
					// A failed request shows only a generic toast and leaves the layout unchanged.
					ToastUtils.showToast(appContext, getResources().getString(R.string.data_exception));
				}
			});
	}

	public void submitInviteCode() {
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		// 已登录账号的id
		params.put("inviteeId", IApplication.currentUser.getA2());
		// 用户输入的邀请码
		params.put("inviterTel", et_invite_code.getText().toString());
		// Sends the field text as it is at click time, which matches the inviteCode copy kept by
		// the watcher after each edit.
		client.post(appContext,IApplication.appBaseUrl + "/app_loginAndRegister/saveUserInvitationInfo", params,
			new ProgressResponseHandler(this, true) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					super.onSuccess(statusCode, headers, response);
					if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
						Logger.debug("InviteBean", pCallbackValue);
						inviteBean = JsonUtils.fromJson2(pCallbackValue, InviteBean.class);
						// "0" switches to the bound state using the submitted field text, "1" to
						// "3" only show a toast, and any other code does nothing, so the field
						// stays open for another try.
						switch (inviteBean.getReturnCode()) {
							case "0"://0：绑定成功
								ll_bottom.setVisibility(View.GONE);
								et_invite_code.setVisibility(View.GONE);
								tv_invite_code.setVisibility(View.VISIBLE);
								tv_invite_code.setText(getResources().getString(R.string.bus_has_invite_code) + et_invite_code.getText().toString());
								ToastUtils.showToast(appContext, getResources().getString(R.string.invite_success));
								break;
							case "1"://邀请人不存在
								ToastUtils.showToast(appContext, getResources().getString(R.string.Invitee_non_existent));
								break;
							case "2"://该用户不允许绑定
								ToastUtils.showToast(appContext, appContext.getString(R.string.cannot_invite));
								break;
							case "3":
								ToastUtils.showToast(appContext, getResources().getString(R.string.invite_failed));
								break;
							default:
								break;
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					super.onFailure(statusCode, headers, errorResponse, e);
					ToastUtils.showToast(appContext, getResources().getString(R.string.data_exception));
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to REQUEST_CODE_LOGIN triggers a new inviter check.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			checkInviterInfo();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
