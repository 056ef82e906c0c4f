/*
 * Shows the user's unused coupons in a pull-to-refresh list, fetched ten at a time from the coupon
 * endpoint. onCreate binds views, builds the two footers and the adapter, attaches listeners, then
 * requests page 0. Pulling down resets currentPage to 0 and pulling up advances it; each pull runs
 * loadCoupons. Its response handler either opens login, replaces or appends to couponList, or
 * shows the empty layout. currentPage, couponList and the footer views are shared between the pull
 * callbacks and that handler. When the server reports coupon history, a footer or bottom bar links
 * to InvalidCouponActivity.
 */
package com.weldelix.controller.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CouponAdapter;
import com.weldelix.beans.CouponBean2;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's refresh listener, so both pull directions arrive in the two
 * callbacks at the end of the class.
 */
public class CouponActivity extends BaseActivity implements OnRefreshListener2<ListView> {

	@BindView(R.id.tv_middle_title) TextView tv_middle_title;
	@BindView(R.id.rl_top_bar) RelativeLayout rl_top_bar;
	/**
	 * Starts in DISABLED mode. The response handler switches it to BOTH after a full page and to
	 * PULL_FROM_START once the last page is reached.
	 */
	@BindView(R.id.lvw_coupons) PullToRefreshListView lvw_coupons;
	@BindView(R.id.iv_empty_tip) ImageView iv_empty_tip;
	@BindView(R.id.tv_empty_tip) TextView tv_empty_tip;
	@BindView(R.id.rl_empty_data) RelativeLayout rl_empty_data;
	@BindView(R.id.ll_bottom) LinearLayout ll_bottom;

