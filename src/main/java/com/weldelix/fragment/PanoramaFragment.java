/*
 * Shows a Baidu street-level panorama for a station passed in the fragment arguments.
 * onActivityCreated reads the station and caller tag from the bundle, fills the description, makes
 * sure the shared BMapManager exists, registers the load listener, and finally positions the
 * panorama before logging an analytics event. Positioning centers on the station's coordinates, or
 * on a separate reference point with an optional station marker. Once loading ends, the listener
 * turns the view to the station's stored heading and pitch. The panorama view follows the
 * fragment's onPause, onResume and onDestroy.
 */
package com.weldelix.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import batu84.lib.LibApplication;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.ImageMarker;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.lbsapi.tools.Point;
import com.weldelix.R;
import com.weldelix.beans.StationBean;
import com.weldelix.utils.AnalyticsUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 全景地图Fragment，使用PanoramaView显示
 */
public class PanoramaFragment extends BaseFragmentV4 {
	private StationBean station;
	private Context context;
	private PanoramaView panoramaView;
	private String comeFrom;

	/**
	 * 添加本站点的标记
	 */
	private void addStationMarker(StationBean station, double lat, double lng) {

		// Only stations whose A5 value is "1" get a marker; Point takes longitude first, then
		// latitude.
		if ("1".equals(station.getA5())) {
			ImageMarker m = new ImageMarker();
			m.setMarkerPosition(new Point(lng, lat));
			Drawable d = ContextCompat.getDrawable(context, R.drawable.map_pano_on_station);
			m.setMarker(d);
			panoramaView.addMarker(m);
		}
	}

	/**
	 * 设置拍摄位置
	 */
	private void applyPanoramaPosition() {
		// 设置是否显示全景图中的标记
		panoramaView.setShowTopoLink(false);
		// 设置是否快速移动
		panoramaView.enableFastMove(false);
		// 设置缩放级别
		panoramaView.setPanoramaZoomLevel(1);
		// 设置图像质量
		panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);

		// Both coordinate strings must be non-empty; A4 is read as latitude and A3 as longitude,
		// and parseDouble throws NumberFormatException on non-numeric text.
		if (station != null && !StringUtils.isEmpty(station.getA4()) && !StringUtils.isEmpty(station.getA3())) {
			// 设置页面中心点,第一个是经度，第二个是纬度
			double lat = Double.parseDouble(station.getA4());
			double lng = Double.parseDouble(station.getA3());
			// Callers tagged TicketMapActivity always get the station point itself, with no marker
			// and, in the listener, no heading or pitch change.
			if ("TicketMapActivity".equals(comeFrom)) {
				panoramaView.setPanorama(lng, lat);
			} else {

				// A zero in either reference coordinate counts as unset; for example, referLat 0
				// with referLng 116.4 falls back to the station point and adds no marker.
				if (station.getReferLat() == 0 || station.getReferLng() == 0) {
					panoramaView.setPanorama(lng, lat);
				} else {
					// 参考点位置
					panoramaView.setPanorama(station.getReferLng(), station.getReferLat());
					addStationMarker(station, lat, lng);
				}

			}

		}
	}

	private void initMapManager() {
		// The manager lives on the application object and is created only once, so later fragments
		// reuse it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(app);
			app.mapManager.init(new LibApplication.PermissionListener());
		}
	}

	/**
	 * 绑定streetview的监听器
	 */
	private void bindPanoramaListener() {

		// 获得街景的监听事件
		panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
			@Override
			public void onMessage(String arg0, int what) {
			}

			@Override
			public void onLoadPanoramaEnd(String json) {
				// A zero heading or pitch counts as unset and leaves the view's default angle
				// unchanged.
				if (station != null && !"TicketMapActivity".equals(comeFrom)) {
					// 水平方向角度
					if (station.getLevel() != 0)
						panoramaView.setPanoramaHeading((float) station.getLevel());
					// 垂直方向角度
					if (station.getVertical() != 0)
						panoramaView.setPanoramaPitch((float) station.getVertical());
				}
			}

			@Override
			public void onLoadPanoramaBegin() {
			}

			@Override
			public void onLoadPanoramaError(String error) {
			}

			@Override
			public void onDescriptionLoadEnd(String descript) {
			}

			@Override
			public void onCustomMarkerClick(String mark) {
			}

			@Override
			public void onMoveStart() {
			}

			@Override
			public void onMoveEnd() {
			}
		});
	}

	private void initViews() {
		// getView() returns the layout inflated in onCreateView, which already exists when
		// onActivityCreated calls this.
		panoramaView = (PanoramaView) getView().findViewById(R.id.panorama);
		TextView tv_desc = (TextView) getView().findViewById(R.id.tv_desc);

		// 赋值
		if (station != null) {
			String a7 = station.getA7();
			// The description view changes only when a7 passes StringUtils.isNotEmpty. Otherwise it keeps the
			// layout's visibility.
			if (StringUtils.isNotEmpty(a7)) {
				tv_desc.setVisibility(View.VISIBLE);
				tv_desc.setText(a7);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments must hold a serialized StationBean under "selectBean"; if no arguments were
		// set, getArguments returns null and this line throws.
		Bundle bundle = getArguments();
		station = (StationBean) bundle.getSerializable("selectBean");
		context = getActivity();
		comeFrom = bundle.getString("comeFrom");
		initViews();
		initMapManager();
		bindPanoramaListener();
		// Positioning runs after the listener is attached, so onLoadPanoramaEnd can apply heading
		// and pitch for this load.
		applyPanoramaPosition();
		// 添加统计事件
		AnalyticsUtils.trackEvent(context, "see_panoramic_map");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_panorama, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from destroying the panorama are printed and swallowed, so fragment teardown
		// carries on.
		try {
			if (panoramaView != null)
				panoramaView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (panoramaView != null)
			panoramaView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (panoramaView != null)
			panoramaView.onResume();
	}

}
