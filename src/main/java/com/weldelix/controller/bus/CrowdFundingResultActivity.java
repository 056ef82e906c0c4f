/*
 * Shows the result page after a crowdfunding line request. It reads a line id, a line info bean
 * and a step number from the launching intent, then colours the procedure steps up to that step
 * and sets the matching result title. There are three exits. Tapping the left fifth of the top bar
 * and pressing back both open MyInitiateRouteActivity with a refresh flag and finish with
 * RESULT_OK. The share text opens the line's detail page and finishes. onCreate must bind views
 * before the setup calls, because every one of them uses bound fields.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.beans.EnrollLineInfoBean;
import com.weldelix.utils.DebouncedClickListener;

/**
 * 发起众筹结果页
 */
public class CrowdFundingResultActivity extends BaseActivity {
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_result_title)
    TextView tv_result_title;
    @BindView(R.id.tv_share)
    TextView tv_share;

    /**
     * Passed on to EnrollRouteDetailActivity by the share button; it stays null if the launching
     * intent has no "lineId" extra.
     */
    private String lineId;
    private EnrollLineInfoBean lineInfo;
    /**
     * Selects how many procedure steps are highlighted (1 to 4). It defaults to 1 when the "type"
     * extra is absent; any other number leaves the layout's own colours and title untouched.
     */
    private int procedureType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_funding_result);
        // Binding must follow setContentView because the bindings look up views in the inflated
        // layout; a missing view makes the lookup fail.
        ButterKnife.bind(this);
        // With swipe-back off, this page is left through the handlers set up below.
        setSwipeBackEnabled(false);
        lineId = getIntent().getStringExtra("lineId");
        lineInfo = (EnrollLineInfoBean) getIntent().getSerializableExtra("EnrollLineInfoBean");
        procedureType = getIntent().getIntExtra("type", 1);

        setMiddleTitle();
        refreshProcedureView();
        setupListeners();
    }

    /**
     * setResult comes before finish so the caller receives RESULT_OK when this activity closes.
     * The started list gets refresh_list=true.
     */
    private void returnToInitiateList() {
        Intent intent = new Intent(appContext, MyInitiateRouteActivity.class);
        intent.putExtra("refresh_list", true);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Delegates to updateProcedureColors, so the step colours and title are set once during
     * onCreate.
     */
    private void refreshProcedureView() {
        updateProcedureColors();
    }

    private void setupListeners() {
        // 点击标题栏左侧五分之一区域时返回
        rl_top_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The hit zone is a fifth of the screen width, not of the bar. For example, on a
                // 1080-pixel-wide screen minDistanceX is 216, so a release at x=150 returns to the
                // list and one at x=300 does nothing.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int minDistanceX = dm.widthPixels / 5;
                float startX = event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Only ACTION_UP triggers the return, and x must be strictly above 0, so a
                        // release exactly at the left edge is ignored.
                        if (startX <= minDistanceX && startX > 0) {
                            returnToInitiateList();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the bar's own handling instead of consuming
                // it.
                return false;
            }
        });

        // The debounced listener keeps rapid taps from opening the detail page twice.
        tv_share.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, EnrollRouteDetailActivity.class);
                intent.putExtra("lineId", lineId);
                startActivity(intent);
                // This page is finished so that going back from the detail page does not land here
                // again.
                CrowdFundingResultActivity.this.finish();
            }
        });
    }

    private void setMiddleTitle() {
        tv_middle_title.setText(getResources().getString(R.string.left_nav_crowdfunding));
    }

    /**
     * The highlighting is cumulative: case n recolours the title and both content lines of steps 1
     * to n. For example, type 3 recolours steps 1–3, leaves step 4 in its layout colours and shows
     * crowd_funding_result_3.
     */
    private void updateProcedureColors() {
        switch (procedureType) {
            // Step 1 alone uses a separate content colour for its two lines; from type 2 upward
            // they share the title colour.
            case 1:
                ((TextView) findViewById(R.id.tv_procedure_title_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_1)).setTextColor(ContextCompat.getColor(appContext, R.color.crowd_funding_procedure_content_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_2)).setTextColor(ContextCompat.getColor(appContext, R.color.crowd_funding_procedure_content_color));

                tv_result_title.setText(appContext.getResources().getString(R.string.crowd_funding_result_1));
                break;
            case 2:
                ((TextView) findViewById(R.id.tv_procedure_title_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                ((TextView) findViewById(R.id.tv_procedure_title_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_2_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_2_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                tv_result_title.setText(appContext.getResources().getString(R.string.crowd_funding_result_2));
                break;
            case 3:
                ((TextView) findViewById(R.id.tv_procedure_title_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                ((TextView) findViewById(R.id.tv_procedure_title_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_2_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_2_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                ((TextView) findViewById(R.id.tv_procedure_title_3)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_3_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_3_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                tv_result_title.setText(appContext.getResources().getString(R.string.crowd_funding_result_3));
                break;
            case 4:
                ((TextView) findViewById(R.id.tv_procedure_title_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_1_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                ((TextView) findViewById(R.id.tv_procedure_title_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_2_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_2_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                ((TextView) findViewById(R.id.tv_procedure_title_3)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_3_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_3_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                ((TextView) findViewById(R.id.tv_procedure_title_4)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_4_1)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));
                ((TextView) findViewById(R.id.tv_procedure_content_4_2)).setTextColor(ContextCompat.getColor(appContext, R.color.route_detail_station_color));

                tv_result_title.setText(appContext.getResources().getString(R.string.crowd_funding_result_4));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the initiate list; other keys go straight to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnToInitiateList();
                break;
        }
        // The superclass still receives the back key after the redirect has already called finish.
        return super.onKeyDown(keyCode, event);
    }
}