	private List<CouponBean2> couponList;
	private CouponAdapter couponAdapter;
	/**
	 * Inflated once in initViews and reused. addFooter attaches them, and each page-0 response
	 * removes both so a refresh does not stack them.
	 */
	private View loadFullFooter, invalidCouponsFooter;
	/**
	 * Only used to detect the last page; the request itself sends a literal 10.
	 */
	private final int pageSize = 10;
	/**
	 * Zero-based page index sent with every request. A pull-up increments it before loading, and a
	 * failed request steps it back.
	 */
	private int currentPage = 0;

	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private static final int LOGIN_REQUEST_CODE = 1;
	protected String pageTitle;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity_layout);
		// Binding must come before initViews, which writes to the bound title, list and empty-tip
		// views. initViews must also run before bindListeners, because invalidCouponsFooter is
		// inflated there.
		ButterKnife.bind(this);
		initViews();
		initAdapter();
		bindListeners();
		loadCoupons(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
			// 重新登录完成后，需要从第0页开始重新加载数据
			currentPage = 0;
			loadCoupons(true);
		}
	}

	/** 加载优惠券信息 */
	private void loadCoupons(boolean showProgress) {
		AsyncHttpClient httpClient = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		// Example: after two pull-ups from a fresh load, this asks for currentPage 2 with size 10.
		params.put("currentPage", currentPage);
		params.put("pageSize", 10);
		// Restricts the query to unused coupons. InvalidCouponActivity posts to the same endpoint
		// with a different useState.
		params.put("useState", "unused");
		String url = IApplication.serverUrl + "/api/v1/coupon/coupons.action";

		httpClient.post(url, params, new ProgressResponseHandler(appContext, showProgress) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Stops the pull indicator before parsing, so it ends even when the body is empty
				// or malformed.
				lvw_coupons.onRefreshComplete();

				// Json解析优惠券列表
				if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
					try {
						JSONObject objData = new JSONObject(pCallbackValue);
						// A missing isLogin defaults to empty and is handled as logged in. Only
						// the string "0" sends the user to login, and the reload then happens in
						// onActivityResult.
						String isLogin = objData.optString("isLogin", "");
						if ("0".equals(isLogin)) {
							Intent intent = new Intent(appContext, LoginActivity.class);
							intent.putExtra("EnrollOnlineActivity", "CouponActivity");
							startActivityForResult(intent, LOGIN_REQUEST_CODE);
						} else {
							JSONArray coupons = objData.optJSONArray("list");
							String hasHistory = objData.optString("hasHistory", "");
							String curDate = objData.optString("curdate", "");
							// Passes the server's curdate to the adapter; it is an empty string
							// when absent.
							couponAdapter.setToday(curDate);

							ListView lv = lvw_coupons.getRefreshableView();
							// 列表数据不为空，第一页刷新；第N页加载
							if (coupons != null) {
								// Any list array, even an empty one, first shows the list and
								// hides both empty-state views; the empty branches below reverse
								// this.
								lvw_coupons.setVisibility(View.VISIBLE);
								rl_empty_data.setVisibility(View.GONE);
								ll_bottom.setVisibility(View.GONE);
								Type type = new TypeToken<ArrayList<CouponBean2>>() {
								}.getType();
								List<CouponBean2> coupons_page = JsonUtils.fromJsonList(coupons.toString(), type);
								// Page 0 replaces the list. Example: 7 coupons clear couponList
								// and add the 7, and since 7 < 10 pull-up is turned off and a
								// footer is added. Exactly 10 coupons leave both pulls enabled.
								if (currentPage == 0) {
									lv.removeFooterView(loadFullFooter);
									lv.removeFooterView(invalidCouponsFooter);
									if (coupons_page != null && coupons_page.size() > 0) {
										couponList.clear();
										couponList.addAll(coupons_page);
										couponAdapter.notifyDataSetChanged();
										lvw_coupons.setMode(Mode.BOTH);
										if (coupons_page.size() < pageSize) {
											lvw_coupons.setMode(Mode.PULL_FROM_START);
											addFooter(hasHistory, lv);
										}
									} else {
										// Empty first page: shows the empty layout and, when
										// history exists, the bottom link and the changed tip
										// text. The pull mode is left as it was.
										lvw_coupons.setVisibility(View.GONE);
										rl_empty_data.setVisibility(View.VISIBLE);
										if ("1".equals(hasHistory)) {
											ll_bottom.setVisibility(View.VISIBLE);
											((TextView) findViewById(R.id.tv_empty_tip)).setText(R.string.no_can_used_coupon);
										}
									}
								} else {
									// Later pages append, and a short page ends paging the same
									// way as on page 0.
									if (coupons_page != null && coupons_page.size() > 0) {
										couponList.addAll(coupons_page);
										couponAdapter.notifyDataSetChanged();
										lvw_coupons.setMode(Mode.BOTH);

										if (coupons_page.size() < pageSize) {
											lvw_coupons.setMode(Mode.PULL_FROM_START);
											addFooter(hasHistory, lv);
										}
									} else {
										// An empty later page means the previous page was exactly
										// full, so paging stops here.
										lvw_coupons.setMode(Mode.PULL_FROM_START);
										addFooter(hasHistory, lv);
									}
								}
							} else {
								// 列表数据为空，第一页刷新；第N页加载
								lvw_coupons.setMode(Mode.PULL_FROM_START);
								// A missing list array on page 0 clears couponList and shows the
								// empty state.
								if (currentPage == 0) {
									couponList.clear();
									lvw_coupons.setVisibility(View.GONE);
									rl_empty_data.setVisibility(android.view.View.VISIBLE);
									if ("1".equals(hasHistory)) {
										ll_bottom.setVisibility(View.VISIBLE);
										((TextView) findViewById(R.id.tv_empty_tip)).setText(R.string.no_can_used_coupon);
									}
								} else {
									// On a later page, existing rows are kept and the end is
									// marked; if nothing was ever loaded, the empty state is shown
									// instead.
									if (couponList != null && couponList.size() > 0) {
										addFooter(hasHistory, lv);
									} else {
										lvw_coupons.setVisibility(View.GONE);
										rl_empty_data.setVisibility(View.VISIBLE);
										if ("1".equals(hasHistory)) {
											ll_bottom.setVisibility(View.VISIBLE);
											((TextView) findViewById(R.id.tv_empty_tip)).setText(R.string.no_can_used_coupon);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						// Malformed JSON is logged, the same page is asked for again on the next pull,
						// and the list keeps its current contents.
						e.printStackTrace();
						if (currentPage > 0) {
							currentPage--;
						}
					}
				}
			}

			// Attaches the invalid-coupons footer when hasHistory is "1" and the no-more footer
			// otherwise. Both are added as non-selectable, so list item clicks ignore them, but
			// the invalid footer keeps its own click listener.
			private void addFooter(String hasHistory, ListView lv) {
				if ("1".equals(hasHistory)) { // 显示“查看失效优惠券”按钮
					lv.addFooterView(invalidCouponsFooter, null, false);
				} else { // 显示“没有更多了”按钮
					lv.addFooterView(loadFullFooter, null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Views are touched only while the activity is alive. Stepping the page back lets
				// the next pull-up retry the same page, and the empty layout appears only when
				// nothing has been loaded.
				if (!isDestroyed) {
					lvw_coupons.onRefreshComplete();
					if (currentPage > 0) {
						currentPage--;
					}
					if (couponList.size() == 0) {
						rl_empty_data.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/** 事件绑定 */
	private void bindListeners() {
		rl_top_bar.setOnTouchListener(new EdgeTouchListener());
		lvw_coupons.setOnRefreshListener(this);

		// One listener serves both the bottom bar shown with an empty list and the footer shown
		// under a short list. Each opens the invalid-coupon screen and logs an event.
		DebouncedClickListener bottomClickListener = new DebouncedClickListener() {
			@Override public void singleClick(View v) {
				Intent intent = new Intent(appContext, InvalidCouponActivity.class);
				startActivity(intent);
				AnalyticsUtils.trackEvent(appContext, "see_invalid_coupon");
			}
		};

		ll_bottom.setOnClickListener(bottomClickListener);
		invalidCouponsFooter.setOnClickListener(bottomClickListener);
	}

	/** 初始化Adapter */
	private void initAdapter() {
		// 优惠券列表适配器
		couponList = new ArrayList<CouponBean2>();
		// This is the list that the response handler clears and appends to before it calls
		// notifyDataSetChanged.
		couponAdapter = new CouponAdapter(this, couponList, 1);
		lvw_coupons.setAdapter(couponAdapter);
	}

	/** 初始化各个视图组件 */
	private void initViews() {
		setTitle();
		// ListView加载更多
		loadFullFooter = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		TextView textView = (TextView) loadFullFooter.findViewById(R.id.more);
		textView.setText(getResources().getString(R.string.load_full));
		textView.setTextColor(getResources().getColor(R.color.text_tip));

		showEmptyState();
		invalidCouponsFooter = LayoutInflater.from(this).inflate(R.layout.coupon_listview_button_footer, null);
	}

	private void setTitle() {
		tv_middle_title.setText(getResources().getString(R.string.left_nav_coupon));
	}

	private void showEmptyState() {
		lvw_coupons.setMode(Mode.DISABLED); // 禁用上拉加载、下拉刷新
		// Sets the empty-state text and image once. The response handler only toggles visibility
		// and, when history exists, changes the tip text.
		tv_empty_tip.setText(R.string.no_coupon);
		iv_empty_tip.setImageResource(R.drawable.coupon_empty);
	}

	@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before loading; onFailure steps it back if the request fails.
		currentPage++;
		loadCoupons(false);
	}

	@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 0 makes the handler clear the list and remove both footers.
		currentPage = 0;
		loadCoupons(false);
	}
}
