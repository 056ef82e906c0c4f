/*
 * Feeds a list with one row per InitiateRouteBean, in list order, and fills each row from the
 * bean's getters. getView inflates my_initiate_route_list_item only when no view is offered for
 * reuse, then finds its text views through ViewHolder.findView and overwrites every field, so a
 * reused row shows only the current bean. The route state decides both the state label and whether
 * the enrollment line appears. The context supplies the inflater and every string resource used.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.InitiateRouteBean;
import com.weldelix.utils.NumberFormatUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * initiate route的适配器类
 */

public class InitiateRouteAdapter extends BaseAdapter {

    /**
     * Used only to read string resources while binding rows.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly, so changes to it appear once the
     * list is refreshed.
     */
    private List<InitiateRouteBean> routes;
    private int displayMode;

    public InitiateRouteAdapter(Context context, List<InitiateRouteBean> routes, int displayMode) {
        super();
        this.context = context;
        this.routes = routes;
        inflater = LayoutInflater.from(context);
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false applies the layout's parameters without attaching the
            // view; the list attaches it itself.
            convertView = inflater.inflate(R.layout.my_initiate_route_list_item, parent,false);
        }
        TextView tvStartTime = (TextView) ViewHolder.findView(convertView, R.id.tv_start_time);//开车时间
        TextView tvAboardStation = (TextView) ViewHolder.findView(convertView, R.id.tv_aboard_station);//上车点
        TextView tvGetOffStation = (TextView) ViewHolder.findView(convertView, R.id.tv_get_off_station);//下车点
        TextView tvEnroll = (TextView) ViewHolder.findView(convertView, R.id.tv_enroll);//参与人数
        TextView tvStartStation = (TextView) ViewHolder.findView(convertView,R.id.tv_start_station);
        TextView tvRouteState = (TextView) ViewHolder.findView(convertView, R.id.tv_route_state);//众筹状态
        TextView tvPrice = (TextView) ViewHolder.findView(convertView, R.id.tv_price);

        InitiateRouteBean bean = routes.get(position);
        tvStartTime.setText(bean.getA1());
        // The start station and the aboard station both show getA3, so the two views carry the
        // same text.
        tvStartStation.setText(bean.getA3());
        tvAboardStation.setText(bean.getA3());
        tvGetOffStation.setText(bean.getA4());
        // The price is getA2 passed to NumberFormatUtils.setScale2 with 1, prefixed with the ￥
        // sign.
        tvPrice.setText("￥" + NumberFormatUtils.setScale2(bean.getA2(),1));

        String enrollNo = bean.getA7();
        // When StringUtils.isEmpty holds, the count becomes "0", so the enroll text reads "0" followed by the
        // people string.
        if (StringUtils.isEmpty(enrollNo)) {
            enrollNo = "0";
        }

        String rState = bean.getA9();
        // isEmpty is also true for null; a null state would make the String switch below throw
        // NullPointerException, so it becomes "other", which matches no case.
        if (StringUtils.isEmpty(rState)) {
            rState = "other";
        }

        // Stays empty for an unmatched state, so the state view is cleared instead of keeping a
        // reused row's text.
        String state = "";
        // Cases must match exactly, including the space in "wait release". Each case shows
        // tvEnroll, and unmatched states hide it.
        switch (rState) {
            case "applying":
                state = context.getResources().getString(R.string.applying); // 申请中
                tvEnroll.setVisibility(View.VISIBLE);
                tvEnroll.setText(enrollNo + context.getResources().getString(R.string.people)
                        + context.getResources().getString(R.string.bus_entroll)); // 规模
                break;
            case "crowdfunding":
                state = context.getResources().getString(R.string.crowdfunding); // 众筹中
                tvEnroll.setVisibility(View.VISIBLE);
                tvEnroll.setText(enrollNo + context.getResources().getString(R.string.people)
                        + context.getResources().getString(R.string.participate_crowdfunding)); // 参与成员
                break;
            // Uses the same participate_crowdfunding wording as the crowdfunding case.
            case "wait release":
                state = context.getResources().getString(R.string.wait_release);//待发布
                tvEnroll.setVisibility(View.VISIBLE);
                String isCrowd = context.getResources().getString(R.string.participate_crowdfunding);
                tvEnroll.setText(enrollNo + context.getResources().getString(R.string.people) + isCrowd);
                break;
            default:
                tvEnroll.setVisibility(View.GONE);
                break;
        }

        tvRouteState.setText(state); // 设置众筹状态
        return convertView;
    }
}
