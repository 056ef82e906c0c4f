/*
 * Shows the result screen after a payment. onCreate reads a WorkLinePayResultBean and a line id
 * from the launching intent, builds the recommended-routes list, fills the screen from the result
 * and wires the listeners, in that order: bindPayResult appends to the list that initRouteList
 * creates, and setListeners registers on the adapter it builds. bindPayResult chains
 * showGroupLink, showWarmPrompt and prepareRecommendLines, and later steps read visibility set by
 * earlier ones. Leaving through the ticket button, the back key or a lift near the top bar's left
 * edge sends a GO_TO_MAIN broadcast and calls app6.finishNonMainActivities.
 */
package com.weldelix.controller.bus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.RecycleViewUtils.FullyLinearLayoutManager;
import com.weldelix.RecycleViewUtils.SpaceItemDecoration;
import com.weldelix.adapter.RouteListAdapter2;
import com.weldelix.beans.RouteSearchBean;
import com.weldelix.beans.WorkLinePayResultBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.tranship.SingleTranShipBookActivity;
import com.weldelix.utils.DebouncedClickListener;

import batu84.lib.util.DensityUtils;
import batu84.lib.view.ToastUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * appContext and fetchPrizeActivity are not declared here; they come from BaseActivity or its
 * ancestors.
 */
public class OrderPaySuccessActivity extends BaseActivity {

