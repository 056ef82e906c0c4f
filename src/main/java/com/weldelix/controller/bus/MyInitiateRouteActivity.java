/*
 * Fetches route pages from the enroll-line list endpoint and shows them in a pull-to-refresh list,
 * with an empty-state panel when there are none. onCreate builds the views, the route list and the
 * adapter in that order, then loads page 0. Pull-down, a RESULT_OK from the detail, login or
 * custom-line screens, and a refresh_list intent all reload from page 0, while pull-up asks for
 * the next page. pageIndex and routes are shared between the listeners and the asynchronous
 * response handler, which steps pageIndex back when a later page fails. A tap-up on the left fifth
 * of the top bar, or the back key, returns to the main screen when the activity was opened from
 * CrowdFundingPaySelectActivity.
 */
package com.weldelix.controller.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.weldelix.adapter.InitiateRouteAdapter;
import com.weldelix.beans.InitiateRouteBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DebouncedItemClickListener;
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
import org.json.JSONObject;

/**
 * 我发起的路线列表界面
 */
public class MyInitiateRouteActivity extends BaseActivity {
	@BindView(R.id.tv_middle_title)
    TextView tv_middle_title;

	@BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;

	@BindView(R.id.lvw_routes)
    PullToRefreshListView lvw_routes;

	@BindView(R.id.iv_empty_tip)
    ImageView iv_empty_tip;

	@BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;

	@BindView(R.id.rl_empty_data)
    RelativeLayout rl_empty_data;

	@BindView(R.id.tv_do_custom)
    TextView tv_do_custom;

	private IApplication app4;

	/**
	 * Zero-based page last requested; the pull listeners set it before loading and the response
	 * handler may step it back by one.
	 */
	private int pageIndex;// 页码
	private List<InitiateRouteBean> routes;// 路线列表

	private Context context;// 上下文

	private com.weldelix.adapter.InitiateRouteAdapter routeAdapter;// 适配器
	private LayoutInflater inflater;// 布局填充器
	private TextView footerMoreText;// 上拉加载文字提示
	private View footerView;// footerview

	/**
	 * Sent when loadRoutes gets 0, and also the count below which a returned page is treated as
	 * the last one.
	 */
	private static int pageSize = 6;// 页面大小为6

	/**
	 * These request codes let onActivityResult tell the three launched screens apart; a RESULT_OK
	 * from any of them reloads page 0 with progress.
	 */
	private static final int REQUEST_ROUTE_DETAIL = 1;// 请求路线详情返回
	private static final int REQUEST_LOGIN = 2;// 请求登录

	private static final int REQUEST_CUSTOM_LINE = 3;// 跳转到定制路线

