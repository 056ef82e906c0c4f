/*
 * Lists recommended crowdfunding routes that arrive in a CrowdfundingBean extra. Each
 * CustomLineSearchBean is converted into the InitiateRouteBean shape the adapter displays. Tapping
 * a row opens that route's detail page. The bottom bar posts a new line request built from the
 * bean's times and its start and end points. The server's "a1" field then leads to a login
 * redirect, a toast, a failure dialog, or the result page at step 1. In onCreate, loadIntentData
 * must run before setupAdapter, because the adapter receives the routes list it fills.
 */
package com.weldelix.controller.bus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.InitiateRouteAdapter;
import com.weldelix.beans.CrowdfundingBean;
import com.weldelix.beans.CustomLineSearchBean;
import com.weldelix.beans.EnrollLineInfoBean;
import com.weldelix.beans.InitiateRouteBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.CustomDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DebouncedItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 众筹推荐线路列表
 */
public class CrowdfundingRecommendActivity extends BaseActivity {

    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.lvw_routes)
    PullToRefreshListView lvw_routes;
    @BindView(R.id.tv_crowd)
    TextView tv_crowd;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    private InitiateRouteAdapter adapter;
    private List<InitiateRouteBean> routes;
    /**
     * Stays null when the "crowd_bean" extra is absent; in that case the list is empty and the
     * bottom bar does nothing.
     */
    private CrowdfundingBean crowdBean;

    /**
     * The start and end points come from crowdBean; submitLine sends their names and coordinates.
     */
    private SearchSuggestionBean startBean;
    private SearchSuggestionBean endBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowdfunding_recommend);
        ButterKnife.bind(this);
        setMiddleTitle();
        loadIntentData();
        setupAdapter();
        setupListeners();
    }

    private void setupAdapter() {
        adapter = new InitiateRouteAdapter(appContext, routes, 0);
        lvw_routes.setAdapter(adapter);
        // Pulling is disabled because the list is filled once from the intent and is never
        // reloaded.
        lvw_routes.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void loadIntentData() {
        crowdBean = (CrowdfundingBean) getIntent().getSerializableExtra("crowd_bean");
        // The list is created even when the bean is absent, so the adapter always gets an empty
        // list rather than null.
        routes = new ArrayList<>();
        if (crowdBean != null) {
            startBean = crowdBean.getStartBean();
            endBean = crowdBean.getEndBean();
            List<CustomLineSearchBean> recommendList = crowdBean.getRecommendList();
            if (recommendList != null && recommendList.size() > 0) {
                for (CustomLineSearchBean b : recommendList) {
                    InitiateRouteBean routeBean = new InitiateRouteBean();
                    routeBean.setA1(b.getStartTime());
                    // Numeric values are turned into strings by concatenation; for example, a
                    // price of 12.5 becomes "12.5".
                    routeBean.setA2("" + b.getPrice());
                    routeBean.setA5("" + b.getDistance());
                    routeBean.setA6("" + b.getDuration());
                    routeBean.setA7(b.getCount());
                    routeBean.setA8(b.getId());
                    routeBean.setA9(b.getStatus());
                    List<CustomLineSearchBean.StationBean> stations = b.getStations();
                    // Start and end names need at least two stations: index 0 gives the start and
                    // the last index gives the end. With 4 stations, for example, these are
                    // stations 0 and 3. With fewer than two, A3 and A4 stay unset.
                    if (stations != null && stations.size() >= 2) {
                        CustomLineSearchBean.StationBean start = stations.get(0);
                        CustomLineSearchBean.StationBean terminal = stations.get(stations.size() - 1);
                        if (start != null) {
                            routeBean.setA3(start.getName());
                        }
                        if (terminal != null) {
                            routeBean.setA4(terminal.getName());
                        }
                    }

                    routes.add(routeBean);
                }
            }
        }
    }

    private void setupListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        tv_crowd.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // The confirm dialog only informs the user; its submit button just dismisses it.
                showConfirmDialog();
            }
        });
        ll_bottom.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // submitLine dereferences all three beans, so it is called only when each one is
                // present.
                if (crowdBean != null && startBean != null && endBean != null) {
                    submitLine(appContext);
                }
            }
        });
        lvw_routes.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void singleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one to match the pull-to-refresh list's header row.
                // Tapping the first route gives position 1, which maps to adapter item 0.
                InitiateRouteBean bean = (InitiateRouteBean) adapter.getItem(position - 1);
                Intent intent = new Intent(appContext, EnrollRouteDetailActivity.class);
                intent.putExtra("lineId", bean.getA8());
                startActivity(intent);
            }
        });
    }

    private void setMiddleTitle() {
        tv_middle_title.setText(R.string.customIndividualLineActivity_title);
    }

    private void showConfirmDialog() {
        final BusAlertDialog busDialog = new BusAlertDialog(appContext, null, appContext.getString(R.string.crowdfunding_bus), appContext.getString(R.string.bus_confirm), true);
        busDialog.show();
        busDialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                busDialog.dismiss();
            }
        });
    }

    private void showFailDialog() {
        // The network reply can arrive after the activity is destroyed, and a dialog cannot be
        // shown on it then.
        if (isDestroyed) {
            return;
        }
        final CustomDialog customDialog = new CustomDialog(appContext, appContext.getString(R.string.fail_initiate_bus), null, false);
        customDialog.show();
        customDialog.setDismissCallback(new CustomDialog.DismissCallback() {
            @Override
            public void onDismiss() {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                customDialog.dismiss();
            }
        });
    }

    /**
     * The caller must ensure that crowdBean, startBean and endBean are non-null. cityName is sent
     * only when app is set.
     */
    public void submitLine(final Context context) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("stime", crowdBean.getGoTime());
        params.put("xtime", crowdBean.getReturnTime());
        params.put("haddr", startBean.getName());
        params.put("caddr", endBean.getName());
        params.put("hlat", startBean.getLat());
        params.put("hlon", startBean.getLng());
        params.put("clat", endBean.getLat());
        params.put("clon", endBean.getLng());
        if (app != null) {
            params.put("cityName", app.selectedCity);
        }
        String url = IApplication.appBaseUrl + "/app_lineInfo/addUserLine.action";
        client.post(url, params, new ProgressResponseHandler(context, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // The reply text is read from pCallbackValue after the superclass handler runs; an
                // empty reply does nothing.
                if (!StringUtils.isEmpty(pCallbackValue)) {
                    try {
                        JSONObject job = new JSONObject(pCallbackValue);
                        // A missing "a1" yields "", which matches no case and falls to the default
                        // branch with an empty line id.
                        String a1 = job.optString("a1", "");
                        switch (a1) {
                            case "0":
                                // 跳转到登录页面
                                Intent intent = new Intent(appContext, LoginActivity.class);
                                intent.putExtra("EnrollOnlineActivity", "CustomIndividualLineActivity");
                                appContext.startActivity(intent);
                                break;
                            case "2":
                                ToastUtils.show(appContext, appContext.getString(R.string.add_user_line_limit));
                                break;
                            case "3":
                                ToastUtils.show(appContext, appContext.getString(R.string.already_apply));
                                break;
                            case "-1":
                                showFailDialog();
                                break;
                            // 其余返回值为新线路的 id
                            default:
                                // The result page gets a two-station bean holding only the start
                                // and end names, plus the returned id and step 1.
                                Intent toSuccessIntent = new Intent(appContext, CrowdFundingResultActivity.class);
                                EnrollLineInfoBean successInfo = new EnrollLineInfoBean();
                                List<EnrollLineInfoBean.StationsBean> stasList = new ArrayList<>();
                                EnrollLineInfoBean.StationsBean s = new EnrollLineInfoBean.StationsBean();
                                EnrollLineInfoBean.StationsBean e = new EnrollLineInfoBean.StationsBean();
                                s.setName(startBean.getName());
                                e.setName(endBean.getName());

                                stasList.add(s);
                                stasList.add(e);
                                successInfo.setStations(stasList);
                                toSuccessIntent.putExtra("EnrollLineInfoBean", successInfo);
                                toSuccessIntent.putExtra("lineId", a1);
                                toSuccessIntent.putExtra("type", 1);
                                appContext.startActivity(toSuccessIntent);
                                // This list is finished so that going back from the result page
                                // skips it.
                                finish();
                                break;
                        }
                    } catch (JSONException e1) {
                        // Malformed JSON is only printed; the user sees no message.
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
}
