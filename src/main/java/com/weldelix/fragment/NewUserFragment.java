/*
 * Drives a home screen that lists recommended nearby routes with an optional ad card, plus a
 * start/end search that pages through route results from the server. onActivityCreated wires it in
 * a fixed order: views are looked up, the text watchers and adapters are built in initData, layout
 * offsets are set, and only then are listeners bound, so bindListeners relies on routeAdapter2 and
 * footView already existing. Searches go through searchRoutes, which appends pages into the
 * inherited routeResults and falls back to loadCrowdRoutes when a page comes back short or empty;
 * showRouteResults then chooses between the result list and the empty view. The ad card's
 * visibility is carried across launches by two preference keys: a last-shown day and an
 * isNoClickCancel flag that cancelling the card clears. The no-route, no-location, slow-network,
 * network-error and maintenance states all reuse one recommendation placeholder layout with
 * different text and icon.
 */
package com.weldelix.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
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
import com.weldelix.RecycleViewUtils.FullyLinearLayoutManager;
import com.weldelix.RecycleViewUtils.SpaceItemDecoration;
import com.weldelix.adapter.RouteListAdapter;
import com.weldelix.adapter.RouteListAdapter2;
import com.weldelix.beans.CustomLineSearchBean;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.MainPageRoutesBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.RouteSearchBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.CustomIndividualLineActivity;
import com.weldelix.controller.bus.EnrollRouteDetailActivity;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.tranship.SingleTranShipBookActivity;
import com.weldelix.service.GpsService;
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

/**
 * Extends UserBaseFragment and uses many of its fields (startSuggestion, endSuggestion,
 * routeResults, routeState, routeAdapter, the arrow and search-panel views). Most methods here
 * only fill or rearrange those shared fields and views.
 */
public class NewUserFragment extends UserBaseFragment {
    private LinearLayout allListContent;
    /**
     * Backing list for the recommended-route cards. It stays null until initData runs, and
     * setRecommendRoutes ignores calls made before that point.
     */
    private List<MainPageRoutesBean.RouteBaseBean> routeList;
    /**
     * Adapter for the recommended list (contentList). The inherited routeAdapter is the separate
     * adapter for search results in routesSearchRecycler.
     */
    private RouteListAdapter routeAdapter2;
    private RecyclerView contentList;
    private RelativeLayout emptyLayout;
    private TextView emptyIntentButton;
    private LinearLayout recommendTitleLayout;
    private TextView recommendIntentButton;
    private RelativeLayout recommendEmptyLayout;
    private ImageView recommendTipIcon;
    private TextView recommendTipText;
    private TextView recommendTipSubText;
    private View footView;
    private View recommendFootView;
    /**
     * Ad chosen by pickRecommendAd for the current city, or null when none matches. addRouteAdCard
     * and the cancel listener read it, and the image-load callback compares against it to drop
     * stale loads.
     */
    private HomePageAdcolumnBean recommendAd;
    /**
     * Read from preferences in initData. searchRoutes sends it only when no user is logged in.
     */
    private String customerId;
    /**
     * Optional callback fired from onResume. It is set from outside through setResumeListener.
     */
    private ResumeListener resumeListener;
    /**
     * Request code for both settings screens opened by openAppSettings. onActivityResult matches
     * on it to restart location tracking.
     */
    private static final int REQUEST_APP_SETTINGS = 1;
    private SearchMode searchMode = SearchMode.CITY;
    /**
     * Default page size for searchRoutes when it is called with pageSize 0. It is also the
     * threshold below which a page is treated as the last one and crowd routes are appended.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * Opens the custom-line screen and passes the current start and end suggestions. Either may be
     * null here, and the extras are put regardless.
     */
    private void openCustomLine() {
        AnalyticsUtils.trackEvent(activity,"go_to_custom_line");

        Intent intent = new Intent(activity, CustomIndividualLineActivity.class);
        intent.putExtra("startBean", startSuggestion);
        intent.putExtra("endBean", endSuggestion);
        startActivity(intent);
    }

