/*
 * Lets the user enter a card number, limits the field to letters and digits, and submits it with
 * the current user's telephone. onCreate binds views, sets the title and schedules the soft
 * keyboard, then installs the text watcher. The watcher enables the bottom bar and attaches the
 * submit handler only while the field is non-empty. submitCard posts the form, saves and parses
 * the reply into bindingCard, and on return code "1" opens MetroCardActivity.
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

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.BingingCardBean;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.util.regex.Pattern;

public class BindCardActivity extends BaseActivity{

	@BindView(R.id.rl_top_bar)RelativeLayout rl_top_bar;
	@BindView(R.id.tv_middle_title)TextView tv_middle_title;
	@BindView(R.id.et_binging_card_no)EditText etBingingCardNo;
	@BindView(R.id.ll_bottom)LinearLayout ll_bottom;


	/**
	 * Holds the last parsed server reply and is replaced on each non-empty response.
	 */
	private BingingCardBean bindingCard ;//绑定卡信息

	/**
	 * 绑定卡号输入框的监听事件
	 */
	private void setupCardNoWatcher() {
		this.rl_top_bar.setOnTouchListener(new EdgeTouchListener());
		etBingingCardNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String editable = etBingingCardNo.getText().toString();
				// Strips everything but ASCII letters and digits, so "AB-12 3" becomes "AB123".
				String str = Pattern.compile("[^a-zA-Z0-9]").matcher(editable).replaceAll("").trim();
				if (!editable.equals(str)) {
					// setText fires this watcher again, but the second pass finds no change, so
					// the rewrite stops after one round; the cursor then moves to the end.
					etBingingCardNo.setText(str);
					//设置新的光标所在位置
					etBingingCardNo.setSelection(str.length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotEmpty(etBingingCardNo.getText().toString())) {
					ll_bottom.setEnabled(true);
					// Each non-empty change replaces the listener. When the field empties, the bar
					// is disabled instead, so the listener it keeps gets no clicks.
					ll_bottom.setOnClickListener(new DebouncedClickListener() {
						@Override
						public void singleClick(View v) {
							submitCard();
						}
					});
					ll_bottom.setBackgroundResource(R.drawable.bottom_shadow_button_select);
				} else {
					ll_bottom.setEnabled(false);
					ll_bottom.setBackgroundResource(R.drawable.bottom_shadow_button);
				}
			}
		});
	}

	/*
	 * 标题
	 */
	private void initTitle() {
		tv_middle_title.setText(getResources().getString(R.string.add_metro_card));
	}
	/*
	 * 初始化UI
	 */
	private void initViews() {
		initTitle();

		showKeyboardDelayed();
	}

	/**
	 * 绑定卡号时，自动弹出键盘
	 */
	private void showKeyboardDelayed() {
			// The Handler uses the main looper because this runs from onCreate; 400 ms later the
			// toggle shows the keyboard if it is hidden.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputMngr = (InputMethodManager) etBingingCardNo.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMngr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 400);
	}

	public void submitCard(){
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		// Sends the telephone from getA6 and the card number exactly as it stands in the field.
		params.put("telephone",IApplication.currentUser.getA6());
		params.put("cardNo",etBingingCardNo.getText().toString());
		client.post(appContext, IApplication.appBaseUrl + "/app_loginAndRegister/setPsCardNo", params,
				new ProgressResponseHandler(this, true) {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						super.onSuccess(i, headers, bytes);
						// pCallbackValue is read after super.onSuccess. An empty reply is ignored,
						// and so is one that arrives after isDestroyed is set.
						if (StringUtils.isNotEmpty(pCallbackValue)) {
							if (!isDestroyed) {
								CacheUtil.save(pCallbackValue);
								bindingCard = JsonUtils.fromJson2(pCallbackValue,BingingCardBean.class );
								// Code "0" only shows the message. Code "1" also opens
								// MetroCardActivity with CLEAR_TOP, which closes any activities
								// above an existing MetroCardActivity in the stack. Other codes do
								// nothing.
								if ("0".equals(bindingCard.getReturnCode())) {
									ToastUtils.show(appContext, bindingCard.getRet_msg());
								}else if ("1".equals(bindingCard.getReturnCode())) {
									ToastUtils.show(appContext, bindingCard.getRet_msg());
									Intent intent = new Intent(appContext, MetroCardActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							}
						}
					}
					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						ToastUtils.show(appContext, getResources().getString(R.string.data_exception));
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card);

		ButterKnife.bind(this);
		initViews();
		setupCardNoWatcher();

	}

}
