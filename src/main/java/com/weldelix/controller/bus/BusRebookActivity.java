/*
 * Shows one commuter ticket order and lets the rider move it to another date. onCreate reads the
 * order number and ticket detail from the launching Intent, fills the header views, builds a
 * date-picker Dialog docked to the bottom of the screen, and then requests the list of dates the
 * ticket can move to. That list replaces the contents of rebookTickets, which the grid's
 * DateAdapter shares. Tapping the bottom bar opens the Dialog when the ticket's change status is
 * "0" and dates exist. Picking a date stores it in selectedTicket; after a confirmation prompt,
 * the Dialog's submit button posts the order number with the cids string built from
 * selectedTicket, and a successful change returns to the main screen and finishes this activity.
 */
package com.weldelix.controller.bus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DateUtils;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CommonAdapter;
import com.weldelix.adapter.DateAdapter;
import com.weldelix.adapter.ItemViewHolder;
import com.weldelix.beans.CanReBookTicketBean;
import com.weldelix.beans.CommuterLineTicketDetailBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.ReBookTicketBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.MyListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRebookActivity extends BaseActivity {

	/**
	 * Rows requested per page from the date-list endpoint. This class only ever sets currentPage
	 * to 0, so a single request of up to 90 dates fills the grid.
	 */
	private final int pageSize = 90;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_order_id)
	TextView tv_order_id;
	@BindView(R.id.tv_order_time)
	TextView tv_order_time;
	@BindView(R.id.tv_aboard_station)
	TextView tv_aboard_station;
	@BindView(R.id.tv_get_off_station)
	TextView tv_get_off_station;
	@BindView(R.id.tv_year)
	TextView tv_year;
	@BindView(R.id.tv_date)
	TextView tv_date;
	@BindView(R.id.tv_week)
	TextView tv_week;
	@BindView(R.id.tv_price)
	TextView tv_price;
	@BindView(R.id.tv_bottom)
	TextView tv_bottom;
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	@BindView(R.id.tv_start_mark)
	TextView tv_start_mark;
	@BindView(R.id.tv_start_station)
	TextView tv_start_station;
	@BindView(R.id.tv_start_time)
	TextView tv_start_time;
	@BindView(R.id.tv_license_number)
	TextView tv_license_number;
	@BindView(R.id.ll_bottom)
	LinearLayout ll_bottom;
	@BindView(R.id.sv_content)
	ScrollView sv_content;
	@BindView(R.id.mlv_rules)
	MyListView mlv_rules;
	/**
	 * The fields from dateGrid to dialogLayoutParams live in the Dialog's inflated view, not the
	 * activity layout, so ButterKnife does not bind them; bindDialogViews looks them up instead.
	 */
	private GridView dateGrid;
	private LinearLayout dialogSubmitLayout;
	private TextView rebookDateView;
	private DateAdapter dateAdapter;
	/**
	 * Backing list shared with dateAdapter. loadRebookDates replaces its contents, and the click
	 * handlers change each bean's selected flag and A6 value in place.
	 */
	private ArrayList<CanReBookTicketBean> rebookTickets;
	private Dialog rebookDialog;
	private CommuterLineTicketDetailBean ticketDetail;
	/**
	 * Date picked in the Dialog. It stays null until the user taps an entry whose A6 is "0", and
	 * buildCids returns an empty string while it is null.
	 */
	private CanReBookTicketBean selectedTicket;
	private String orderNo;
	private int currentPage;
	private LayoutInflater inflater;
	private View dialogView;
	private WindowManager.LayoutParams dialogLayoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_rebook_layout);
		ButterKnife.bind(this);
		// The extras are read before initDialog because it writes orderNo and ticketDetail into
		// the header. If ticketDetail is null, the header shows only the order number.
		orderNo = getIntent().getStringExtra("orderNo");
		ticketDetail = getIntent().getParcelableExtra("CommuterLineTicketDetailBean");
		currentPage = 0;
		// inflater must be set before initDialog inflates the Dialog layout.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adjustLayout();
		initDialog();
		// setupListeners uses dateGrid and dialogSubmitLayout, which exist only after initDialog
		// has called bindDialogViews.
		setupListeners();
		loadRebookDates(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A listener is added on each onStart. Before each draw it caps the grid at 45% of the
		// screen height: on a 2000 px screen the cap is 900, so a grid measured at 1100 px is set
		// to 900, while one at 600 stays at 600. Returning true lets the draw proceed.
		dateGrid.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					// 限制日期列表的高度不超过屏幕高度的45%
					@Override
					public boolean onPreDraw() {
						int gridHeight = dateGrid.getMeasuredHeight();
						int maxHeight = (int) (ScreenUtils.getScreenHeight(BusRebookActivity.this) * 0.45);
						if (gridHeight >= maxHeight) {
							gridHeight = maxHeight;
						}
						setGridHeight(gridHeight);
						return true;
					}
				});
	}

	private void initDialog() {
		this.tv_middle_title.setText(getResources().getString(R.string.rebook));
		// The picker is a plain Dialog using style_dialog_no_dim, docked to the bottom of the
		// screen and stretched to the full display width.
		this.rebookDialog = new Dialog(this, R.style.style_dialog_no_dim);
		dialogView = inflater.inflate(R.layout.select_rebook_date_layout, null);
		rebookDialog.setContentView(dialogView);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// getMetrics overwrites dm with the default display's size, so widthPixels below is the
		// screen width given to the Dialog.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window win = rebookDialog.getWindow();
		// 设置Dialog位置靠屏幕底部
		win.setGravity(Gravity.BOTTOM);
		// 设置Dialog的布局
		WindowManager.LayoutParams params = win.getAttributes();
		dialogLayoutParams = params;
		params.width = dm.widthPixels;
		win.setAttributes(params);

		// bindDialogViews must run before the adapter is attached, because it is what assigns
		// dateGrid.
		bindDialogViews();
		rebookTickets = new ArrayList<CanReBookTicketBean>();
		// The adapter gets the same list object that loadRebookDates later clears and refills, so
		// the grid shows those changes once notifyDataSetChanged is called.
		dateAdapter = new DateAdapter(rebookTickets, 1, this);
		dateGrid.setAdapter(dateAdapter);

		tv_order_id.setText(appContext.getString(R.string.order_number)
				+ orderNo);
		if (ticketDetail != null) {
			tv_order_time.setText(ticketDetail.getLeaseOrderTime());
			tv_aboard_station.setText(ticketDetail.getBstation());
			tv_get_off_station.setText(ticketDetail.getEstation());
			// 设置订制票日期
			String[] date = splitDate(ticketDetail.getOrderDate());
			if (date != null && date.length >= 3) {
				tv_year.setText(date[0] + "/");
				tv_date.setText(date[1] + "/" + date[2]);
			}
			tv_week.setText(DateUtils.getWeekName(ticketDetail.getOrderDate(), appContext));
			if(StringUtils.isNotEmpty(ticketDetail.getClassprice())){
				// The price is rounded half-up to one decimal before display: "12.35" shows as
				// 12.4, and "12" shows as 12.0.
				BigDecimal b = new BigDecimal(ticketDetail.getClassprice());
				double fPrice = b.setScale(1,  BigDecimal.ROUND_HALF_UP).doubleValue();
				tv_price.setText(fPrice+"");
			}
			String title = ticketDetail.getLineName();
			// A non-empty line name switches the header to the work-line look: white text on the
			// selected button background, start time hidden, and the line name in the station
			// slot. Otherwise the green start mark is shown with the first station and the start
			// time.
			if (StringUtils.isNotEmpty(title)) {
				tv_start_mark.setText(appContext.getString(R.string.ticket_item_work));
				tv_start_mark.setBackgroundResource(R.drawable.bottom_shadow_button_select);
				tv_start_mark
				.setTextColor(android.support.v4.content.ContextCompat.getColor(
						appContext, R.color.white));
				tv_start_time.setVisibility(View.GONE);
				tv_start_station.setText(title);
			} else {
				tv_start_mark.setBackgroundResource(R.drawable.shape_corner_stoke_green_start);
				tv_start_mark
						.setText(appContext.getString(R.string.route_list_item_start));
				tv_start_mark.setTextColor(android.support.v4.content.ContextCompat.getColor(
						appContext, R.color.mine_green_bg));
				tv_start_time.setVisibility(View.VISIBLE);
				tv_start_station.setText(ticketDetail.getFirstStation());
				tv_start_time.setText(ticketDetail.getOrderStartTime());
			}
			
			if (StringUtils.isNotEmpty(ticketDetail.getVehicleNumber())) {
				tv_license_number.setText(ticketDetail.getVehicleNumber());
			} else {
				tv_license_number.setText(appContext
						.getString(R.string.no_license_number));

			}
		}
		
		// Rules come from cached metadata rather than the network, so they are filled in
		// synchronously during initDialog.
		loadRebookRules();
	}

	private void bindDialogViews() {
		dateGrid = (GridView) dialogView.findViewById(R.id.gv_content);
		dialogSubmitLayout = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_submit);
		rebookDateView = (TextView) dialogView.findViewById(R.id.tv_rebook_to_date);
		// The grid's initial height is 30% of the screen height reported by ViewUtils, e.g. 600 px
		// on a 2000 px screen. The pre-draw listener added in onStart adjusts it afterwards.
		int[] screenSize = ViewUtils.getScreenSize(this);
		if (screenSize != null && screenSize.length > 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dateGrid.getLayoutParams();
			params.height = (int) (screenSize[1] * 0.3);
			dateGrid.setLayoutParams(params);
		}
		// 向下滑动时关闭对话框
		final GestureDetector gestureDetector = new GestureDetector(this,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
											float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
										   float velocityX, float velocityY) {
						// A fling counts as a downward swipe when the finger ends more than 50 px
						// lower on screen than where it started. The Dialog is then dismissed and
						// the event consumed.
						if (e2.getRawY() - e1.getRawY() > 50) {
							if (rebookDialog != null && rebookDialog.isShowing()) {
								rebookDialog.dismiss();
								return true;
							}
						}
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onDown(MotionEvent e) {
						// onDown returning true makes the detector claim the gesture; otherwise
						// the later events of a touch on the Dialog's root view, and so onFling,
						// would not arrive.
						return true;
					}
				});

		dialogView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				return gestureDetector.onTouchEvent(ev);
			}
		});
	}

	private void setupListeners() {
		rl_top_bar.setOnTouchListener(new EdgeTouchListener());
		dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ticketDetail is non-null here, because in this class the Dialog opens only from
				// the ll_bottom handler, which returns early when it is null. setA1 runs before
				// the A6 check and writes the ticket's local id onto the tapped bean; buildCids
				// later sends that value before the "@".
				selectedTicket = (CanReBookTicketBean) dateAdapter.getItem(position);
				selectedTicket.setA1(ticketDetail.getLocalId());
				// Only entries whose A6 is "0" can be chosen. Any other value leaves the current
				// selection and label unchanged.
				if (!"0".equals(selectedTicket.getA6())) {
					return;
				}

				// Only one date stays selected: every bean's flag is cleared before the tapped one
				// is set, and notifyDataSetChanged then redraws the grid.
				for (CanReBookTicketBean ticketBean : rebookTickets) {
					ticketBean.setSelected(false);
				}
				selectedTicket.setSelected(true);
				String[] date = splitDate(selectedTicket.getDate());
				if (date != null && date.length >= 3) {
					// The label joins year, month, day and weekday using localized unit strings
					// and dashes. It is left unchanged when the date is shorter than ten
					// characters.
					rebookDateView.setText(date[0] + getResources().getString(R.string.year)
							+ "-" + date[1]
							+ getResources().getString(R.string.month) + "-"
							+ date[2] + getResources().getString(R.string.day)
							+ "-" + DateUtils.getWeekName(selectedTicket.getDate(), BusRebookActivity.this));
				}
				dateAdapter.notifyDataSetChanged();
			}
		});
		dialogSubmitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// buildCids is empty only when nothing has been picked, so the user is prompted to
				// choose a date instead of a request being sent.
				String cids = buildCids();
				if (cids == null || "".equals(cids)) {
					ToastUtils.showToast(BusRebookActivity.this,
							getResources().getString(R.string.choose_rebook_date));
					return;
				}
					final BusAlertDialog dialog = new BusAlertDialog(
							BusRebookActivity.this, null, getResources()
							.getString(R.string.rebook_dialog_tip),
							getResources().getString(R.string.cancel),
							getResources().getString(R.string.click_ok));
					dialog.show();
					// On confirm, both dialogs close and submitRebook reads selectedTicket again
					// through buildCids. Cancel closes only the prompt, leaving the picker and the
					// selection as they were.
					dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {

						@Override
						public void onSubmit() {
							if (rebookDialog != null && rebookDialog.isShowing()) {
								rebookDialog.dismiss();
							}
							dialog.dismiss();
							submitRebook();
						}
					});
					dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {

						@Override
						public void onCancel() {
							dialog.dismiss();
						}
					});
			}
		});

		ll_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ticketDetail == null) {
					return;
				}
				// Every loaded date's A6 is reset to "0" before the Dialog can open, which makes
				// all of them selectable in the item click handler.
				for (CanReBookTicketBean ticketBean : rebookTickets) {
					ticketBean.setA6("0");
				}
				// Only change status "0" allows rebooking. Any other value shows the tip from
				// describeChangeStatus, and status "0" with no loaded dates shows the no-date
				// toast.
				if ("0".equals(ticketDetail.getChangeStatus())) {
					if (rebookTickets.size() > 0) {
						showRebookDialog();
					}
					else {
						ToastUtils.showToast(BusRebookActivity.this, getResources()
								.getString(R.string.no_rebook_date));
					}
				} else {
					String rebookTip = describeChangeStatus(ticketDetail
							.getChangeStatus());
					ToastUtils.showToast(BusRebookActivity.this, rebookTip);
				}
			}
		});
	}

	private void loadRebookRules() {
		MetaDataManager metaDataManager = new MetaDataManager();
		MetaDataBean metaData = metaDataManager
				.readCachedMetaData(this);
		// With no cached metadata or an empty rule list, the rule list is left without an adapter.
		if (metaData == null) {
			return;
		}
		List<String> rules = metaData.getChangeWorkLineRules();
		if (rules == null || rules.size() <= 0) {
			return;
		}
		CommonAdapter<String> rebookRuleAdapter = new CommonAdapter<String>(
				appContext, R.layout.work_line_rebook_rule_item, rules) {

			@Override
			protected void bindView(ItemViewHolder viewHolder, int position,
					String item) {
				viewHolder.setText(R.id.tv_rule, item);
			}
		};
		mlv_rules.setAdapter(rebookRuleAdapter);
		ViewUtils.setListViewHeight(mlv_rules);
	}

	/**
	 * 加载可改签的日期
	 */
	protected void loadRebookDates(final boolean showHint) {
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		// Posts orderNo along with the page size of 90 and the current page, both sent as strings.
		params.put("orderNo", orderNo);
		params.put("pageSize", pageSize + "");
		params.put("currentPage", currentPage + "");
		client.post(IApplication.appBaseUrl + "/app_book/changeDateList.action",
				params, new ProgressResponseHandler(this, showHint) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						// super.onSuccess runs first, and the body is then read from
						// pCallbackValue. Nothing happens if the body is empty or the activity is
						// already destroyed.
						if (StringUtils.isNotEmpty(pCallbackValue)
								&& !isDestroyed) {
							JSONArray array = null;
							try {
								JSONObject object = new JSONObject(
										pCallbackValue);
								array = object.optJSONArray("list");
							} catch (JSONException e) {
								ToastUtils.showToast(
										BusRebookActivity.this,
										getResources().getString(
												R.string.data_exception));
							}
							sv_content.setVisibility(View.VISIBLE);
							ll_bottom.setVisibility(View.VISIBLE);
							List<CanReBookTicketBean> rebookDates = null;
							if (array != null) {
								// The TypeToken keeps the generic element type, so the array is
								// parsed as ReBookTicketBean rows, which are then converted into
								// adapter beans.
								Type type = new TypeToken<ArrayList<ReBookTicketBean>>() {
								}.getType();
								List<ReBookTicketBean> reBookTicketBeans = JsonUtils
										.fromJsonList(array.toString(), type);
								rebookDates = toCanReBookBeans(reBookTicketBeans);
							}
							// On page 0 the shared list is replaced. With no dates, the grid is
							// hidden and the adapter is refreshed to the empty list; otherwise the
							// grid is shown and the new dates are added to the cleared list. Any
							// other page number leaves the list alone.
							if (currentPage == 0) {
								rebookTickets.clear();
								if (rebookDates == null
										|| rebookDates.size() == 0) {
									dateGrid.setVisibility(View.GONE);
									// 刷新为空列表
									dateAdapter.notifyDataSetChanged();
								} else {
									dateGrid.setVisibility(View.VISIBLE);
									rebookTickets.addAll(rebookDates);
								}
							}
						}
					}
				});
	}
	
	private String[] splitDate(String date) {
		String[] dates = new String[3];
		// Expects yyyy-MM-dd in the first ten characters; anything after them, such as a time
		// part, is ignored. Null, empty or shorter input returns null.
		if (StringUtils.isEmpty(date) || date.length() < 10) {
			return null;
		}
		// 格式：yyyy-MM-dd
		dates[0] = date.substring(0, 4);
		// Indexes 4 and 7 are taken as separators and skipped, whatever character they hold.
		dates[1] = date.substring(5, 7);
		dates[2] = date.substring(8, 10);
		return dates;
	}

	private void submitRebook() {
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		// cids is rebuilt from selectedTicket at the moment of sending.
		params.put("cids", buildCids());
		client.post(IApplication.appBaseUrl + "/app_ticket/changeTicket",
				params, new ProgressResponseHandler(this, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						if (StringUtils.isNotEmpty(pCallbackValue)
								&& !isDestroyed) {
							String status = null;
							try {
								JSONObject object = new JSONObject(
										pCallbackValue);
								status = object.optString("status");
								String errorCode = object
										.optString("errorCode");
								// errorCode "401" is checked before status. It opens the login
								// screen with an extra naming this activity, and this activity
								// stays open.
								if ("401".equals(errorCode)) {
									Intent intent = new Intent(appContext,
											LoginActivity.class);
									intent.putExtra("EnrollOnlineActivity", "BusRebookActivity");
									startActivity(intent);
								} else if ("1".equals(status)) {
									// For status "1", the main screen is started, RESULT_OK is set
									// before finish, a CLOSE_LEFT_DRAWER broadcast is sent, and a
									// success toast follows.
									Intent intent = new Intent(appContext,
											MainFragmentActivity.class);
									startActivity(intent);
									setResult(RESULT_OK);
									finish();
									Intent closeMenuIntent = new Intent("CLOSE_LEFT_DRAWER");
									sendBroadcast(closeMenuIntent);
									ToastUtils
											.showToast(
													BusRebookActivity.this,
													getResources()
															.getString(
																	R.string.rebook_success));
								} else if ("2".equals(status)) {
									// Statuses "2" to "7" each map to one tip string. Any other
									// status shows nothing.
									ToastUtils
											.showToast(
													BusRebookActivity.this,
													getResources()
															.getString(
																	R.string.rebook_tip_1));
								} else if ("3".equals(status)) {
									ToastUtils
											.showToast(
													BusRebookActivity.this,
													getResources()
															.getString(
																	R.string.rebook_tip_2));
								} else if ("4".equals(status)) {
									ToastUtils
											.showToast(
													BusRebookActivity.this,
													getResources()
															.getString(
																	R.string.rebook_tip_3));
								} else if ("5".equals(status)) {
									ToastUtils
											.showToast(
													BusRebookActivity.this,
													getResources()
															.getString(
																	R.string.rebook_tip_4));
								} else if ("6".equals(status)) {
									ToastUtils
											.showToast(
													BusRebookActivity.this,
													getResources()
															.getString(
																	R.string.rebook_tip_5));
								} else if ("7".equals(status)) {
									ToastUtils
											.showToast(
													BusRebookActivity.this,
													getResources()
															.getString(
																	R.string.rebook_tip_6));
								}
							} catch (JSONException e) {
								ToastUtils.showToast(
										BusRebookActivity.this,
										getResources().getString(
												R.string.data_exception));
							}
						}
					}
				});
	}

	private String describeChangeStatus(String state) {
		// Maps change status "1" to "5" to their tip strings. Any other value, null included,
		// keeps the unknown string.
		String rebookTip = getResources().getString(R.string.unknown);
		if ("1".equals(state)) {
			rebookTip = getResources().getString(R.string.rebook_tip_7);
		} else if ("2".equals(state)) {
			rebookTip = getResources().getString(R.string.rebook_tip_8);
		} else if ("3".equals(state)) {
			rebookTip = getResources().getString(R.string.rebook_tip_9);
		} else if ("4".equals(state)) {
			rebookTip = getResources().getString(R.string.rebook_tip_a);
		} else if ("5".equals(state)) {
			rebookTip = getResources().getString(R.string.rebook_tip_b);
		}
		return rebookTip;
	}
	
	private List<CanReBookTicketBean> toCanReBookBeans(
			List<ReBookTicketBean> reBookTicketBeans) {
		// Copies server rows into adapter beans field by field: A1 to A2, A2 to A4, A3 to A5 and
		// A4 to date. A null input returns null, which loadRebookDates treats like no dates; an
		// empty input returns an empty list.
		List<CanReBookTicketBean> canReBookTicketBeans = new ArrayList<CanReBookTicketBean>();
		if (reBookTicketBeans != null) {
			for (ReBookTicketBean reBookTicketBean : reBookTicketBeans) {
				CanReBookTicketBean canReBookTicketBean = new CanReBookTicketBean();
				canReBookTicketBean.setA2(reBookTicketBean.getA1());
				canReBookTicketBean.setA4(reBookTicketBean.getA2());
				canReBookTicketBean.setA5(reBookTicketBean.getA3());
				canReBookTicketBean.setDate(reBookTicketBean.getA4());
				canReBookTicketBeans.add(canReBookTicketBean);
			}
			return canReBookTicketBeans;
		}
		return null;
	}

	private String buildCids() {
		if (selectedTicket != null) {
			// The format is A1@A2: first the local id written onto the bean on click, then the A2
			// copied from the server row's A1.
			return selectedTicket.getA1() + "@" + selectedTicket.getA2();
		}
		return "";
	}

	protected void setGridHeight(int height) {
		LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) dateGrid.getLayoutParams();
		// The params are reset only when the height changes. The pre-draw listener calls this
		// before every draw, and setLayoutParams requests a new layout each time it is called.
		if (gridParams.height != height) {
			gridParams.height = height;
			dateGrid.setLayoutParams(gridParams);
		}
	}
	
	protected void showRebookDialog() {
		// Shows the Dialog built in initDialog. Because the same Dialog is reused, the previous
		// selection and date label remain between openings.
		rebookDialog.show();
	}

	/**
	 * Called from onCreate after setContentView, since it looks up views in the activity layout.
	 */
	private void adjustLayout() {
		adjustLineWidth();
	}

	/**
	 * 调整线路标志右方直线的长度。
	 */
	private void adjustLineWidth() {
		View lineView = findViewById(R.id.vw_line);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView
				.getLayoutParams();
		// The line is 75% of the screen width, and the layout beside it is 30 dp narrower. On a
		// 1080 px screen the line is 810 px, and if 30 dp converts to 90 px the layout is 720 px.
		params.width = (int) (ScreenUtils.getScreenWidth(this) * 0.75);
		lineView.setLayoutParams(params);
		LinearLayout lineLayout = (LinearLayout) findViewById(R.id.ll_line_1);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) lineLayout
				.getLayoutParams();
		params2.width = params.width - DensityUtils.dpToPx(this, 30.0F);
		lineLayout.setLayoutParams(params2);
	}
}
