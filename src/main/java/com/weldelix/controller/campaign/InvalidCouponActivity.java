/*
 * Lists the user's used and expired coupons with the same paging as the unused-coupon screen, but
 * it looks views up by id and has a single end-of-list footer. onCreate finds the views and
 * prepares the footer, builds the adapter, registers the pull callbacks and requests page 0. Pulls
 * reset or advance currentPage and call loadCoupons. Its handler opens login, replaces or appends
 * to couponList, or shows emptyDataLayout. currentPage and couponList are shared between the pull
 * callbacks and that handler.
 */
package com.weldelix.controller.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CouponAdapter;
import com.weldelix.beans.CouponBean2;
import com.weldelix.controller.common.LoginActivity;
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
 * @Description... InvalidCouponActivity : 过期或使用的优惠券
 */
public class InvalidCouponActivity extends BaseActivity implements OnRefreshListener2 {

	/**
	 * Assigned in findViews and initViews, which must run before initAdapter and bindListeners use
	 * them.
	 */
	private RelativeLayout topBar, emptyDataLayout;
	private PullToRefreshListView couponListView;
	private List<CouponBean2> couponList;
	private CouponAdapter couponAdapter;
	private View loadFullFooter;
	/**
	 * Compared with each page's size to detect the last page; the request itself sends a literal
	 * 10.
	 */
	private final int pageSize = 10;
	/**
	 * Zero-based page index. A pull-up increments it, and onFailure steps it back even after the
	 * activity is destroyed.
	 */
	private int currentPage = 0;

	private static final int LOGIN_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invalid_coupon);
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
		params.put("currentPage", currentPage);
		params.put("pageSize", 10);
		// Asks for used and expired coupons together, unlike the unused query on the other coupon
		// screen.
		params.put("useState", "used,expired");
		String url = IApplication.serverUrl + "/api/v1/coupon/coupons.action";

		httpClient.post(url, params, new ProgressResponseHandler(appContext, showProgress) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Ends the pull indicator before parsing, whatever the body holds.
				couponListView.onRefreshComplete();

				// Json解析优惠券列表
				if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
					try {
						JSONObject objData = new JSONObject(pCallbackValue);
						String isLogin = objData.optString("isLogin", "");
						// Only "0" opens login; the reload after a successful login happens in
						// onActivityResult.
						if ("0".equals(isLogin)) {
							Intent intent = new Intent(appContext, LoginActivity.class);
							// Sends the same extra key and value as the unused-coupon screen.
							intent.putExtra("EnrollOnlineActivity", "CouponActivity");
							startActivityForResult(intent, LOGIN_REQUEST_CODE);
						} else {
							JSONArray coupons = objData.optJSONArray("list");
							String curDate = objData.optString("curdate", "");
							couponAdapter.setToday(curDate);

							ListView lv = (ListView) couponListView.getRefreshableView();
							// 列表数据不为空，第一页刷新；第N页加载
							if (coupons != null) {
								couponListView.setVisibility(View.VISIBLE);
								emptyDataLayout.setVisibility(View.GONE);
								Type type = new TypeToken<ArrayList<CouponBean2>>() {
								}.getType();
								List<CouponBean2> coupons_page = JsonUtils.fromJsonList(coupons.toString(), type);
								if (currentPage == 0) {
									// Removing the footer before a page-0 reload keeps repeated
									// refreshes from stacking it.
									lv.removeFooterView(loadFullFooter);
									if (coupons_page != null && coupons_page.size() > 0) {
										couponList.clear();
										couponList.addAll(coupons_page);
										couponAdapter.notifyDataSetChanged();
										couponListView.setMode(Mode.BOTH);
										// Example: 4 coupons on page 0 turn pull-up off and show
										// the end footer, while exactly 10 keep both pulls on.
										if (coupons_page.size() < pageSize) {
											couponListView.setMode(Mode.PULL_FROM_START);
											lv.addFooterView(loadFullFooter, null, false);
										}
									} else {
										couponListView.setVisibility(View.GONE);
										emptyDataLayout.setVisibility(View.VISIBLE);
									}
								} else {
									if (coupons_page != null && coupons_page.size() > 0) {
										couponList.addAll(coupons_page);
										couponAdapter.notifyDataSetChanged();
										couponListView.setMode(Mode.BOTH);

										if (coupons_page.size() < pageSize) {
											couponListView.setMode(Mode.PULL_FROM_START);
											lv.addFooterView(loadFullFooter, null, false);
										}
									} else {
										// An empty later page means the previous one was exactly
										// full, so the end is marked here.
										couponListView.setMode(Mode.PULL_FROM_START);
										lv.addFooterView(loadFullFooter, null, false);
									}
								}
							} else {
								// 列表数据为空，第一页刷新；第N页加载
								couponListView.setMode(Mode.PULL_FROM_START);
								if (currentPage == 0) {
									couponList.clear();
									couponListView.setVisibility(View.GONE);
									emptyDataLayout.setVisibility(android.view.View.VISIBLE);
								} else {
									// Existing rows are kept and the end is marked; if nothing has
									// loaded, the empty layout is shown instead.
									if (couponList != null && couponList.size() > 0) {
										lv.addFooterView(loadFullFooter, null, false);
									} else {
										couponListView.setVisibility(View.GONE);
										emptyDataLayout.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged; currentPage and the list are left as they
						// are.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Undoes a pull-up's increment so the next pull-up asks for the same page.
				if (currentPage > 0) {
					currentPage--;
				}
				if (!isDestroyed) {
					couponListView.onRefreshComplete();
				}
			}
		});
	}

	/** 事件绑定 */
	private void bindListeners() {
		topBar.setOnTouchListener(new EdgeTouchListener());
		couponListView.setOnRefreshListener(this);
	}

	/** 初始化Adapter */
	private void initAdapter() {
		// 优惠券列表适配器
		couponList = new ArrayList<CouponBean2>();
		// Passes 2 here, where CouponActivity passes 1.
		couponAdapter = new CouponAdapter(this, couponList, 2);
		couponListView.setAdapter(couponAdapter);
	}

	/** 查找各个视图组件 */
	private void findViews() {
		topBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
		TextView tvTitle = (TextView) findViewById(R.id.tv_middle_title);
		tvTitle.setText(getResources().getString(R.string.InvalidCouponActivity_title));
	}

	/** 初始化各个视图组件 */
	private void initViews() {
		// Sets topBar and the title text; the list and empty views are looked up below.
		findViews();
		// ListView加载更多
		loadFullFooter = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		TextView textView = (TextView) loadFullFooter.findViewById(R.id.more);
		textView.setText(getResources().getString(R.string.load_full));
		textView.setTextColor(ContextCompat.getColor(this, R.color.text_tip));

		couponListView = (PullToRefreshListView) findViewById(R.id.lvw_coupons);
		// Both pulls stay off until a response enables them.
		couponListView.setMode(Mode.DISABLED); // 禁用上拉加载、下拉刷新
		emptyDataLayout = (RelativeLayout) findViewById(R.id.rl_empty_data);
		TextView emptyDesc = (TextView) findViewById(R.id.tv_empty_tip);
		emptyDesc.setText(R.string.no_coupon);
		ImageView emptyIcon = (ImageView) findViewById(R.id.iv_empty_tip);
		emptyIcon.setImageResource(R.drawable.coupon_empty);
	}

	@Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advances before loading; onFailure steps it back if the request fails.
		currentPage++;
		loadCoupons(false);
	}

	@Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Page 0 makes the handler clear the list and remove the footer before refilling.
		currentPage = 0;
		loadCoupons(false);
	}
}
