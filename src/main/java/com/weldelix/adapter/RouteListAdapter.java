/*
 * Feeds a RecyclerView from the caller's list of route beans and picks one of three layouts for
 * each item from the bean's type string: work line, tranship or ad. The caller keeps the same
 * list, and insertRoute, addRoute and removeRoute change it and notify the view at the matching
 * index. Binding stores each bean as the item view's tag. The click listener attached when a view
 * is created reads that tag back and passes it to the route click listener, while an ad's cancel
 * icon calls the ad cancel listener instead. Both listeners are read at click time, so they may be
 * set before or after views exist.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.MainPageRoutesBean;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.LineCodeUtils;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.RoundedImageView;

import batu84.lib.util.DensityUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; a type string that matches none of them falls to the base adapter's value
     * of 0, which none of these codes equals.
     */
    private static final int TYPE_WORK_LINE = 1;
    private static final int TYPE_TRANSHIP = 2;
    private static final int TYPE_AD = 4;


    /**
     * Held by reference, not copied: the caller's list is the adapter's data, so a change made to
     * it outside the mutator methods needs its own notify call before the RecyclerView next lays
     * out.
     */
    private List<MainPageRoutesBean.RouteBaseBean> routes;
    private Context context;


    public RouteListAdapter(Context context, List<MainPageRoutesBean.RouteBaseBean> data) {
        this.context = context;
        this.routes = data;
    }

    /**
     * The list is changed first and notifyItemInserted is then called with the same index. Example: inserting at 0
     * into three routes gives four, with the new route at index 0.
     */
    public void insertRoute(int position, MainPageRoutesBean.RouteBaseBean data) {
        routes.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * The index is read after the add, so it is the new last index; adding to an empty list
     * notifies index 0.
     */
    public void addRoute(MainPageRoutesBean.RouteBaseBean data) {
        routes.add(data);
        notifyItemInserted(routes.size() - 1);
    }

    /**
     * An index outside 0 to size-1 makes the list throw IndexOutOfBoundsException before notifyItemRemoved is
     * reached.
     */
    public void removeRoute(int index) {
        routes.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder recyclerViewHolder = null;
        // Type 0, from an unknown type string, reaches the default case, which returns a holder
        // around an empty plain View; the switch in onBindViewHolder then binds nothing to it.
        switch (viewType) {
            case TYPE_AD:
                v = LayoutInflater.from(context).inflate(R.layout.list_ad_item_layout, parent, false);
                recyclerViewHolder = new AdViewHolder(v);
                break;
            case TYPE_WORK_LINE:
                v = LayoutInflater.from(context).inflate(R.layout.item_main_page_purchase_history, parent, false);
                recyclerViewHolder = new PurchaseHistoryViewHolder(v);
                break;
            case TYPE_TRANSHIP:
                v = LayoutInflater.from(context).inflate(R.layout.item_tranship_purchase_history, parent, false);
                recyclerViewHolder = new TranshipViewHolder(v);
                break;
            default:
                v = new View(context);
                recyclerViewHolder = new RecyclerView.ViewHolder(v) {
                };
                break;
        }
        // Attached once per created view, not on each bind; the bean comes from the tag
        // onBindViewHolder sets, so a recycled view reports the item it currently shows, and the
        // callback's v is the clicked item view.
        v.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // With no route click listener set, the click is dropped.
                if (null != routeClickListener) {
                    routeClickListener.onRouteClick(v, (MainPageRoutesBean.RouteBaseBean) v.getTag());
                }
            }
        });
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item is cast to LinesNearbyBean before its type is checked, ads included, so the
        // list must hold only that subtype or the cast throws ClassCastException here.
        MainPageRoutesBean.RouteBaseBean routeBaseBean = routes.get(position);
        MainPageRoutesBean.LinesNearbyBean dataBean = (MainPageRoutesBean.LinesNearbyBean) routeBaseBean;
        // This tag is the bean the click listener from onCreateViewHolder hands to onRouteClick.
        holder.itemView.setTag(routeBaseBean);
        // getItemViewType reads the type again, so a holder created for one type is cast to the
        // matching holder class.
        switch (getItemViewType(position)) {
            case TYPE_WORK_LINE:
                bindWorkLineItem(dataBean, (PurchaseHistoryViewHolder) holder);
                break;
            case TYPE_TRANSHIP:
                bindTranshipItem(dataBean, (TranshipViewHolder) holder);
                break;
            case TYPE_AD:
                bindAdItem(dataBean, (AdViewHolder)holder);
                break;
        }
    }

    /**
     * Looks up the tranship layout's views once per inflated item, so each bind only sets text and
     * visibility.
     */
    class TranshipViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView startTimeView;
        private final TextView aboardStationView;
        private final TextView getOffStationView;
        private final TextView carNumberView;
        private final TextView priceView;
        private final TextView endTimeView;

        private final TextView barriveTimeView;
        private final TextView earriveTimeView;
        public TextView lineView;
        private final ImageView dashLineView;


        public TranshipViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_tran_ship_title);
            aboardStationView = itemView.findViewById(R.id.tv_aboard_station);
            getOffStationView = itemView.findViewById(R.id.tv_get_off_station);
            priceView = itemView.findViewById(R.id.tv_price);
            startTimeView = itemView.findViewById(R.id.tv_start_time);
            endTimeView = itemView.findViewById(R.id.tv_end_time);
            carNumberView = itemView.findViewById(R.id.tv_car_number);
            lineView = itemView.findViewById(R.id.tv_line);
            barriveTimeView = itemView.findViewById(R.id.tv_barriveTime);
            earriveTimeView = itemView.findViewById(R.id.tv_earriveTime);
            dashLineView = itemView.findViewById(R.id.img_dash_line);
        }

    }

    /**
     * SINGLE hides the line view and shows up to two arrival times; CIRCLE shows the line view,
     * adds a fixed literal suffix to the end time and clears both arrival times; any other subtype
     * changes none of these views, so they keep what this recycled holder's last bind set.
     */
    private void bindTranshipTimes(MainPageRoutesBean.LinesNearbyBean dataBean, TranshipViewHolder transhipViewHolder) {

        String lineSubType = dataBean.getLineSubType();
        if ("SINGLE".equals(lineSubType)) {
            transhipViewHolder.lineView.setVisibility(View.GONE);
            transhipViewHolder.endTimeView.setText("");
            String barriveTime = dataBean.getBarriveTime();
            String earriveTime = dataBean.getEarriveTime();
            // When only one time is present it is written to both views and the empty side becomes
            // INVISIBLE rather than GONE, so its slot keeps its space; for example barriveTime
            // empty and earriveTime "08:30" leaves only the end view showing 08:30.
            if (StringUtils.isEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                transhipViewHolder.barriveTimeView.setText(earriveTime);
                transhipViewHolder.earriveTimeView.setText(earriveTime);

                transhipViewHolder.barriveTimeView.setVisibility(View.INVISIBLE);
                transhipViewHolder.earriveTimeView.setVisibility(View.VISIBLE);
            } else if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
                transhipViewHolder.barriveTimeView.setText(barriveTime);
                transhipViewHolder.earriveTimeView.setText(barriveTime);

                transhipViewHolder.earriveTimeView.setVisibility(View.INVISIBLE);
                transhipViewHolder.barriveTimeView.setVisibility(View.VISIBLE);
            } else if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                transhipViewHolder.barriveTimeView.setText(barriveTime);
                transhipViewHolder.earriveTimeView.setText(earriveTime);

                transhipViewHolder.barriveTimeView.setVisibility(View.VISIBLE);
                transhipViewHolder.earriveTimeView.setVisibility(View.VISIBLE);
            } else {
                // Neither time present: both texts are cleared, but visibility stays as the last
                // bind left it.
                transhipViewHolder.barriveTimeView.setText("");
                transhipViewHolder.earriveTimeView.setText("");
            }

        } else if ("CIRCLE".equals(lineSubType)) {
            transhipViewHolder.lineView.setVisibility(View.VISIBLE);
            transhipViewHolder.endTimeView.setText(dataBean.getEndTime() + " \uff08\u5faa\u73af\u53d1\u8f66\uff09");
            transhipViewHolder.barriveTimeView.setText("");
            transhipViewHolder.earriveTimeView.setText("");

        }
    }

    /**
     * The same four cases as the SINGLE branch of bindTranshipTimes, tested in another order;
     * StringUtils.isEmpty treats null and "" alike, so a null time counts as missing.
     */
    private void bindPurchaseTimes(MainPageRoutesBean.LinesNearbyBean dataBean, PurchaseHistoryViewHolder purchaseHistoryViewHolder) {
            String barriveTime = dataBean.getBarriveTime();
            String earriveTime = dataBean.getEarriveTime();

            if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                purchaseHistoryViewHolder.barriveTimeView.setText(dataBean.getBarriveTime());
                purchaseHistoryViewHolder.earriveTimeView.setText(dataBean.getEarriveTime());

                purchaseHistoryViewHolder.barriveTimeView.setVisibility(View.VISIBLE);
                purchaseHistoryViewHolder.earriveTimeView.setVisibility(View.VISIBLE);

            } else if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
                purchaseHistoryViewHolder.barriveTimeView.setText(barriveTime);
                purchaseHistoryViewHolder.earriveTimeView.setText(barriveTime);

                purchaseHistoryViewHolder.barriveTimeView.setVisibility(View.VISIBLE);
                purchaseHistoryViewHolder.earriveTimeView.setVisibility(View.INVISIBLE);

            } else if (StringUtils.isEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                purchaseHistoryViewHolder.barriveTimeView.setText(earriveTime);
                purchaseHistoryViewHolder.earriveTimeView.setText(earriveTime);

                purchaseHistoryViewHolder.barriveTimeView.setVisibility(View.INVISIBLE);
                purchaseHistoryViewHolder.earriveTimeView.setVisibility(View.VISIBLE);

            } else {
                // Neither time present: texts are cleared and visibility stays as the last bind
                // left it.
                purchaseHistoryViewHolder.barriveTimeView.setText("");
                purchaseHistoryViewHolder.earriveTimeView.setText("");
            }
    }

    /**
     * Fills the fixed fields, hands the times to bindTranshipTimes, then shows the car number only
     * when it is non-empty.
     */
    private void bindTranshipItem(MainPageRoutesBean.LinesNearbyBean dataBean, TranshipViewHolder transhipViewHolder) {
        transhipViewHolder.titleView.setText(dataBean.getLineName());

        transhipViewHolder.priceView.setText(NumberFormatUtils.setScale2(dataBean.getPrice(), 1));
        transhipViewHolder.startTimeView.setText(dataBean.getStartTime());
        bindTranshipTimes(dataBean, transhipViewHolder);

        transhipViewHolder.aboardStationView.setText(dataBean.getBstation());
        transhipViewHolder.getOffStationView.setText(dataBean.getEstation());
        if (StringUtils.isNotEmpty(dataBean.getVehicleNumber())) {
            transhipViewHolder.carNumberView.setText(dataBean.getVehicleNumber());
            transhipViewHolder.carNumberView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row takes no space for a missing car number.
            transhipViewHolder.carNumberView.setVisibility(View.GONE);
        }

    }

    /**
     * Order matters: startStationView is first set to the first station and the header branches
     * below may overwrite it with the line name, and bindPurchaseTimes runs last, so it decides
     * the final state of both arrival time views.
     */
    private void bindWorkLineItem(MainPageRoutesBean.LinesNearbyBean dataBean, PurchaseHistoryViewHolder purchaseHistoryViewHolder) {
        purchaseHistoryViewHolder.startStationView.setText(dataBean.getFirstStation());
        purchaseHistoryViewHolder.priceView.setText(NumberFormatUtils.setScale2(dataBean.getPrice(), 1));
        purchaseHistoryViewHolder.startTimeView.setText(dataBean.getStartTime());

        purchaseHistoryViewHolder.aboardStationView.setText(dataBean.getBstation());
        purchaseHistoryViewHolder.getOffStationView.setText(dataBean.getEstation());

        // A non-empty original price other than the exact string "0" is shown struck through after
        // the money sign; for example "12" shows the sign followed by 12, while "0.0" is not equal
        // to "0" and is still shown.
        if (StringUtils.isNotEmpty(dataBean.getOriginalPrice()) && !"0".equals(dataBean.getOriginalPrice())) {
            ViewUtils.strikeThrough(purchaseHistoryViewHolder.originalPriceView);
            purchaseHistoryViewHolder.originalPriceView.setText(context.getResources().getString(R.string.money_sign) + dataBean.getOriginalPrice());
            purchaseHistoryViewHolder.originalPriceView.setVisibility(View.VISIBLE);
        } else {
            purchaseHistoryViewHolder.originalPriceView.setVisibility(View.GONE);
        }

        // Flag "1" shows the preferential label and red price text, "0" hides the label and uses
        // yellow; any other value, null included, leaves the label and colours as the recycled
        // holder last had them.
        if ("1".equals(dataBean.getIsDiscount())) {
            purchaseHistoryViewHolder.preferentialView.setVisibility(View.VISIBLE);
            purchaseHistoryViewHolder.priceView.setTextColor(ContextCompat.getColor(context,R.color.text_red));
            purchaseHistoryViewHolder.moneySignView.setTextColor(ContextCompat.getColor(context,R.color.text_red));
        } else if ("0".equals(dataBean.getIsDiscount())) {
            purchaseHistoryViewHolder.preferentialView.setVisibility(View.GONE);
            purchaseHistoryViewHolder.priceView.setTextColor(ContextCompat.getColor(context,R.color.text_yellow));
            purchaseHistoryViewHolder.moneySignView.setTextColor(ContextCompat.getColor(context,R.color.text_yellow));
        }

        // Header choice: if at least one arrival time is present, a non-empty line name replaces
        // the first station and hides the start title and start time; if both times are missing,
        // the first station, start time and start title are shown.
        if (StringUtils.isNotEmpty(dataBean.getBarriveTime()) && StringUtils.isNotEmpty(dataBean.getEarriveTime())) {
            if (StringUtils.isNotEmpty(dataBean.getLineName())) {
                purchaseHistoryViewHolder.workLineTitleView.setVisibility(View.VISIBLE);
                purchaseHistoryViewHolder.startTitleView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.startTimeView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.startStationView.setText(dataBean.getLineName());
            } else {
                purchaseHistoryViewHolder.workLineTitleView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.startTimeView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.startTitleView.setVisibility(View.VISIBLE);
                purchaseHistoryViewHolder.startStationView.setText(dataBean.getFirstStation());


            }

        } else if (!StringUtils.isNotEmpty(dataBean.getBarriveTime()) && !StringUtils.isNotEmpty(dataBean.getEarriveTime())) {
            purchaseHistoryViewHolder.workLineTitleView.setVisibility(View.GONE);
            purchaseHistoryViewHolder.startStationView.setText(dataBean.getFirstStation());
            purchaseHistoryViewHolder.startTimeView.setText(dataBean.getStartTime());
            purchaseHistoryViewHolder.startTimeView.setVisibility(View.VISIBLE);
            purchaseHistoryViewHolder.startTitleView.setVisibility(View.VISIBLE);

        } else {

            // Exactly one of the two times is present; without a line name, startStationView keeps
            // the first station set at the top of this method.
            if (StringUtils.isNotEmpty(dataBean.getLineName())) {
                purchaseHistoryViewHolder.workLineTitleView.setVisibility(View.VISIBLE);
                purchaseHistoryViewHolder.startTitleView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.startTimeView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.startStationView.setText(dataBean.getLineName());
            } else {
                purchaseHistoryViewHolder.workLineTitleView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.startTitleView.setVisibility(View.VISIBLE);
                purchaseHistoryViewHolder.startTimeView.setText(dataBean.getStartTime());
                purchaseHistoryViewHolder.startTimeView.setVisibility(View.VISIBLE);
            }

        }


        // A naming object with non-empty content swaps the normal layout for the naming layout,
        // and LineCodeUtils.hasLine on the line id decides between the owner image title and the
        // text title.
        if (dataBean.getNaming() != null && StringUtils.isNotEmpty(dataBean.getNaming().getContent())) {
            purchaseHistoryViewHolder.namingContentLayout.setVisibility(View.VISIBLE);
            purchaseHistoryViewHolder.normalContentLayout.setVisibility(View.GONE);
            purchaseHistoryViewHolder.namingContentView.setText(dataBean.getNaming().getContent());

            if (LineCodeUtils.hasLine(dataBean.getLineId())) {
                purchaseHistoryViewHolder.nameTitleView.setVisibility(View.GONE);
                purchaseHistoryViewHolder.ownerNameTitleView.setVisibility(View.VISIBLE);
            } else {
                purchaseHistoryViewHolder.nameTitleView.setVisibility(View.VISIBLE);
                purchaseHistoryViewHolder.ownerNameTitleView.setVisibility(View.GONE);
            }

        } else {
            purchaseHistoryViewHolder.namingContentLayout.setVisibility(View.GONE);
            purchaseHistoryViewHolder.normalContentLayout.setVisibility(View.VISIBLE);
        }

        // Runs after the header block, which touches only titles and the start time, so this call
        // sets both arrival time views last.
        bindPurchaseTimes(dataBean, purchaseHistoryViewHolder);


        // Hidden with GONE when empty, so a missing car number takes no space.
        if (StringUtils.isNotEmpty(dataBean.getVehicleNumber())) {
            purchaseHistoryViewHolder.carNumberView.setText(dataBean.getVehicleNumber());
            purchaseHistoryViewHolder.carNumberView.setVisibility(View.VISIBLE);
        } else {
            purchaseHistoryViewHolder.carNumberView.setVisibility(View.GONE);
        }

    }


    /**
     * Caches every view the work-line layout needs; bindWorkLineItem and bindPurchaseTimes only
     * set text, colour and visibility on these fields.
     */
    public class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView startStationView;
        public final TextView priceView;
        public final TextView originalPriceView;
        public final TextView preferentialView;
        public final TextView getOffStationView;
        public final TextView aboardStationView;
        public final TextView startTimeView;
        public final TextView moneySignView;

        public final TextView carNumberView;
        public final TextView barriveTimeView;
        public final TextView earriveTimeView;

        public final LinearLayout normalContentLayout;
        public final LinearLayout namingContentLayout;

        public final TextView namingContentView;
        public final TextView workLineTitleView;
        public final TextView startTitleView;

        public final ImageView ownerNameTitleView;

        public final TextView nameTitleView;

        public PurchaseHistoryViewHolder(View itemView) {
            super(itemView);
            startStationView = (TextView) itemView.findViewById(R.id.tv_start_station);
            getOffStationView = (TextView) itemView.findViewById(R.id.tv_get_off_station);
            aboardStationView = (TextView) itemView.findViewById(R.id.tv_aboard_station);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            startTimeView = (TextView) itemView.findViewById(R.id.tv_start_time);

            originalPriceView = itemView.findViewById(R.id.tv_original_price);
            preferentialView = itemView.findViewById(R.id.tv_preferential);
            moneySignView = itemView.findViewById(R.id.tv_money_sign);

            barriveTimeView = itemView.findViewById(R.id.tv_barriveTime);
            earriveTimeView = itemView.findViewById(R.id.tv_earriveTime);

            normalContentLayout = itemView.findViewById(R.id.ll_normal_content);
            namingContentLayout = itemView.findViewById(R.id.ll_naming_content);
            namingContentView = itemView.findViewById(R.id.tv_naming_content);

            workLineTitleView = itemView.findViewById(R.id.tv_work_line_title);
            startTitleView = itemView.findViewById(R.id.tv_start_title);

            carNumberView = itemView.findViewById(R.id.tv_car_number);
            ownerNameTitleView = itemView.findViewById(R.id.iv_bus_owner_name_title);
            nameTitleView = itemView.findViewById(R.id.tv_name_title);
        }

    }

    /**
     * Caches the ad layout's views; bindAdItem uses the price views, the content image and the
     * cancel icon.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cancelIcon;
        private final ImageView rightTitleIcon;
        private final TextView adTitleView;
        private final TextView priceView;

        private RoundedImageView adContentImage;
        private LinearLayout priceContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            rightTitleIcon = (ImageView) itemView.findViewById(R.id.iv_right_title);
            adTitleView = (TextView) itemView.findViewById(R.id.tv_ad_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            cancelIcon = (ImageView) itemView.findViewById(R.id.iv_cancel_ad);
            adContentImage = (RoundedImageView) itemView.findViewById(R.id.iv_ad_content);
            priceContainer = (LinearLayout) itemView.findViewById(R.id.ll_price);
        }

    }

    /**
     * Maps the codes "1" to "4" to ad icons; any other string, null included, gets the main icon.
     */
    @SuppressWarnings("unused")
    private int getAdIconResId(String str) {
        if ("1".equals(str)) {
            return R.drawable.iv_ad_catering;
        } else if ("2".equals(str)) {
            return R.drawable.iv_ad_wifi;
        } else if ("3".equals(str)) {
            return R.drawable.iv_ad_chater_bus;
        } else if ("4".equals(str)) {
            return R.drawable.iv_ad_more;
        } else {
            return R.drawable.main_icon;
        }
    }

    /**
     * Only a price that parses to more than zero is shown; for example "9.9" is shown, "0" or "-1"
     * hide the price container, and a non-numeric string makes Float.parseFloat throw
     * NumberFormatException out of the bind.
     */
    private void bindAdItem(final MainPageRoutesBean.LinesNearbyBean dataBean, AdViewHolder adViewHolder) {
        if (StringUtils.isNotEmpty(dataBean.getPrice())) {
            float v = Float.parseFloat(dataBean.getPrice());
            if (v > 0) {
                adViewHolder.priceView.setText(dataBean.getPrice());
                adViewHolder.priceContainer.setVisibility(View.VISIBLE);
            } else {
                adViewHolder.priceContainer.setVisibility(View.GONE);
            }
        } else {
            adViewHolder.priceContainer.setVisibility(View.GONE);
        }

        Bitmap bitmap = dataBean.getBitmap();
        if (null != bitmap) {
            // image height follows the screen width minus the side margins
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adViewHolder.adContentImage.getLayoutParams();
            // The height is a width divided by 2.962319; for example a 1080 px screen at density 3
            // gives (1080 - 60) / 2.962319, about 344.3, truncated to 344 px.
            layoutParams.height = (int) ((ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20.0f)) / 2.962319f);
            adViewHolder.adContentImage.setLayoutParams(layoutParams);
            adViewHolder.adContentImage.setImageBitmap(bitmap);
        } else {
            // Clearing the image keeps a recycled holder from showing a previous ad's bitmap.
            adViewHolder.adContentImage.setImageDrawable(null);
        }
        // Each bind replaces the cancel listener; the callback carries no item, so it reports only
        // that a cancel icon was tapped.
        adViewHolder.cancelIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (null != adCancelListener) {
                    adCancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Switching on a null type string throws NullPointerException; an unknown string falls through
     * to the base adapter, which returns 0 and so takes the default case in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        MainPageRoutesBean.RouteBaseBean routeBaseBean = routes.get(position);
        String type = routeBaseBean.getType();
        switch (type) {
            case "work_line":
                return TYPE_WORK_LINE;
            case "tranship":
                return TYPE_TRANSHIP;
            case "routeAd":
                return TYPE_AD;
            default:
                break;
        }
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return routes.size();
    }


    public void setAdCancelListener(OnAdCancelListener adCancelListener) {
        this.adCancelListener = adCancelListener;
    }

    /**
     * Optional; the cancel icon's callback checks for null before calling it.
     */
    private OnAdCancelListener adCancelListener = null;

    private OnRouteClickListener routeClickListener = null;


    public void setRouteClickListener(OnRouteClickListener routeClickListener) {
        this.routeClickListener = routeClickListener;
    }

    /**
     * The bean passed is the tag onBindViewHolder set on the clicked item view.
     */
    public interface OnRouteClickListener {
        void onRouteClick(View view, MainPageRoutesBean.RouteBaseBean dataBean);
    }

    public interface OnAdCancelListener {
        void onCancel();
    }

}
