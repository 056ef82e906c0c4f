/*
 * Shows the user's bus tickets in a pull-to-refresh list, fetched five per page from the server,
 * with new tickets first and past tickets after them. onCreate binds the views, builds the footers
 * and adapter, sets the listeners and asks for page 0 of new or past tickets, depending on the
 * "flag" extra. The loadTickets callback merges each page into the shared tickets list. When no
 * new tickets come back it moves on to past ones, and through updateFooter it swaps between a
 * clickable button footer and a fixed "loaded fully" footer and limits pulling. The listeners, the
 * callback and onActivityResult all read and write currentPage, ticketType, refreshing and
 * footerAdded.
 */
package com.weldelix.controller.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.EticketTabulationAdapter;
import com.weldelix.beans.EticketBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.tranship.TransferLineTicketDetailActivity;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DebouncedItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class TicketActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter in initList; every change to it is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<EticketBean> tickets;
    /**
     * Non-selectable footer added by updateFooter once past tickets have run out.
     */
    private View loadFullFooter;
    /**
     * Selectable footer added when new tickets run out; clicking its row loads page 0 of past
     * tickets in the item click handler.
     */
    private View buttonFooter;
    //是否已添加查看历史票的按钮footer
    private boolean footerAdded;
    //新票
    private static final int NEW_TICKET_TYPE = 1;
    //历史票
    private static final int OLD_TICKET_TYPE = 2;

    private EticketTabulationAdapter ticketAdapter;
    //每页加载条数
    private final int pageSize = 5;
    /**
     * Zero-based page of the latest request: pull-up adds one, a refresh resets it to 0, and a
     * failed later page steps it back.
     */
    private int currentPage;
    //加载数据类别是新票还是历史票
    private int ticketType;
    /**
     * Decides whether a page-0 response replaces the list (pull-down, or return from a detail or
     * login screen) or is appended to it (paging, or loading past tickets below the new ones).
     */
    private boolean refreshing = false;

    /**
     * Value of the "flag" extra; "oldTickets" limits the screen to past tickets and changes its
     * title and empty text.
     */
    private String ticketFlag;

    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;

    @BindView(R.id.tv_right_title)
    TextView tv_right_title;

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.lv_eticket_content)
    PullToRefreshListView lv_eticket_content;

    @BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;

    @BindView(R.id.rl_empty_data)
    RelativeLayout rl_empty_data;

    @BindView(R.id.iv_empty_tip)
    ImageView iv_empty_tip;


    /**
     * Runs after initFooters, because for "oldTickets" it overwrites the empty-state text that
     * initFooters set.
     */
    private void initList() {
        if ("oldTickets".equals(ticketFlag)) {
            tv_middle_title.setText(getResources().getString(R.string.past_ticket));
            tv_empty_tip.setText(R.string.no_old_tickets);
        } else {
            tv_middle_title.setText(getResources().getString(R.string.ticket));
        }
        tickets = new ArrayList<>();
        ticketAdapter = new EticketTabulationAdapter(tickets, appContext);
        lv_eticket_content.setAdapter(ticketAdapter);
        // Ten dp is turned into pixels for the gap between ticket rows.
        lv_eticket_content.getRefreshableView().setDividerHeight(DensityUtils.dp2px(appContext, 10.0F));
        currentPage = 0;
        ticketType = NEW_TICKET_TYPE;
        footerAdded = false;
    }

    private void setListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        lv_eticket_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取新票
                currentPage = 0;
                ticketType = NEW_TICKET_TYPE;
                // A past-ticket screen refreshes past tickets; any other screen starts again from
                // new tickets.
                if ("oldTickets".equals(ticketFlag)) {
                    ticketType = OLD_TICKET_TYPE;
                }
                refreshing = true;
                ListView tempListView = lv_eticket_content.getRefreshableView();

                // Both footers are removed so that updateFooter, which adds one only while few
                // footers are present, can choose again from scratch.
                tempListView.removeFooterView(buttonFooter);
                tempListView.removeFooterView(loadFullFooter);
                footerAdded = false;
                loadTickets(currentPage, ticketType, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取下一页票
                currentPage++;
                if ("oldTickets".equals(ticketFlag)) {
                    ticketType = OLD_TICKET_TYPE;
                }
                refreshing = false;
                loadTickets(currentPage, ticketType, false);

            }
        });

        lv_eticket_content.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void singleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are counted from one header row before the tickets, so tickets.size() + 2
                // is the row for the button footer; with 3 tickets shown that is position 5.
                if (position == tickets.size() + 2) {
                    //点击查看更多历史车票时
                    refreshing = false;
                    currentPage = 0;
                    loadTickets(currentPage, OLD_TICKET_TYPE, true);
                } else {
                    //position-1 是因为数据需要多加一个头布局
                    EticketBean ticketBean = (EticketBean) ticketAdapter.getItem(position - 1);
                    // A missing line type stays "", which the switch sends to the default
                    // transfer-line detail screen.
                    String eticketLineNbr = "";
                    if (StringUtils.isNotEmpty(ticketBean.getLineType())) {
                        eticketLineNbr = ticketBean.getLineType();
                    }
                    Intent intent = null;
                    switch (eticketLineNbr) {

                        case "work_line":
                            intent = new Intent(appContext, WorkLineTicketDetailActivity
                                    .class);
                            break;
                        default:
                            intent = new Intent(appContext, TransferLineTicketDetailActivity.class);
                            break;
                    }
                    intent.putExtra("EticketBean", ticketBean);
                    // Request code 1 makes onActivityResult reload from page 0 when the detail
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 1);
                }

            }
        });


        tv_right_title.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, MyOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates both footers with no parent and sets the default empty-state text, the empty image
     * and the right-title text; it must run before initList.
     */
    private void initFooters() {
        loadFullFooter = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        buttonFooter = LayoutInflater.from(this).inflate(R.layout.listview_button_footer, null);
        TextView load = (TextView) loadFullFooter.findViewById(R.id.more);
        load.setText(getResources().getString(R.string.load_full));
        load.setTextColor(ContextCompat.getColor(this, R.color.text_tip));
        tv_empty_tip.setText(appContext.getString(R.string.eticket_empty_tip_1));
        iv_empty_tip.setImageResource(R.drawable.eticket_empty);
        tv_right_title.setText(appContext.getString(R.string.left_nav_order));
    }

    /**
     * Called when a page ends the list, after a short or empty page. The parameter is the type
     * that ran out, while this.ticketType is the field.
     */
    private void updateFooter(int ticketType) {
        if (ticketType == NEW_TICKET_TYPE) {
            // New tickets are exhausted: the field moves to past tickets at page 0, so the next
            // pull-up or footer click asks for past tickets.
            currentPage = 0;
            this.ticketType = OLD_TICKET_TYPE;
            ListView tempListView = lv_eticket_content.getRefreshableView();
            tempListView.removeFooterView(loadFullFooter);
            // A footer is added only while at most one footer is present, which keeps the same
            // footer from being added twice on repeated calls.
            if (tempListView.getFooterViewsCount() <= 1) {
                // Added as selectable so that a click on it reaches the item click listener.
                tempListView.addFooterView(buttonFooter, null, true);
                footerAdded = true;

            }
            // Only pull-down stays enabled; pulling up for more is switched off until a later page
            // turns BOTH back on.
            lv_eticket_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        } else if (ticketType == OLD_TICKET_TYPE) {
            lv_eticket_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ListView tempListView = lv_eticket_content.getRefreshableView();
            tempListView.removeFooterView(buttonFooter);
            footerAdded = false;
            if (tempListView.getFooterViewsCount() <= 1) {
                // Added as non-selectable, so tapping the "loaded fully" row does nothing.
                tempListView.addFooterView(loadFullFooter, null, false);

            }
        }
    }

    /**
     * Sends a GET to appBaseUrl + "/app_book/getNewTicketList" with type, currentPage and
     * pageSize. The final parameters shadow the fields, so inside the handler currentPage is the
     * requested page and TicketActivity.this.currentPage is the field. showProgress is unboxed, so
     * it must not be null.
     */
    public void loadTickets(final int currentPage, final int type, final Boolean showProgress) {

        AsyncHttpClient asyncHttpClient = HttpUtils.newClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("currentPage", currentPage);
        requestParams.put("pageSize", pageSize);
        asyncHttpClient.get(IApplication.appBaseUrl + "/app_book/getNewTicketList",
                requestParams, new ProgressResponseHandler(appContext, showProgress.booleanValue()) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // A failed later page is requested again on the next pull-up.
                        if (currentPage > 0 && TicketActivity.this.currentPage == currentPage) {
                            // For example, a failed page 2 leaves the field at 1, and the next
                            // pull-up asks for 2 again; the equality test leaves the field alone
                            // if another request has already changed it.
                            TicketActivity.this.currentPage = currentPage - 1;
                        }
                        // Views are touched only while isDestroyed is false.
                        if (!isDestroyed) {
                            lv_eticket_content.onRefreshComplete();
                            // The empty view appears only when nothing at all has been loaded.
                            if (tickets.size() == 0) {
                                rl_empty_data.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        if (!isDestroyed) {
                            lv_eticket_content.onRefreshComplete();
                            List<EticketBean> result = null;
                            String errorCode = "";
                            String now = "";
                            // An empty response body stops here after the refresh indicator has
                            // been stopped, leaving the list and footers as they were.
                            if (StringUtils.isEmpty(pCallbackValue)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(pCallbackValue);
                                errorCode = jsonObject.optString("errorCode");
                                now = jsonObject.optString("now");
                                // The server's "now" value goes to the adapter before errorCode is
                                // checked, so it is updated even on an error response.
                                ticketAdapter.setReferenceDate(now);

                                // "0" means success. Any other code, including a missing one
                                // (optString gives ""), opens the login screen below.
                                if ("0".equals(errorCode)) {
                                    // A missing "tickets" array leaves result null, which is
                                    // handled like an empty page.
                                    JSONArray array = jsonObject.optJSONArray("tickets");
                                    if (array != null) {
                                        Type type = new TypeToken<ArrayList<EticketBean>>() {
                                        }.getType();
                                        result = JsonUtils.fromJsonList(array.toString(), type);
                                    }

                                    rl_empty_data.setVisibility(View.GONE);
                                    if (currentPage == 0) {
                                        if (result == null || result.size() == 0) {
                                            // No past tickets on page 0: a refresh clears the
                                            // list, and the empty view shows if nothing remains.
                                            // If new tickets are still shown, the "loaded fully"
                                            // footer is added instead.
                                            if (type == OLD_TICKET_TYPE) {
                                                if (refreshing) {
                                                    tickets.clear();
                                                }
                                                if (tickets.size() == 0) {
                                                    rl_empty_data.setVisibility(View.VISIBLE);
                                                    ticketAdapter.notifyDataSetChanged();
                                                } else {
                                                    updateFooter(type);
                                                }
                                                return;
                                            } else if (type == NEW_TICKET_TYPE) {
                                                // No new tickets on page 0: the request falls
                                                // through to page 0 of past tickets. refreshing is
                                                // left unchanged, so after a pull-down that response
                                                // still replaces the old list.
                                                ticketType = OLD_TICKET_TYPE;
                                                TicketActivity.this.currentPage = 0;
                                                loadTickets(TicketActivity.this.currentPage,
                                                        ticketType, true);
                                                return;
                                            }
                                        }

                                        // Page 0 of a refresh replaces the list, and any other
                                        // page is appended.
                                        if (refreshing) {
                                            tickets.clear();
                                        }
                                    }


                                    if (result != null && result.size() > 0) {
                                        //保存当前票类型
                                        for (EticketBean bean : result) {
                                            // Each ticket keeps the type of the request that
                                            // returned it.
                                            bean.setType(type);
                                        }
                                        // Past tickets arriving below new ones: for example, with
                                        // 3 new tickets shown, the first past ticket of the page
                                        // is flagged so the adapter can mark where past tickets
                                        // begin, and the button footer goes away.
                                        if (currentPage == 0 && type == OLD_TICKET_TYPE && tickets.size() > 0) {
                                            //从新票加载更多历史票时标记第一张历史票
                                            result.get(0).setFirstPastTicket(true);
                                            ListView tempListView = lv_eticket_content.getRefreshableView();
                                            tempListView.removeFooterView(buttonFooter);
                                            footerAdded = false;
                                        }
                                        // While the button footer is not shown, both pull
                                        // directions are enabled for paging.
                                        if (!footerAdded) {
                                            lv_eticket_content.setMode(PullToRefreshBase.Mode.BOTH);
                                        }
                                        tickets.addAll(result);
                                        if (ticketAdapter != null) {
                                            ticketAdapter.notifyDataSetChanged();
                                        }
                                        // A page shorter than pageSize is the last one; for
                                        // example, 3 results end paging at once. A full page of 5
                                        // keeps pull-up active, and if the next page is empty the
                                        // else branch below ends paging.
                                        if (result.size() < pageSize) {
                                            updateFooter(type);
                                        }

                                    } else {
                                        // An empty or missing page after page 0 ends paging for
                                        // this type.
                                        updateFooter(type);
                                    }
                                } else {
                                    // Request code 2 makes onActivityResult reload page 0 when
                                    // login returns RESULT_OK.
                                    Intent intent = new Intent(appContext, LoginActivity.class);
                                    intent.putExtra("EnrollOnlineActivity", "EticketTabulationActivity");
                                    startActivityForResult(intent, 2);
                                }
                            } catch (JSONException e) {

                                // Malformed JSON is printed, and the list stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning OK from a ticket detail screen resets paging and both footers and reloads page
        // 0 with a progress display.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                currentPage = 0;
                if ("oldTickets".equals(ticketFlag)) {
                    ticketType = OLD_TICKET_TYPE;
                } else {
                    ticketType = NEW_TICKET_TYPE;
                }
                refreshing = true;
                ListView tempListView = lv_eticket_content.getRefreshableView();
                tempListView.removeFooterView(buttonFooter);
                tempListView.removeFooterView(loadFullFooter);
                footerAdded = false;
                loadTickets(currentPage, ticketType, true);
            }
        } else if (requestCode == 2) {
            // Returning OK from login reloads page 0 with refreshing on; the footers are left in
            // place.
            if (resultCode == Activity.RESULT_OK) {
                currentPage = 0;
                if ("oldTickets".equals(ticketFlag)) {
                    ticketType = OLD_TICKET_TYPE;
                } else {
                    ticketType = NEW_TICKET_TYPE;
                }
                refreshing = true;
                loadTickets(currentPage, ticketType, true);

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        // Binding must come first, because initFooters, initList and setListeners all use the
        // bound views.
        ButterKnife.bind(this);
        ticketFlag = getIntent().getStringExtra("flag");
        initFooters();
        initList();
        setListeners();
        currentPage = 0;
        ticketType = NEW_TICKET_TYPE;
        if ("oldTickets".equals(ticketFlag)) {
            ticketType = OLD_TICKET_TYPE;
        }
        loadTickets(currentPage, ticketType, true);
    }
}
