/*
 * Shows a paged, pull-to-refresh list of the user's coupons fetched from the server and hands the
 * tapped coupon back to the calling screen. onCreate reads the caller's extras (line id,
 * preselected coupon id, source screen name, price), builds the views and an adapter over the
 * shared coupons list, then loads page 0. Pull-down reloads page 0 and pull-up requests the next
 * page, both through loadCoupons. A successful response either opens the login screen (a RESULT_OK
 * return triggers a reload) or replaces or extends coupons, runs both price filters and marks the
 * preselected coupon before the adapter is notified. Tapping a row returns it with RESULT_OK; the
 * no-coupon button returns RESULT_NO_COUPON.
 */
package com.weldelix.controller.campaign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseCouponActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final int REQUEST_LOGIN = 1;

	/**
	 * Result code set when the user declines every coupon, kept apart from RESULT_OK, which
	 * carries a chosen coupon.
	 */
	public static final int RESULT_NO_COUPON = 8;

	private RelativeLayout topBarLayout;
	private PullToRefreshListView listView;

	private View footerView;
	/**
	 * A page holding fewer than pageSize items is treated as the last one: pull-up is switched off
	 * and the "load full" footer is shown.
	 */
	private final int pageSize = 10;
	/**
	 * Zero-based page index sent to the server; 0 means the response replaces the list, any higher
	 * value means it is appended.
	 */
	private int currentPage = 0;

	private TextView emptyTipView;

	private String lineBaseId;
	private String couponId;
	private String comeFrom;//     来源界面
	/**
	 * Overwritten in onCreate by the "price" extra; the filters parse it as a float only when
	 * comeFrom names the chartered or transfer screen, so those callers must pass a numeric
	 * string.
	 */
	private String price = "0";//     价格
	private ArrayList<CouponBean2> coupons;
	private CouponAdapter adapter;
	private TextView noUseButton;
	private RelativeLayout emptyLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usecoupon);

		lineBaseId = getIntent().getStringExtra("lineBaseId");
		couponId = getIntent().getStringExtra("couponID");
		comeFrom = getIntent().getStringExtra("comeFrom");//     来源界面
		price = getIntent().getStringExtra("price");//    价格

		initViews();

		initAdapter();

		initListeners();

		currentPage = 0;
		loadCoupons(true);
	}

	/**
	 * 包车优惠券
	 */
	private void filterCharteredCoupons() {
		// Removes "common" coupons whose couponCon threshold is above the order price, e.g. price
		// "50" drops a coupon with couponCon "80" and keeps one with "30". Iterator.remove is used
		// because removing through the list while looping over it would throw
		// ConcurrentModificationException.
		if (coupons != null && "CharteredBusConfirmOrderActivity".equals(comeFrom)) {
			Iterator<CouponBean2> it = coupons.iterator();
			float calculatTempPrice = Float.parseFloat(price);
			while (it.hasNext()) {
				CouponBean2 bean = it.next();
				String couponCon = bean.getCouponCon();
				String couponType = bean.getCouponType();
				if (StringUtils.isNotEmpty(couponCon) && "common".equals(couponType)) {
					float currPrice = Float.parseFloat(couponCon);
					if (calculatTempPrice < currPrice) {
						it.remove();
						listView.setEmptyView(emptyLayout);
					}
				}
			}
		}
	}

	/**
	 * 中转票优惠券
	 */
	private void filterTranShipCoupons() {
		// Same threshold rule as the chartered filter, applied when the caller is the transfer
		// booking screen; unlike that filter it leaves the list's empty view alone.
		if (coupons != null && "TranShipBookActivity".equals(comeFrom)) {
			Iterator<CouponBean2> it = coupons.iterator();
			float calculatTempPrice = Float.parseFloat(price);
			while (it.hasNext()) {
				CouponBean2 bean = it.next();
				String couponCon = bean.getCouponCon();
				String couponType = bean.getCouponType();
				if (StringUtils.isNotEmpty(couponCon) && "common".equals(couponType)) {
					float currPrice = Float.parseFloat(couponCon);
					if (calculatTempPrice < currPrice) {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * progressable is handed to ProgressResponseHandler to show a progress indicator: true for the
	 * first load and after login, false for pulls, where the list's own refresh indicator is
	 * already visible.
	 */
	private void loadCoupons(boolean progressable) {
		AsyncHttpClient ahttpClient = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		params.put("currentPage", currentPage);//    当前页
		params.put("pageSize", pageSize);//    每页多少条
		// The category tells the server which kind of coupon to return: "2" for transfer tickets,
		// "3" for chartered orders, otherwise "1" together with the line id.
		if ("TranShipBookActivity".equals(comeFrom)) {//    中转票优惠券
			params.put("category", "2");
		} else if ("CharteredBusConfirmOrderActivity".equals(comeFrom)) {//    包车订单优惠券
			params.put("category", "3");
		} else {
			params.put("category", "1");//    多班次优惠券
			params.put("lineBaseId", lineBaseId);
		}

		ahttpClient.post(IApplication.appBaseUrl + "/api/v1/coupon/coupons.action", params,
				new ProgressResponseHandler(appContext, progressable) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Called before any check so the pull indicator stops even when the body
						// is empty or the activity is gone.
						listView.onRefreshComplete();
						if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {

							try {
								JSONObject jsonObject = new JSONObject(pCallbackValue);
								String loginMark = jsonObject.optString("isLogin", "");
								// An isLogin of "0" means the session is not logged in;
								// onActivityResult reloads page 0 once login returns RESULT_OK.
								if ("0".equals(loginMark)) {
									Intent in = new Intent(appContext, LoginActivity.class);
									in.putExtra("EnrollOnlineActivity", "CouponActivity");
									startActivityForResult(in, REQUEST_LOGIN);
								} else {
									JSONArray jsonArray = jsonObject.optJSONArray("list");
									String curDate = jsonObject.optString("curdate", "");
									// The server's current date goes to the adapter as "today", so
									// date handling follows server time, not the device clock.
									adapter.setToday(curDate);
									ListView lv = listView.getRefreshableView();
									if (jsonArray != null) {
										listView.setVisibility(View.VISIBLE);
										emptyLayout.setVisibility(View.GONE);
										Type listType = new TypeToken<ArrayList<CouponBean2>>() {
										}.getType();
										List<CouponBean2> baseCoupons = JsonUtils.fromJsonList(jsonArray.toString(), listType);
										if (currentPage == 0) {
											// The footer is removed first so the last-page footer
											// added below is never attached twice after repeated
											// pull-down refreshes.
											lv.removeFooterView(footerView);
											if (baseCoupons != null && baseCoupons.size() > 0) {
												coupons.clear();
												coupons.addAll(baseCoupons);
												filterCharteredCoupons();
												filterTranShipCoupons();
												highlightSelectedCoupon();
												adapter.notifyDataSetChanged();
												// BOTH allows further pull-up; a short page, e.g. 7
												// of 10 items, then narrows this to pull-down only.
												listView.setMode(PullToRefreshBase.Mode.BOTH);
												if (baseCoupons.size() < pageSize) {
													listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
													lv.addFooterView(footerView, null, false);
												}
											} else {
												listView.setVisibility(View.GONE);
												emptyLayout.setVisibility(View.VISIBLE);
											}
										} else {
											if (baseCoupons != null && baseCoupons.size() > 0) {
												// Filters and highlighting run over the whole list
												// again; coupons already removed from earlier pages
												// stay removed, so the rerun only affects the new
												// items.
												coupons.addAll(baseCoupons);
												filterCharteredCoupons();
												filterTranShipCoupons();
												highlightSelectedCoupon();
												adapter.notifyDataSetChanged();
												listView.setMode(PullToRefreshBase.Mode.BOTH);

												if (baseCoupons.size() < pageSize) {
													listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
													lv.addFooterView(footerView, null, false);
												}
											} else {
												// An empty later page only stops further pull-up;
												// the items already shown stay visible.
												listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

											}
										}
									} else {
										// A missing "list" array ends paging; on page 0 the list
										// is emptied and the empty layout shown, on later pages
										// only if nothing is loaded.
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										if (currentPage == 0) {
											coupons.clear();
											listView.setVisibility(View.GONE);
											emptyLayout.setVisibility(View.VISIBLE);
										} else {
											if (coupons == null || coupons.size() <= 0) {
												listView.setVisibility(View.GONE);
												emptyLayout.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							} catch (JSONException jsonException) {
								jsonException.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						// Undoes the increment made in onPullUpToRefresh so the next pull-up
						// retries the same page; page 0 never goes below 0.
						if (currentPage > 0) {
							currentPage--;
						}
						if (!isDestroyed) {
							listView.onRefreshComplete();
						}
					}


				});
	}

	private void initAdapter() {
		coupons = new ArrayList<>();
		// The adapter holds this same list object, which is why the response code clears and fills
		// it in place and then calls notifyDataSetChanged instead of creating a new list.
		adapter = new CouponAdapter(UseCouponActivity.this, coupons, 0);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
			currentPage = 0;
			loadCoupons(true);
		}
	}

	private void initListeners() {
		topBarLayout.setOnTouchListener(new EdgeTouchListener());
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {

				// 列表带有下拉刷新头部，位置需减一
				CouponBean2 tempBean = coupons.get(position - 1);
				if (tempBean != null) {
					tempBean.setChoose(true);
				}

				// The list's tag holds the coupon highlightSelectedCoupon marked from couponId;
				// clearing its flag leaves only the tapped coupon chosen.
				CouponBean2 tag = (CouponBean2) listView.getTag();
				if (tag != null && tempBean != tag) {
					tag.setChoose(false);
				}
				adapter.notifyDataSetChanged();

				// The chosen coupon goes back under "my_coupon", so CouponBean2 must be storable
				// as an intent extra.
				Intent intent = new Intent();
				intent.putExtra("my_coupon", tempBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		noUseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No intent is attached; the caller learns of the choice only from the result
				// code.
				setResult(RESULT_NO_COUPON);
				finish();
			}
		});
	}

	private void initTopBar() {
		topBarLayout = (RelativeLayout) findViewById(R.id.rl_top_bar);
		TextView titleText = (TextView) findViewById(R.id.tv_middle_title);
		titleText.setText(getResources().getString(R.string.UseCouponActivity_title));
	}

	private void initViews() {
		initTopBar();
		listView = (PullToRefreshListView) findViewById(R.id.pv_list_view);

		// Inflated once here and reused by every page load, which adds or removes this single
		// instance.
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		TextView loadFull = (TextView) footerView.findViewById(R.id.more);
		loadFull.setText(getResources().getString(R.string.load_full));
		loadFull.setTextColor(getResources().getColor(R.color.text_tip));

		noUseButton = (TextView) findViewById(R.id.tv_no_use_coupon);

		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_data);
		emptyTipView = (TextView) findViewById(R.id.tv_empty_tip);
		emptyTipView.setText(R.string.no_useable_coupon);
		ImageView emptyTipImage = (ImageView) findViewById(R.id.iv_empty_tip);
		emptyTipImage.setImageResource(R.drawable.coupon_empty);
	}

	/**
	 * Marks the first coupon whose detailId equals the preselected couponId, gives the no-coupon
	 * button its selected background, stores the coupon in the list's tag and stops. Each
	 * non-matching coupon checked before it resets the plain background, so with no match the
	 * button ends plain; an empty list leaves the button unchanged.
	 */
	private void highlightSelectedCoupon() {
		if (coupons != null) {
			for (CouponBean2 coupon : coupons) {
				String detailId = coupon.getDetailId();
				if (StringUtils.isNotEmpty(detailId) && detailId.equals(couponId)) {
					coupon.setChoose(true);
					noUseButton.setBackgroundResource(R.drawable.bottom_shadow_button_select);
					listView.setTag(coupon);
					break;
				} else {
					noUseButton.setBackgroundResource(R.drawable.bottom_shadow_button);
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset to the first page so the response replaces the list instead of appending.
		currentPage = 0;
		loadCoupons(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request; onFailure rolls it back if the request fails.
		currentPage++;
		loadCoupons(false);
	}

}
