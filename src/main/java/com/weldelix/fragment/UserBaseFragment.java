/*
 * Base fragment for a home screen that combines an ad banner carousel with a route search panel
 * offering two search modes: city stops, whose suggestions come from the server or from local
 * history, and intercity areas, filtered from cached metadata. Opening the panel runs
 * showSearchPanel, then animatePanelOut, then loadBlurBackground and BlurBitmapTask, which
 * finishes in showSearchOverlay. Typing goes through the text watchers to searchSuggestions or
 * filterInterAreas, picking goes through onItemClick, and submitSearch hands the chosen endpoints
 * to the abstract searchRoutes. Closing goes through switchSearchPanelDelayed and
 * switchSearchPanel. onActivityCreated must run first, and the protected view fields and watchers
 * are not assigned in this class, so they must be set before the methods that touch them run.
 */
package com.weldelix.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import com.baidu.location.BDLocation;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CommonAdapter;
import com.weldelix.adapter.ItemViewHolder;
import com.weldelix.adapter.RouteListAdapter2;
import com.weldelix.adapter.SearchSuggestionAdapter2;
import com.weldelix.beans.CustomLineSearchBean;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.InterAreaBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.RouteSearchBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.beans.ThirdBean;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeepLinkRouter;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.AmwellEditTextView;
import com.weldelix.view.AmwellImageCycleView;
import com.weldelix.view.MyListView;
import com.weldelix.view.MyScrollview;
import com.weldelix.view.ScollLinearlayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public abstract class UserBaseFragment extends BaseFragmentV4 {

    /**
     * Duration in milliseconds of the horizontal slide of originSearchLayout in animatePanelIn and
     * animatePanelOut.
     */
    private static final int SHORT_ANIM_DURATION = 250;

    // 状态栏深色图标的适配方式
    private static final int DARK_MODE_MIUI = 0;
    private static final int DARK_MODE_FLYME = 1;
    private static final int DARK_MODE_ANDROID = 2;

    protected AmwellEditTextView startStationView;

    protected ImageView clearIcon;

    protected LinearLayout searchPanel;

    protected LinearLayout startStationLayout;

    protected LinearLayout originSearchLayout;
    protected LinearLayout innerLayout;

    protected LinearLayout searchEndLayout;

    protected ImageView upArrow;

    protected AmwellImageCycleView adCycleView;

    protected MyListView suggestionList;

    protected RelativeLayout cityListContainer;

    protected ImageView searchIcon;

    protected ToggleButton stationToggleButton;

    protected CardView cardView;

    protected AmwellEditTextView endInput;

    /**
     * Width of the clear icon recorded in animateClearButtonHide just before it collapses to 0. It
     * stays 0 until the first collapse, and switchSearchPanel restores the icon to this width only
     * when it is non-zero.
     */
    private int clearButtonWidth;
    protected ImageView menuIcon;
    protected ScollLinearlayout leftPanel;
    protected SingleClickListener singleClickListener;

    /**
     * Last banner entry the user tapped. It is overwritten on every tap, before the link type is
     * checked.
     */
    private HomePageAdcolumnBean selectedAd;

    protected TextView searchHintText;

    /**
     * SharedPreferences file named "check", opened in onActivityCreated in private mode (0).
     */
    protected SharedPreferences preferences;

    /**
     * Banner click handler. Only status 0 is acted on. An INNER link is routed inside the app
     * through DeepLinkRouter. An OUTSIDE link always ends in openAdPage, and when the URL and
     * title are both non-empty and the title contains a fixed substring, a click flag is first
     * stored in a single ThirdBean row.
     */
    private AmwellImageCycleView.ImageCycleListener imageCycleListener = new AmwellImageCycleView.ImageCycleListener() {
        @Override
        public void onItemClick(int position, View imageView, int status) {
            if (status == 0) {
                if (adColumns != null && adColumns.size() > 0) {
                    selectedAd = UserBaseFragment.this.adColumns.get(position);
                    if (selectedAd != null) {
                        String linkType = selectedAd.getLinkType();
                        if ("INNER".equals(linkType)) {
                            DeepLinkRouter.route(selectedAd.getLink(), activity);
                        } else if ("OUTSIDE".equals(linkType)) {
                            if (!org.apache.commons.lang3.StringUtils.isEmpty(selectedAd.getUrl())) {
                                String title = selectedAd.getTitle();
                                if (org.apache.commons.lang3.StringUtils.isNotEmpty(title)) {
                                    // Only the first ThirdBean row is used as a flag store: it is
                                    // updated in place if one exists, otherwise a new row is saved
                                    // with click set to "true".
                                    if (title.contains("中原地产")) {
                                        // 记录该广告已被点击
                                        ThirdBean bean = DataSupport.findFirst(ThirdBean.class);
                                        if (bean != null) {
                                            bean.setClick("true");
                                            bean.update(bean.getId());
                                        } else {
                                            ThirdBean thirdBean = new ThirdBean();
                                            thirdBean.setClick("true");
                                            thirdBean.save();
                                        }
                                    }
                                }

                            }
                            // Called for every OUTSIDE link, whether or not the URL check above
                            // passed.
                            openAdPage(selectedAd);
                        }
                    }
                }
            }
        }

        @Override
        public void loadImage(String url, ImageView view) {
            // The carousel delegates image loading to the shared Universal Image Loader instance.
            ImageLoader.getInstance().displayImage(url, view);
        }
    };

    protected ObjectAnimator cardAnimator;

    protected SearchSuggestionAdapter2 suggestionAdapter;

    protected CommonAdapter<InterAreaBean> interAreaAdapter;

    protected RouteListAdapter2 routeAdapter;

    protected MyScrollview contentScroll;

    protected ImageView downArrow;

    /**
     * Status codes for switchSearchPanel and switchSearchPanelDelayed. PANEL_SHOW makes the search
     * panel visible before resetting, and PANEL_HIDE slides the search layout back in when the
     * card animation ends.
     */
    protected static final int PANEL_SHOW = 0;
    protected static final int PANEL_HIDE = 1;

    /**
     * Base top margin of menuLeftIcon. It is not assigned in this class, and
     * ScrollPositionListener adds the scroll offset to it so the icon keeps its place on screen.
     */
    protected float topMarginBase;
    protected static final int NORMAL_ANIM_DURATION = 300;
    protected static final int DELAY_ANIM_DURATION = 300;

    protected static final int MEDIUM_ANIM_DURATION = 350;

    protected static final int LONG_ANIM_DURATION = 600;

    /**
     * Holds the screen width divided by 1.8685122, not the raw width. It is used as the banner
     * height and as the basis for cardTopOffset and the scroll threshold. For example, 1080 px
     * gives (int) 578.0, so 578.
     */
    protected int screenWidth;
    protected float screenHeight;
    /**
     * Vertical offset the cards are lifted by, 0.85 times screenWidth. For example, 578 gives
     * (int) 491.3, so 491. The overlay cards end at translationY -(cardTopOffset - statusBarHeight
     * - scrollY).
     */
    protected int cardTopOffset;

    /**
     * Time of the previous isDoubleClick call, in epoch milliseconds. It starts at 0, so the first
     * call always passes the interval test.
     */
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds for isDoubleClick to return true. The field is static, so its
     * value is shared by every instance.
     */
    private static int clickIntervalMillis = 1200;

    protected ImageView menuLeftIcon;

    protected List<SearchSuggestionBean> suggestionItems;

    protected List<InterAreaBean> interAreaItems;
    // 路线结果数据
    protected List<RouteSearchBean> routeResults = null;

    protected RecyclerView routesSearchRecycler;

    public static final String GO_TO_MAIN = "GO_TO_MAIN";

    // 当前搜索模式
    enum SearchMode {
        CITY,
        INTERCITY
    }

    // 上次搜索的起点
    protected SearchSuggestionBean lastStartSuggestion;
    // 上次搜索的终点站
    protected SearchSuggestionBean lastEndSuggestion;
    // 当前选中的起点
    protected SearchSuggestionBean startSuggestion;
    // 当前选中的终点
    protected SearchSuggestionBean endSuggestion;
    // 上次选择的源区域
    protected InterAreaBean lastStartInterArea;
    //上次搜索的目标区域
    protected InterAreaBean lastEndInterArea;
    //源区域
    protected InterAreaBean startInterArea;
    // 目标区域
    protected InterAreaBean endInterArea;
    // 路线切换按钮
    protected ImageView cityRouteIcon;

    protected CardView cityCardView;

    /**
     * Reset to 0 by submitSearch just before searchRoutes is called. It is not read anywhere in
     * this class.
     */
    protected int routeState;

    /**
     * Route type currently shown. switchSearchPanel reads it to choose whether the city list
     * container is shown or hidden.
     */
    public enum RouteMode {
        CITY, // 市内路线模式
        INTERCITY // 城际路线模式
    }

    // 当前显示的路线类型（市内或城际）
    protected RouteMode routeMode;

    /**
     * Implemented by subclasses to run the route query. submitSearch always calls it with (0, 0,
     * true) after the start and end suggestions have been validated and completed.
     */
    abstract void searchRoutes(int position, int pos, boolean isFirst);

    /**
     * Reports View.GONE when searchPanel has not been bound yet, so callers can ask before the
     * views exist.
     */
    public int getPanelVisibility() {
        if (searchPanel == null) {
            return View.GONE;
        } else {
            return searchPanel.getVisibility();
        }
    }

    public RouteMode getRouteMode() {
        return routeMode;
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name. It returns 0 when the
     * identifier is not found, so callers get no offset instead of an exception.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Not read or written anywhere else in this class. It starts at 0.
     */
    protected int cityPageState = 0;

    /**
     * A banner applies when its city is the literal "all" or exactly equals the selected city.
     * With no application object every banner is rejected.
     */
    protected boolean isCityMatch(String cityName) {
        if (app11 == null) {
            return false;
        }
        if ("all".equals(cityName) || (org.apache.commons.lang3.StringUtils.isNotEmpty(app11.selectedCity) && app11.selectedCity.equals(cityName))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created in onActivityCreated. loadCityLines uses it for both the cached read and the network
     * fallback.
     */
    private MetaDataManager metaDataManager;

    /**
     * Entry point for opening city search. It attaches both watchers, forces CITY mode and the
     * suggestion adapter, then slides the search layout out. The rest of the overlay, including
     * blur, lists and cards, follows from the animatePanelOut end callback.
     */
    protected void showSearchPanel() {
        startStationView.addTextChangedListener(startWatcher);
        endInput.addTextChangedListener(endWatcher);

        searchMode = SearchMode.CITY;
        suggestionList.setAdapter(suggestionAdapter);
        setEndArrowDown();
        showCityListContainer();

        // The search layout has to finish sliding away before the screen capture in
        // loadBlurBackground runs, so that the capture does not include it.
        animatePanelOut();
    }

    protected void hideCityListContainer() {
        cityListContainer.setVisibility(View.GONE);
    }

    protected void showCityListContainer() {
        cityListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the clear icon's width from its current size to 0 over 300 ms, then sets it GONE.
     * The starting width is stored in clearButtonWidth as a side effect of building the animator.
     */
    protected void animateClearButtonHide() {
        // The assignment inside the argument saves the width before it is animated down, which is
        // the only place clearButtonWidth is set.
        final ValueAnimator anim = ValueAnimator.ofInt(clearButtonWidth = clearIcon.getWidth(), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = clearIcon.getLayoutParams();
                params.width = value.intValue();
                clearIcon.setLayoutParams(params);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearIcon.setVisibility(View.GONE);
            }
        });

        anim.setDuration(NORMAL_ANIM_DURATION);
        anim.start();
    }

    /**
     * Slides originSearchLayout back from off-screen right to its resting place. The start offset
     * is its width plus edgeOffset, so no edge stays visible when it starts.
     */
    private void animatePanelIn() {
        int targetX = originSearchLayout.getWidth() + edgeOffset;
        ObjectAnimator anim = ObjectAnimator.ofFloat(originSearchLayout, "translationX", targetX, 0);
        anim.setDuration(SHORT_ANIM_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        anim.start();
    }

    /**
     * @Description: 退出搜索框的动态效果
     */
    private void animatePanelOut() {
        // Moves the layout from 0 to its width plus edgeOffset plus a further 43 dp, so it ends
        // fully off-screen. When the animation ends, the blur overlay starts loading.
        int targetX = originSearchLayout.getWidth() + edgeOffset;
        ObjectAnimator anim = ObjectAnimator.ofFloat(originSearchLayout, "translationX", 0, targetX + DensityUtils.dpToPx(activity, 43f));
        anim.setDuration(SHORT_ANIM_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loadBlurBackground();
            }
        });
        anim.start();

    }

    /**
     * Starts the background capture only while the blur view is GONE, so a second tap while the
     * overlay is up does not start another capture and bitmap.
     */
    protected void loadBlurBackground() {
        if (blurImageView.getVisibility() == View.GONE) {
            new BlurBitmapTask().execute();
        }
    }

    /**
     * Frees the bitmap currently shown in the blur view. Callers must then clear the view's image,
     * as switchSearchPanel does right after, so the view never draws a recycled bitmap.
     */
    protected void recycleBlurBitmap() {
        Drawable drawable = blurImageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Captures the activity and compresses it off the UI thread. It then builds the overlay on the
     * UI thread: the list for the current search mode, the ad card and the search cards, with page
     * scrolling disabled.
     */
    class BlurBitmapTask extends AsyncTask<Object, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap screenBitmap = captureScreen();
            Bitmap blurBitmap = blurBitmap(screenBitmap);
            return blurBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A real bitmap keeps its natural height. Without one, a flat gray drawable stretched
            // to MATCH_PARENT covers the page instead.
            if (result != null) {
                blurImageView.setImageBitmap(result);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blurImageView.getLayoutParams();
                // The height change only takes effect when the same params object is applied again
                // further down with setLayoutParams.
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(ContextCompat.getColor(activity, R.color.gray_blur_bg));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blurImageView.getLayoutParams();
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                blurImageView.setImageDrawable(colorDrawable);
            }
            // Picks the list for the active mode: recent stops with an optional current location
            // entry for CITY, or stored areas for INTERCITY.
            if (searchMode == SearchMode.CITY) {
                showRecentSearches();
            } else if (searchMode == SearchMode.INTERCITY) {
                showInterCityHistory();
            }
            showAdLayout();
            showSearchOverlay();
            // Placing the overlay at the current scroll offset aligns it with the visible part of
            // the scrolled page. Disabling scroll afterwards keeps it aligned while the overlay is
            // shown.
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) blurImageView.getLayoutParams();
            contentParams.topMargin = contentScroll.getRefreshableView().getScrollY();
            blurImageView.setLayoutParams(contentParams);
            contentScroll.setCanScroll(false);
        }


    }

    /**
     * Runs on the AsyncTask worker. Any Exception or Error during capture, including running out
     * of memory, makes it return null rather than fail the task.
     */
    protected Bitmap captureScreen() {
        if (activity == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = ScreenUtils.captureActivity(activity);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 截屏失败（如内存不足）时返回null
        }
        return bitmap;
    }

    protected int edgeOffset;

    /**
     * Loads stored stops newest first. When more than five exist, every row from index 5 on is
     * deleted from the database and the list is read again. For example, 7 stored rows lead to 2
     * deletions and a reload of 5.
     */
    protected void showRecentSearches() {
        List<SearchSuggestionBean> historys = loadSearchHistory();
        if (historys == null || historys.size() == 0) {
            historys = new ArrayList<>();
        } else if (historys.size() > 5) {
            // 最多保留5条历史记录
            for (int i = 5; i < historys.size(); i++) {
                // Deletion only touches the database and leaves the list unchanged, so indices
                // stay stable while the loop runs.
                historys.get(i).delete();
            }
            historys = loadSearchHistory();
        }
        showCardView();
        showSearchHistoryList(historys);
    }

    protected void showCardView() {
        cardView.setVisibility(View.VISIBLE);
    }

    protected void showAdLayout() {
        cityCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Stored stops sorted by id descending, which gives the most recently inserted first.
     */
    private List<SearchSuggestionBean> loadSearchHistory() {
        return DataSupport.order("id desc").find(SearchSuggestionBean.class);
    }

    private List<InterAreaBean> loadInterAreas() {
        return DataSupport.order("id desc").find(InterAreaBean.class);
    }

    /**
     * Fills allInterAreas from cached metadata when there is any. Otherwise it starts a fetch and
     * builds the list in the listener callback. A failed fetch leaves allInterAreas empty, so
     * intercity filtering finds nothing.
     */
    private void loadCityLines() {
        MetaDataBean metaDataBean = metaDataManager.readCachedMetaData(activity);
        if (metaDataBean != null) {
            List<MetaDataBean.CityLineAreasBean> cityLineAreas = metaDataBean.getCityLineAreas();
            if (cityLineAreas != null) {
                buildInterAreaList(cityLineAreas);
            }
        } else {
            // The listener is registered after the fetch is started, and only its onLoaded path
            // builds the area list.
            metaDataManager.fetchMetaData(activity, false);
            metaDataManager.setListener(new MetaDataManager.MetaDataListener() {
                @Override
                public void onLoaded(String json) {
                    MetaDataBean bean = metaDataManager.parseMetaData(json);
                    if (bean != null) {
                        List<MetaDataBean.CityLineAreasBean> cityLineAreas = bean.getCityLineAreas();
                        if (cityLineAreas != null) {
                            buildInterAreaList(cityLineAreas);
                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Replaces the city suggestion list with the given history. It adds the current location in
     * front only when a location fix exists and the selected city equals the located city. The
     * passed list itself receives the extra element.
     */
    private void showSearchHistoryList(List<SearchSuggestionBean> results) {
        suggestionItems.clear();
        if (!isLocationUnavailable()) {
            String city = app11.selectedCity;
            String lastCity = app11.city;
            if (city != null && !"".equals(city) && city.equals(lastCity)) {
                // 选中城市即定位城市时，把当前位置放在首位
                SearchSuggestionBean firstPos = new SearchSuggestionBean();
                // Type 1 marks a stop entry, the same type that filterInvalidStations and
                // onItemClick treat as a stop.
                firstPos.setCurrPosition(true);
                firstPos.setCity(city);
                firstPos.setType(1);
                if (app11.lastLocation != null) {
                    firstPos.setName(app11.lastLocation.getStreet());
                    firstPos.setArea(app11.lastLocation.getAddrStr());
                }
                firstPos.setLng(app11.location.longitude + "");
                firstPos.setLat(app11.location.latitude + "");
                // The current location entry always takes index 0, so it is listed above every
                // history row.
                results.add(0, firstPos);
            }
        }
        suggestionItems.addAll(results);
        showCardView();
        suggestionAdapter.notifyDataSetChanged();
        ViewUtils.setListViewHeight(suggestionList);
    }

    public void refreshAds() {
        loadAdBanners();
    }

    protected LibApplication app11;

    /**
     * Rebuilds the banner lists from the application-wide ad list, keeping only type "1" entries
     * that pass isCityMatch. When the global list is null or empty, the previous lists are kept,
     * but the carousel is still given data.
     */
    private void loadAdBanners() {
        // The clear happens only inside this branch, so an empty global list never wipes banners
        // that are already shown.
        if (IApplication.adColumns != null && IApplication.adColumns.size() > 0) {
            adImageUrls.clear();
            adColumns.clear();
            for (HomePageAdcolumnBean adBean : IApplication.adColumns) {
                if ("1".equals(adBean.getType())) {
                    if (isCityMatch(adBean.getCityName())) {
                        adImageUrls.add(adBean.getUrl());
                        adColumns.add(adBean);
                    }
                }
            }
        }
        // Urls and beans are added in pairs, so a carousel position indexes both lists alike, and
        // the click handler relies on that.
        adCycleView.setData(adImageUrls, imageCycleListener);
    }

    /**
     * When the selected city contains the character 市 anywhere, its last character is dropped. For
     * example, "广州市" becomes "广州". A null city is returned as null.
     */
    private String getCityName() {
        String cityName = app11.selectedCity;
        if (cityName != null) {
            if (cityName != null && cityName.contains("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
        }
        return cityName;
    }

    /**
     * Opens the ad detail page with the whole bean as an extra. The bean's bitmap is set to null
     * before it is put into the Intent, so the extra carries no bitmap.
     */
    private void openAdPage(HomePageAdcolumnBean adBean) {
        Intent intent = new Intent(activity, HomePagerAdContentActivity.class);
        adBean.setBitmap(null);
        intent.putExtra("HomePageAdcolumnBean", adBean);
        startActivity(intent);
    }

    protected ArrayList<String> adImageUrls;
    private View backgroundView;

    /**
     * Creates the lists the adapters share and the adapters themselves. Later updates clear and
     * refill these same list objects and then notify, so replacing any of the lists would detach
     * it from its adapter.
     */
    private void initAdapterViews() {
        interAreaItems = new ArrayList<>();
        // interAreaItems has to exist before this call. It seeds the list with up to two current
        // location rows, which needs app11 already set.
        addCurrentLocationItems();

        // Rows with no area hide the separator view tv_ and show only the city. The last row's
        // divider is made INVISIBLE rather than GONE, so the row keeps its height.
        interAreaAdapter = new CommonAdapter<InterAreaBean>(activity, R.layout.inter_area_item, interAreaItems) {
            @Override
            protected void bindView(ItemViewHolder holder, int position, InterAreaBean interAreaBean) {
                if (org.apache.commons.lang3.StringUtils.isEmpty(interAreaBean.getArea())) {
                    holder.setVisibility(R.id.tv_, View.GONE);
                    holder.setText(R.id.tv_area, "");
                } else {
                    holder.setVisibility(R.id.tv_, View.VISIBLE);
                    holder.setText(R.id.tv_area, interAreaBean.getArea());
                }
                holder.setText(R.id.tv_city, interAreaBean.getCity());
                if (position == (interAreaItems.size() - 1)) {
                    holder.setVisibility(R.id.tv_line, View.INVISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_line, View.VISIBLE);
                }
            }
        };

        suggestionItems = new ArrayList<>();
        suggestionAdapter = new SearchSuggestionAdapter2(activity, suggestionItems);

        // routeResults is created as an ArrayList right here, which is what makes the cast in the
        // next line hold.
        routeResults = new ArrayList<>();
        routeAdapter = new RouteListAdapter2(activity, (ArrayList<RouteSearchBean>) routeResults);

    }

    /**
     * Gives the banner a height equal to screenWidth, which is the derived value rather than the
     * raw screen width.
     */
    private void initBannerHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adCycleView.getLayoutParams();
        layoutParams.height = screenWidth;
        adCycleView.setLayoutParams(layoutParams);
    }

    /**
     * Creates the banner lists before loadAdBanners fills them, then sizes the view and restarts
     * auto-scroll if the view exists.
     */
    protected void initAdCarousel() {
        adImageUrls = new ArrayList<>();
        adColumns = new ArrayList<>();
        loadAdBanners();
        initBannerHeight();
        if (adCycleView != null) {
            adCycleView.resumeAutoScroll();
        }
    }

    protected ImageView blurImageView;

    protected boolean isStartFocused = false;

    protected boolean isStartAreaSelecting;

    /**
     * Watches the end field in city mode. Any edit first drops the chosen end suggestion, so typed
     * text that was not picked from the list never counts as a selection. That is what
     * submitSearch checks before it shows its prompt.
     */
    class EndSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cleared before branching, so an emptied field shows history and a non-empty field
            // queries the server with the full current text.
            endSuggestion = null;
            if (("").equals(s.toString())) {
                endSuggestion = null;
                showRecentSearches();
            } else {
                String name = s.toString();
                searchSuggestions(name);
            }
        }
    }

    /**
     * Same behaviour as EndSearchWatcher for the start field: every edit drops startSuggestion,
     * and an empty field shows history while any other text triggers a server query.
     */
    class StartSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            startSuggestion = null;
            if (("").equals(s.toString())) {
                startSuggestion = null;
                showRecentSearches();
            } else {
                String name = s.toString();
                searchSuggestions(name);
            }
        }
    }

    protected StartSearchWatcher startWatcher;
    protected EndSearchWatcher endWatcher;
    protected InterCityEndWatcher cityEndWatcherHolder;

    /**
     * Start-area watcher for intercity mode. An edit clears startInterArea, an empty field shows
     * stored areas, and other text filters the local area list without any network call.
     */
    class InterCityStartWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            startInterArea = null;
            if (("").equals(s.toString())) {
                startInterArea = null;
                showInterCityHistory();
            } else {
                String content = s.toString();
                filterInterAreas(content);
            }
        }
    }

    /**
     * End-area counterpart of InterCityStartWatcher, clearing endInterArea and filtering with the
     * same local list.
     */
    class InterCityEndWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            endInterArea = null;
            if (("").equals(s.toString())) {
                endInterArea = null;
                showInterCityHistory();
            } else {
                String content = s.toString();
                filterInterAreas(content);
            }
        }
    }

    /**
     * Every city and area pair from metadata, built once and filtered by filterInterAreas. It is
     * appended to and never cleared in this class.
     */
    protected List<InterAreaBean> allInterAreas;

    /**
     * Posts to a new Handler on the calling thread after the delay. toggleSoftInput flips the
     * keyboard state, so it opens the keyboard only when it is hidden at that moment.
     */
    protected void showKeyboardDelayed(final EditText editText, int delayMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delayMillis);
    }

    /**
     * Shows every stored area, newest id first. Unlike the city history it trims nothing here,
     * because onItemClick already caps saves at five.
     */
    protected void showInterCityHistory() {
        List<InterAreaBean> interAreaBeans = loadInterAreas();
        if (interAreaBeans == null || interAreaBeans.size() == 0) {
            interAreaBeans = new ArrayList<>();
        }
        showCardView();
        showInterAreaList(interAreaBeans);

    }

    /**
     * Replaces the area list. When a location fix exists it adds two leading rows: the selected
     * city alone, with its last character dropped by getCityName, and the current city with its
     * district.
     */
    private void showInterAreaList(List<InterAreaBean> results) {
        interAreaItems.clear();
        if (!isLocationUnavailable()) {
            if (app11.lastLocation != null) {
                InterAreaBean currProvice = new InterAreaBean();
                currProvice.setCity(getCityName());
                // Both rows are inserted at fixed indices 0 and 1, ahead of the stored areas, and
                // they change the list that was passed in.
                results.add(0, currProvice);
                InterAreaBean currPos = new InterAreaBean();
                currPos.setCity(getCurrentCity());
                currPos.setArea(app11.lastLocation.getDistrict());
                results.add(1, currPos);
            }
        }
        interAreaItems.addAll(results);
        showCardView();
        interAreaAdapter.notifyDataSetChanged();
        ViewUtils.setListViewHeight(suggestionList);


    }

    // 设置当前的模式是市内还是市际
    protected SearchMode searchMode = SearchMode.CITY;

    /**
     * Hook with an empty body. It is called whenever the watchers are detached or an area is
     * picked.
     */
    protected void onSearchPanelHidden() {
    }

    /**
     * False when the fragment is detached, since there are no resources to read the label from.
     * Otherwise it compares the end field's text exactly with the "current location" string.
     */
    protected boolean isEndCurrentLocation() {
        if (getRes() == null) return false;
        return getRes().getString(R.string.current_location).equals(endInput.getText().toString());
    }

    /**
     * With the search panel GONE, the hide runs after a delay through switchSearchPanelDelayed.
     * With it VISIBLE, hideSearchPanel runs at once. INVISIBLE matches neither branch.
     */
    protected void hidePanel() {
        if (searchPanel.getVisibility() == View.GONE) {
            switchSearchPanelDelayed(PANEL_HIDE);
        } else if (searchPanel.getVisibility() == View.VISIBLE) {
            hideSearchPanel();
        }
    }

    private FrameLayout fragment_container;

    protected InterCityStartWatcher cityStartWatcherHolder;

    /**
     * Drops the ad card from half a screen above and the suggestion card from the bottom edge,
     * both to the same lifted position over 350 ms. After that, taps on the blur close the panel,
     * and city mode focuses the end field and opens the keyboard.
     */
    protected void showSearchOverlay() {
        cityCardView.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);


        // The lift target is -(cardTopOffset - statusBarHeight - scrollY). For example, 491, 72
        // and 0 give -419. The scroll term moves it down by whatever the page has scrolled.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        int scrollY = contentScroll.getRefreshableView().getScrollY();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(cityCardView, "translationY", -(screenHeight * 0.5f), -(cardTopOffset - statusBarHeight - scrollY));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardView, "translationY", ScreenUtils.getScreenHeight(activity), -(cardTopOffset - statusBarHeight - scrollY));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(MEDIUM_ANIM_DURATION);
        animatorSet.start();
        // The listener is added after start(), which still works because the end callback fires
        // later, on a following frame.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                blurImageView.setVisibility(View.VISIBLE);
                blurImageView.setOnClickListener(singleClickListener);
                switch (searchMode) {
                    case CITY:
                        endInput.requestFocus();
                        endInput.setCursorVisible(true);
                        endInput.setSelection(endInput.getText().length());
                        showKeyboardDelayed(endInput, 0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the caret and the clear icon on the end field once a value has been picked.
     */
    protected void disableEndInput() {
        endInput.setCursorVisible(false);
        endInput.setClearIconVisible(false);
    }

    protected void hideStartCursor() {
        startStationView.setCursorVisible(false);
        startStationView.setClearIconVisible(false);
    }

    /**
     * Tags hold the drawable id currently shown, so the arrow's state can be read back from the
     * view.
     */
    protected void setArrowTags() {
        upArrow.setTag(R.drawable.ic_up_main);
        downArrow.setTag(R.drawable.ic_down_main);
    }

    /**
     * Closes the city search overlay. It resets the inputs, raises the ad card off-screen and
     * sends the suggestion card below the bottom edge. When the ad card animation ends it removes
     * and frees the blur, restores the arrows and scrolling and hides the keyboard, and on
     * PANEL_HIDE it slides the search layout back in.
     */
    protected void switchSearchPanel(final int status) {
        // For PANEL_SHOW the panels are switched before resetSearchState, so isSearchPanelVisible
        // sees leftPanel GONE and the last search is restored rather than cleared.
        if (status == PANEL_SHOW) {
            leftPanel.setVisibility(View.GONE);
            searchPanel.setVisibility(View.VISIBLE);

        }

        // Runs while the watchers are detached, so the text it sets does not start suggestion
        // queries.
        resetSearchState();
        if (searchPanel.getVisibility() == View.VISIBLE) {
            if (routeMode == RouteMode.CITY) {// 当前是市内
                showCityListContainer();
                hideClearIcons();
            } else if (routeMode == RouteMode.INTERCITY) {// 当前是城际
                hideCityListContainer();
            }
        }
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        int scrollY = contentScroll.getRefreshableView().getScrollY();
        if (status == PANEL_SHOW) {
            clearIcon.setImageResource(R.drawable.iv_cancel_search);
            clearIcon.setTag(R.drawable.iv_cancel_search);
            clearIcon.setVisibility(View.VISIBLE);
            cityRouteIcon.setVisibility(View.GONE);
            // Undoes the width collapse from animateClearButtonHide, using the width saved there.
            if (clearButtonWidth != 0) {
                ViewGroup.LayoutParams params = clearIcon.getLayoutParams();
                params.width = clearButtonWidth;
                clearIcon.setLayoutParams(params);
            }
            if (searchPanel.getVisibility() == View.VISIBLE && searchMode == SearchMode.CITY) {
                searchHintText.setTextColor(ContextCompat.getColor(activity, R.color.TextColorGray));
                searchHintText.setText("上下班路线");
            }
        }
        // The start is the lifted position used by showSearchOverlay, and the end is 65% of the
        // screen height above it. For example, on a 2340 px screen that is -1521.
        float startY = -(cardTopOffset - statusBarHeight - scrollY);
        float endY = -screenHeight * 0.65f;
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(cityCardView, "translationY", startY, endY);
        anim1.setDuration(NORMAL_ANIM_DURATION);
        anim1.start();
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                blurImageView.setVisibility(View.GONE);
                recycleBlurBitmap();
                blurImageView.setImageBitmap(null);
                menuIcon.setVisibility(View.VISIBLE);
                resetStartArrowIcon();
                resetEndArrowIcon();
                contentScroll.setCanScroll(true);
                ViewUtils.hideKeyboard(activity);

                // Only the hide path brings the search layout back, which matches the slide-out
                // done by showSearchPanel.
                if (status == PANEL_HIDE) {
                    animatePanelIn();
                }
            }
        });
        // The suggestion card animates out only when it is showing, and it is made INVISIBLE when
        // it lands off-screen.
        if (cardView.getVisibility() == View.VISIBLE) {
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(cardView, "translationY", startY, ScreenUtils.getScreenHeight(activity));
            anim2.setDuration(MEDIUM_ANIM_DURATION);
            anim2.start();
            anim2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideSuggestions();
                }
            });
        }
    }

    /**
     * Uses INVISIBLE, so the card keeps its layout space and can be animated in again without a
     * fresh layout pass.
     */
    protected void hideSuggestions() {
        cardView.setVisibility(View.INVISIBLE);
    }

    /**
     * Detaches the watchers and calls the hidden hook at once, then switches the panel 300 ms
     * later through the blur view's message queue.
     */
    protected void switchSearchPanelDelayed(final int status) {
        removeTextWatchers();
        onSearchPanelHidden();
        blurImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchSearchPanel(status);
            }
        }, NORMAL_ANIM_DURATION);
    }

    /**
     * Posted so the scroll runs after any pending layout, and fullScroll with FOCUS_UP moves to
     * the top of the inner scroll view.
     */
    protected void scrollToTop() {
        contentScroll.post(new Runnable() {
            @Override
            public void run() {
                contentScroll.getRefreshableView().fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Exact text match against the "current location" string for the start field. It returns false
     * when the fragment is detached.
     */
    protected boolean isStartCurrentLocation() {
        if (getRes() == null) return false;
        return getRes().getString(R.string.current_location).equals(startStationView.getText().toString());
    }

    /**
     * Null when there is no activity or the fragment is not added. Callers in this class treat
     * null as "not current location".
     */
    protected Resources getRes() {
        if (activity == null || !this.isAdded()) {
            return null;
        }
        return activity.getResources();
    }

    /**
     * Drives the banner parallax and the status bar style while the page scrolls. It has to be
     * created after menuLeftIcon is bound, as its field comment explains.
     */
    protected class ScrollPositionListener implements PullToRefreshScrollView.OnScrollChangedListener {
        int threshold = 0;
        /**
         * The layout params are captured at construction, so menuLeftIcon must be bound before
         * this listener is created.
         */
        final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) menuLeftIcon.getLayoutParams();

        @Override
        public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Recomputed on each scroll event: screenWidth minus 76 dp, roughly where the banner
            // has scrolled out of view.
            threshold = screenWidth - DensityUtils.dpToPx(activity, 76f);
            // 轮播图视差滚动
            adCycleView.scrollTo(0, (int) (-scrollY * 0.618));
            // Past the threshold the status bar gets dark icons. Below it, the bar is made
            // transparent again and the menu icon's top margin follows the scroll, so it stays put
            // on screen.
            if (scrollY > threshold) {
                applyStatusBarStyle(true);
            } else {
                setStatusBarTransparent();
                // For example, topMarginBase 60 and scrollY 100 give a margin of 160, offsetting
                // the 100 px the page moved.
                param.topMargin = (int) (topMarginBase + scrollY);
                menuLeftIcon.setLayoutParams(param);
            }
        }
    }

    protected void resetEndArrowState() {
        resetEndArrowIcon();
    }

    /**
     * Closes the panel from the visible state. When the clear icon is in cancel mode it restores
     * the hint, collapses the icon and slides the left panel back. It then sets the
     * pull-to-refresh mode and, for OldUserFragment, reloads tickets from page 0.
     */
    protected void hideSearchPanel() {
        // The tag is set to the cancel drawable id by switchSearchPanel with PANEL_SHOW. That tag
        // is how this method knows the panel is still in search mode.
        Integer data = (Integer) clearIcon.getTag();
        if (data == R.drawable.iv_cancel_search) {
            searchHintText.setTextColor(ContextCompat.getColor(activity, R.color.ticket_station_time_color));
            searchHintText.setText("搜索上下班路线");
            cityRouteIcon.setVisibility(View.VISIBLE);
            animateClearButtonHide();
            slideLeftPanelOut();
        }
        // The subclass is checked at runtime: NewUserFragment always disables pull-to-refresh,
        // while OldUserFragment disables it only when its find-all view is visible.
        if (this instanceof NewUserFragment) {
            contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
        } else if (this instanceof OldUserFragment) {
            OldUserFragment oldFragment = (OldUserFragment) this;
            if (oldFragment.getFindAllTicketVisibility() == View.VISIBLE) {
                contentScroll.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            oldFragment.setFirstLoad(false);
            oldFragment.setCurrentPage(0);
            oldFragment.setTicketType(1);
            oldFragment.loadTickets(0, false, 1);
        }
    }

    /**
     * Puts the last submitted endpoints back into the fields. Inside the located city a current
     * location pick keeps the label only if the field already shows it, and outside that city it
     * shows the street of the last fix. Either way the last suggestion becomes the current one,
     * and a null last value clears the field.
     */
    protected void refreshSearchFields() {
        if (lastStartSuggestion != null) {
            if (isLocatedInCity()) {
                if (lastStartSuggestion.isCurrPosition() && isStartCurrentLocation()) {
                    startStationView.setText(R.string.current_location);
                } else {
                    startStationView.setText(lastStartSuggestion.getName());
                }
            } else {
                // Outside the located city, the field for a current location pick is left
                // unchanged when there is no last fix.
                if (lastStartSuggestion.isCurrPosition()) {
                    if (app11.lastLocation != null) {
                        startStationView.setText(app11.lastLocation.getStreet());
                    }
                } else {
                    startStationView.setText(lastStartSuggestion.getName());
                }
            }
            // Moves the caret to the end of whatever text was set.
            startStationView.setSelection(startStationView.getText().toString().toString().length());
            startSuggestion = lastStartSuggestion;
        } else {
            startStationView.setText("");
            startSuggestion = null;
        }

        if (lastEndSuggestion != null) {
            if (isLocatedInCity()) {
                if (lastEndSuggestion.isCurrPosition() && isEndCurrentLocation()) {
                    endInput.setText(R.string.current_location);
                } else {
                    endInput.setText(lastEndSuggestion.getName());
                }
            } else {
                if (lastEndSuggestion.isCurrPosition()) {
                    if (app11.lastLocation != null) {
                        endInput.setText(app11.lastLocation.getStreet());
                    }
                } else {
                    endInput.setText(lastEndSuggestion.getName());
                }
            }
            endInput.setSelection(endInput.getText().toString().length());
            endSuggestion = lastEndSuggestion;
        } else {
            endInput.setText("");
            endSuggestion = null;
        }
    }

    /**
     * Clears both city fields and their selections. It does not touch the last submitted values.
     */
    private void clearSearchFields() {
        startStationView.setText("");
        startSuggestion = null;
        endInput.setText("");
        endSuggestion = null;
    }

    /**
     * Brings back each last endpoint by name alone. A field with no last value is left unchanged.
     */
    private void restoreSearchSelection() {
        if (lastStartSuggestion != null) {
            startStationView.setText(lastStartSuggestion.getName());
            startSuggestion = lastStartSuggestion;
        }
        if (lastEndSuggestion != null) {
            endInput.setText(lastEndSuggestion.getName());
            endSuggestion = lastEndSuggestion;
        }
    }

    /**
     * Sets up shared state in dependency order: activity and app11 first, then the derived sizes,
     * then the area list and metadata manager, then the adapters, which read app11, and finally
     * loadCityLines, which appends to allInterAreas.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        preferences = activity.getSharedPreferences("check", 0);
        app11 = (LibApplication) activity.getApplication();
        // 1.8685122 is a fixed divisor. For example, a 1080 px wide screen yields 578.
        screenWidth = (int) (ScreenUtils.getScreenWidth(activity) / 1.8685122f);
        cardTopOffset = (int) (screenWidth * 0.85);
        screenHeight = ScreenUtils.getScreenHeight(activity);

        allInterAreas = new ArrayList<>();
        metaDataManager = new MetaDataManager();
        // 10.5 dp gap that animatePanelIn and animatePanelOut add so the search layout clears the
        // screen edge.
        edgeOffset = DensityUtils.dpToPx(activity, 10.5f);
        singleClickListener = new SingleClickListener();


        initAdapterViews();

        loadCityLines();
    }

    /**
     * Returns true when at least 1200 ms have passed since the previous call, and always records
     * the current time. So a true result means the call is not a quick repeat. For example, calls
     * at 0 and 1500 ms return true, and a third call at 2000 ms returns false.
     */
    protected boolean isDoubleClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean interval = (currentTimeMillis - lastClickTime) >= (clickIntervalMillis);
        lastClickTime = System.currentTimeMillis();
        return interval;
    }

    protected ArrayList<HomePageAdcolumnBean> adColumns;
    protected Activity activity;

    /**
     * Neither read nor written anywhere else in this class.
     */
    protected int routeStatePlaceholderUnused;

    /**
     * Puts the "current location" label in the start field and marks a bare suggestion as the
     * current position, clearing the end. Its coordinates are filled in later by submitSearch.
     */
    protected void setCurrentLocationAsStart() {
        startStationView.setText(R.string.current_location);
        startSuggestion = new SearchSuggestionBean();
        startSuggestion.setCurrPosition(true);
        endInput.setText("");
        endSuggestion = null;
        startStationView.setSelection(startStationView.getText().toString().length());
    }

    /**
     * Always makes the bar transparent first, which resets the system UI flags. Then, for dark
     * icons, it uses the platform light-status-bar flag on API 23 and up, otherwise a vendor
     * window flag if one is detected, otherwise a light gray background.
     */
    protected void applyStatusBarStyle(boolean isDark) {
        setStatusBarTransparent();
        if (isDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                applyStatusBarMode(DARK_MODE_ANDROID);
            } else if (DeviceUtils.isMiui()) {
                applyStatusBarMode(DARK_MODE_MIUI);
            } else if (DeviceUtils.isFlyme()) {
                applyStatusBarMode(DARK_MODE_FLYME);
            } else {
                // Has no effect while backgroundView is null.
                setBackgroundColor(Color.LTGRAY);
            }
        }
    }

    /**
     * On API 21 and up it clears the translucent flags, draws content under the bar and paints the
     * bar transparent. On API 19 and 20 it can only request a translucent bar.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            // setSystemUiVisibility replaces the whole flag set, so this also removes a light
            // status bar flag set earlier. That is why applyStatusBarStyle applies the dark mode
            // again after this call.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Maps server line results to list beans. It takes the first and last station names only when
     * a line has at least two stations, and it turns the numeric fields into strings by
     * concatenation. A null input yields an empty list.
     */
    protected List<RouteSearchBean> toRouteSearchBeans(List<CustomLineSearchBean> lineInfos) {
        List<RouteSearchBean> results = new ArrayList<>();
        if (lineInfos != null) {
            for (CustomLineSearchBean lineSearchBean : lineInfos) {
                RouteSearchBean bean = new RouteSearchBean();
                List<CustomLineSearchBean.StationBean> stations = lineSearchBean.getStations();
                // With fewer than two stations the begin and end names are left unset, while the
                // rest of the bean is still filled in.
                if (stations != null && stations.size() >= 2) {
                    CustomLineSearchBean.StationBean firstStation = stations.get(0);
                    CustomLineSearchBean.StationBean endStation = stations.get(stations.size() - 1);
                    if (firstStation != null) {
                        bean.setBstation(firstStation.getName());
                    }
                    if (endStation != null) {
                        bean.setEstation(endStation.getName());
                    }
                }
                bean.setLineId(lineSearchBean.getId());
                bean.setFirstStation(lineSearchBean.getStartAddress());
                bean.setStartTime(lineSearchBean.getStartTime());
                bean.setPrice(lineSearchBean.getPrice() + "");
                bean.setLineKm(lineSearchBean.getDistance() + "");
                bean.setCostTime(lineSearchBean.getDuration() + "");
                bean.setEnrollNum(lineSearchBean.getEnrollNum() + "");
                bean.setLineState(lineSearchBean.getStatus());
                bean.setCount(lineSearchBean.getCount());
                // Every bean built here is given route type "2".
                bean.setRouteType("2");
                results.add(bean);
            }
        }
        return results;
    }

    /**
     * Click handler for the blur overlay. A tap closes the search panel through the delayed hide
     * path, with debouncing handled by DebouncedClickListener.
     */
    class SingleClickListener extends DebouncedClickListener {
        @Override
        public void singleClick(View v) {
            switchSearchPanelDelayed(PANEL_HIDE);
        }
    }

    // 去掉坐标缺失或为(0,0)的站点建议
    private void filterInvalidStations(List<SearchSuggestionBean> data) {
        // Only type 1 entries are checked, so other types always survive. For example, lat "0.000"
        // with lng "0" is removed, while lat "0" with lng "113.2" is kept.
        if (data == null) {
            return;
        }
        Iterator<SearchSuggestionBean> iterator1 = data.iterator();
        while (iterator1.hasNext()) {
            SearchSuggestionBean next = iterator1.next();
            if (1 == next.getType()) {
                BigDecimal latBd = null;
                BigDecimal lngBd = null;
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(next.getLat())) {
                    latBd = new BigDecimal(next.getLat());
                }
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(next.getLng())) {
                    lngBd = new BigDecimal(next.getLng());
                }

                if (latBd == null || lngBd == null) {
                    iterator1.remove();
                } else {
                    if (latBd != null && lngBd != null) {
                        if (latBd.doubleValue() == 0.00D && lngBd.doubleValue() == 0.00D) {
                            iterator1.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * API 23 and up only. It sets dark status bar icons together with the fullscreen layout flag,
     * replacing any other system UI flags.
     */
    public void setLightSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Dispatches on the DARK_MODE_ constants, and other values do nothing. Each vendor method is
     * always called with true, so icons are switched to dark here and never back.
     */
    public void applyStatusBarMode(int mode) {
        switch (mode) {
            case DARK_MODE_MIUI:
                setMiuiDarkIcon(true);
                break;
            case DARK_MODE_FLYME:
                setMeizuStatusBarDark(true);
                break;
            case DARK_MODE_ANDROID:
                setLightSystemUi();
                break;
            default:
                break;
        }
    }

    private MenuClickListener menuClickListener;

    protected void setMenuListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Reads the extra window flag by reflection and passes it to the window's setExtraFlags
     * method, with the flag as the mask. Any reflection failure is printed and ignored, so on
     * other devices nothing changes.
     */
    public void setMiuiDarkIcon(boolean isDark) {
        try {
            Window window = getActivity().getWindow();
            Class<? extends Window> clazz = getActivity().getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isDark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears the vendor dark-icon bit in the window attributes' flag field by reflection,
     * then applies the attributes again. Failures are printed and leave the window unchanged.
     */
    public void setMeizuStatusBarDark(boolean isDark) {
        try {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null receiver, while the flag word
            // is read from this window's attributes.
            int value = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(lp);
            if (isDark) {
                flags |= value;
            } else {
                flags &= ~value;
            }

            meizuFlags.setInt(lp, flags);
            // The changed attributes take effect only once they are set back on the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackgroundColor(int color) {
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(color);
        }

    }

    /***
     * @Description: 路线查询
     */
    protected void submitSearch() {
        // Analytics events are sent before any validation, so they record what the user had even
        // when the search is then refused.
        if (startSuggestion != null && endSuggestion == null) {
            AnalyticsUtils.trackEvent(activity, "only_start_data");
        }
        if (startSuggestion == null && endSuggestion != null) {
            AnalyticsUtils.trackEvent(activity, "only_end_data");
        }
        if (startSuggestion != null && endSuggestion != null) {
            AnalyticsUtils.trackEvent(activity, "all_start_end_data");
        }
        if (startSuggestion != null && startSuggestion.isCurrPosition() && endSuggestion == null) {
            AnalyticsUtils.trackEvent(activity, "new_user_only_start_data");
        }
        // Text that was typed but not picked means the watcher cleared the selection. The user is
        // prompted to pick a station and nothing is searched.
        if (startSuggestion == null && org.apache.commons.lang3.StringUtils.isNotEmpty(startStationView.getText().toString())) {
            ToastUtils.show(activity, getString(R.string.please_choose_up_station));
            return;
        }
        if (endSuggestion == null && org.apache.commons.lang3.StringUtils.isNotEmpty(endInput.getText().toString())) {
            ToastUtils.show(activity, getString(R.string.please_choose_down_station));
            return;
        }
        // At least one endpoint must be chosen. With both null, a toast is shown and the method
        // returns.
        if (startSuggestion == null && endSuggestion == null) {
            if (startSuggestion == null && endSuggestion == null) {
                ToastUtils.show(activity, getString(R.string.all_empty_station));
            }
            return;
        }
        if (blurImageView.getVisibility() == View.VISIBLE) {
            blurImageView.setOnClickListener(null);
        }
        // A current location endpoint gets the live coordinates and the located city here, right
        // before the search, so it reflects the latest fix.
        if (isStartCurrentLocation() && startSuggestion != null) {
            startSuggestion.setCurrPosition(true);
            if (app11.lastLocation != null) {
                startSuggestion.setArea(app11.lastLocation.getAddrStr());
            }
            startSuggestion.setLng(app11.location.longitude + "");
            startSuggestion.setLat(app11.location.latitude + "");
            startSuggestion.setCity(app11.city);
        }
        if (isEndCurrentLocation() && endSuggestion != null) {
            endSuggestion.setCurrPosition(true);
            if (app11.lastLocation != null) {
                endSuggestion.setArea(app11.lastLocation.getAddrStr());
            }
            endSuggestion.setLng(app11.location.longitude + "");
            endSuggestion.setLat(app11.location.latitude + "");
            endSuggestion.setCity(app11.city);
        }

        // The last endpoints are saved only after searchRoutes returns. refreshSearchFields and
        // restoreSearchSelection later read them back.
        routeState = 0;
        searchRoutes(0, 0, true);
        lastStartSuggestion = startSuggestion;
        lastEndSuggestion = endSuggestion;

    }

    /**
     * Reacts to a city switch with the watchers detached. Without a fix, every selection is
     * cleared. In the located city, the start becomes the current location. Elsewhere, a start
     * showing the current location label becomes the last start street, and all selections are
     * cleared when leftPanel is visible.
     */
    protected void onCityChanged() {
        removeTextWatchers();
        onSearchPanelHidden();
        if (isLocationUnavailable()) {
            startStationView.setText("");
            endInput.setText("");
            startSuggestion = null;
            endSuggestion = null;
            lastStartSuggestion = null;
            startInterArea = null;
            endInterArea = null;
            lastStartInterArea = null;
        } else {
            if (isLocatedInCity()) {
                setCurrentLocationAsStart();
                resetInterAreaState();
                startStationView.setClearIconVisible(false);
                startStationView.setCursorVisible(false);
            } else {
                // Runs when leftPanel is not VISIBLE. The start is only rewritten when it still
                // shows the current location label.
                if (!isSearchPanelVisible()) {
                    if (isStartCurrentLocation()) {
                        if (lastStartSuggestion != null) {
                            if (app11.lastLocation != null) {
                                startStationView.setText(app11.lastLocation.getStreet());
                            }
                            startStationView.setClearIconVisible(false);
                            startStationView.setCursorVisible(false);
                            startSuggestion = lastStartSuggestion;
                        }
                        if (lastStartInterArea != null) {
                            startInterArea = lastStartInterArea;
                        }
                    }
                } else {
                    // With leftPanel visible, all fields and selections are cleared, including the
                    // last start values. The last end values are kept.
                    startStationView.setText("");
                    endInput.setText("");
                    startSuggestion = null;
                    endSuggestion = null;
                    lastStartSuggestion = null;
                    startInterArea = null;
                    endInterArea = null;
                    lastStartInterArea = null;
                }
            }
        }
    }

    /**
     * True when the selected city exactly equals the city of the location fix.
     */
    protected boolean isLocatedInCity() {
        return app11.selectedCity.equals(app11.city);
    }

    /**
     * Checks leftPanel, not searchPanel. slideLeftPanelOut makes leftPanel visible before calling
     * resetSearchState, so that call takes the clearing branch.
     */
    protected boolean isSearchPanelVisible() {
        return leftPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Tests routeMode, not searchMode, so it can differ from the mode the search list is using.
     */
    protected boolean isInterCityMode() {
        return routeMode == RouteMode.INTERCITY;
    }

    /**
     * Closes the host's left drawer when the fragment is still attached.
     */
    private void notifyMainActivity() {
        MainFragmentActivity activity = (MainFragmentActivity) getActivity();
        if (activity != null) {
            activity.closeLeftDrawer();
        }
    }

    /**
     * Start area becomes the current city and district marked as current position, and the end
     * area is dropped.
     */
    private void resetInterAreaState() {
        initCurrentInterArea();
        endInterArea = null;
    }

    private void clearInterAreaSelection() {
        startInterArea = null;
        endInterArea = null;
    }

    /**
     * Restores the last areas. Only the end area's name is written into endInput, and the start
     * field text is not touched.
     */
    private void restoreInterAreaSelection() {
        if (lastStartInterArea != null) {
            startInterArea = lastStartInterArea;
        }
        if (lastEndInterArea != null) {
            endInput.setText(lastEndInterArea.getArea());
            endInterArea = lastEndInterArea;
        }
    }

    /**
     * Adds up to two seed rows taken from the last fix: the city alone, and the city with its
     * district. Nothing is added without a fix. showInterAreaList replaces these rows when it
     * runs.
     */
    private void addCurrentLocationItems() {
        if (app11.lastLocation != null) {
            InterAreaBean currProvice = new InterAreaBean();
            currProvice.setCity(app11.lastLocation.getCity());
            interAreaItems.add(currProvice);

            InterAreaBean currPos = new InterAreaBean();
            currPos.setCity(app11.lastLocation.getCity());
            currPos.setArea(getCurrentDistrict());
            interAreaItems.add(currPos);
        }
    }

    /**
     * Expands each metadata entry into one bean per area name. Entries with a null area list add
     * nothing.
     */
    private void buildInterAreaList(List<MetaDataBean.CityLineAreasBean> cityLineAreas) {
        for (MetaDataBean.CityLineAreasBean cityLineAreasBean : cityLineAreas) {
            List<String> area = cityLineAreasBean.getArea();
            if (area != null) {
                for (String s : area) {
                    InterAreaBean interAreaBean = new InterAreaBean();
                    interAreaBean.setCity(cityLineAreasBean.getCity());
                    interAreaBean.setArea(s);
                    allInterAreas.add(interAreaBean);
                }
            }
        }
    }

    /**
     * Rebuilds the area list for the typed text. A match on the city adds one city-only row,
     * deduplicated with InterAreaBean.equals, and a match anywhere in "city-area" adds the full
     * row. Typing "-" therefore matches every full row.
     */
    private void filterInterAreas(String content) {
        interAreaItems.clear();
        for (InterAreaBean areaBean : allInterAreas) {
            // For example, typing "Fo" against city Foshan with areas Nanhai and Shunde gives
            // Foshan, then Foshan-Nanhai, then Foshan-Shunde.
            if (areaBean.getCity().contains(content)) {
                // 城市匹配时加入只含城市的条目
                InterAreaBean interAreaBean = new InterAreaBean();
                interAreaBean.setCity(areaBean.getCity());
                if (!interAreaItems.contains(interAreaBean)) {
                    interAreaItems.add(interAreaBean);
                }
            }
            if ((areaBean.getCity() + "-" + areaBean.getArea()).contains(content)) {
                interAreaItems.add(areaBean);
            }
        }
        // With no match the card is hidden rather than shown empty.
        if (interAreaItems.isEmpty()) {
            hideSuggestions();
        } else {
            interAreaAdapter.notifyDataSetChanged();
            adjustListHeight();
            showCardView();
        }

    }

    /**
     * First measures the list to its full content height. After layout it caps the height at half
     * the screen. For example, a 2400 px screen caps a 1500 px list at 1200 px.
     */
    protected void adjustListHeight() {
        ViewUtils.setListViewHeight(suggestionList);
        // Posted so the height read below is the one produced by the measurement above, after
        // layout has happened.
        suggestionList.post(new Runnable() {
            @Override
            public void run() {
                int listHeight = suggestionList.getHeight();
                int maxHeight = (int) (ScreenUtils.getScreenHeight(activity) * 0.5);//限定最大高度为屏幕高度的一半
                int target = listHeight > maxHeight ? maxHeight : listHeight;
                ViewGroup.LayoutParams layoutParams = suggestionList.getLayoutParams();
                layoutParams.height = target;
                suggestionList.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Both the drawable and the tag are set, so the tag keeps matching the shown icon.
     */
    protected void resetStartArrowIcon() {
        upArrow.setImageResource(R.drawable.individual_up_station);
        upArrow.setTag(R.drawable.individual_up_station);
    }

    protected void resetEndArrowIcon() {
        downArrow.setImageResource(R.drawable.individual_down_station);
        downArrow.setTag(R.drawable.individual_down_station);
    }

    /**
     * Hides only the clear icons and leaves the cursors as they are.
     */
    protected void hideClearIcons() {
        startStationView.setClearIconVisible(false);
        endInput.setClearIconVisible(false);
    }

    /**
     * Detaches the watchers, then fills the fields from the location state and from whether
     * leftPanel is visible. With leftPanel visible it starts fresh, from the current location
     * inside the located city and empty otherwise. With it hidden it restores the last search. It
     * always ends with no caret and no clear icons on either field.
     */
    public void resetSearchState() {
        removeTextWatchers();
        onSearchPanelHidden();

        // Without a usable fix, the current location default is skipped. The fields are either
        // cleared or restored by name.
        if (isLocationUnavailable()) {
            if (isSearchPanelVisible()) {
                clearSearchFields();
                clearInterAreaSelection();
            } else {
                restoreSearchSelection();
                restoreInterAreaSelection();
            }
        } else {
            if (isSearchPanelVisible()) {
                if (isLocatedInCity()) {//定位的城市
                    setCurrentLocationAsStart();
                    resetInterAreaState();
                } else {
                    clearSearchFields();
                    clearInterAreaSelection();
                }
            } else {
                refreshSearchFields();
            }
        }

        // Runs on every path, so both fields come back idle whatever branch was taken.
        startStationView.setClearIconVisible(false);
        startStationView.setCursorVisible(false);
        endInput.setClearIconVisible(false);
        endInput.setCursorVisible(false);
    }

    /**
     * Both watchers must be detached before any programmatic setText. Otherwise, each change would
     * clear a selection and fire a suggestion request.
     */
    protected void removeTextWatchers() {
        startStationView.removeTextChangedListener(startWatcher);
        endInput.removeTextChangedListener(endWatcher);
    }

    /**
     * When DeviceUtils.isWithinDefaultPeriod returns true, only the left menu icon changes, and
     * cityRouteIcon keeps its current image.
     */
    protected void refreshLeftMenuIcon() {
        if (DeviceUtils.isWithinDefaultPeriod()) {
            menuLeftIcon.setImageResource(R.drawable.new_year_left_menu_bg);
        } else {
            cityRouteIcon.setImageResource(R.drawable.iv_city_route);
            menuLeftIcon.setImageResource(R.drawable.left_menu);
        }
    }

    /**
     * Switches from the search panel to the left panel. It flips the visibility first, then resets
     * the inputs, then slides both panels by a full screen width over 600 ms. When the slide ends
     * it asks the host activity to refresh the home content.
     */
    protected void slideLeftPanelOut() {

        // This local holds the full screen width in pixels and shadows the screenWidth field,
        // which holds a derived, smaller value.
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        searchPanel.setVisibility(View.GONE);
        leftPanel.setVisibility(View.VISIBLE);
        // Runs after leftPanel is made visible, so resetSearchState clears the fields or sets the
        // current location instead of restoring the last search.
        resetSearchState();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(searchPanel, "translationX", 0, -screenWidth);
        animator1.setDuration(LONG_ANIM_DURATION);
        animator1.start();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(leftPanel, "translationX", screenWidth, 0);
        animator2.setDuration(LONG_ANIM_DURATION);
        animator2.start();
        // Only the left panel's animator has a listener. The refresh is skipped when the fragment
        // has lost its activity by then.
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();
                if (mainFragmentActivity == null) {
                    return;
                }
                mainFragmentActivity.refreshHome();
            }
        });
    }

    /**
     * Sends the suggestion card from the lifted position to below the screen after a 300 ms delay,
     * then makes it INVISIBLE. The animator is kept in cardAnimator.
     */
    protected void animateCardOut() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        int scrollY = contentScroll.getRefreshableView().getScrollY();
        cardAnimator = ObjectAnimator.ofFloat(cardView, "translationY", -(cardTopOffset - statusBarHeight - scrollY), ScreenUtils.getScreenHeight(activity));
        cardAnimator.setDuration(MEDIUM_ANIM_DURATION);
        cardAnimator.setStartDelay(NORMAL_ANIM_DURATION);
        cardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideSuggestions();
            }
        });
        cardAnimator.start();

    }

    /**
     * Slides the search panel in from the left while the left panel leaves to the right. Only the
     * search panel's animator is delayed, by 750 ms when the blur is up and 600 ms otherwise. The
     * menu button is not clickable until the set ends.
     */
    protected void slideLeftPanelIn() {
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(searchPanel, "translationX", -screenWidth, 0);//搜索分类页面
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(leftPanel, "translationX", 0, screenWidth);//侧滑动画
        set.playTogether(animator1, animator2);
        set.setDuration(LONG_ANIM_DURATION);
        // The search panel's delay makes it arrive after the left panel has started moving away.
        if (blurImageView.getVisibility() == View.VISIBLE) {
            animator1.setStartDelay(750);
        } else {
            animator1.setStartDelay(LONG_ANIM_DURATION);
        }
        // The search panel is made visible at the start and leftPanel is hidden at the end. At the
        // end the blur regains its close click and the search layout slides back in.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                searchPanel.setVisibility(View.VISIBLE);
                menuIcon.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftPanel.setVisibility(View.GONE);
                menuIcon.setClickable(true);
                if (searchMode == SearchMode.CITY) {
                    hideClearIcons();
                }
                blurImageView.setOnClickListener(singleClickListener);
                animatePanelIn();
            }
        });
        set.start();
    }

    /**
     * Any missing piece makes the location unusable: no application, no fix, no city on the fix,
     * or a fix of type TypeCriteriaException.
     */
    protected boolean isLocationUnavailable() {
        return app11 == null
                || app11.lastLocation == null
                || app11.lastLocation.getCity() == null
                || app11.lastLocation.getLocType() == BDLocation.TypeCriteriaException;
    }

    /**
     * City of the last fix, with its last character dropped when it contains the character 市. For
     * example, "深圳市" becomes "深圳". It returns null without a fix.
     */
    protected String getCurrentCity() {
        String city = null;
        BDLocation location = app11.lastLocation;
        if (location != null) {
            city = location.getCity();
            if (city != null && city.contains("市")) {
                city = city.substring(0, city.length() - 1);
            }
        }
        return city;
    }

    /**
     * Returns the district of the last fix as given, or null when there is no fix.
     */
    @android.support.annotation.NonNull
    protected String getCurrentDistrict() {
        String district = null;
        BDLocation location = app11.lastLocation;
        if (location != null) {
            district = location.getDistrict();
        }
        return district;
    }

    /**
     * An area bean with no area shows only its city, otherwise "city-area". For example, city
     * Foshan with area Nanhai gives "Foshan-Nanhai".
     */
    @android.support.annotation.NonNull
    protected String formatAreaLabel(InterAreaBean interAreaBean) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(interAreaBean.getArea())) {
            return interAreaBean.getCity();
        } else {
            return interAreaBean.getCity() + "-" + interAreaBean.getArea();
        }
    }

    /**
     * Empty string when there is no current city, otherwise the current city and district joined
     * by "-".
     */
    @android.support.annotation.NonNull
    protected String getCurrentLocationLabel() {
        if ((getCurrentCity()) == null) {
            return "";
        } else {
            return getCurrentCity() + "-" + getCurrentDistrict();
        }
    }

    protected void resetStartArrow() {
        resetStartArrowIcon();

    }

    /**
     * @Description: 重置箭头为向上的状态
     */
    protected void refreshUpArrow() {
        upArrow.setImageResource(R.drawable.individual_up_station);
        upArrow.setTag(R.drawable.individual_up_station);
    }

    /**
     * Uses the same downward station icon and tag as resetEndArrowIcon.
     */
    protected void setEndArrowDown() {
        downArrow.setImageResource(R.drawable.individual_down_station);
        downArrow.setTag(R.drawable.individual_down_station);
    }

    // 根据地址获取搜索的内容
    protected void searchSuggestions(String query) {
        // Each query uses a new client and sends the selected city with the typed text as GET
        // parameters to the suggestion endpoint. Without a progress dialog, the user can keep
        // typing.
        AsyncHttpClient suggestHttpClient = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("cityName", app11.selectedCity);
        params.put("text", query);
        suggestHttpClient.get(IApplication.appBaseUrl + "/app_lineInfo/suggestion", params, new ProgressResponseHandler(activity, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // pCallbackValue is parsed after super.onSuccess has run. An empty value, a
                // non-zero errorCode or a missing array all leave the list unchanged.
                if (!org.apache.commons.lang3.StringUtils.isEmpty(pCallbackValue)) {
                    try {
                        JSONObject json = new JSONObject(pCallbackValue);
                        int errorCode = json.optInt("errorCode", -1);
                        if (errorCode == 0) {
                            JSONArray suggestions = json.optJSONArray("suggestions");
                            if (suggestions != null) {
                                Type listType = new TypeToken<ArrayList<SearchSuggestionBean>>() {
                                }.getType();
                                List<SearchSuggestionBean> searchSuggestionBeans = JsonUtils.fromJsonList(suggestions.toString(), listType);
                                // Invalid stops are removed before the list is shown. An empty
                                // server array hides the card.
                                if (searchSuggestionBeans != null && searchSuggestionBeans.size() > 0) {
                                    filterInvalidStations(searchSuggestionBeans);
                                    suggestionItems.clear();
                                    suggestionItems.addAll(searchSuggestionBeans);
                                    suggestionAdapter.notifyDataSetChanged();
                                    showCardView();
                                    adjustListHeight();
                                } else {
                                    hideSuggestions();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Handles a tap on a suggestion row, by position in the list that belongs to the current
     * searchMode. City stops are saved to history and written into the focused field. Lines open
     * the booking page. Intercity areas are saved and picked as start or end. Positions outside
     * the list are ignored.
     */
    protected void onItemClick(int position) {
        if (searchMode == SearchMode.CITY) {
            if (suggestionItems != null && position < suggestionItems.size()) {
                final SearchSuggestionBean suggestion = suggestionItems.get(position);
                int type = suggestion.getType();
                // Detached before the field text changes, so setting the picked name neither
                // clears the selection again nor starts a new query.
                removeTextWatchers();
                if (1 == type) {
                    // 站点：保存为最近搜索记录（最多5条）
                    List<SearchSuggestionBean> all = DataSupport.findAll(SearchSuggestionBean.class);
                    // History is capped at five rows. A new stop that is not the current location
                    // first deletes the first stored row when exactly five exist. An existing
                    // match is deleted and saved again. The current location is never stored.
                    SearchSuggestionBean saved = findMatchingSuggestion(suggestion, all);
                    if (saved == null && !suggestion.isCurrPosition()) {
                        if (all != null && all.size() == 5) {
                            all.get(0).delete();
                        }
                        suggestion.save();
                    } else if (!suggestion.isCurrPosition()) {
                        saved.delete();
                        saved.save();
                    }
                    // isStartFocused picks which field receives the suggestion. The name is
                    // written only if it is not blank, but the suggestion is stored either way.
                    if (isStartFocused) {
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(suggestion.getName())) {
                            startStationView.setText(suggestion.getName());
                            startStationView.setSelection(suggestion.getName().length());
                        }
                        startSuggestion = suggestion;
                        resetStartArrow();
                        hideStartCursor();
                    } else {
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(suggestion.getName())) {
                            endInput.setText(suggestion.getName());
                            endInput.setSelection(suggestion.getName().length());
                        }
                        endSuggestion = suggestion;
                        resetEndArrowState();
                        disableEndInput();
                    }
                    animateCardOut();
                } else if (2 == type) {
                    // 线路：打开线路预订页面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, ChooseToBookActivity2.class);
                            intent.putExtra("lineBaseId", suggestion.getLineBaseId());
                            activity.startActivity(intent);
                        }
                    }, 300L);
                    // The panel starts closing now, and the booking page opens 300 ms later from
                    // the posted runnable, using the line's base id.
                    switchSearchPanel(PANEL_HIDE);
                }
            }
        } else if (searchMode == SearchMode.INTERCITY) {
            if (interAreaItems != null && position < interAreaItems.size()) {
                InterAreaBean areaBean = interAreaItems.get(position);
                List<InterAreaBean> all = DataSupport.findAll(InterAreaBean.class);
                // An area is stored only when it is neither in history, judged by List.contains,
                // nor the current location. When exactly five are stored, the first row is deleted
                // to make room.
                if (!containsArea(areaBean, all) && !isCurrentInterArea(areaBean)) {
                    if (all != null && all.size() == 5) {
                        all.get(0).delete();
                    }
                    areaBean.save();
                }
                // isStartAreaSelecting decides which endpoint receives the picked area. Unlike
                // city mode, no field text is set here.
                onSearchPanelHidden();
                if (isStartAreaSelecting) {
                    startInterArea = areaBean;
                    resetStartArrow();
                } else {
                    endInterArea = areaBean;
                    resetEndArrowState();
                }
            }
            // The card animates out even when the position was out of range.
            animateCardOut();
        }
    }

    /**
     * Calls the registered menu listener if one is set, then sends the menu click analytics event
     * either way.
     */
    protected void onMenuClick() {
        MenuClickListener listener = menuClickListener;
        if (listener != null) {
            listener.onMenuClick();
        }
        AnalyticsUtils.trackEvent(activity, "menu_left_click");
    }

    /**
     * Mirror of animateCardOut: after a 300 ms delay the card rises from the bottom edge to the
     * lifted position. The animator lives in a local, not in the cardAnimator field.
     */
    protected void animateCardIn() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        int scrollY = contentScroll.getRefreshableView().getScrollY();
        ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(cardView, "translationY", ScreenUtils.getScreenHeight(activity), -(cardTopOffset - statusBarHeight - scrollY));
        cardAnimator.setDuration(MEDIUM_ANIM_DURATION);
        cardAnimator.setStartDelay(NORMAL_ANIM_DURATION);
        cardAnimator.start();
    }

    /**
     * Compresses the capture on the worker thread and always recycles the source in finally, so
     * the full-size capture is freed whether compression works or not. Any failure makes it return
     * null.
     */
    private Bitmap blurBitmap(Bitmap sentBitmap) {
        Bitmap screenBitmap = null;
        try {
            if (sentBitmap != null) {
                screenBitmap = ScreenUtils.compressBitmap(sentBitmap, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 处理失败（如内存不足）时返回null
        } finally {
            if (sentBitmap != null && !sentBitmap.isRecycled()) {
                sentBitmap.recycle();
            }

        }
        return screenBitmap;
    }

    /**
     * On press, the parent is told not to intercept, so the nested list can scroll inside the
     * page. On release, interception is allowed again. Returning false lets the list still handle
     * the event itself.
     */
    protected boolean onListTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时，禁止父容器拦截触摸事件
                suggestionList.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                //手指离开时，允许父容器拦截触摸事件
                suggestionList.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    /**
     * Builds a fresh start area from the current city and district and marks it as current
     * position. It is not saved to history.
     */
    protected void initCurrentInterArea() {
        startInterArea = new InterAreaBean();
        startInterArea.setCity(getCurrentCity());
        startInterArea.setArea(getCurrentDistrict());
        startInterArea.setCurrPosition(true);
    }

    /**
     * Matches the current city either as a city-only bean or with the current district. Without a
     * current city it is always false.
     */
    protected boolean isCurrentInterArea(InterAreaBean interAreaBean) {
        if (getCurrentCity() == null) {
            return false;
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(interAreaBean.getArea()) && getCurrentCity().equals(interAreaBean.getCity())) {
            return true;
        } else if (getCurrentCity().equals(interAreaBean.getCity()) && interAreaBean.getArea().equals(getCurrentDistrict())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * First stored row that equals the given suggestion under SearchSuggestionBean.equals, or null
     * when nothing matches or the list is null.
     */
    protected SearchSuggestionBean findMatchingSuggestion(SearchSuggestionBean searchSuggestionBean, List<SearchSuggestionBean> all) {
        if (all == null) {
            return null;
        }
        for (SearchSuggestionBean suggestionBean : all) {
            if (suggestionBean.equals(searchSuggestionBean)) {
                return suggestionBean;
            }
        }
        return null;
    }

    /**
     * Membership by List.contains, that is, by InterAreaBean.equals.
     */
    protected boolean containsArea(InterAreaBean interAreaBean, List<InterAreaBean> all) {
        if (all.contains(interAreaBean)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callback set through setMenuListener, which onMenuClick forwards to.
     */
    protected interface MenuClickListener {
        void onMenuClick();
    }

}