    private void openAppSettings() {
        try {
            // Targets this app's own details page in system settings, built from a "package:" URI
            // holding the app's package name.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            startActivityForResult(intent, REQUEST_APP_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
            // If the details screen cannot be opened, falls back to the general settings screen.
            // The fallback uses the same request code, so onActivityResult still restarts the GPS
            // service.
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_APP_SETTINGS);
        }
    }

    /**
     * Lets a host react when this fragment resumes. onResume calls onResumed only if a listener
     * has been set.
     */
    interface ResumeListener {
        void onResumed();
    }

    /**
     * Completion path for an ad image loaded in addRouteAdCard. It caches the bitmap on the ad
     * bean so the next addRouteAdCard call can insert the card at once, then either inserts the
     * card or only updates the day bookkeeping.
     */
    private void showAdBitmap(Bitmap bitmap,HomePageAdcolumnBean adcolumnBean) {
        adcolumnBean.setBitmap(bitmap);
        recommendAd = adcolumnBean;
        // The card is inserted only while isNoClickCancel is true. After the user cancels the card
        // that flag is false, and the else branch below only moves the stored day forward.
        if(PrefsUtils.getBoolean(preferences, "isNoClickCancel")){
            if (recommendAd != null) {
                MainPageRoutesBean.LinesNearbyBean adBean = new MainPageRoutesBean.LinesNearbyBean();
                adBean.setType("routeAd");
                adBean.setDdesc(recommendAd.getDdesc());
                adBean.setLink(recommendAd.getLink());
                adBean.setPrice(recommendAd.getPrice());
                adBean.setImageResolution(recommendAd.getImageResolution());
                adBean.setTitle(recommendAd.getTitle());
                adBean.setLinkType(recommendAd.getLinkType());
                if(recommendAd.getBitmap()!=null){
                    adBean.setBitmap(recommendAd.getBitmap());
                }
                // The ad goes in as the third item when there are at least three routes, and at
                // the end otherwise. For example, with five routes it lands at index 2 and routes
                // three to five shift down; with two routes it is appended as the third item.
                if (routeList.size() >= 3) {
                    routeAdapter2.insertRoute(2,adBean);
                } else {
                    routeAdapter2.addRoute(adBean);
                }
            }
        }else{
            // The day comes from the cached server metadata when available, so the once-per-day
            // rule follows server time rather than the device clock.
            MetaDataBean metaDataBean = new MetaDataManager().readCachedMetaData(activity);
            String now = null;
            if(metaDataBean!=null){
                now = metaDataBean.getNow();
            }
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = "";
            // Only the first eleven characters are kept. DateFormat.parse reads the leading
            // yyyy-MM-dd part and ignores the trailing character, so a full timestamp string still
            // parses.
            if (now != null && !("".equals(now)) && now.length() >= 11) {
                date = now.substring(0, 11);
            } else {
                // Without usable metadata, the device clock's current date is formatted in the
                // same pattern so the parse below sees the same shape either way.
                date = df.format(new Date(System.currentTimeMillis()));
            }
            try {
                Date dt = df.parse(date);
                // On a new day the stored day is updated and the flag is set back to true. A card
                // cancelled on an earlier day is therefore offered again on the next call.
                if (DateUtils.daysBetweenMillis(PrefsUtils.getLong(preferences, "guide_route_ad_last_time"), dt.getTime()) != 0L) {
                    PrefsUtils.putLong(preferences,"guide_route_ad_last_time",dt.getTime());
                    PrefsUtils.putBoolean(preferences, "isNoClickCancel",true);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches every touch and click handler. It must run after initData because it sets listeners
     * on routeAdapter2 and the text watchers, which are created there.
     */
    private void bindListeners() {
        stationToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the displayed text is swapped; startSuggestion and endSuggestion keep their
                // objects. Unchecking restores the original order. With either suggestion missing,
                // a toast is shown and nothing changes.
                if (startSuggestion != null && endSuggestion != null && isChecked) {
                    startStationView.setText(endSuggestion.getName());
                    endInput.setText(startSuggestion.getName());
                } else if (startSuggestion != null && endSuggestion != null) {
                    startStationView.setText(startSuggestion.getName());
                    endInput.setText(endSuggestion.getName());
                } else {
                    ToastUtils.show(activity, "完善始发地和目的地");
                }
            }
        });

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

        contentScroll.setOnScollChangedListener(new ScrollPositionListener());
        contentScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Paging applies only in city search mode while the city result container is
                // visible; other pull-ups are ignored.
                if (searchMode == UserBaseFragment.SearchMode.CITY && cityListContainer.getVisibility() == View.VISIBLE) {
                    if (searchMode == SearchMode.CITY) {
                        // routeState is incremented before the request, so it holds the page last
                        // asked for. searchRoutes rolls it back if that page fails.
                        searchRoutes(++routeState, 0, false);
                    }
                }
            }
        });

        // Touches on the suggestion list are forwarded to the inherited onListTouch, and its
        // return value decides whether the event is consumed.
        suggestionList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onListTouch(event);
            }
        });
        suggestionList.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void singleItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewUserFragment.this.onItemClick(position);
            }
        });

        // Removes the ad card from the slot where it was inserted: index 2 when there are at least
        // three routes, otherwise the last item. Clearing isNoClickCancel keeps
        // showRouteAdIfNeeded from showing the card again until the stored day changes. Any
        // exception thrown here is printed and swallowed.
        routeAdapter2.setAdCancelListener(new RouteListAdapter.OnAdCancelListener() {
            @Override
            public void onCancel() {
                try {
                    if (recommendAd != null && routeList != null) {
                        if (routeList.size() >= 3) {
                            routeAdapter2.removeRoute(2);
                        } else {
                            routeAdapter2.removeRoute(routeList.size() - 1);
                        }
                        PrefsUtils.putBoolean(preferences, "isNoClickCancel",false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Dispatches a tapped recommended card by its type string. Work lines open the booking
        // screen with line ids, tranship lines open the tranship booking screen with line and
        // station ids, and ad cards follow their link. Other types do nothing.
        routeAdapter2.setRouteClickListener(new RouteListAdapter.OnRouteClickListener() {
            @Override
            public void onRouteClick(View v, MainPageRoutesBean.RouteBaseBean item) {
                String type = item.getType();
                switch (type) {
                    case "work_line":
                        MainPageRoutesBean.LinesNearbyBean workLine = (MainPageRoutesBean.LinesNearbyBean) item;
                        AnalyticsUtils.trackEvent(activity,"near_by_route_click");
                        Intent enrollRouteEnrollIntent = new Intent(activity, ChooseToBookActivity2.class);
                        enrollRouteEnrollIntent.putExtra("lineBaseId", ((MainPageRoutesBean.LinesNearbyBean) workLine).getLineId());
                        enrollRouteEnrollIntent.putExtra("slineId", ((MainPageRoutesBean.LinesNearbyBean) workLine).getSlineId());
                        if (startSuggestion != null) {
                            enrollRouteEnrollIntent.putExtra("startBean", startSuggestion);
                        }
                        if (endSuggestion != null) {
                            enrollRouteEnrollIntent.putExtra("endBean", endSuggestion);
                        }
                        startActivity(enrollRouteEnrollIntent);
                        break;
                    case "tranship":
                        MainPageRoutesBean.LinesNearbyBean transhipLine = (MainPageRoutesBean.LinesNearbyBean) item;
                        Intent transIntent = new Intent(activity, SingleTranShipBookActivity.class);
                        transIntent.putExtra("lineId", ((MainPageRoutesBean.LinesNearbyBean) transhipLine).getLineId());
                        transIntent.putExtra("bstationId", ((MainPageRoutesBean.LinesNearbyBean) transhipLine).getBstationId());
                        transIntent.putExtra("estationId", ((MainPageRoutesBean.LinesNearbyBean) transhipLine).getEstationId());
                        startActivity(transIntent);
                        break;
                    case "routeAd":
                        MainPageRoutesBean.LinesNearbyBean link = (MainPageRoutesBean.LinesNearbyBean) item;
                        String linkType = link.getLinkType();
                        // INNER links go to the in-app deep-link router. OUTSIDE links open the ad
                        // content screen with a fresh HomePageAdcolumnBean copied from the card's
                        // fields. Any other linkType opens nothing but is still tracked below.
                        if("INNER".equals(linkType)){
                            DeepLinkRouter.route(link.getLink(),activity);
                        }else if("OUTSIDE".equals(linkType)){
                            Intent intent = new Intent(activity, HomePagerAdContentActivity.class);
                            HomePageAdcolumnBean homePageAdcolumnBean = new HomePageAdcolumnBean();
                            homePageAdcolumnBean.setDdesc(link.getDdesc());
                            homePageAdcolumnBean.setLink(link.getLink());
                            homePageAdcolumnBean.setTitle(link.getTitle());
                            homePageAdcolumnBean.setCityName(link.getCityName());
                            homePageAdcolumnBean.setIsNeedLogin(link.getIsNeedLogin());
                            homePageAdcolumnBean.setNeedPhone(link.getNeedPhone());
                            intent.putExtra("HomePageAdcolumnBean", homePageAdcolumnBean);
                            if(!"routeAd".equals(item.getType())) {
                                if (startSuggestion != null) {
                                    intent.putExtra("startBean", startSuggestion);
                                }
                                if (endSuggestion != null) {
                                    intent.putExtra("endBean", endSuggestion);
                                }
                            }
                            startActivity(intent);
                        }
                        // The click is tracked with the ad title for every ad card, whether or not
                        // a screen was opened.
                        AnalyticsUtils.trackEventWithLabel(activity, "route_ad_click", link.getTitle());
                        break;
                    default:
                        break;
                }
            }
        });
        // Dispatches a tapped search result by routeType, which searchRoutes derives from the
        // server's type field ("work_line" becomes "1", "tranship" becomes "3"). Types other than
        // 1, 2 and 3 do nothing.
        routeAdapter.setOnRouteClickListener(new RouteListAdapter2.OnRouteClickListener() {
            @Override
            public void onRouteClick(View v, RouteSearchBean item) {
                String routeType = item.getRouteType();
                if ("1".equals(routeType)) {
                    AnalyticsUtils.trackEvent(activity,"search_route_buy_ticket");
                    Intent enrollRouteEnrollIntent = new Intent(activity, ChooseToBookActivity2.class);
                    enrollRouteEnrollIntent.putExtra("lineBaseId", item.getLineId());
                    enrollRouteEnrollIntent.putExtra("slineId", item.getSlineId());
                    if (startSuggestion != null) {
                        enrollRouteEnrollIntent.putExtra("startBean", startSuggestion);
                    }
                    if (endSuggestion != null) {
                        enrollRouteEnrollIntent.putExtra("endBean", endSuggestion);
                    }
                    startActivity(enrollRouteEnrollIntent);
                } else if ("2".equals(routeType)) {
                    // Type 2 needs a logged-in user. Without one, the login screen is opened with
                    // the line id and a marker extra so it can continue to the enroll detail
                    // screen afterwards.
                    if (IApplication.currentUser == null) {
                        Intent personalIntent = new Intent(activity, LoginActivity.class);
                        personalIntent.putExtra("data", item.getLineId());
                        personalIntent.putExtra("EnrollOnlineActivity", "MainFragment_EnrollRouteDetail");
                        startActivity(personalIntent);
                    } else {
                        Intent enrollIntent = new Intent(activity, EnrollRouteDetailActivity.class);
                        enrollIntent.putExtra("lineId", item.getLineId());
                        startActivity(enrollIntent);
                    }
                } else if ("3".equals(routeType)) {
                    Intent intent = new Intent(activity, SingleTranShipBookActivity.class);
                    intent.putExtra("data", item);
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

        menuLeftIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                onMenuClick();
            }
        });
        // The action is chosen by comparing the button's current text with string resources.
        // setRecommendRoutes sets the crowd-route text and showLocationFailed sets the location
        // text, so the label also acts as the mode. When getRes returns null the click is ignored.
        recommendIntentButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (getRes() == null) {
                    return;
                }
                String intentButtonText = recommendIntentButton.getText().toString();
                if (getRes().getString(com.weldelix.R.string.do_crowd_route).equals(intentButtonText)) {
                    openCustomLine();
                } else if (getRes().getString(com.weldelix.R.string.click_to_location).equals(intentButtonText)) {
                    openAppSettings();
                }
            }
        });

        menuIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                submitSearch();
            }
        });

        // Handles a tap on the start field on ACTION_UP only. It returns false so the edit text
        // still gets the event for its own focus and cursor handling.
        startStationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The watcher is removed before being added again, so exactly one instance
                    // stays attached however many times the field is tapped.
                    startStationView.removeTextChangedListener(startWatcher);
                    refreshUpArrow();
                    resetEndArrowState();
                    startStationView.setCursorVisible(true);
                    startStationView.addTextChangedListener(startWatcher);
                    isStartFocused = true;
                    if (isSearchPanelVisible()) {
                        // In inter-city mode a current-location start is cleared so the user can
                        // type a place. This also sets isStartFocused, which the end-field handler
                        // later clears.
                        if (isInterCityMode() && isStartCurrentLocation()) {
                            startStationView.setText("");
                            // The current-location bean is kept in lastStartSuggestion
                            // before startSuggestion is nulled, so refreshSearchState can restore
                            // it when focus moves to the end field.
                            if (isStartCurrentLocation()) {
                                lastStartSuggestion = startSuggestion;
                            }
                            startSuggestion = null;
                        }
                        // If the blurred overlay is showing, any pending card animation listeners
                        // are dropped before animateCardIn starts a new animation.
                        if (blurImageView.getVisibility() == View.VISIBLE) {
                            if (cardAnimator != null) {
                                cardAnimator.removeAllListeners();
                            }
                            animateCardIn();
                        }
                        showRecentSearches();
                        showInterCityHistory();
                    }
                }
                return false;
            }
        });

        // Tap handler for the end field. It detaches the start watcher so typing here is not
        // reported as start input, then makes sure exactly one endWatcher is attached.
        endInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startStationView.removeTextChangedListener(startWatcher);
                    resetStartArrowIcon();
                    resetEndArrowState();
                    endInput.setCursorVisible(true);
                    endInput.removeTextChangedListener(endWatcher);
                    endInput.addTextChangedListener(endWatcher);
                    isStartFocused = false;
                    if (isSearchPanelVisible()) {
                        refreshSearchState();
                    }
                }
                return false;
            }
        });

        blurImageView.setOnClickListener(singleClickListener);
        // Touching the content pulls focus onto the scroll view, taking it away from the station
        // edit fields. Returning false lets scrolling continue normally.
        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        // The footer below search results opens the custom-line screen with the current start and
        // end.
        footView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                openCustomLine();
            }
        });
    }

    /**
     * Sets up the empty-search view. It depends on recommendFootView having been looked up in
     * findViews and on screenWidth from the base class.
     */
    private void initEmptyView() {
        recommendFootView.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) getView().findViewById(com.weldelix.R.id.rl_empty_data);
        ((TextView) getView().findViewById(com.weldelix.R.id.tv_empty_tip)).setText(com.weldelix.R.string.no_search_data);
        ((ImageView) getView().findViewById(com.weldelix.R.id.iv_empty_tip)).setImageResource(com.weldelix.R.drawable.search_no_data);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyLayout.getLayoutParams();
        // Reserves 30 dp on API 19 and above and 80 dp below. For example, at 3x density that is
        // 90 px or 240 px.
        int offset = Build.VERSION.SDK_INT >= 19 ? DensityUtils.dpToPx(activity, 30.0F) : DensityUtils.dpToPx(activity, 80.0F);
        final int finalOffset = offset;
        // The height is set in a posted runnable so it is applied after layout. The height is
        // screen height minus screenWidth minus the offset; for example 1920 − 1080 − 90 gives 750
        // px.
        cityCardView.post(new Runnable() {
            @Override
            public void run() {
                layoutParams.height = (int) (ScreenUtils.getScreenHeight(activity) - screenWidth - finalOffset);
                emptyLayout.setLayoutParams(layoutParams);
            }
        });
        emptyIntentButton = (TextView) getView().findViewById(com.weldelix.R.id.tv_empty_intent);
        emptyIntentButton.setVisibility(View.VISIBLE);
        emptyIntentButton.setText(com.weldelix.R.string.do_crowd_route);
        emptyIntentButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                openCustomLine();
            }
        });
    }

    /**
     * The recommendation footer reopens the search panel: hiding first and then showing resets it
     * to its starting state.
     */
    private void initRecommendFootView() {
        recommendFootView = (View) getView().findViewById(com.weldelix.R.id.il_foot_recommend_view);
        TextView moreText = (TextView) recommendFootView.findViewById(com.weldelix.R.id.more);
        moreText.setText(com.weldelix.R.string.recommend_bottom);
        recommendFootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                hideSearchPanel();
                showSearchPanel();
            }
        });
    }

    /**
     * Scans the global ad columns for a type "4" ad with the small banner resolution whose city
     * matches. The loop does not stop at the first match, so the last matching ad wins.
     * recommendAd stays null when the list is null or nothing matches.
     */
    private void pickRecommendAd() {
        recommendAd = null;
        List<HomePageAdcolumnBean> adColumns = IApplication.adColumns;
        if (adColumns != null) {
            for (HomePageAdcolumnBean hp : adColumns) {
                if ("4".equals(hp.getType())) {
                    if (IApplication.bannerSizeSmall.equals(hp.getImageResolution())) {
                        if (isCityMatch(hp.getCityName())) {
                            recommendAd = hp;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether the ad card goes into a freshly loaded recommendation list, using the same
     * server-or-device day as showAdBitmap.
     */
    private void showRouteAdIfNeeded() {
        MetaDataBean metaDataBean = new MetaDataManager().readCachedMetaData(activity);
        String now = null;
        if(metaDataBean!=null){
            now = metaDataBean.getNow();
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = "";
        if (now != null && !("".equals(now)) && now.length() >= 11) {
            date = now.substring(0, 11);
        } else {
            date = df.format(new Date(System.currentTimeMillis()));
        }
        try {
            Date dt = df.parse(date);
            // daysBetweenMillis compares the stored day with today. A nonzero result, including
            // the first run when no day has been stored yet, counts as a new day.
            boolean differentDayFlag = DateUtils.daysBetweenMillis(PrefsUtils.getLong(preferences, "guide_route_ad_last_time"), dt.getTime()) != 0L ? true : false;
            boolean isNoClickCancel = PrefsUtils.getBoolean(preferences, "isNoClickCancel");
            // On a new day the card is shown whatever the flag says, and the flag is reset to
            // true. On the same day it is shown only if the user has not cancelled it.
            if (differentDayFlag) {
                addRouteAdCard();
                PrefsUtils.putLong(preferences,"guide_route_ad_last_time",dt.getTime());
                PrefsUtils.putBoolean(preferences, "isNoClickCancel",true);
            }else if(isNoClickCancel){
                addRouteAdCard();
                PrefsUtils.putLong(preferences,"guide_route_ad_last_time",dt.getTime());
                PrefsUtils.putBoolean(preferences, "isNoClickCancel",true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The city container and both inter-city watchers must exist before initData and bindListeners
     * run, because the pull-up listener reads cityListContainer.
     */
    private void initCitySearch() {
        cityListContainer = (RelativeLayout) getView().findViewById(com.weldelix.R.id.rl_city_search);
        cityEndWatcherHolder = new UserBaseFragment.InterCityEndWatcher();
        cityStartWatcherHolder = new UserBaseFragment.InterCityStartWatcher();
    }

    /**
     * Initial placeholder state shown at the end of onActivityCreated until setRecommendRoutes or
     * one of the error methods replaces it.
     */
    private void showSlowNetwork() {
        recommendEmptyLayout.setVisibility(View.VISIBLE);
        recommendTitleLayout.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);
        recommendTipText.setText(com.weldelix.R.string.slow_network_tip);
        recommendTipText.setVisibility(View.VISIBLE);
        recommendTipSubText.setText(com.weldelix.R.string.slow_network_tip1);
        recommendTipSubText.setVisibility(View.VISIBLE);
        recommendTipSubText.setTextColor(ContextCompat.getColor(activity, com.weldelix.R.color.text_tip));
        recommendTipIcon.setImageResource(com.weldelix.R.drawable.iv_slow_network);
        // The icon's drawable id is also stored as its tag, which lets other code read back which
        // state image is shown.
        recommendTipIcon.setTag(com.weldelix.R.drawable.iv_slow_network);
        recommendTipIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every view the other methods use, including many fields declared in
     * UserBaseFragment. It has to run first in onActivityCreated.
     */
    private void findViews() {
        adCycleView = (AmwellImageCycleView) getView().findViewById(com.weldelix.R.id.amwell_ad);
        cityCardView = (CardView) getView().findViewById(com.weldelix.R.id.cv_start_end_search);
        contentScroll = (MyScrollview) getView().findViewById(com.weldelix.R.id.msv_content);
        allListContent = (LinearLayout) getView().findViewById(com.weldelix.R.id.ll_all_list_content);
        contentList = (RecyclerView) getView().findViewById(com.weldelix.R.id.lv_content);
        menuIcon = (ImageView) getView().findViewById(com.weldelix.R.id.iv_search_route);
        stationToggleButton = (ToggleButton) getView().findViewById(com.weldelix.R.id.tb_station_change);
        startStationView = (AmwellEditTextView) getView().findViewById(com.weldelix.R.id.aetv_start_station);
        endInput = (AmwellEditTextView) getView().findViewById(com.weldelix.R.id.aetv_end_station);
        searchPanel = (LinearLayout) getView().findViewById(com.weldelix.R.id.ll_search_result);
        leftPanel = (ScollLinearlayout) getView().findViewById(com.weldelix.R.id.ll_near_by);
        blurImageView = (ImageView) getView().findViewById(com.weldelix.R.id.iv_blur);
        footView = (View) getView().findViewById(com.weldelix.R.id.il_foot_view);

        routesSearchRecycler = (RecyclerView) getView().findViewById(com.weldelix.R.id.lvw_routes_search);
        upArrow = (ImageView) getView().findViewById(com.weldelix.R.id.iv_start);
        downArrow = (ImageView) getView().findViewById(com.weldelix.R.id.iv_end);
        suggestionList = (MyListView) getView().findViewById(com.weldelix.R.id.mlv_search_stations);
        menuLeftIcon = (ImageView) getView().findViewById(com.weldelix.R.id.iv_menu_left);
        recommendIntentButton = (TextView) getView().findViewById(com.weldelix.R.id.tv_empty_intent_recommend);
        recommendEmptyLayout = (RelativeLayout) getView().findViewById(com.weldelix.R.id.rl_empty_data_recommend);
        recommendTitleLayout = (LinearLayout) getView().findViewById(com.weldelix.R.id.ll_recommend_title);
        recommendTipText = (TextView) getView().findViewById(com.weldelix.R.id.tv_empty_tip_recommend);
        recommendTipSubText = (TextView) getView().findViewById(com.weldelix.R.id.tv_empty_tip1_recommend);
        recommendTipIcon = (ImageView) getView().findViewById(com.weldelix.R.id.iv_empty_tip_recommend);


        cardView = (CardView) getView().findViewById(com.weldelix.R.id.cv_list);
        originSearchLayout = (LinearLayout) getView().findViewById(com.weldelix.R.id.ll_origin_search_view);
        clearIcon = (ImageView) getView().findViewById(com.weldelix.R.id.iv_search_cancel);
        clearIcon.setImageResource(com.weldelix.R.drawable.iv_origin_search);
        clearIcon.setTag(com.weldelix.R.drawable.iv_origin_search);
        searchHintText = (TextView) getView().findViewById(com.weldelix.R.id.tv_city_bar);
        innerLayout = (LinearLayout) getView().findViewById(com.weldelix.R.id.ll_city_route);
        searchEndLayout = (LinearLayout) getView().findViewById(com.weldelix.R.id.ll_search_end);
        startStationLayout = (LinearLayout) getView().findViewById(com.weldelix.R.id.ll_start_station);
        cityRouteIcon = (ImageView) getView().findViewById(com.weldelix.R.id.iv_city_route);

        // The recommendation footer is wired here so it exists before initEmptyView hides it
        // during setupLists.
        initRecommendFootView();
        setArrowTags();
    }

    /**
     * Applies layout offsets that depend on screen size and status-bar height, attaches layout
     * managers and spacing, and builds the empty view.
     */
    private void setupLists() {
        LinearLayout.LayoutParams cityCardViewLayoutParams = (LinearLayout.LayoutParams) cityCardView.getLayoutParams();
        cityCardViewLayoutParams.topMargin = cardTopOffset;
        cityCardView.setLayoutParams(cityCardViewLayoutParams);

        RelativeLayout.LayoutParams menuLeftIconLayoutparams = (RelativeLayout.LayoutParams) menuLeftIcon.getLayoutParams();
        // The left menu icon is pushed below the status bar. topMarginBase starts at the bar
        // height and is replaced by the icon's real top once layout has run.
        topMarginBase = ScreenUtils.getStatusBarHeight(activity);
        menuLeftIconLayoutparams.topMargin = (int) topMarginBase;
        menuLeftIcon.setLayoutParams(menuLeftIconLayoutparams);
        // Posted because originSearchLayout.getHeight is only known after layout.
        originSearchLayout.post(new Runnable() {
            @Override
            public void run() {
                setContentTopMargin(0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) originSearchLayout.getLayoutParams();
                params.rightMargin = edgeOffset;
                // Centres the search layout vertically on the line at screenWidth. For example,
                // with screenWidth 1080 and a height of 120 px, the top margin is 1080 − 60 =
                // 1020.
                params.topMargin = (int) (screenWidth - originSearchLayout.getHeight() / 2.0F);
                originSearchLayout.setLayoutParams(params);
                Rect rect = new Rect();
                originSearchLayout.getGlobalVisibleRect(rect);
                LinearLayout.LayoutParams empotyParams = (LinearLayout.LayoutParams) recommendEmptyLayout.getLayoutParams();
                // The recommendation placeholder fills the space below what is left after
                // screenWidth and the search layout's bottom edge are subtracted from the screen
                // height.
                empotyParams.height = (int) (ScreenUtils.getScreenHeight(activity) - screenWidth - rect.bottom);
                recommendEmptyLayout.setLayoutParams(empotyParams);
            }
        });
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(activity);
        contentList.setLayoutManager(layoutManager);
        FullyLinearLayoutManager layoutManager1 = new FullyLinearLayoutManager(activity);
        routesSearchRecycler.setLayoutManager(layoutManager1);

        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtils.dpToPx(activity, 10.0F));
        contentList.addItemDecoration(decoration);
        SpaceItemDecoration decoration1 = new SpaceItemDecoration(DensityUtils.dpToPx(activity, 10.0F));
        routesSearchRecycler.addItemDecoration(decoration1);
        initEmptyView();
        menuLeftIcon.post(new Runnable() {
            @Override
            public void run() {
                topMarginBase = menuLeftIcon.getTop();
            }
        });

        // Slides the result card down by the full screen height in 200 ms, so it starts off-screen
        // until the search panel brings it back.
        final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(cardView, "translationY", 0, ScreenUtils.getScreenHeight(activity));
        translationAnimator.setDuration(200);
        translationAnimator.start();
    }

    /**
     * Called when focus moves to the end field. In inter-city mode it mirrors the start-field
     * logic: a current-location end is cleared into lastEndSuggestion, and the start is restored
     * to the current location if it was cleared.
     */
    private void refreshSearchState() {
        isStartFocused = false;
        if (isInterCityMode()) {
            if (isEndCurrentLocation()) {
                endInput.setText("");
                lastEndSuggestion = endSuggestion;
                endSuggestion = null;
            }
            // A start cleared by the start-field tap is brought back from lastStartSuggestion, but
            // only if that saved bean was a current-position one.
            if (startSuggestion == null) {
                if (lastStartSuggestion != null && lastStartSuggestion.isCurrPosition()) {
                    startStationView.setText(com.weldelix.R.string.current_location);
                    startSuggestion = lastStartSuggestion;
                }
            } else {
                // A real start keeps its name. A current-position start shows the current-location
                // label instead of a street name.
                if (startSuggestion.isCurrPosition() && isStartCurrentLocation()) {
                    startStationView.setText(com.weldelix.R.string.current_location);
                } else {
                    startStationView.setText(startSuggestion.getName());
                }
            }
        }
        if (blurImageView.getVisibility() == View.VISIBLE) {
            if (cardAnimator != null) {
                cardAnimator.removeAllListeners();
            }
            animateCardIn();
        }
        showRecentSearches();
        showInterCityHistory();
    }

    /**
     * allListContent sits in a RelativeLayout, so its params are cast to that type.
     */
    private void setContentTopMargin(int topMargin) {
        RelativeLayout.LayoutParams cardViewLayoutParams = (RelativeLayout.LayoutParams) allListContent.getLayoutParams();
        cardViewLayoutParams.topMargin = topMargin;
        allListContent.setLayoutParams(cardViewLayoutParams);
    }

    /**
     * Inserts recommendAd as a "routeAd" card. It does nothing when no ad was picked.
     */
    private void addRouteAdCard() {
        if (recommendAd != null) {
            MainPageRoutesBean.LinesNearbyBean adBean = new MainPageRoutesBean.LinesNearbyBean();
            adBean.setType("routeAd");
            adBean.setDdesc(recommendAd.getDdesc());
            adBean.setLink(recommendAd.getLink());
            adBean.setPrice(recommendAd.getPrice());
            adBean.setImageResolution(recommendAd.getImageResolution());
            adBean.setTitle(recommendAd.getTitle());
            adBean.setNeedPhone(recommendAd.getNeedPhone());
            adBean.setIsNeedLogin(recommendAd.getIsNeedLogin());
            adBean.setCityName(recommendAd.getCityName());
            adBean.setLinkType(recommendAd.getLinkType());
            // When the bitmap is already cached on the ad, the card is inserted at once with the
            // same third-slot-or-append rule used in showAdBitmap.
            if(recommendAd.getBitmap()!=null){
                adBean.setBitmap(recommendAd.getBitmap());
                if (routeList.size() >= 3) {
                    routeAdapter2.insertRoute(2,adBean);
                } else {
                    routeAdapter2.addRoute(adBean);
                }
            }else{
                // Load the ad image first; the card is added once the bitmap is ready
                final HomePageAdcolumnBean ad = recommendAd;
                ImageLoader.getInstance().loadImage(ad.getUrl(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The identity check drops a load that finishes after pickRecommendAd has
                        // chosen a different ad or cleared it, so only the current ad can be
                        // inserted.
                        if (ad == recommendAd) {
                            showAdBitmap(loadedImage, ad);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the watchers and adapters and presets the start to the current location when one is
     * available. It must run after findViews and before bindListeners.
     */
    private void initData() {
        ((AmwellEditTextView) startStationView).setShowClearInClick(true);
        ((AmwellEditTextView) endInput).setShowClearInClick(true);
        startWatcher = new UserBaseFragment.StartSearchWatcher();
        endWatcher = new UserBaseFragment.EndSearchWatcher();
        // When isLocationUnavailable() returns false, the start is preset to the current location
        // using the application's stored coordinates. refreshSearchFields runs only if a location fix
        // exists.
        if (!isLocationUnavailable()) {
            // The preset start bean is flagged as the current position and also saved in
            // lastStartSuggestion, so the field-switching logic can restore it later.
            startStationView.setText(com.weldelix.R.string.current_location);
            startSuggestion = new SearchSuggestionBean();
            startSuggestion.setCurrPosition(true);
            startSuggestion.setLng(app11.location.longitude + "");
            startSuggestion.setLat(app11.location.latitude + "");
            lastStartSuggestion = startSuggestion;
            if (app11.lastLocation != null) {
                refreshSearchFields();
            }
        }
        // Pull-to-refresh starts disabled. searchRoutes enables pull-from-end only after a full
        // page has loaded.
        contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
        contentScroll.getRefreshableView().setOverScrollMode(MyScrollview.OVER_SCROLL_NEVER);

        routeList = new ArrayList<>();
        // The list is created here before setRecommendRoutes can fill it, which is why that method
        // checks for null.
        routeAdapter2 = new RouteListAdapter(activity, (ArrayList<MainPageRoutesBean.RouteBaseBean>) routeList);
        // New and removed cards slide in from the left with an overshoot over 400 ms. This is what
        // animates the ad card's insert and removal.
        contentList.setItemAnimator(new SlideInLeftAnimator(new OvershootInterpolator(1f)));
        contentList.getItemAnimator().setAddDuration(400L);
        contentList.getItemAnimator().setRemoveDuration(400L);
        contentList.setAdapter(routeAdapter2);
        routesSearchRecycler.setAdapter(routeAdapter);
        suggestionList.setAdapter(suggestionAdapter);
        // With FOCUS_BEFORE_DESCENDANTS the scroll view takes focus ahead of its children, which
        // keeps the edit fields from grabbing focus when the screen opens.
        contentScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        contentScroll.setFocusable(true);
        contentScroll.setFocusableInTouchMode(true);
        refreshLeftMenuIcon();
        customerId = PrefsUtils.getString(preferences, "customer_id");
    }

    /**
     * Closes the search overlay after results arrive. The watchers are removed first so later text
     * changes do not start new searches, and the panel switch waits 300 ms.
     */
    private void refreshAfterRouteLoad() {
        removeTextWatchers();
        onSearchPanelHidden();
        blurImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchSearchPanel(0);
            }
        },300);
    }

    /**
     * Shows the collected routeResults, or the empty view with its custom-line button when there
     * are none. Pull-to-refresh is disabled here, so paging stops once this path has run.
     */
    private void showRouteResults() {
        routeAdapter.notifyDataSetChanged();
        if (routeResults == null || routeResults.size() == 0) {
            footView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIntentButton.setVisibility(View.VISIBLE);
            routesSearchRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            routesSearchRecycler.setVisibility(View.VISIBLE);
            footView.setVisibility(View.VISIBLE);
        }
        contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
        // Only the first page closes the overlay and slides the left panel in. Later pages just
        // refresh the list in place.
        if (routeState == 0) {
            if (blurImageView.getVisibility() == View.VISIBLE) {
                refreshAfterRouteLoad();
            }
            slideLeftPanelIn();
        }
    }

    /**
     * Fetches crowd-sourced user lines for the current start and end and appends them to
     * routeResults. It is called when a route page is short or empty.
     */
    private void loadCrowdRoutes() {
        AsyncHttpClient httpClient = HttpUtils.newClient();
        RequestParams requestParams = new RequestParams();
        if (startSuggestion != null) {
            // A current-position start has no place name of its own, so the street from the last
            // location fix is used when one exists.
            if (startSuggestion.isCurrPosition() && app11.lastLocation != null) {
                startSuggestion.setName(app11.lastLocation.getStreet());
            }
            requestParams.put("startAddr", startSuggestion.getName());
            requestParams.put("startLonAndLat", startSuggestion.getLng() + "," + startSuggestion.getLat());
        }
        if (endSuggestion != null) {
            requestParams.put("endAddr", endSuggestion.getName());
            requestParams.put("endLonAndLat", endSuggestion.getLng() + "," + endSuggestion.getLat());
        }

        requestParams.put("cityName", app11.cityName);
        requestParams.put("type", "1");
        httpClient.get(IApplication.appBaseUrl + "/app_lineInfo/userLines", requestParams, new ProgressResponseHandler(activity, true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the routes already collected are still shown, unless the fragment has
                // been destroyed.
                super.onFailure(statusCode, headers, responseBody, error);
                if (!destroyed) {
                    showRouteResults();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                if (destroyed) {
                    return;
                }
                // pCallbackValue is the response text the handler holds after super.onSuccess. An
                // empty body shows a data-error toast and leaves the list as it was.
                if (org.apache.commons.lang3.StringUtils.isEmpty(pCallbackValue)) {
                    if (getRes() != null) {
                        ToastUtils.show(activity, getRes().getString(com.weldelix.R.string.data_exception));
                    }
                    return;
                }
                JSONObject jsonObject;
                JSONArray lines;
                try {
                    jsonObject = new JSONObject(pCallbackValue);

                    // A nonzero errorCode is treated as an empty lines array, so the page
                    // results are still shown. A missing lines array throws JSONException, which
                    // is caught below.
                    if (jsonObject.getInt("errorCode") == 0) {
                        lines = jsonObject.getJSONArray("lines");
                    } else {
                        lines = new JSONArray();
                    }
                    if (lines == null) {
                        return;
                    }
                    Type searchResultType = new TypeToken<ArrayList<CustomLineSearchBean>>() {
                    }.getType();
                    List<CustomLineSearchBean> resultList = JsonUtils.fromJsonList(lines.toString(), searchResultType);
                    // The first crowd route is flagged so the adapter can treat where crowd lines
                    // begin differently. An empty list adds nothing but still refreshes the view.
                    if (resultList != null && resultList.size() > 0) {
                        List<RouteSearchBean> linesData = toRouteSearchBeans(resultList);
                        linesData.get(0).setFirstCrowdRoute(true);
                        routeResults.addAll(linesData);
                    }
                    showRouteResults();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * @return the blurImageView's visiablity, by which user can judge the UI
     * state
     */
    public int getBlurVisibility() {
        // Returns GONE before findViews has run, so callers can ask at any time without a null
        // check.
        if (blurImageView == null) return View.GONE;
        return blurImageView.getVisibility();
    }

    /**
     * Returns to the idle screen and keeps the search results' route page counter. In inter-city
     * mode the start is marked as the current position, or set to the current location if there is
     * no start area.
     */
    public void resetSearch() {
        contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
        cityPageState = 0;
        if (isInterCityMode()) {
            if (startInterArea != null) {
                startInterArea.setCurrPosition(true);
            } else {
                setCurrentLocationAsStart();
            }
        }
        hideSearchPanel();
        slideLeftPanelOut();
    }

    /**
     * Unlike resetSearch, this also resets routeState to the first page and searchMode to CITY. In
     * inter-city mode a missing start is replaced by a new bean flagged as the current position.
     */
    public void clearRouteSearch() {
        AnalyticsUtils.trackEvent(activity, "clear_route_search");
        contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
        routeState = 0;
        cityPageState = 0;
        searchMode = SearchMode.CITY;
        if (isInterCityMode()) {
            if (startSuggestion != null) {
                startSuggestion.setCurrPosition(true);
            } else {
                startSuggestion = new SearchSuggestionBean();
                startSuggestion.setCurrPosition(true);
            }
        }
        hideSearchPanel();
        slideLeftPanelOut();
    }

    /**
     * The start watcher is removed before the field is cleared, so the empty text is never passed
     * to it as a search.
     */
    public void showLocationFailed() {
        startStationView.removeTextChangedListener(startWatcher);
        startStationView.setText("");
        startSuggestion = null;
        // Reuses the placeholder with the no-location icon and sets the action button to the
        // location label, which is the text the recommend button's click handler checks to open
        // settings.
        recommendEmptyLayout.setVisibility(View.VISIBLE);
        recommendTitleLayout.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);
        recommendTipText.setText("无法获得您的位置");
        recommendTipText.setVisibility(View.VISIBLE);
        recommendTipSubText.setText("请到设置中打开定位并允许易达出行使用");
        recommendTipSubText.setTextColor(ContextCompat.getColor(activity, com.weldelix.R.color.left_fragment_list_text));
        recommendTipSubText.setVisibility(View.GONE);
        recommendTipIcon.setImageResource(com.weldelix.R.drawable.iv_no_location);
        recommendTipIcon.setTag(com.weldelix.R.drawable.iv_no_location);
        recommendTipIcon.setVisibility(View.VISIBLE);
        recommendIntentButton.setText(com.weldelix.R.string.click_to_location);
        recommendIntentButton.setVisibility(View.VISIBLE);
    }

    public void showNetworkError() {
        // Returns silently if called before findViews has looked up the placeholder.
        if (recommendEmptyLayout == null) {
            return;
        }
        recommendFootView.setVisibility(View.GONE);
        recommendEmptyLayout.setVisibility(View.VISIBLE);
        recommendTitleLayout.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);
        recommendTipText.setText("当前网络环境不佳，无法获取内容");
        recommendTipSubText.setText("请检查你的网络设置");
        recommendTipSubText.setVisibility(View.VISIBLE);
        recommendTipSubText.setTextColor(ContextCompat.getColor(activity, com.weldelix.R.color.left_fragment_list_text));
        recommendTipIcon.setImageResource(com.weldelix.R.drawable.iv_no_net_work);
        recommendTipIcon.setTag(com.weldelix.R.drawable.iv_no_net_work);
        recommendTipIcon.setVisibility(View.VISIBLE);
        recommendIntentButton.setVisibility(View.GONE);
    }

    /**
     * Like showNetworkError, this is safe to call before the views exist, and it hides the action
     * button. Unlike showNetworkError, it leaves the recommendation footer's visibility as it is.
     */
    public void showMaintenance() {
        if (recommendEmptyLayout == null) {
            return;
        }
        recommendEmptyLayout.setVisibility(View.VISIBLE);
        recommendTitleLayout.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);
        recommendTipText.setText("易达出行正在进行升级维护请稍后访问");
        recommendTipSubText.setText("给您带来的不便请您谅解");
        recommendTipSubText.setVisibility(View.VISIBLE);
        recommendTipIcon.setImageResource(com.weldelix.R.drawable.iv_maintain);
        recommendTipIcon.setTag(com.weldelix.R.drawable.iv_maintain);
        recommendTipIcon.setVisibility(View.VISIBLE);
        recommendIntentButton.setVisibility(View.GONE);
    }

    /**
     * Replaces the recommended list with fresh routes. The ad is re-picked first because
     * showRouteAdIfNeeded inserts whatever recommendAd holds.
     */
    public void setRecommendRoutes(List<MainPageRoutesBean.LinesNearbyBean> routes) {
        if (routeList == null)
            return;

        pickRecommendAd();
        routeList.clear();
        if (routes != null) {
            routeList.addAll(routes);
            showRouteAdIfNeeded();
        }
        // A null route list falls through to here with an empty list and shows the
        // no-recommendation state. The message differs between inter-city mode and city mode.
        if (routeList.isEmpty()) {
            recommendFootView.setVisibility(View.GONE);
            recommendEmptyLayout.setVisibility(View.VISIBLE);
            recommendTipSubText.setVisibility(View.GONE);
            if (isInterCityMode()) {
                recommendTipText.setText("暂无推荐线路");
            } else {
                recommendTipText.setText("您已切换城市，暂无推荐线路");
            }
            recommendTipIcon.setVisibility(View.VISIBLE);
            recommendTipIcon.setImageResource(com.weldelix.R.drawable.iv_no_recommd_route);
            recommendTitleLayout.setVisibility(View.GONE);
            recommendIntentButton.setVisibility(View.VISIBLE);
            recommendIntentButton.setText(com.weldelix.R.string.do_crowd_route);
            contentList.setVisibility(View.GONE);
        } else {
            recommendEmptyLayout.setVisibility(View.GONE);
            recommendTitleLayout.setVisibility(View.VISIBLE);
            contentList.setVisibility(View.VISIBLE);
            routeAdapter2.notifyDataSetChanged();
            recommendFootView.setVisibility(View.VISIBLE);
        }
    }

    public void setResumeListener(ResumeListener listener) {
        this.resumeListener = listener;
    }

    /**
     * The call order matters: views, city search, ad carousel, data and adapters, layout,
     * listeners, and finally the slow-network placeholder as the initial state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initCitySearch();
        initAdCarousel();
        initData();
        setupLists();
        bindListeners();
        showSlowNetwork();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from either settings screen stops and restarts GpsService, so a newly granted
        // location setting takes effect. After one second resetSearchState runs.
        if (requestCode == REQUEST_APP_SETTINGS) {
            Intent intent = new Intent(activity, GpsService.class);
            activity.stopService(intent);
            intent = new Intent(activity, GpsService.class);
            activity.startService(intent);
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    resetSearchState();
                }
            }, 1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.weldelix.R.layout.fragment_new_user, container, false);
        return view;
    }

    /**
     * Stops the ad carousel's automatic scrolling when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adCycleView != null) {
            adCycleView.pauseAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeListener != null) {
            resumeListener.onResumed();
        }
    }

    /**
     * Re-picks and inserts the ad without the once-per-day or cancel checks used by
     * showRouteAdIfNeeded.
     */
    public void refreshRecommendAd() {
        pickRecommendAd();
        addRouteAdCard();
    }

    /**
     * Requests one page (index) of city routes between the current start and end. Page 0 replaces
     * routeResults and later pages append to it. showProgress controls whether the handler shows
     * progress.
     */
    @Override
    void searchRoutes(final int index, int pageSize, final boolean showProgress) {
        AsyncHttpClient httpClient = HttpUtils.newClient();
        RequestParams requestParams = new RequestParams();
        if (startSuggestion != null) {
            requestParams.put("sLat", startSuggestion.getLat());
            requestParams.put("sLon", startSuggestion.getLng());
        }
        if (endSuggestion != null) {
            requestParams.put("eLat", endSuggestion.getLat());
            requestParams.put("eLon", endSuggestion.getLng());
        }

        requestParams.put("cityName", app11.cityName);
        // A pageSize of 0 means the default of five.
        if (pageSize == 0) {
            requestParams.put("pageSize", PAGE_SIZE + "");
        } else {
            requestParams.put("pageSize", pageSize + "");
        }
        requestParams.put("currentPage", String.valueOf(index));
        // customerId is sent only for guests; a logged-in user is sent without it.
        if (IApplication.currentUser == null) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(customerId)) {
                requestParams.put("customerId", customerId);
            }
        }
        httpClient.get(IApplication.appBaseUrl + "/app_lineInfo/queryLinesByPage.action", requestParams, new ProgressResponseHandler(activity, showProgress) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed later page rolls routeState back only if no newer page has been
                // requested since. For example, a pull-up that moved routeState from 1 to 2 and
                // then failed resets it to 1, so the next pull-up asks for page 2 again.
                if (index > 0 && routeState == index) {
                    routeState--;
                }
                contentScroll.onRefreshComplete();
                blurImageView.setOnClickListener(singleClickListener);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                // routeMode is set before the destroyed check, so it changes even when the rest of
                // the response is ignored.
                routeMode = UserBaseFragment.RouteMode.CITY;
                if (destroyed) return;
                contentScroll.onRefreshComplete();
                // A successful page turns on pull-from-end so the user can load the next page by
                // pulling up.
                contentScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                routeMode = UserBaseFragment.RouteMode.CITY;
                routesSearchRecycler.setAdapter(routeAdapter);
                if (org.apache.commons.lang3.StringUtils.isEmpty(pCallbackValue)) {
                    if (getRes() != null) {
                        ToastUtils.show(activity, getRes().getString(com.weldelix.R.string.data_exception));
                    }
                    return;
                }
                Type searchResultType = new TypeToken<ArrayList<RouteSearchBean>>() {
                }.getType();
                List<RouteSearchBean> resultList2 = JsonUtils.fromJsonList(this.pCallbackValue, searchResultType);
                // The first page clears earlier results and hides the custom-line footer until the
                // outcome is known.
                if (index == 0) {
                    routeResults.clear();
                    footView.setVisibility(View.GONE);
                }
                if (resultList2 != null && resultList2.size() > 0) {
                    for (RouteSearchBean routeSearchBean : resultList2) {

                        // Maps the server type onto the routeType codes that the result click
                        // listener dispatches on. Other types keep whatever routeType they arrived
                        // with.
                        switch (routeSearchBean.getType()) {
                            case "work_line":
                                routeSearchBean.setRouteType("1");
                                break;
                            case "tranship":
                                routeSearchBean.setRouteType("3");
                                break;
                        }
                    }
                    routeResults.addAll(resultList2);
                    // A page shorter than PAGE_SIZE is treated as the last one. For example, 3
                    // results out of 5 append crowd routes, and loadCrowdRoutes then displays
                    // everything through showRouteResults.
                    if (resultList2.size() < PAGE_SIZE) {
                        loadCrowdRoutes();
                        return;
                    }

                    routesSearchRecycler.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    routeAdapter.notifyDataSetChanged();
                    // Only a full first page closes the search overlay and slides the left panel
                    // in here. Short pages do this through showRouteResults instead.
                    if (index == 0) {
                        if (blurImageView.getVisibility() == View.VISIBLE) {
                            refreshAfterRouteLoad();
                        }
                        slideLeftPanelIn();
                    }
                } else {
                    // No route results at all still fall back to crowd routes, so showRouteResults
                    // decides whether the empty view appears.
                    loadCrowdRoutes();
                }
            }

        });
    }
}