	/**
	 * Read from the "from" extra; only the value CrowdFundingPaySelectActivity changes how back
	 * navigation works.
	 */
	private String fromSource;// 是谁进入这个activity的
	
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);

		setContentView(R.layout.activity_my_initiate_route);
		ButterKnife.bind(this);

		fromSource = getIntent().getStringExtra("from");
		app4 = (IApplication) this.getApplication();
		context = this;

		// Order matters: the footer is inflated first, routes must exist before setupAdapter hands
		// it to the adapter, and listeners are bound before page 0 is loaded with progress shown.
		initViews();
		initRouteList();
		setupAdapter();
		bindListeners();
		loadRoutes(pageIndex, true, 0);
	}

	/**
	 * 载入路线列表
	 * 
	 * @param page 页码
	 * @param pageSize1 每页条数，为 0 时使用默认值
	 */
	public void loadRoutes(final int page, boolean showProgress, int pageSize1) {
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		// A pageSize1 of 0 falls back to the default of 6; every call in this class passes 0.
		if (pageSize1 == 0) {
			params.put("pageSize", pageSize + "");
		} else {
			params.put("pageSize", pageSize1 + "");
		}
		params.put("currentPage", page + "");
		
		client.post(IApplication.appBaseUrl
						+ "/app_lineInfo/enrollLineList.action", params,
				new ProgressResponseHandler(context, showProgress) {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] errorResponse, Throwable e) {
						super.onFailure(statusCode, headers, errorResponse, e);
						// The callback runs after the request completes, so views are touched only
						// while the activity is still alive.
						if (!isDestroyed) {
							lvw_routes.onRefreshComplete();
							// Rolls back a failed pull-up so the next pull-up requests the same
							// page again; e.g. pageIndex 2 pulled up to 3 fails and returns to 2.
							// If a pull-down has since reset pageIndex to 0, the check leaves it
							// alone.
							if (page > 0 && pageIndex == page) {
								pageIndex--;
							}
							// A failure with nothing loaded shows the empty panel in place of a
							// blank list.
							if (routes == null || routes.size() == 0) {
								rl_empty_data.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseion) {
						super.onSuccess(statusCode, headers, responseion);

						if (!isDestroyed) {
							lvw_routes.onRefreshComplete();
							try {
								// pCallbackValue is read after super.onSuccess runs; an empty
								// value only shows a data-error toast and leaves the list as it
								// was.
								if (StringUtils.isEmpty(pCallbackValue)) {
									ToastUtils.show(
											context,
											getResources().getString(
													R.string.data_exception));
								} else {
									JSONObject jsonObject = new JSONObject(pCallbackValue);

									JSONArray jsonArr = jsonObject
											.optJSONArray("list");
									String a1 = jsonObject.optString("a1", "");

									// An a1 of "0" sends the user to login, whose RESULT_OK
									// reloads page 0; "1" with a list carries rows; any other a1
									// with a list present changes nothing.
									if (!"0".equals(a1)) {
										if ("1".equals(a1) && jsonArr != null) {
											Type listType = new TypeToken<ArrayList<InitiateRouteBean>>() {
											}.getType();
											List<InitiateRouteBean> retList = JsonUtils
													.fromJsonList(
															jsonArr.toString(),
															listType);
											rl_empty_data
													.setVisibility(View.GONE);
											lvw_routes.setVisibility(View.VISIBLE);
											// Page 0 replaces everything: old rows and the
											// end-of-list footer are removed, and an empty first
											// page switches to the empty panel and stops there.
											if (page == 0) {
												routes.clear();
												lvw_routes.getRefreshableView()
														.removeFooterView(
																footerView);
												if (retList == null
														|| retList.size() == 0) {
													lvw_routes
															.setVisibility(View.GONE);
													rl_empty_data
															.setVisibility(View.VISIBLE);
													return;
												}

											}

											if (retList != null
													&& retList.size() > 0) {
												routes.addAll(retList);

												routeAdapter
														.notifyDataSetChanged();
												lvw_routes
														.setMode(Mode.BOTH);

												// A short page is the last one: measured against the
												// default of 6, a page of e.g. 4 routes turns
												// pull-up off and adds the "load full" footer, which
												// page 0 removes again.
												if (retList.size() < pageSize) {
													lvw_routes
															.setMode(Mode.PULL_FROM_START);
													lvw_routes.getRefreshableView()
															.addFooterView(footerView, null, false);
												}

											} else {
												lvw_routes
														.setMode(Mode.PULL_FROM_START);

											}
										} else if (jsonArr == null) {
											lvw_routes
													.setMode(Mode.PULL_FROM_START);
											if (page == 0) {
												routes.clear();
												lvw_routes
														.setVisibility(View.GONE);
												rl_empty_data
														.setVisibility(View.VISIBLE);
											}
										}
									} else {
										// 未登录
										Intent intent = new Intent(context,
												LoginActivity.class);
										intent.putExtra("EnrollOnlineActivity",
												"MyInitiateRouteActivity");
										startActivityForResult(intent,
												REQUEST_LOGIN);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure is rolled back like a network failure so the
								// same page can be retried.
								if (page > 0 && pageIndex == page) {
									pageIndex--;
								}
							}
						}
					}
				});
	}

	private void setupAdapter() {
		routeAdapter = new InitiateRouteAdapter(context, routes, 0);
		lvw_routes.setAdapter(routeAdapter);

	}

	private void initRouteList() {
		routes = new ArrayList<InitiateRouteBean>();
	}

	private void bindListeners() {
		rl_top_bar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// For example, a screen 1080 px wide gives 216, so an ACTION_UP with 0 < x <= 216
				// counts as back.
				int rangeX = getResources().getDisplayMetrics().widthPixels / 5;

				float x = event.getX();
				// 抬起点落在标题栏左侧五分之一区域内时视为返回
				if (event.getAction() == MotionEvent.ACTION_UP && x <= rangeX
						&& x > 0) {
					// When opened from CrowdFundingPaySelectActivity, back clears to the main
					// screen instead of only finishing this one.
					if ("CrowdFundingPaySelectActivity".equals(fromSource)) {
						goToMainFragment();
					} else {
						app4.removeActivity(MyInitiateRouteActivity.this);
						finish();
					}
				}
				// Returning false leaves the event unconsumed, so the top bar's own touch handling
				// still runs.
				return false;
			}
		});

		tv_do_custom.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void singleClick(View view) {
				Intent intent = new Intent(MyInitiateRouteActivity.this,
						CustomIndividualLineActivity.class);
				MyInitiateRouteActivity.this.startActivityForResult(intent,
						REQUEST_CUSTOM_LINE);

			}
		});

		lvw_routes.setOnItemClickListener(new DebouncedItemClickListener() {
			@Override
			public void singleItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Subtracts one to map the list position to an adapter index, which assumes a
                // single header row ahead of the routes.
                InitiateRouteBean routeBean = (InitiateRouteBean) routeAdapter
						.getItem(position - 1);

				Intent intent = new Intent(context,
						EnrollRouteDetailActivity.class);
				// The route's a8 value goes out as lineId; a RESULT_OK from the detail screen
				// reloads page 0.
				intent.putExtra("lineId", routeBean.getA8());
				intent.putExtra("comeFrom", "MyInitiateRouteActivity");
				startActivityForResult(intent, REQUEST_ROUTE_DETAIL);
			}
		});

		lvw_routes.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 without progress, discarding any rolled-forward
				// page.
				pageIndex = 0;
				loadRoutes(pageIndex, false, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances pageIndex before loading, and the response handler undoes the
				// step on failure.
				pageIndex++;
				loadRoutes(pageIndex, false, 0);
			}
		});

	}

	private void initViews() {
		inflater = LayoutInflater.from(context);
		// The footer is inflated once and reused: loadRoutes adds it after the last page and
		// removes it on page 0, so it is not attached twice.
		footerView = inflater.inflate(R.layout.listview_footer, null);
		footerMoreText = (TextView) footerView.findViewById(R.id.more);
		footerMoreText
				.setText(getResources().getString(R.string.load_full));
		footerMoreText.setTextColor(ContextCompat.getColor(this,
				R.color.text_tip));
		tv_do_custom.setVisibility(View.VISIBLE);
		tv_do_custom.setText(R.string.do_share_bus);
        tv_do_custom.setBackgroundResource(R.drawable.bottom_shadow_button_select);
		tv_middle_title.setText(getResources().getString(R.string.left_nav_crowdfunding));
        tv_empty_tip.setText(getString(R.string.share_bus_0)+ getString(R.string.share_bus_1));
        iv_empty_tip.setImageResource(R.drawable.share_empty_bus);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ROUTE_DETAIL:
			if (resultCode == RESULT_OK) {
				pageIndex = 0;
				loadRoutes(pageIndex, true, 0);
			}

			break;
		case REQUEST_LOGIN:
			if (resultCode == RESULT_OK) {
				pageIndex = 0;
				loadRoutes(pageIndex, true, 0);
			}
			break;
        case REQUEST_CUSTOM_LINE:
			if (resultCode == RESULT_OK) {
				pageIndex = 0;
				loadRoutes(pageIndex, true, 0);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, is redirected, and only when opened from
		// CrowdFundingPaySelectActivity; returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& "CrowdFundingPaySelectActivity".equals(fromSource)) {
			goToMainFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A relaunch carrying refresh_list=true reloads from page 0; any other new intent
			// leaves the list as it is.
			boolean needRefresh = intent.getBooleanExtra("refresh_list", false);
			if (needRefresh) {
				pageIndex = 0;
				loadRoutes(pageIndex, true, 0);
			}
		}
	}

	/**
	 * 转到首页
	 */
	private void goToMainFragment() {
		// Other non-main activities are finished first, then MainFragmentActivity starts with
		// setDefaultFragment set to 2.
		app4.finishNonMainActivities();
		Intent intent = new Intent(MyInitiateRouteActivity.this,
				MainFragmentActivity.class);
		intent.putExtra("setDefaultFragment", 2);
		startActivity(intent);
	}

}
