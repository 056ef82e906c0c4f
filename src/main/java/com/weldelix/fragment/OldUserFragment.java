/*
 * Drives a returning user's home screen: a purchase-history route list, a paged list of the user's
 * e-tickets with an ad card spliced in, and a start/end search panel whose route results are paged
 * and then topped up with crowd lines. onActivityCreated binds views, builds the adapters, lays
 * out the panels and wires listeners. It then shows a slow-network placeholder until
 * setHistoryRoutes or loadTickets replaces it, and onResume restarts ticket paging at page 0 with
 * ticket type 1. The pull-up gesture on contentScroll is the one paging trigger: it advances
 * currentPage for tickets or routeState for routes, and each request's failure handler steps its
 * own counter back. The ticket and history lists are fields handed to their adapters, so they are
 * changed in place and then followed by notifyDataSetChanged.
 */
package com.weldelix.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DateUtils;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.util.PrefsUtils;
import batu84.lib.view.ToastUtils;

import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.RecycleViewUtils.FullyLinearLayoutManager;
import com.weldelix.RecycleViewUtils.SpaceItemDecoration;
import com.weldelix.adapter.PurchaseHistoryAdapter;
import com.weldelix.adapter.RouteListAdapter2;
import com.weldelix.adapter.TicketAdapter;
import com.weldelix.beans.CustomLineSearchBean;
import com.weldelix.beans.EticketBean;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.MainPageRoutesBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.RouteSearchBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.CustomIndividualLineActivity;
import com.weldelix.controller.bus.EnrollRouteDetailActivity;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.bus.TicketActivity;
import com.weldelix.controller.bus.WorkLineTicketDetailActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.tranship.SingleTranShipBookActivity;
import com.weldelix.controller.tranship.TransferLineTicketDetailActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DebouncedItemClickListener;
import com.weldelix.utils.DeepLinkRouter;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.AmwellEditTextView;
import com.weldelix.view.AmwellImageCycleView;
import com.weldelix.view.MyListView;
import com.weldelix.view.MyScrollview;
import com.weldelix.view.ScollLinearlayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldUserFragment extends UserBaseFragment {
	/**
	 * Zero-based page index of the ticket list. Pull-up adds one, a failed loadTickets takes it
	 * back if it still matches the failed page, and onResume and resetTickets set it to 0.
	 */
	private int currentPage;
	private RecyclerView ticketList;
	private RecyclerView routeList;

	/**
	 * Created in initSearchViews and handed to PurchaseHistoryAdapter; setHistoryRoutes clears and
	 * refills this same instance, and does nothing while it is still null.
	 */
	private List<MainPageRoutesBean.RouteBaseBean> historyRoutes;
	private PurchaseHistoryAdapter historyAdapter;
	private RelativeLayout emptyRecommendLayout;
	private LinearLayout historyContent;
	/**
	 * Stays true until a ticket response reaches the end of onSuccess; that first time, the
	 * history block is collapsed after a 3000 ms delay.
	 */
	private boolean firstLoad = true;
	/**
	 * Called at the start of each onResume, before the ticket state is reset.
	 */
	private OnResumeListener resumeListener;
	/**
	 * The list given to TicketAdapter; loadTickets clears it on page 0 and appends later pages,
	 * and the click, cancel and ad code reads it by index.
	 */
	private List<EticketBean> ticketBeans;
	private TicketAdapter ticketAdapter;
	private LinearLayout ticketContent;
	/**
	 * Value sent as the "type" request parameter; onResume sets it to 1, and loadTickets switches
	 * it to 2 when page 0 of type 1 comes back empty.
	 */
	private int ticketType;
	/**
	 * Ad column picked by findTicketAd for the ticket list, or null when no column matches.
	 */
	private HomePageAdcolumnBean ticketAd;
	/**
	 * Keeps addTicketAd from inserting the ad card twice into one list; cleared whenever the
	 * ticket list is cleared.
	 */
	private boolean adShown = false;
	private LinearLayout findAllTicket;
	private ScreenBroadcastReceiver screenReceiver;
	private LinearLayout allListContent;
	private TextView scrollTip;
	private LinearLayout packUp;
	/**
	 * Only the first setHistoryRoutes call forces the history block visible; later calls keep
	 * whatever collapsed state the user left it in.
	 */
	private boolean firstHistoryShow = true;
	private RelativeLayout emptyDataLayout;
	private TextView emptyIntentView;
	private View footView;
	/**
	 * Request code for the enroll-line detail screen; a RESULT_OK reply reloads the route search
	 * from page 0.
	 */
	private static final int REQUEST_ENROLL_DETAIL = 4;
	private static final int PAGE_SIZE = 5;

	/**
	 * Fetches crowd lines ("type" 1) between the chosen start and end and appends them after the
	 * paged route results already in routeResults. It then decides between the result list and the
	 * empty layout, and turns pull-up off because the crowd lines come last.
	 */
	private void queryCrowdLines() {

		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();

		if (startSuggestion != null) {

			// A start that stands for the current position has its display name overwritten with
			// the street of the last known location, so the stored suggestion itself changes
			// before it is sent.
			if (startSuggestion.isCurrPosition()) {
				if (app11.lastLocation != null) {
					startSuggestion.setName(app11.lastLocation.getStreet());
				}
			}
			params.put("startAddr", startSuggestion.getName());
			// Coordinates go as one "lng,lat" string; for example, lng 121.47 and lat 31.23 give
			// "121.47,31.23".
			params.put("startLonAndLat", startSuggestion.getLng() + "," + startSuggestion.getLat());
		}
		if (endSuggestion != null) {
			params.put("endAddr", endSuggestion.getName());
			params.put("endLonAndLat", endSuggestion.getLng() + "," + endSuggestion.getLat());
		}
		params.put("cityName", app11.cityName);
		params.put("type", "1");
		client.get(IApplication.appBaseUrl + "/app_lineInfo/userLines", params,
				new ProgressResponseHandler(activity, true) {
					@Override
					public void onFailure(int statusCode,
										  Header[] headers, byte[] responseBody,
										  Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The response can arrive after the fragment is torn down, so view work is
						// skipped once destroyed is set.
						if (!OldUserFragment.this.destroyed) {
							// An empty response body counts as a data error: a toast is shown
							// (only if resources are still reachable) and nothing is added.
							if (org.apache.commons.lang3.StringUtils.isEmpty(pCallbackValue)) {
								if (getRes() != null) {

									ToastUtils.show(activity,
											getRes().getString(com.weldelix.R.string.data_exception));
								}
								return;
							}
							JSONObject obj;
							try {
								obj = new JSONObject(pCallbackValue);
								// Any errorCode other than 0 leaves the list and the empty layout
								// exactly as searchRoutes left them.
								if (obj.getInt("errorCode") == 0) {

									JSONArray lineArray = obj.getJSONArray("lines");
									if (lineArray == null) {
										return;
									}

									Type type = new TypeToken<ArrayList<CustomLineSearchBean>>() {
									}.getType();
									List<CustomLineSearchBean> results = JsonUtils
											.fromJsonList(lineArray.toString(), type);
									if (results != null && results.size() > 0) {
										List<RouteSearchBean> datas = toRouteSearchBeans(
												results);

										// Only the first crowd line of this batch gets the flag,
										// and the size check above guarantees index 0 exists.
										datas.get(0).setFirstCrowdRoute(true);
										routeResults.addAll(datas);
									}
									// Notified even when nothing was added, so rows appended
									// earlier by searchRoutes are shown too.
									routeAdapter.notifyDataSetChanged();
									// With no regular and no crowd results, the foot link is
									// hidden and the empty layout with its crowd-route link is
									// shown instead.
									if (routeResults == null || routeResults.size() == 0) {

										footView.setVisibility(View.GONE);
										emptyDataLayout.setVisibility(View.VISIBLE);
										emptyIntentView.setVisibility(View.VISIBLE);
										routesSearchRecycler.setVisibility(View.GONE);
									} else {
										emptyDataLayout.setVisibility(View.GONE);
										routesSearchRecycler.setVisibility(View.VISIBLE);
										footView.setVisibility(View.VISIBLE);
									}
									// Pull-up is turned off here, so no further route page can be
									// requested after crowd lines were appended.
									contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void hideSearchCard() {
		cityCardView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides the search card up by its top margin plus its own height, so it ends fully above its
	 * slot. For example, cardTopOffset 48 and a height of 200 animate translationY from 0 to -248
	 * over 400 ms. The listener added right after start() still runs on the later end event, and
	 * it then sets the card INVISIBLE.
	 */
	private void hideSearchCardAnimated() {
		ObjectAnimator hideAnim = ObjectAnimator.ofFloat(cityCardView, "translationY", 0,
				-cardTopOffset - cityCardView.getHeight());
		hideAnim.setDuration(400);
		hideAnim.start();
		hideAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				hideSearchCard();
			}
		});
	}

	/**
	 * Opens the custom-line screen with the current start and end suggestions, either of which may
	 * be null.
	 */
	private void openCustomLine() {
		AnalyticsUtils.trackEvent(activity, "go_to_custom_line");
		Intent intent = new Intent(activity, CustomIndividualLineActivity.class);
		intent.putExtra("startBean", startSuggestion);
		intent.putExtra("endBean", endSuggestion);
		startActivity(intent);
	}

	private void bindListeners() {
		// Swaps only the displayed names while checked, leaving startSuggestion and endSuggestion
		// unchanged. If either one is missing, a toast is shown instead and the text stays as it
		// is; unchecking shows the original order again.
		stationToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (startSuggestion != null && endSuggestion != null && isChecked) {
					startStationView.setText(endSuggestion.getName());
					endInput.setText(startSuggestion.getName());
					return;
				}
				if (startSuggestion == null || endSuggestion == null) {
					ToastUtils.show(activity, "完善始发地和目的地");
					return;
				}
				startStationView.setText(startSuggestion.getName());
				endInput.setText(endSuggestion.getName());
			}
		});

		// The clear icon closes the search panel, and tapping the collapsed city bar (innerLayout)
		// opens it.
		clearIcon.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				hideSearchPanel();
			}
		});
		innerLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				showSearchPanel();
			}
		});

		// Pulling past the top of the content brings back the history block only when it has been
		// collapsed.
		contentScroll.setOnFadeEdgeListener(new MyScrollview.FadeEdgeListener() {
			@Override
			public void onTopPulled() {
				if (historyContent.getVisibility() == View.GONE) {
					showHistory();
				}
			}
		});
		scrollTip.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				showHistory();
			}
		});
		packUp.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				// Collapses the history block at once, with no delay.
				scrollToHistory(0);
			}
		});
		footView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				openCustomLine();
			}
		});

		// On finger-up the start field becomes the active editor: any earlier watchers are
		// detached, startWatcher is attached and isStartFocused is set. Returning false lets the
		// field still handle the touch itself.
		startStationView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					removeTextWatchers();


					refreshUpArrow();
					resetEndArrowState();
					startStationView.setCursorVisible(true);
					startStationView.requestFocus();
					startStationView.addTextChangedListener(startWatcher);
					isStartFocused = true;
					// On a double tap, a start showing the current location is cleared for typing.
					// When isStartCurrentLocation allows it, the old suggestion is kept in
					// lastStartSuggestion so the end field can restore it.
					if (OldUserFragment.this.isDoubleClick()) {
						if (isSearchPanelVisible() && OldUserFragment.this.isStartCurrentLocation()) {
							startStationView.setText("");
							if (isStartCurrentLocation()) {
								lastStartSuggestion = startSuggestion;
							}
							startSuggestion = null;
						}
						// While the blurred overlay is up, listeners of any running card animation
						// are removed before animateCardIn, so that animation's end callbacks do
						// not run on top of the new one.
						if (blurImageView.getVisibility() == View.VISIBLE) {

							if (OldUserFragment.this.cardAnimator != null) {
								OldUserFragment.this.cardAnimator.removeAllListeners();
							}
							OldUserFragment.this.animateCardIn();

						}

						showRecentSearches();
					}
				}
				return false;
			}
		});

		// Mirrors the start field for the destination. On a double tap, an end that shows the
		// current location is cleared and saved in lastEndSuggestion, and the start text is then
		// brought in line with its state.
		endInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					removeTextWatchers();
					resetStartArrowIcon();
					resetEndArrowState();
					endInput.setCursorVisible(true);
					endInput.requestFocus();
					endInput.addTextChangedListener(endWatcher);
					isStartFocused = false;
					if (OldUserFragment.this.isDoubleClick()) {
						if (isSearchPanelVisible()) {
							if (OldUserFragment.this.isEndCurrentLocation()) {
								endInput.setText("");
								lastEndSuggestion = endSuggestion;
								endSuggestion = null;
							}

							// If the start was cleared earlier by a double tap, it is restored
							// from lastStartSuggestion, but only when that saved suggestion was
							// the current position.
							if (OldUserFragment.this.startSuggestion == null) {
								if (OldUserFragment.this.lastStartSuggestion != null
										&& OldUserFragment.this.lastStartSuggestion.isCurrPosition()) {
									startStationView.setText(com.weldelix.R.string.current_location);
									startSuggestion = lastStartSuggestion;
								}
							} else if (OldUserFragment.this.startSuggestion.isCurrPosition()
									&& OldUserFragment.this.isStartCurrentLocation()) {
								startStationView.setText(com.weldelix.R.string.current_location);
							} else {
								startStationView.setText(startSuggestion.getName());
							}
						}
						if (blurImageView.getVisibility() == View.VISIBLE) {

							if (OldUserFragment.this.cardAnimator != null) {
								OldUserFragment.this.cardAnimator.removeAllListeners();
							}
							OldUserFragment.this.animateCardIn();
						}

						showRecentSearches();
					}
				}
				return false;
			}
		});
		menuIcon.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				submitSearch();
			}

		});
		// The blur overlay gets the shared singleClickListener here; searchRoutes sets it again
		// after a failed request.
		blurImageView.setOnClickListener(singleClickListener);
		suggestionList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onListTouch(event);
			}
		});
		suggestionList.setOnItemClickListener(new DebouncedItemClickListener() {

			@Override
			public void singleItemClick(AdapterView<?> parent, View view, int position, long id) {
				OldUserFragment.this.onItemClick(position);
			}
		});
		// Moves focus to the scroll view, which initSearchViews made focusable in touch mode,
		// taking it off the station fields. Returning false keeps scrolling working.
		contentScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});

		findAllTicket.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				Intent in = new Intent(activity, TicketActivity.class);
				in.putExtra("flag", "oldTickets");
				startActivity(in);
			}
		});

		menuLeftIcon.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				onMenuClick();
			}
		});
		// When the search panel is GONE, pull-up loads the next ticket page. Otherwise it pages
		// only in CITY search mode: a VISIBLE panel loads the next route page, and an INVISIBLE
		// one falls back to tickets when the ticket area is showing.
		contentScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (searchPanel.getVisibility() == View.GONE) {
					currentPage += 1;
					loadTickets(currentPage, false, ticketType);
				} else {
					if (searchMode == UserBaseFragment.SearchMode.CITY) {
						if (searchPanel.getVisibility() == View.VISIBLE) {
							// routeState is the route page index; a pageSize of 0 makes
							// searchRoutes ask for 5 rows.
							routeState++;
							searchRoutes(routeState, 0, false);
						} else if (ticketContent.getVisibility() == View.VISIBLE) {
							currentPage += 1;
							loadTickets(currentPage, false, ticketType);
						}
					}
				}
			}

			// Left empty because this screen only ever sets PULL_FROM_END or DISABLED, so
			// pull-down never refreshes.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		// History rows open a booking screen chosen by type: "tranship" opens transfer booking
		// with line and station ids, and "work_line" opens the regular booking screen. Any other
		// type starts nothing.
		historyAdapter.setItemClickListener(new PurchaseHistoryAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View itemView, MainPageRoutesBean.RouteBaseBean routeBean) {
				Intent intent = null;
				String type = routeBean.getType();
				switch (type) {
					case "tranship":
						MainPageRoutesBean.HistoryLineBean historyTransLine = (MainPageRoutesBean.HistoryLineBean) routeBean;
						intent = new Intent(activity, SingleTranShipBookActivity.class);

						intent.putExtra("lineId", historyTransLine.getLineId());
						intent.putExtra("bstationId", historyTransLine.getBstationId());
						intent.putExtra("estationId", historyTransLine.getEstationId());
						break;
					case "work_line":
						AnalyticsUtils.trackEvent(activity, "ticket_history_click");
						MainPageRoutesBean.HistoryLineBean historyLine = (MainPageRoutesBean.HistoryLineBean) routeBean;
						intent = new Intent(activity, ChooseToBookActivity2.class);
						intent.putExtra("lineBaseId", historyLine.getLineId());
						intent.putExtra("slineId", historyLine.getSlineId());
						// The comeFrom extra is added only for a logged-in user.
						if (IApplication.currentUser != null) {
							intent.putExtra("comeFrom", "RouteFragment");
						}
						break;
				}
				if (intent != null) startActivity(intent);
			}
		});

		// Ticket rows open a detail screen chosen by lineType, where a null or empty type falls to
		// the default transfer-ticket detail. The "ticket_ad" row inserted by addTicketAd opens a
		// deep link for INNER links or the ad web screen for OUTSIDE links, and does nothing for
		// any other link type.
		ticketAdapter.setItemClickListener(new TicketAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, EticketBean ticketBean) {
				String type = org.apache.commons.lang3.StringUtils.isNotEmpty(ticketBean.getLineType()) ? ticketBean.getLineType() : "";
				Intent intent;
				switch (type) {
					case "work_line":
						intent = new Intent(activity, WorkLineTicketDetailActivity.class);
						intent.putExtra("EticketBean", ticketBean);
						startActivity(intent);
						break;
					case "ticket_ad":
						EticketBean.TicketAdBean ticketAdBean = ticketBean.getTicketAdBean();
						String linkType = ticketAdBean.getLinkType();
						if ("INNER".equals(linkType)) {
							DeepLinkRouter.route(ticketAdBean.getLink(), activity);
						} else if ("OUTSIDE".equals(linkType)) {
							intent = new Intent(activity, HomePagerAdContentActivity.class);
							// The ad web screen takes a HomePageAdcolumnBean, so the ad's fields
							// are copied into a fresh one.
							HomePageAdcolumnBean homePageAdcolumnBean = new HomePageAdcolumnBean();
							if (ticketAdBean != null) {
								homePageAdcolumnBean.setTitle(ticketAdBean.getTitle());
								homePageAdcolumnBean.setLink(ticketAdBean.getLink());
								homePageAdcolumnBean.setIsNeedLogin(ticketAdBean.getIsNeedLogin());
								homePageAdcolumnBean.setNeedPhone(ticketAdBean.getNeedPhone());
								homePageAdcolumnBean.setType(ticketAdBean.getType());
								homePageAdcolumnBean.setCityName(ticketAdBean.getCityName());
							}
							intent.putExtra("HomePageAdcolumnBean", homePageAdcolumnBean);
							startActivity(intent);
						}
						break;
					default:
						intent = new Intent(activity, TransferLineTicketDetailActivity.class);
						intent.putExtra("EticketBean", ticketBean);
						startActivity(intent);
						break;
				}
			}
		});

		// routeType "1" (regular) and "3" (transfer) are set by searchRoutes from the server type;
		// "2" is an enroll line.
		routeAdapter.setOnRouteClickListener(new RouteListAdapter2.OnRouteClickListener() {
			@Override
			public void onRouteClick(View view, RouteSearchBean routeBean) {
				Intent intent;
				String type = routeBean.getRouteType();
				if ("1".equals(type)) {// 普通线路
					AnalyticsUtils.trackEvent(activity, "search_route_buy_ticket");
					intent = new Intent(activity, ChooseToBookActivity2.class);
					intent.putExtra("lineBaseId", routeBean.getLineId());
					intent.putExtra("slineId", routeBean.getSlineId());
					if (startSuggestion != null) {
						intent.putExtra("startBean", startSuggestion);
					}
					if (endSuggestion != null) {
						intent.putExtra("endBean", endSuggestion);
					}
					startActivity(intent);
				} else if ("2".equals(type)) {// 报名线路
					// A logged-in user opens enroll detail for a result so a successful enrol can
					// refresh the search; a guest goes to login with the line id and a marker
					// string naming where to continue.
					if (IApplication.currentUser != null) {
						intent = new Intent(activity, EnrollRouteDetailActivity.class);
						intent.putExtra("lineId", routeBean.getLineId());
						startActivityForResult(intent, REQUEST_ENROLL_DETAIL);
						return;
					} else {
						intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("data", routeBean.getLineId());// lineId
						intent.putExtra("EnrollOnlineActivity", "MainFragment_EnrollRouteDetail");
						startActivity(intent);
					}
				} else if ("3".equals(type)) {
					intent = new Intent(activity, SingleTranShipBookActivity.class);
					intent.putExtra("data", routeBean);
					if (startSuggestion != null) {
						intent.putExtra("startBean", startSuggestion);
					}
					if (endSuggestion != null) {
						intent.putExtra("endBean", endSuggestion);
					}
					startActivity(intent);
				}
			}
		});

		contentScroll.setOnScollChangedListener(new UserBaseFragment.ScrollPositionListener());

		// Dismissing the ad removes the row where addTicketAd placed it. With 3 or more entries
		// that is index 2; otherwise it is the last index, so a list of size 2 removes index 1.
		// The flag is cleared so maybeShowTicketAd shows the ad again only on a later day.
		ticketAdapter.setCancelListener(new TicketAdapter.OnCancelListener() {
			@Override
			public void onCancel() {
				try {
					if (ticketAd != null && ticketBeans != null) {
						if (ticketBeans.size() >= 3) {
							ticketAdapter.removeTicket(2);
						} else {
							ticketAdapter.removeTicket(ticketBeans.size() - 1);
						}
						ticketAdapter.notifyDataSetChanged();
						PrefsUtils.putBoolean(preferences, "isTicketAdNoClickCancel", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Places the left menu icon below the status bar, keeping that height in topMarginBase, and
	 * gives the search card its top margin.
	 */
	private void setupLayout() {
		RelativeLayout.LayoutParams leftPanelParams = (RelativeLayout.LayoutParams) menuLeftIcon.getLayoutParams();
		leftPanelParams.topMargin = (int) (topMarginBase = ScreenUtils.getStatusBarHeight(activity));
		menuLeftIcon.setLayoutParams(leftPanelParams);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cityCardView.getLayoutParams();
		params.topMargin = cardTopOffset;
		cityCardView.setLayoutParams(params);
		// Posted so that it runs after layout, when getHeight and the global rect are real.
		originSearchLayout.post(new Runnable() {
			@Override
			public void run() {
				OldUserFragment.this.setAllListTopMargin(0);
				FrameLayout.LayoutParams cancelParams = (FrameLayout.LayoutParams) originSearchLayout.getLayoutParams();
				cancelParams.rightMargin = edgeOffset;
				// Centres the origin search bar on a line screenWidth pixels from the top: for a
				// width of 1080 and a bar height of 120, the top margin is 1080 - 60 = 1020.
				cancelParams.topMargin = (int) (screenWidth - originSearchLayout.getHeight() / 2f);
				originSearchLayout.setLayoutParams(cancelParams);
				Rect startEndCardRect = new Rect();
				originSearchLayout.getGlobalVisibleRect(startEndCardRect);

				LinearLayout.LayoutParams cardparams = (LinearLayout.LayoutParams) emptyRecommendLayout.getLayoutParams();
				// The placeholder fills the height left below the origin search bar: screen height
				// minus screenWidth minus the bar's bottom edge.
				cardparams.height = (int) (ScreenUtils.getScreenHeight(activity) - screenWidth - startEndCardRect.bottom);

				emptyRecommendLayout.setLayoutParams(cardparams);
			}
		});

		// Each of the three lists gets its own FullyLinearLayoutManager and its own 10 dp
		// SpaceItemDecoration instance, because a layout manager cannot be shared by two
		// RecyclerViews.
		RecyclerView.LayoutManager layoutManager = new FullyLinearLayoutManager(activity);
		routeList.setLayoutManager(layoutManager);
		RecyclerView.LayoutManager layoutManager2 = new FullyLinearLayoutManager(activity);
		ticketList.setLayoutManager(layoutManager2);
		RecyclerView.LayoutManager layoutManager3 = new FullyLinearLayoutManager(activity);
		routesSearchRecycler.setLayoutManager(layoutManager3);

		SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(activity, 10));
		routeList.addItemDecoration(itemDecoration);
		SpaceItemDecoration itemDecoration2 = new SpaceItemDecoration(DensityUtils.dp2px(activity, 10));
		ticketList.addItemDecoration(itemDecoration2);
		SpaceItemDecoration itemDecoration3 = new SpaceItemDecoration(DensityUtils.dp2px(activity, 10));
		routesSearchRecycler.addItemDecoration(itemDecoration3);

		// The card starts hidden and becomes visible only through animateCardIn.
		cityCardView.setVisibility(View.INVISIBLE);

	}

	@Override
	void searchRoutes(final int routeState, final int pageSize, boolean showLoading) {
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		if (startSuggestion != null) {
			params.put("sLat", startSuggestion.getLat());
			params.put("sLon", startSuggestion.getLng());
		}
		if (endSuggestion != null) {
			params.put("eLat", endSuggestion.getLat());
			params.put("eLon", endSuggestion.getLng());
		}
		params.put("cityName", app11.cityName);
		// A pageSize of 0 means the default of 5 rows.
		if (pageSize == 0) {
			params.put("pageSize", "5");
		} else {
			params.put("pageSize", pageSize + "");
		}
		params.put("currentPage", String.valueOf(routeState));
		client.get(IApplication.appBaseUrl + "/app_lineInfo/queryLinesByPage", params,
				new ProgressResponseHandler(activity, showLoading) {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// Rolls the page counter back only if no newer pull has moved it since
						// this request, so a failed page can be asked for again.
						if (routeState > 0 && OldUserFragment.this.routeState == routeState) {
							OldUserFragment.this.routeState--;
						}
						contentScroll.onRefreshComplete();
						// The blur overlay gets its click listener back after a failure.
						blurImageView.setOnClickListener(singleClickListener);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						if (!OldUserFragment.this.destroyed) {
							contentScroll.onRefreshComplete();
							// A successful response turns pull-up on again; queryCrowdLines may
							// turn it off later.
							contentScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							routeMode = UserBaseFragment.RouteMode.CITY;
							routesSearchRecycler.setAdapter(routeAdapter);
							if (org.apache.commons.lang3.StringUtils.isEmpty(pCallbackValue)) {
								if (getRes() != null) {

									ToastUtils.show(activity, getRes().getString(com.weldelix.R.string.data_exception));
								}
								return;
							}
							Type type = new TypeToken<ArrayList<RouteSearchBean>>() {
							}.getType();
							List<RouteSearchBean> datas = JsonUtils.fromJsonList(pCallbackValue, type);

							// Page 0 is a fresh search, so earlier results and the crowd foot link
							// are cleared before the new rows are added.
							if (routeState == 0) {

								routeResults.clear();
								footView.setVisibility(View.GONE);
							}

							if (datas != null && datas.size() > 0) {

								// Maps server types onto the route types the click handler
								// switches on; any other type keeps the routeType it arrived with.
								for (RouteSearchBean routeBean : datas) {
									String type1 = routeBean.getType();
									switch (type1) {
										case "work_line":
											routeBean.setRouteType("1");
											break;
										case "tranship":
											routeBean.setRouteType("3");
											break;
									}
								}
								routeResults.addAll(datas);

								// Fewer than 5 rows marks the last page, so crowd lines are
								// queried and appended. For example, a page of 3 rows shows those
								// 3 and then the crowd lines.
								if (datas.size() < 5) {//没有更多数据
									routesSearchRecycler.setVisibility(View.VISIBLE);
									emptyDataLayout.setVisibility(View.GONE);
									routeAdapter.notifyDataSetChanged();
									queryCrowdLines();
								} else {
									routesSearchRecycler.setVisibility(View.VISIBLE);
									emptyDataLayout.setVisibility(View.GONE);
									routeAdapter.notifyDataSetChanged();
								}
							} else {//没有搜索数据
								queryCrowdLines();


							}
							// Only a first page closes the blurred search overlay and slides the
							// left panel in; later pages just grow the list.
							if (routeState == 0) {
								if (blurImageView.getVisibility() == View.VISIBLE) {
									switchSearchPanelDelayed(0);
								}
								slideLeftPanelIn();
							}
						}
					}


				});
	}

	/**
	 * Empties the ticket area and restarts paging at page 0. Pull-up is turned off only while the
	 * search panel is not VISIBLE, so route paging is left alone.
	 */
	private void resetTickets() {
		ticketContent.setVisibility(View.GONE);
		ticketBeans.clear();
		adShown = false;
		currentPage = 0;
		ticketAdapter.notifyDataSetChanged();
		if (searchPanel.getVisibility() == View.VISIBLE) {
			return;
		}
		contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	/**
	 * Sets up the search-empty layout with a link to the custom-line screen and sizes it to the
	 * height left under the square top area.
	 */
	private void initEmptyView() {
		emptyDataLayout = (RelativeLayout) getView().findViewById(com.weldelix.R.id.rl_empty_data);
		TextView emptyTip = (TextView) getView().findViewById(R.id.tv_empty_tip);
		emptyTip.setText(R.string.no_search_data);
		ImageView emptyIcon = (ImageView) getView().findViewById(R.id.iv_empty_tip);
		emptyIcon.setImageResource(R.drawable.search_no_data);
		emptyIntentView = (TextView) getView().findViewById(R.id.tv_empty_intent);
		emptyIntentView.setVisibility(View.VISIBLE);

		emptyIntentView.setText(com.weldelix.R.string.do_crowd_route);
		emptyIntentView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				openCustomLine();
			}
		});
		final LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams) emptyDataLayout.getLayoutParams();
		int offset;
		// The offset is 30 dp on API 19 and above and 80 dp below. For example, at 3x density on a
		// 1920 px screen that is 1080 wide, the height is 1920 - 1080 - 90 = 750.
		if (Build.VERSION.SDK_INT >= 19) {
			offset = DensityUtils.dp2px(activity, 30);
		} else {
			offset = DensityUtils.dp2px(activity, 80);
		}
		final int emptyOffset = offset;

		cityCardView.post(new Runnable() {
			@Override
			public void run() {
				emptyParams.height = (int) (ScreenUtils.getScreenHeight(activity) - screenWidth - emptyOffset);
				emptyDataLayout.setLayoutParams(emptyParams);
			}
		});
	}

	/**
	 * Finds the inter-city list container and creates the start and end watchers for inter-city
	 * search.
	 */
	private void initCityViews() {
		cityListContainer = (RelativeLayout) getView().findViewById(R.id.rl_city_search);
		cityEndWatcherHolder = new InterCityEndWatcher();
		cityStartWatcherHolder = new InterCityStartWatcher();
	}

	/**
	 * Starting state before any data arrives: history and tickets are hidden and the recommend
	 * placeholder shows slow-network text and an icon. setHistoryRoutes hides the placeholder
	 * again.
	 */
	private void showSlowNetwork() {
		historyContent.setVisibility(View.GONE);
		ticketContent.setVisibility(View.GONE);
		emptyRecommendLayout.setVisibility(View.VISIBLE);
		TextView emptyTip = (TextView) getView().findViewById(R.id.tv_empty_tip_recommend);
		TextView emptyTip1 = (TextView) getView().findViewById(R.id.tv_empty_tip1_recommend);
		emptyTip.setText(R.string.slow_network_tip);
		emptyTip1.setText(R.string.slow_network_tip1);
		emptyTip1.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_tip));
		emptyTip1.setVisibility(View.VISIBLE);
		ImageView emptyIcon = (ImageView) getView().findViewById(R.id.iv_empty_tip_recommend);
		emptyIcon.setImageResource(R.drawable.iv_slow_network);
	}

	/**
	 * Scans every ad column and keeps the last one that is type "4", in the large banner size and
	 * matching the city; it stays null when none matches.
	 */
	private void findTicketAd() {
		ticketAd = null;
		if (IApplication.adColumns != null) {
			for (HomePageAdcolumnBean adcolumnBean : IApplication.adColumns) {
				if ("4".equals(adcolumnBean.getType()) && IApplication.bannerSizeLarge.equals
						(adcolumnBean.getImageResolution()) && isCityMatch(adcolumnBean.getCityName())) {
					ticketAd = adcolumnBean;
				}
			}
		}
	}

	/**
	 * Decides whether the ticket ad is shown today. The date comes from the cached metadata "now"
	 * when that has at least 11 characters, and otherwise from the device clock. Only the leading
	 * yyyy-MM-dd part is parsed, because DateFormat.parse ignores trailing text.
	 */
	private void maybeShowTicketAd(final List<EticketBean> tickets) {
		MetaDataManager manager = new MetaDataManager();
		MetaDataBean metaDataBean = manager.readCachedMetaData(activity);
		final String date;
		if (metaDataBean != null) {
			date = metaDataBean.getNow();
		} else {
			date = null;
		}
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String formatDate;
		if (date == null || "".equals(date) || date.length() < 11) {
			formatDate = sdf.format(new Date(System.currentTimeMillis()));
		} else {
			formatDate = date.substring(0, 11);
		}

		try {
			Date nowDate = sdf.parse(formatDate);

			long lastLoginTime = PrefsUtils.getLong(preferences, "guide_ticket_ad_last_time");
			boolean isShow;
			// A stored day different from today always shows the ad. On the same day it is shown
			// again only while isTicketAdNoClickCancel is still true, which the cancel listener
			// sets to false.
			if (DateUtils.daysBetweenMillis(lastLoginTime, nowDate.getTime()) != 0) {
				isShow = true;
			} else {
				isShow = false;
			}
			boolean isTicketAdNoClickCancel = PrefsUtils.getBoolean
					(preferences, "isTicketAdNoClickCancel");
			if (isShow) {
				addTicketAd(tickets);
				// The show time and the flag are written even when addTicketAd is still waiting
				// for the image, so the retry from the image callback passes this same check.
				PrefsUtils.putLong(preferences, "guide_ticket_ad_last_time", nowDate.getTime());
				PrefsUtils.putBoolean(preferences, "isTicketAdNoClickCancel", true);


			} else {
				if (isTicketAdNoClickCancel) {
					addTicketAd(tickets);
					PrefsUtils.putLong(preferences, "guide_ticket_ad_last_time", nowDate.getTime());
					PrefsUtils.putBoolean(preferences, "isTicketAdNoClickCancel", true);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every view this fragment and UserBaseFragment use, and must run before any other
	 * setup step reads those fields.
	 */
	private void bindViews() {
		adCycleView = (AmwellImageCycleView) getView().findViewById(R.id.amwell_ad);
		menuIcon = (ImageView) getView().findViewById(R.id.iv_search_route);
		stationToggleButton = (ToggleButton) getView().findViewById(R.id.tb_station_change);
		contentScroll = (MyScrollview) getView().findViewById(R.id.msv_content);
		routeList = (RecyclerView) getView().findViewById(R.id.lv_content);
		ticketList = (RecyclerView) getView().findViewById(R.id.lv_content_ticket);
		routesSearchRecycler = (RecyclerView) getView().findViewById(R.id.lvw_routes_search);
		emptyRecommendLayout = (RelativeLayout) getView().findViewById(R.id.rl_empty_data_recommend);
		historyContent = (LinearLayout) getView().findViewById(R.id.ll_history_content);
		ticketContent = (LinearLayout) getView().findViewById(R.id.ll_content_ticket);
		findAllTicket = (LinearLayout) getView().findViewById(R.id.cv_find_all_ticket);
		searchPanel = (LinearLayout) getView().findViewById(R.id.ll_search_result);
		menuLeftIcon = (ImageView) getView().findViewById(R.id.iv_menu_left);


		endInput = (AmwellEditTextView) getView().findViewById(R.id.aetv_end_station);
		startStationView = (AmwellEditTextView) getView().findViewById(R.id.aetv_start_station);


		upArrow = (ImageView) getView().findViewById(R.id.iv_start);
		downArrow = (ImageView) getView().findViewById(R.id.iv_end);
		suggestionList = (MyListView) getView().findViewById(R.id.mlv_search_stations);
		blurImageView = (ImageView) getView().findViewById(R.id.iv_blur);
		cityCardView = (CardView) getView().findViewById(R.id.cv_start_end_search);

		leftPanel = (ScollLinearlayout) getView().findViewById(R.id.ll_near_by);
		// The foot view under the route results is a link to the custom-line screen; its label is
		// set only while resources are reachable.
		footView = getView().findViewById(R.id.il_foot_view);
		TextView tv = (TextView) footView.findViewById(R.id.more);
		if (getRes() != null) {
			tv.setText(getRes().getString(com.weldelix.R.string.crowd_foot_view_tip));
		}
		tv.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.text_tip));
		initEmptyView();
		allListContent = (LinearLayout) getView().findViewById(R.id.ll_all_list_content);
		cardView = (CardView) getView().findViewById(R.id.cv_list);
		packUp = (LinearLayout) getView().findViewById(R.id.ll_pack_up);
		scrollTip = (TextView) getView().findViewById(R.id.tv_scroll_tip);
		originSearchLayout = (LinearLayout) getView().findViewById(R.id.ll_origin_search_view);
		clearIcon = (ImageView) getView().findViewById(R.id.iv_search_cancel);
		clearIcon.setImageResource(R.drawable.iv_origin_search);
		// The tag keeps the resource id of the image just set on the icon.
		clearIcon.setTag(R.drawable.iv_origin_search);

		searchHintText = (TextView) getView().findViewById(R.id.tv_city_bar);
		innerLayout = (LinearLayout) getView().findViewById(R.id.ll_city_route);
		searchEndLayout = (LinearLayout) getView().findViewById(R.id.ll_search_end);
		startStationLayout = (LinearLayout) getView().findViewById(R.id.ll_start_station);
		cityRouteIcon = (ImageView) getView().findViewById(R.id.iv_city_route);
		setArrowTags();
	}

	/**
	 * Collapses the history block. After the delay, the outer scroll goes to the top and the left
	 * panel scrolls down by the history height over 1000 ms, with outer scrolling off meanwhile.
	 */
	private void scrollToHistory(int delayMilliSecond) {
		historyContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToTop();
				leftPanel.smoothScrollTo(0, historyContent.getHeight(), 1000);
			}
		}, delayMilliSecond);
		leftPanel.setOnSmoothScrollListener(new ScollLinearlayout.OnSmoothScrollListener() {

			@Override
			public void onScrollStart() {
				contentScroll.setCanScroll(false);
			}

			@Override
			public void onScrollEnd() {
				leftPanel.setOnSmoothScrollListener(null);
				leftPanel.scrollBy(0, -historyContent.getHeight());
				historyContent.setVisibility(View.GONE);
				contentScroll.setCanScroll(true);
			}
		});
	}

	/**
	 * Sets the start to a "current location" suggestion when location is available and creates the
	 * history and ticket lists with their adapters. It must run before bindListeners, which sets
	 * listeners on those adapters.
	 */
	private void initSearchViews() {
		startStationView.setShowClearInClick(true);
		endInput.setShowClearInClick(true);
		startWatcher = new StartSearchWatcher();
		endWatcher = new EndSearchWatcher();
		startStationView.removeTextChangedListener(startWatcher);
		if (!isLocationUnavailable()) {
			startStationView.setText(com.weldelix.R.string.current_location);
			this.startSuggestion = new SearchSuggestionBean();
			this.startSuggestion.setCurrPosition(true);
			lastStartSuggestion = startSuggestion;
			if (app11.lastLocation != null) {
				setCurrentLocationAsStart();
			}
		}
		historyRoutes = new ArrayList<>();
		contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
		historyAdapter = new PurchaseHistoryAdapter(activity, historyRoutes);
		routeList.setAdapter(historyAdapter);
		ticketBeans = new ArrayList<>();
		// New or removed tickets slide in from the left with an overshoot and take 400 ms.
		ticketList.setItemAnimator(new SlideInLeftAnimator(new OvershootInterpolator(1f)));
		ticketList.getItemAnimator().setAddDuration(400);
		ticketList.getItemAnimator().setRemoveDuration(400);
		ticketAdapter = new TicketAdapter(activity, ticketBeans);
		ticketList.setAdapter(ticketAdapter);
		// Makes the scroll view able to take focus before its children, which the touch listener
		// in bindListeners relies on.
		contentScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		contentScroll.setFocusable(true);
		contentScroll.setFocusableInTouchMode(true);
		endWatcher = new EndSearchWatcher();
		suggestionList.setAdapter(suggestionAdapter);
		blurImageView.setVisibility(View.GONE);
		routesSearchRecycler.setAdapter(routeAdapter);
		refreshLeftMenuIcon();
	}

	private void setAllListTopMargin(int topMargin) {
		RelativeLayout.LayoutParams allListParams = (RelativeLayout.LayoutParams) allListContent.getLayoutParams();
		allListParams.topMargin = topMargin;
		allListContent.setLayoutParams(allListParams);
	}


	/**
	 * Wraps the chosen ad in a ticket entry of lineType "ticket_ad" and inserts it once per list:
	 * at index 2 when there are 3 or more tickets, otherwise at the end. Without a bitmap, it
	 * loads the image first and asks maybeShowTicketAd again.
	 */
	private void addTicketAd(final List<EticketBean> tickets) {
		if (ticketAd != null && !adShown) {
			EticketBean ticketAdBeans = new EticketBean();
			ticketAdBeans.setLineType("ticket_ad");
			final EticketBean.TicketAdBean ticketAdBean = new EticketBean.TicketAdBean();
			ticketAdBean.setType(ticketAd.getType());
			ticketAdBean.setDdesc(ticketAd.getDdesc());
			ticketAdBean.setLink(ticketAd.getLink());
			ticketAdBean.setPrice(ticketAd.getPrice());
			ticketAdBean.setImageResolution(ticketAd.getImageResolution());
			ticketAdBean.setUrl(ticketAd.getUrl());
			ticketAdBean.setTitle(ticketAd.getTitle());
			ticketAdBean.setBitmap(ticketAd.getBitmap());
			ticketAdBean.setIsNeedLogin(ticketAd.getIsNeedLogin());
			ticketAdBean.setNeedPhone(ticketAd.getNeedPhone());
			ticketAdBean.setCityName(ticketAd.getCityName());
			ticketAdBean.setLinkType(ticketAd.getLinkType());
			if (ticketAd.getBitmap() != null) {
				ticketAdBeans.setTicketAdBean(ticketAdBean);

				if (tickets.size() >= 3) {
					ticketAdapter.insertTicket(2, ticketAdBeans);
				} else {
					ticketAdapter.addTicket(ticketAdBeans);
				}
				adShown = true;
			} else {
				// Load the ad image first, then try again
				final HomePageAdcolumnBean loadingAd = ticketAd;
				ImageLoader.getInstance().loadImage(ticketAd.getUrl(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A null image ends the attempt, so the ad is not shown for this load.
						if (loadedImage == null) {
							return;
						}
						loadingAd.setBitmap(loadedImage);
						maybeShowTicketAd(tickets);
					}
				});
			}
		}

	}


	/**
	 * Inverse of scrollToHistory: the history is made visible, the panel is offset by its height
	 * so nothing appears to move, and it then scrolls back to 0 over 1000 ms to reveal the block.
	 */
	private void showHistory() {
		historyContent.setVisibility(View.VISIBLE);
		leftPanel.scrollBy(0, historyContent.getHeight());
		leftPanel.smoothScrollTo(0, 0, 1000);
	}

	/**
	 * Registers on the activity for screen on, screen off and unlock broadcasts; onDestroy
	 * unregisters from the same activity.
	 */
	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		screenReceiver = new ScreenBroadcastReceiver();
		activity.registerReceiver(screenReceiver, filter);
	}

	/**
	 * Fetches one page of 5 tickets of the given type. Page 0 replaces the list and later pages
	 * append to it. An empty page 0 of type 1 falls back to type 2, and a page shorter than 5 ends
	 * paging.
	 */
	protected void loadTickets(final int currentPage, boolean showLoading, final int type) {

		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("currentPage", currentPage);
		params.put("pageSize", 5);
		client.get(IApplication.appBaseUrl + "/app_book/getNewTicketList", params, new
				ProgressResponseHandler(activity, showLoading) {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										  Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						if (currentPage > 0 && OldUserFragment.this.currentPage == currentPage) {
							OldUserFragment.this.currentPage--;
						}
						contentScroll.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						contentScroll.onRefreshComplete();
						contentScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						if (org.apache.commons.lang3.StringUtils.isNotEmpty(pCallbackValue)) {
							try {
								JSONObject obj = new JSONObject(pCallbackValue);
								String errorCode = obj.optString("errorCode");
								String now = obj.optString("now");
								// The server's "now" goes to the adapter whatever the error code
								// is.
								ticketAdapter.setCurrentDate(now);
								if ("0".equals(errorCode)) {
									ticketContent.setVisibility(View.VISIBLE);

									JSONArray orderArray = obj.optJSONArray("tickets");
									List<EticketBean> tickets = null;
									if (orderArray != null) {
										Type type2 = new TypeToken<ArrayList<EticketBean>>() {
										}.getType();
										tickets = JsonUtils.fromJsonList(orderArray.toString(), type2);
									}
									if (currentPage == 0) {
										ticketBeans.clear();
										adShown = false;
										findAllTicket.setVisibility(View.GONE);
										if (tickets == null || tickets.size() == 0) {
											packUp.setVisibility(View.GONE);
											// Checks the field rather than the parameter; the
											// fallback call below has already set it to 2, so this
											// stops the retry loop after one switch.
											if (ticketType == 2) {
												resetTickets();
												return;
											}
											// Nothing of the first ticket type: retry with type 2
											ticketType = 2;
											loadTickets(currentPage, false, ticketType);
											return;
										}
									}
									// An empty later page ends paging; for type 1 the "find all
									// tickets" entry appears.
									if (tickets == null || tickets.size() <= 0) {
										if (type == 1) {
											findAllTicket.setVisibility(View.VISIBLE);
											contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
										} else {
											contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
										}
									} else {
										packUp.setVisibility(View.VISIBLE);
										ticketBeans.addAll(tickets);
										// Each entry, including an ad card already in the list, is
										// stamped with the current ticket type.
										for (EticketBean ticketBean : ticketBeans) {
											ticketBean.setType(OldUserFragment.this.ticketType);
										}
										findTicketAd();
										maybeShowTicketAd(OldUserFragment.this.ticketBeans);
										ticketAdapter.notifyDataSetChanged();
										// A short page is the last one: pull-up is turned off, and
										// type 1 also shows the "find all tickets" entry.
										if (tickets.size() < 5) {
											if (type == 1) {
												findAllTicket.setVisibility(View.VISIBLE);
												contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
											} else {
												contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
											}
										}
									}
								} else {
									// A non-zero error code empties the ticket area.
									resetTickets();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs on any success except the two early returns for an empty page 0,
						// which leave firstLoad set.
						if (firstLoad) {
							firstLoad = false;
							scrollToHistory(3000);
						}
					}
				});

	}

	public int getBlurVisibility() {
		return blurImageView.getVisibility();
	}

	public int getFindAllTicketVisibility() {
		return findAllTicket.getVisibility();
	}

	/**
	 * Takes the screen back from a search to its home state. The card is animated away, the page
	 * counters are reset, and pull-up stays on only while the "find all tickets" entry is hidden,
	 * because that entry appears when ticket paging has ended.
	 */
	public void resetToStart() {
		setAllListTopMargin(0);
		hideSearchCardAnimated();
		if (findAllTicket.getVisibility() == View.GONE) {
			contentScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		routeState = 0;
		cityPageState = 0;
		if (isSearchPanelVisible()) {
			// While the panel is still open, the inter-city start is marked as the current
			// position, or the current location becomes the start when there is no inter-city
			// start.
			if (this.startInterArea != null) {
				this.startInterArea.setCurrPosition(true);
			} else {
				setCurrentLocationAsStart();
			}
		}
		hideSearchPanel();
		slideLeftPanelOut();
	}

	/**
	 * Same reset as resetToStart, except that the regular start suggestion is marked, or created,
	 * as the current position.
	 */
	public void resetToStartWithLocation() {
		setAllListTopMargin(0);
		hideSearchCardAnimated();
		if (findAllTicket.getVisibility() == View.GONE) {
			contentScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		routeState = 0;
		cityPageState = 0;
		if (isSearchPanelVisible()) {

			if (this.startSuggestion != null) {
				this.startSuggestion.setCurrPosition(true);
			} else {
				this.startSuggestion = new SearchSuggestionBean();
				this.startSuggestion.setCurrPosition(true);
			}
		}
		hideSearchPanel();
		slideLeftPanelOut();
	}


	/**
	 * Replaces the purchase history shown above the tickets and hides the slow-network
	 * placeholder. An empty or null list leaves the history block GONE.
	 */
	public void setHistoryRoutes(List<MainPageRoutesBean.HistoryLineBean> historyRoutes) {
		if (this.historyRoutes == null) {
			return;
		}
		this.historyRoutes.clear();
		emptyRecommendLayout.setVisibility(View.GONE);
		if (firstHistoryShow) {
			historyContent.setVisibility(View.VISIBLE);
			firstHistoryShow = false;
		}
		ticketContent.setVisibility(View.VISIBLE);
		if (historyRoutes != null && historyRoutes.size() > 0) {
			this.historyRoutes.addAll(historyRoutes);
		}
		if (this.historyRoutes.size() == 0) {
			historyContent.setVisibility(View.GONE);
		}
		historyAdapter.notifyDataSetChanged();
	}

	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	public void setResumeListener(OnResumeListener resumeListener) {
		this.resumeListener = resumeListener;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTicketType(int type) {
		this.ticketType = type;
	}

	/**
	 * Setup order matters: views are bound first, adapters are created before bindListeners uses
	 * them, layout is set before listeners, and the placeholder is shown before the receiver is
	 * registered.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		initCityViews();
		initAdCarousel();
		initSearchViews();
		setupLayout();
		bindListeners();
		showSlowNetwork();
		registerScreenReceiver();
	}

	/**
	 * After a successful enrol, the route search reloads from page 0 with a loading indicator.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENROLL_DETAIL && resultCode == Activity.RESULT_OK) {
			routeState = 0;
			searchRoutes(0, 0, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_old_user, container, false);
	}

	/**
	 * Stops the ad carousel's auto-scroll and unregisters the screen receiver, but only when both
	 * the receiver and the activity exist.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adCycleView != null) {
			adCycleView.pauseAutoScroll();
		}
		if (screenReceiver != null && activity != null) {
			activity.unregisterReceiver(screenReceiver);
		}
	}

	/**
	 * Each resume restarts tickets at page 0 with type 1 and loads them only while the search
	 * panel is GONE, so a visible panel keeps its route results.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (resumeListener != null) {
			resumeListener.onResumed();
		}
		currentPage = 0;
		ticketType = 1;
		if (searchPanel.getVisibility() == View.GONE) {
			loadTickets(currentPage, false, ticketType);
		}
	}

	interface OnResumeListener {
		void onResumed();
	}

	/**
	 * On unlock, collapses the history block if the ticket area's visible rect starts at the left
	 * edge with its top above the screen.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {

		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_USER_PRESENT.equals(action)) {// 解锁
				Rect contentRect = new Rect();
				ticketContent.getGlobalVisibleRect(contentRect);
				if (contentRect.left == 0 && contentRect.top < 0) {
					scrollToHistory(0);
				}

			}
		}

	}
}
