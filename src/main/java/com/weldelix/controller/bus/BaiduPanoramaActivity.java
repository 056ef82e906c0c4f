/*
 * Shows a Baidu street panorama for the StationBean passed under "selectBean", and "comeFrom"
 * decides the view point. onCreate creates the shared BMapManager before the layout is inflated,
 * binds the views, then runs setupViews, setupListeners and setupPanorama in that order. The
 * panorama centres on the station itself when launched from TicketMapActivity or when the
 * station's reference coordinates are missing. Otherwise it centres on the reference point, marks
 * the station, and applies the stored heading and pitch once loading ends. The pause, resume and
 * destroy callbacks are forwarded to the PanoramaView.
 */
package com.weldelix.controller.bus;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.LibApplication;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.ImageMarker;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.lbsapi.tools.Point;
import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.beans.StationBean;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.TitleBarView;

import org.apache.commons.lang3.StringUtils;

/**
 * 百度全景地图
 */
public class BaiduPanoramaActivity extends BaseActivity {

    @BindView(R.id.panorama) PanoramaView mPanoView;
    @BindView(R.id.tv_desc) TextView tv_desc;
    @BindView(R.id.tbv_bar) TitleBarView tbv_bar;

    private StationBean selectedStation;
    private String comeFrom;

    /**
     * A marker is added only when A5 equals "1"; Point takes longitude first, so the arguments are
     * swapped from this method's parameter order.
     */
    private void addStationMarker(StationBean selectBean, double latitude, double longitude) {
        if ("1".equals(selectBean.getA5())) {// 有全景街景
            ImageMarker mStationMarker = new ImageMarker();
            mStationMarker.setMarkerPosition(new Point(longitude, latitude));
            mStationMarker.setMarker(ContextCompat.getDrawable(appContext, R.drawable.map_pano_on_station));
            mPanoView.addMarker(mStationMarker);

        }
    }

    private void setupPanorama() {
        // 设置是否显示过图眼标记
        mPanoView.setShowTopoLink(false);
        // 设置是否开启惯性滑动
        mPanoView.enableFastMove(false);
        // 设置SDK支持全景缩放级别，越大越清晰，但耗流量
        mPanoView.setPanoramaZoomLevel(1);
        /*
         * 设置全景图片加载清晰度 ImageDefinition ID; 1-标清; 2-高清; 3-超清 (如果帐号没有开通超清权限，则最高只能设置为高清)
         */
        mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);

        if (selectedStation != null) {
            // Returns early when StringUtils.isEmpty holds for A4 or A3, so parseDouble only sees values that
            // passed. A4 is read as latitude and A3 as longitude.
            if (StringUtils.isEmpty(selectedStation.getA4())
                    || StringUtils.isEmpty(selectedStation.getA3())) {
                return;
            }
            double latitude = Double.parseDouble(selectedStation.getA4());
            double longitude = Double.parseDouble(selectedStation.getA3());
            // Three cases: from TicketMapActivity, centre on the station; a reference latitude or
            // longitude of exactly 0 counts as missing, so centre on the station; otherwise, for
            // example with referLat 31.2 and referLng 121.4, centre there and add the station
            // marker.
            if ("TicketMapActivity".equals(comeFrom)) {
                mPanoView.setPanorama(longitude, latitude);
            } else if (selectedStation.getReferLat() == 0 || selectedStation.getReferLng() == 0) {
                mPanoView.setPanorama(longitude, latitude);
            } else {
                mPanoView.setPanorama(selectedStation.getReferLng(), selectedStation.getReferLat());
                addStationMarker(selectedStation, latitude, longitude);
            }
        }
    }

    private void initBaiduMap() {
        // The manager is stored on app, so the first panorama screen creates it and later screens
        // reuse it.
        if (app.mapManager == null) {
            app.mapManager = new BMapManager(app);
            app.mapManager.init(new LibApplication.PermissionListener());
        }
    }

    private void setupListeners() {
        tbv_bar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {

                BaiduPanoramaActivity.this.finish();
            }
        });

        mPanoView.setPanoramaViewListener(new com.baidu.lbsapi.panoramaview.PanoramaViewListener() {

            @Override
            public void onLoadPanoramaBegin() {
                // 全景图开始加载时触发
            }

            @Override
            public void onLoadPanoramaEnd(String jsonStr) {
                // 全景图加载完成后触发
                if (selectedStation != null && !"TicketMapActivity".equals(comeFrom)) {
                    if (selectedStation.getLevel() != 0) {
                        mPanoView.setPanoramaHeading((float) selectedStation.getLevel());
                    }
                    if (selectedStation.getVertical() != 0) {
                        mPanoView.setPanoramaPitch((float) selectedStation.getVertical());
                    }
                }
            }

            @Override
            public void onLoadPanoramaError(String errorMsg) {
                // 全景图加载出错时触发

            }

            @Override
            public void onDescriptionLoadEnd(String description) {
                // 一类图上的标注牌信息加载完成后触发

            }

            @Override
            public void onMessage(String message, int type) {
                // 导航信息回调接口，主要为拖动场景中箭头等操作的跳转信息回调

            }

            @Override
            public void onMoveEnd() {
                // 移动结束后触发

            }

            @Override
            public void onMoveStart() {
                // 开始移动场景时触发

            }

            @Override
            public void onCustomMarkerClick(String markerKey) {
                // 用户点击自定义的marker时触发

            }
        });
    }

    private void setupTitleBar() {
        adjustTitleBarMargin(tbv_bar);
        tbv_bar.setTitles("全景", null);
        tbv_bar.showBackButton();
    }

    private void setupViews() {
        setupTitleBar();
        if (selectedStation != null) {
    		String address = selectedStation.getA7();
            // tv_desc is made visible only here, and only when the address is non-empty.
            if (StringUtils.isNotEmpty(address)) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(address);
            }
    	}
    }

    private void adjustTitleBarMargin(TitleBarView tbv_bar) {
        // 为透明状态栏留出标题栏上边距
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			RelativeLayout.LayoutParams lp =
					(RelativeLayout.LayoutParams) tbv_bar.getLayoutParams();
			lp.topMargin = ScreenUtils.getStatusBarHeight(appContext);
			tbv_bar.setLayoutParams(lp);
		}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaiduMap();
        setContentView(R.layout.activity_baidu_panorama);
        ButterKnife.bind(this);
        initStatusBar(false);
        // selectedStation is null when the extra is absent; setupViews, setupPanorama and the load
        // listener each check for null before using it.
        selectedStation = (StationBean) getIntent().getSerializableExtra("selectBean");
        comeFrom = getIntent().getStringExtra("comeFrom");

        setupViews();
        setupListeners();
        setupPanorama();
        AnalyticsUtils.trackEvent(appContext, "see_panoramic_map");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from destroying the panorama view are printed and not rethrown, so onDestroy
        // always finishes.
        try {
            if (mPanoView != null) {
                mPanoView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPanoView != null) {
            mPanoView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPanoView != null) {
            mPanoView.onResume();
        }
    }

}