    /**
     * The view fields below are assigned by OrderPaySuccessActivity_ViewBinding when
     * ButterKnife.bind runs in onCreate, and are null before that call.
     */
    @BindView(R.id.tv_group_info)
    TextView tv_group_info;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.ll_group)
    LinearLayout ll_group;
    @BindView(R.id.tv_group)
    TextView tv_group;
    @BindView(R.id.rl_recommend)
    RelativeLayout rl_recommend;
    @BindView(R.id.sv_content)
    ScrollView sv_content;
    @BindView(R.id.tv_look_tickets)
    TextView tv_look_tickets;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.ll_prompt)
    LinearLayout ll_prompt;
    @BindView(R.id.tv_divide_line)
    TextView tv_divide_line;
    @BindView(R.id.iv_group)
    ImageView iv_group;
    @BindView(R.id.tv_group_title)
    TextView tv_group_title;
    @BindView(R.id.tv_group_number)
    TextView tv_group_number;
    @BindView(R.id.tv_copy)
    TextView tv_copy;
    @BindView(R.id.ll_group_bottom)
    LinearLayout ll_group_bottom;
    @BindView(R.id.iv_ok)
    ImageView iv_ok;
    @BindView(R.id.lvw_routes)
    RecyclerView lvw_routes;

    /**
     * Null when the intent carries no serializable "data" extra; bindPayResult then takes its
     * fallback layout instead of filling the group, prompt and recommendation areas.
     */
    private WorkLinePayResultBean payResult;
    /**
     * Created in initRouteList and passed to routeAdapter; prepareRecommendLines appends to this
     * same list before notifyDataSetChanged is called.
     */
    private List<RouteSearchBean> recommendLines;//其他推荐班次
    /**
     * Passed to fetchPrizeActivity together with the order number; null if the intent has no
     * "lineId" extra.
     */
    private String lineId;
    private IApplication app6;
    private RouteListAdapter2 routeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app6 = (IApplication) getApplication();
        setContentView(R.layout.activity_order_pay_success);
        ButterKnife.bind(this);
        payResult = (WorkLinePayResultBean) getIntent().getSerializableExtra("data");
        lineId=getIntent().getStringExtra("lineId");
        setTitle();
        // Must run before bindPayResult, which appends to recommendLines and notifies
        // routeAdapter, and before setListeners, which registers on routeAdapter; otherwise those
        // calls meet null fields.
        initRouteList();
        bindPayResult();
        setListeners();
    }

    private void setListeners(){
        // 设置顶部栏的触摸监听，在左侧1/5区域内抬起手指时退出到主界面
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());

        // Opens TicketActivity, then broadcasts, clears the other activities and finishes this one
        // through exitToMain.
        tv_look_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OrderPaySuccessActivity.this, TicketActivity.class);
                startActivity(intent);
                exitToMain();
            }
        });
        // Copies the group number from payResult.getLinkManner to the system clipboard under the
        // label group_number and confirms with a toast; nothing happens when payResult is null.
        tv_copy.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (payResult != null) {
                    ClipboardManager cm = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("group_number", payResult.getLinkManner());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.showToast(appContext,appContext.getString(R.string.copy_success));
                }
            }
        });
        // Dispatches on the routeType string: "1" opens ChooseToBookActivity2 with the line and
        // sline ids, "2" opens EnrollRouteDetailActivity, "3" opens SingleTranShipBookActivity
        // with the whole bean; any other value does nothing.
        routeAdapter.setOnRouteClickListener(new RouteListAdapter2.OnRouteClickListener() {
            @Override
            public void onRouteClick(View view, RouteSearchBean bean) {
                String routeType = bean.getRouteType();
                if ("1".equals(routeType)) {// 订票线路
                    Intent intent1 = new Intent(appContext, ChooseToBookActivity2.class);
                    intent1.putExtra("lineBaseId", bean.getLineId());
                    intent1.putExtra("slineId", bean.getSlineId());
                    startActivity(intent1);
                } else if ("2".equals(routeType)) {// 在线报名线路
                    // Without a current user, the line id travels to LoginActivity under "data"
                    // together with a marker extra, instead of opening the detail page.
                    if (null != IApplication.currentUser) {
                        Intent intent2 = new Intent(appContext, EnrollRouteDetailActivity.class);
                        intent2.putExtra("lineId", bean.getLineId());
                        startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(appContext, LoginActivity.class);
                        intent2.putExtra("data", bean.getLineId());
                        intent2.putExtra("EnrollOnlineActivity", "MainFragment_EnrollRouteDetail");
                        startActivity(intent2);
                    }
                } else if ("3".equals(routeType)) {// 是换乘路线
                    Intent intent = new Intent(appContext, SingleTranShipBookActivity.class);
                    intent.putExtra("data",bean);
                    startActivity(intent);
                }
            }
        });

    }

    private void setTitle(){
        tv_middle_title.setText(getResources().getString(R.string.bus_pay));
    }

    /**
     * Items are separated by a 10 dp SpaceItemDecoration converted to pixels for the current
     * density, for example 30 px at density 3.
     */
    private void initRouteList(){
        recommendLines=new ArrayList<>();
        routeAdapter = new RouteListAdapter2(appContext, recommendLines);
        lvw_routes.setAdapter(routeAdapter);
        lvw_routes.setLayoutManager(new FullyLinearLayoutManager(appContext));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dipToPx(appContext, 10.0F));
        lvw_routes.addItemDecoration(itemDecoration);
    }

    /**
     * With a result it requests the prize activity for this order, then shows the group link, warm
     * prompt and recommendations in that order. Without one, ll_group is hidden and iv_ok is
     * pushed down by 80 dp when the recommendation area is gone.
     */
    private void bindPayResult(){
        if (payResult!=null){
            fetchPrizeActivity(lineId, "FTICKET", payResult.getOrderNo());

            showGroupLink();

            showWarmPrompt();

            prepareRecommendLines();

            // rl_recommend becomes visible only when prepareRecommendLines added at least one
            // line.
            if (recommendLines!=null&&recommendLines.size()>0){
                rl_recommend.setVisibility(View.VISIBLE);
                routeAdapter.notifyDataSetChanged();
                // Posted to the UI thread's queue so the scroll reset runs after the current pass,
                // once the notify call has been handled, leaving sv_content at the top.
                lvw_routes.post(new Runnable() {
                    @Override
                    public void run() {
                        // 将ScrollView内容滚动回顶部
                        sv_content.scrollTo(0, 0);
                    }
                });
            }
        }else{
            if (rl_recommend.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_ok.getLayoutParams();
                layoutParams.setMargins(0,DensityUtils.dipToPx(appContext,80.0F),0,0);
                iv_ok.setLayoutParams(layoutParams);
            }
            ll_group.setVisibility(View.GONE);
        }
    }

    /**
     * linkType "0" hides ll_group_bottom; "1" and "2" fill the same views with QQ or WeChat texts
     * and icon, but only when linkManner is non-empty. An empty or unknown linkType changes
     * nothing, and the isNotEmpty check also keeps a null value out of the string switch, which
     * would throw.
     */
    private void showGroupLink(){
        String linkType = payResult.getLinkType();// 0不显示群信息 1显示QQ群 2显示微信群
        String linkManner = payResult.getLinkManner();// 群号
        if (StringUtils.isNotEmpty(linkType)){
            switch(linkType){
                case "0":
                    ll_group_bottom.setVisibility(View.GONE);
                    break;
                case "1":
                    if (StringUtils.isNotEmpty(linkManner)){
                        ll_group.setVisibility(View.VISIBLE);
                        ll_group_bottom.setVisibility(View.VISIBLE);
                        tv_group_info.setText(appContext.getString(R.string.pay_success_group_qq_info));
                        iv_group.setImageResource(R.drawable.qq_group);
                        tv_group_title.setText(appContext.getString(R.string.add_qq_group));
                        tv_group.setText(appContext.getString(R.string.qq_number));
                        tv_group_number.setText(linkManner);
                    }
                    break;
                case "2":
                    if (StringUtils.isNotEmpty(linkManner)){
                        ll_group.setVisibility(View.VISIBLE);
                        ll_group_bottom.setVisibility(View.VISIBLE);
                        tv_group_info.setText(appContext.getString(R.string.pay_success_group_wechat_info));
                        iv_group.setImageResource(R.drawable.wechat_group);
                        tv_group_title.setText(appContext.getString(R.string.add_wechat_group));
                        tv_group.setText(appContext.getString(R.string.wechat_number));
                        tv_group_number.setText(linkManner);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the prompt text inside ll_group when present; with no prompt, both the prompt block
     * and the divider line are hidden.
     */
    private void showWarmPrompt(){
        String warmPrompt = payResult.getWarmPrompt();
        if (StringUtils.isNotEmpty(warmPrompt)){
            ll_group.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.VISIBLE);
            tv_tip.setText(warmPrompt);
            // Relies on showGroupLink having run first: with linkType "0" ll_group_bottom is GONE,
            // so the container is narrowed by 50 dp on each side.
            if (ll_group_bottom.getVisibility() == View.GONE){
                //调整margin
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll_group.getLayoutParams();
                lp.leftMargin=DensityUtils.dipToPx(appContext,50.0F);
                lp.rightMargin=DensityUtils.dipToPx(appContext,50.0F);
            }
        }else{
            ll_prompt.setVisibility(View.GONE);
            tv_divide_line.setVisibility(View.GONE);
        }
    }

    /**
     * Tags each recommended bean with a routeType for the click handler, modifying the beans in
     * place before appending them to recommendLines. Only "1" or "3" is ever assigned here.
     */
    private void prepareRecommendLines(){
        List<RouteSearchBean> recommandLines = payResult.getRecommandLines();
        if (recommandLines!=null&&recommandLines.size()>0){
            for (RouteSearchBean bean : recommandLines) {
                String type = bean.getType();
                // A null type is mapped to the empty string because a switch on a null String
                // throws NullPointerException; it then reaches the default case and becomes "1",
                // like "work_line".
                switch (type == null ? "" : type) {
                    case "tranship":
                        bean.setRouteType("3");
                        break;
                    case "work_line":
                        bean.setRouteType("1");
                        break;
                    default:
                        bean.setRouteType("1");
                        break;
                }
            }
            recommendLines.addAll(recommandLines);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                sendGoToMainBroadcast();
                app6.finishNonMainActivities();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the ticket button and the edge touch; unlike the back key path it also calls
     * finish on this activity.
     */
    private void exitToMain(){
        sendGoToMainBroadcast();
        app6.finishNonMainActivities();
        finish();
    }

    /**
     * Receivers react only if registered for exactly this "GO_TO_MAIN" action string.
     */
    private void sendGoToMainBroadcast(){
        //发送返回主界面的广播
        Intent intent =new Intent("GO_TO_MAIN");
        sendBroadcast(intent);
    }

    /**
     * 自定义触摸监听器类，用于检测顶部栏左侧区域的抬起事件
     * 当手指在左侧1/5区域内抬起时，执行退出到主界面的操作
     */
    private class EdgeTouchListener implements View.OnTouchListener {

        /**
         * Example: on a 1080 px wide screen edgeWidth is 216, so a lift at x = 100 exits and one
         * at x = 300 does not; x is measured relative to rl_top_bar while the threshold comes from
         * the screen width.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 计算屏幕宽度的1/5，作为有效区域的阈值
            int edgeWidth = getResources().getDisplayMetrics().widthPixels / 5;
            // 获取触摸事件的X坐标
            float x = event.getX();
            // 当手指抬起且x坐标大于0并小于等于edgeWidth（在左侧1/5区域内）时退出
            if (event.getAction() == MotionEvent.ACTION_UP && x <= edgeWidth && x > 0) {
                exitToMain();
            }
            return false;
        }
    }

}
