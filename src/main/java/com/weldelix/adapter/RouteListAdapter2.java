/*
 * Feeds a RecyclerView of RouteSearchBean routes with three row layouts chosen from each bean's
 * route type: "1" gives a purchase row, "2" an initiated-route row and "3" a transfer row. Any
 * other value yields an empty placeholder view. onCreateViewHolder inflates the layout for a type
 * and attaches one click listener per view. onBindViewHolder stores the bean in the row's tag and
 * calls the matching bind method, and the listener later reads that tag to report which route was
 * clicked. The bind methods set visibility in each branch because holders are recycled between
 * routes of the same type.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.RouteSearchBean;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.LineCodeUtils;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.ViewUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RouteListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder switch
     * on the same values, so the three must stay in step.
     */
    private static final int TYPE_PURCHASE = 1;

    private static final int TYPE_INITIATE = 2;

    private static final int TYPE_TRANSHIP = 3;

    private static final int TYPE_OTHER = 4;

    private Context context = null;

    //线路数据
    private List<RouteSearchBean> routes = null;

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnRouteClickListener listener = null;

    /**
     * The list is kept as given, so getItemCount, getItemViewType and hasPurchaseRoute all see
     * later changes to it; it must not be null.
     */
    public RouteListAdapter2(Context context , List<RouteSearchBean> routes){
        this.routes = routes;
        this.context = context;
    }

    /**
     * Can be set or replaced at any time, since each click reads the field when it happens.
     */
    public void setOnRouteClickListener(OnRouteClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Route types are compared as strings. A null or unmatched type, such as "4", returns 0,
        // which matches none of the named constants and falls to the default branches of both
        // switches.
        if("1".equals(routes.get(position).getRouteType())){
            return TYPE_PURCHASE;
        }else if("2".equals(routes.get(position).getRouteType())){
            return TYPE_INITIATE;
        } else if("3".equals(routes.get(position).getRouteType())) {
            return TYPE_TRANSHIP;
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RouteSearchBean initiateRouteBean = routes.get(position);
        // The tag is set on every bind before any click, so the listener made in
        // onCreateViewHolder reports the bean the view shows now, not the one it was first made
        // for.
        holder.itemView.setTag(initiateRouteBean);
        int type = getItemViewType(position);
        // The casts hold because RecyclerView builds each holder through onCreateViewHolder with
        // this same type value; type 0 rows get no binding.
        switch (type){
            case TYPE_PURCHASE:
                bindPurchaseItem(initiateRouteBean, (PurchaseHistoryViewHolder) holder);
                break;
            case TYPE_INITIATE:
                bindInitiateItem(initiateRouteBean, (InitiateRouteViewHolder) holder);
                break;
            case TYPE_TRANSHIP:
                bindTranshipItem(initiateRouteBean, (TranshipHistoryViewHolder) holder);
                break;
            default:
                break;

        }

    }

    private void bindTranshipItem(RouteSearchBean route, TranshipHistoryViewHolder holder) {
        // In transfer rows the line name is the title, and the start, end and arrival times are
        // filled by bindTranshipTimes.
        holder.transhipTitle.setText(route.getLineName());
        holder.startTime.setText(route.getStartTime());
        bindTranshipTimes(route, holder);
        holder.aboardStation.setText(route.getBstation());
        holder.getOffStation.setText(route.getEstation());
        // The interval reads as the every string, then the value, then the time_per_class string;
        // for example, "15" sits between them.
        holder.interval.setText(context.getString(R.string.every)+route.getInterval()+context.getString(R.string.time_per_class));
        // The price goes through NumberFormatUtils.setScale2 with 1 as the second argument and
        // gets no currency prefix, unlike bindInitiateItem.
        holder.price.setText(NumberFormatUtils.setScale2(route.getPrice(),1));
        // The car number is hidden whenever StringUtils.isNotEmpty fails, so a reused holder does not keep an
        // earlier plate.
        if(StringUtils.isNotEmpty(route.getVehicleNumber())){
            holder.carNumber.setVisibility(View.VISIBLE);
            holder.carNumber.setText(route.getVehicleNumber());
        }else{
            // The car number is hidden rather than cleared, so its old text stays in the view but
            // is not shown.
            holder.carNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Each known type inflates its own layout with parent for layout params but without
        // attaching.
        switch (viewType){
            case TYPE_PURCHASE:
                view = LayoutInflater.from(context).inflate(R.layout.item_main_page_purchase_history,parent,false);
                holder = new PurchaseHistoryViewHolder(view);
                break;
            case TYPE_INITIATE:
                view = LayoutInflater.from(context).inflate(R.layout.my_initiate_route_list_item,parent,false);
                holder = new InitiateRouteViewHolder(view);
                break;
            case TYPE_TRANSHIP:
                view = LayoutInflater.from(context).inflate(R.layout.item_tranship_purchase_history,parent,false);
                holder = new TranshipHistoryViewHolder(view);
                break;
            default:
                view = new View(context);
                // Type 0 gets a bare View wrapped in an anonymous subclass, needed because
                // RecyclerView.ViewHolder is abstract.
                holder = new RecyclerView.ViewHolder(view) {};
                break;

        }
        // One listener is made per created view, not per bind. Because it reads the tag when
        // clicked, it follows whatever bean the recycled view shows; clicks arrive through
        // singleClick.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if(listener != null){
                    // The cast expects the tag set in onBindViewHolder. Placeholder rows carry
                    // their bean too, since the tag is set before the type switch.
                    listener.onRouteClick(v, (RouteSearchBean) v.getTag());
                }
            }
        });

        return holder;
    }

    /**
     * Holds the purchase row's child views, looked up once when the holder is created, so the bind
     * methods work only with these fields.
     */
    class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder{

        private final TextView startTime;
        private final TextView startStation;
        private final TextView aboardStation;
        private final TextView getOffStation;
        private final TextView price;
        private final TextView originalPrice;
        private final TextView preferential;
        private final TextView moneySign;
        private final TextView boardArriveTime;
        private final TextView alightArriveTime;
        private final LinearLayout normalContent;
        private final LinearLayout namingLayout;
        private final TextView namingText;
        private final TextView workLineTitle;
        private final TextView startTitle;
        private final TextView carNumber;
        private final ImageView busOwnerNameTitleIcon;
        private final TextView nameTitle;

        public PurchaseHistoryViewHolder(View view){
            super(view);
            startTime = (TextView) view.findViewById(com.weldelix.R.id.tv_start_time);
            startStation = (TextView) view.findViewById(com.weldelix.R.id.tv_start_station);
            aboardStation = (TextView) view.findViewById(com.weldelix.R.id.tv_aboard_station);
            getOffStation = (TextView) view.findViewById(com.weldelix.R.id.tv_get_off_station);
            price = (TextView) view.findViewById(com.weldelix.R.id.tv_price);
            originalPrice = (TextView) view.findViewById(com.weldelix.R.id.tv_original_price);
            preferential = (TextView) view.findViewById(com.weldelix.R.id.tv_preferential);
            moneySign = (TextView) view.findViewById(com.weldelix.R.id.tv_money_sign);
            boardArriveTime = (TextView) view.findViewById(com.weldelix.R.id.tv_barriveTime);
            alightArriveTime = (TextView) view.findViewById(com.weldelix.R.id.tv_earriveTime);
            normalContent = (LinearLayout) view.findViewById(com.weldelix.R.id.ll_normal_content);
            namingLayout = (LinearLayout)view.findViewById(com.weldelix.R.id.ll_naming_content);
            namingText = (TextView) view.findViewById(com.weldelix.R.id.tv_naming_content);
            workLineTitle = (TextView) view.findViewById(com.weldelix.R.id.tv_work_line_title);
            startTitle = (TextView) view.findViewById(R.id.tv_start_title);
            carNumber = (TextView) view.findViewById(R.id.tv_car_number);
            busOwnerNameTitleIcon = (ImageView) view.findViewById(R.id.iv_bus_owner_name_title);
            nameTitle = (TextView)view.findViewById(R.id.tv_name_title);
        }
    }

    /**
     * Child views of an initiated-route row; partingLine is the divider that bindInitiateItem
     * shows or hides.
     */
    class InitiateRouteViewHolder extends RecyclerView.ViewHolder {

        private final TextView startTime;
        private final TextView startStation;
        private final TextView aboardStation;
        private final TextView getOffStation;
        private final TextView price;
        private final TextView enroll;
        private final TextView routeState;
        private final LinearLayout partingLine;

        public InitiateRouteViewHolder(View view) {
            super(view);
            startTime = (TextView) view.findViewById(R.id.tv_start_time);
            startStation = (TextView) view.findViewById(R.id.tv_start_station);
            aboardStation = (TextView) view.findViewById(R.id.tv_aboard_station);
            getOffStation = (TextView) view.findViewById(R.id.tv_get_off_station);
            price = (TextView) view.findViewById(R.id.tv_price);
            enroll =  (TextView) view.findViewById(R.id.tv_enroll);
            routeState = (TextView) view.findViewById(R.id.tv_route_state);
            partingLine = (LinearLayout) view.findViewById(R.id.ll_parting_line);
        }
    }

    /**
     * Child views of a transfer row. line is shown only for cyclic departures by
     * bindTranshipTimes.
     */
    class TranshipHistoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView startTime;
        private final TextView transhipTitle;
        private final TextView aboardStation;
        private final TextView getOffStation;
        private final TextView price;
        private final TextView endTime;
        private final TextView interval;
        private final TextView carNumber;
        public TextView line;
        private final TextView boardArriveTime;
        private final TextView alightArriveTime;
        private final ImageView dashLine;

        public TranshipHistoryViewHolder(View view) {
            super(view);
            startTime = (TextView) view.findViewById(R.id.tv_start_time);
            endTime = (TextView) view.findViewById(R.id.tv_end_time);
            transhipTitle = (TextView) view.findViewById(R.id.tv_tran_ship_title);
            interval = (TextView) view.findViewById(R.id.tv_interval);
            aboardStation = (TextView) view.findViewById(R.id.tv_aboard_station);
            getOffStation = (TextView) view.findViewById(R.id.tv_get_off_station);
            price = (TextView) view.findViewById(R.id.tv_price);
            carNumber = (TextView) view.findViewById(R.id.tv_car_number);
            line = (TextView) view.findViewById(R.id.tv_line);
            boardArriveTime = (TextView) view.findViewById(R.id.tv_barriveTime);
            alightArriveTime = (TextView) view.findViewById(R.id.tv_earriveTime);
            dashLine  = (ImageView) view.findViewById(R.id.img_dash_line);
        }
    }

    private void bindInitiateItem(RouteSearchBean bean, InitiateRouteViewHolder holder){
        holder.startTime.setText(bean.getStartTime());
        holder.aboardStation.setText(bean.getBstation());
        holder.getOffStation.setText(bean.getEstation());
        // Initiated-route prices carry a "￥" prefix in front of the NumberFormatUtils.setScale2
        // result.
        holder.price.setText("￥"+NumberFormatUtils.setScale2(bean.getPrice(), 1));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.startTime.getLayoutParams();
        holder.startStation.setText(bean.getFirstStation());
        // setMargins changes the start time's existing layout params object in place. The values
        // are pixels, so this gives 8px above and below.
        layoutParams.setMargins(0, 8, 0, 8);
        // Both labels are made visible first, so a holder hidden by an earlier route without a
        // state shows them again.
        holder.enroll.setVisibility(View.VISIBLE);
        holder.routeState.setVisibility(View.VISIBLE);
        String enrollNum = bean.getCount();
        // When StringUtils.isEmpty holds for the count, "0" is shown, e.g. "0" followed by the people and
        // bus_entroll strings.
        if (StringUtils.isEmpty(enrollNum)) {
            enrollNum = "0";
        }
        String state = bean.getLineState();
        // The isNotEmpty check also guarantees state is non-null, which the String switch below
        // needs, since switching on null throws NullPointerException.
        if(StringUtils.isNotEmpty(state)){
            switch (state) {
                // With a count of "12", "applying" shows "12" followed by the people and
                // bus_entroll strings. "crowdfunding" and "wait release" use
                // participate_crowdfunding in place of bus_entroll.
                case "applying":
                    holder.routeState.setText(context.getString(R.string.applying));
                    holder.enroll.setText(enrollNum + context.getResources().getString(R.string.people) + context.getResources().getString(R.string.bus_entroll));
                    break;
                case "crowdfunding":
                    holder.routeState.setText(context.getString(R.string.crowdfunding));
                    holder.enroll.setText(enrollNum + context.getResources().getString(R.string.people) + context.getResources().getString(R.string.participate_crowdfunding));
                    break;
                case "wait release":
                    holder.routeState.setText(context.getString(R.string.wait_release));
                    holder.enroll.setVisibility(View.VISIBLE);
                    holder.enroll.setText(enrollNum + context.getResources().getString(R.string.people) + context.getResources().getString(R.string.participate_crowdfunding));
                    break;
                default:
                    // Any other non-empty state hides only the enroll text; routeState stays
                    // visible.
                    holder.enroll.setVisibility(View.GONE);
            }
        }else{
            holder.enroll.setVisibility(View.GONE);
            holder.routeState.setVisibility(View.GONE);
        }
        // The divider appears on the first crowd route only when the list also holds at least one
        // purchase ("1") or transfer ("3") route.
        if (bean.isFirstCrowdRoute() && hasPurchaseRoute()) {
            holder.partingLine.setVisibility(View.VISIBLE);
        }else{
            holder.partingLine.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the list on each call and stops at the first purchase or transfer route, so each bind
     * of an initiated row can cost one pass over routes.
     */
    private boolean hasPurchaseRoute() {
        for(RouteSearchBean route : routes){
            if("1".equals(route.getRouteType()) || "3".equals(route.getRouteType())){
                return true;
            }
        }
        return false;
    }

    private void bindTranshipTimes(RouteSearchBean bean, TranshipHistoryViewHolder holder) {
        // Only "SINGLE" and "CIRCLE" are handled; any other subtype leaves every time view as the
        // recycled holder had it.
        String lineSubType = bean.getLineSubType();
        if("SINGLE".equals(lineSubType)){
            holder.line.setVisibility(View.GONE);
            // Single trips have no end time, so its text is cleared and the connecting line
            // hidden.
            holder.endTime.setText("");
            String barriveTime = bean.getBarriveTime();
            String earriveTime = bean.getEarriveTime();
            // When only one arrival time passes StringUtils.isNotEmpty, both views get that text and the other view
            // is made INVISIBLE rather than GONE, so it still takes its space in the row.
            if(StringUtils.isEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                holder.boardArriveTime.setText(earriveTime);
                holder.alightArriveTime.setText(earriveTime);
                holder.boardArriveTime.setVisibility(View.INVISIBLE);
                holder.alightArriveTime.setVisibility(View.VISIBLE);
            }else if(StringUtils.isNotEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
                holder.boardArriveTime.setText(barriveTime);
                holder.alightArriveTime.setText(barriveTime);
                holder.alightArriveTime.setVisibility(View.INVISIBLE);
                holder.boardArriveTime.setVisibility(View.VISIBLE);
            }else if(StringUtils.isNotEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                holder.boardArriveTime.setText(barriveTime);
                holder.alightArriveTime.setText(earriveTime);
                holder.boardArriveTime.setVisibility(View.VISIBLE);
                holder.alightArriveTime.setVisibility(View.VISIBLE);
            }else{
                // With neither arrival time, both texts are cleared but their visibility stays as
                // the last bind left it.
                holder.boardArriveTime.setText("");
                holder.alightArriveTime.setText("");
            }
        }else if("CIRCLE".equals(lineSubType)){
            holder.line.setVisibility(View.VISIBLE);
            // For example, an end time of "18:00" shows "18:00 （循环发车）". The arrival texts are
            // cleared below while their visibility is left unchanged.
            holder.endTime.setText(bean.getEndTime()+" （循环发车）");
            holder.boardArriveTime.setText("");
            holder.alightArriveTime.setText("");

        }

    }

    /**
     * Covers the same four arrival-time cases as the SINGLE branch of bindTranshipTimes. They are
     * checked in a different order, but each case has the same outcome.
     */
    private void bindBoardTimes(RouteSearchBean bean, PurchaseHistoryViewHolder holder){
        String barriveTime = bean.getBarriveTime();
        String earriveTime = bean.getEarriveTime();
        if(StringUtils.isNotEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
            holder.boardArriveTime.setText(bean.getBarriveTime());
            holder.alightArriveTime.setText(bean.getEarriveTime());
            holder.boardArriveTime.setVisibility(View.VISIBLE);
            holder.alightArriveTime.setVisibility(View.VISIBLE);
        }else if(StringUtils.isNotEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
            holder.boardArriveTime.setText(barriveTime);
            holder.alightArriveTime.setText(barriveTime);
            holder.boardArriveTime.setVisibility(View.VISIBLE);
            holder.alightArriveTime.setVisibility(View.INVISIBLE);
        }else if(StringUtils.isEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
            holder.boardArriveTime.setText(earriveTime);
            holder.alightArriveTime.setText(earriveTime);
            holder.boardArriveTime.setVisibility(View.INVISIBLE);
            holder.alightArriveTime.setVisibility(View.VISIBLE);

        }else{
            holder.boardArriveTime.setText("");
            holder.alightArriveTime.setText("");
        }
    }




    private void bindPurchaseItem(RouteSearchBean bean , PurchaseHistoryViewHolder holder){
        // The first station is set up front, so later branches that do not set startStation keep
        // this value.
        holder.startStation.setText(bean.getFirstStation());
        holder.price.setText(NumberFormatUtils.setScale2(bean.getPrice(), 1));
        holder.startTime.setText(bean.getStartTime());
        holder.aboardStation.setText(bean.getBstation());
        holder.getOffStation.setText(bean.getEstation());
        // The original price is shown struck through only when it passes StringUtils.isNotEmpty and is not exactly
        // "0". "0.0" would still show. For example, "25" is shown as the money_sign string
        // followed by "25".
        if (StringUtils.isNotEmpty(bean.getOriginalPrice()) && !"0".equals(bean.getOriginalPrice())) {
            ViewUtils.strikeThrough(holder.originalPrice);
            holder.originalPrice.setText(context.getResources().getString(R.string.money_sign) + bean.getOriginalPrice());
            holder.originalPrice.setVisibility(View.VISIBLE);
        } else {
            holder.originalPrice.setVisibility(View.GONE);
        }
        // An isDiscount of "1" shows the preferential label with a red price, and "0" hides it
        // with a yellow price. Any other value leaves the label and colours as the recycled holder
        // had them.
        if ("1".equals(bean.getIsDiscount())) {
            holder.preferential.setVisibility(View.VISIBLE);
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            holder.moneySign.setTextColor(ContextCompat.getColor(context, R.color.text_red));
        } else if ("0".equals(bean.getIsDiscount())) {
            holder.preferential.setVisibility(View.GONE);
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
            holder.moneySign.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
        }


        /*
         * 显示上车时间,显示下车时间,显示路线名称
         */
        if(StringUtils.isNotEmpty(bean.getBarriveTime()) &&
                StringUtils.isNotEmpty(bean.getEarriveTime())) {
            // When both arrival times pass StringUtils.isNotEmpty, the start time is hidden. A line name that passes
            // StringUtils.isNotEmpty replaces the first station and switches to the work-line title.
            if (StringUtils.isNotEmpty(bean.getLineName())) {
                holder.workLineTitle.setVisibility(View.VISIBLE);
                holder.startTitle.setVisibility(View.GONE);
                holder.startTime.setVisibility(View.GONE);
                holder.startStation.setText(bean.getLineName());
            }else{
                holder.workLineTitle.setVisibility(View.GONE);
                holder.startTime.setVisibility(View.GONE);
                holder.startTitle.setVisibility(View.VISIBLE);
                holder.startStation.setText(bean.getFirstStation());
            }
        }else if(!StringUtils.isNotEmpty(bean.getBarriveTime()) &&
                !StringUtils.isNotEmpty(bean.getEarriveTime())){
            // When neither arrival time passes StringUtils.isNotEmpty, the first station and start time are shown
            // under the normal start title.
            holder.workLineTitle.setVisibility(View.GONE);
            holder.startStation.setText(bean.getFirstStation());
            holder.startTime.setText(bean.getStartTime());
            holder.startTime.setVisibility(View.VISIBLE);
            holder.startTitle.setVisibility(View.VISIBLE);
		}else if(StringUtils.isNotEmpty(bean.getLineName())){
            holder.workLineTitle.setVisibility(View.VISIBLE);
            holder.startTitle.setVisibility(View.GONE);
            holder.startTime.setVisibility(View.GONE);
            holder.startStation.setText(bean.getLineName());
        } else {
            // With one arrival time and no line name, the start title and start time come back,
            // and the station keeps the first station set at the top.
            holder.workLineTitle.setVisibility(View.GONE);
            holder.startTitle.setVisibility(View.VISIBLE);
            holder.startTime.setText(bean.getStartTime());
            holder.startTime.setVisibility(View.VISIBLE);
        }


        // A naming object with non-empty content swaps the normal content block for the naming
        // block. LineCodeUtils.hasLine on the line id then picks the icon over the text title.
        if (bean.getNaming() != null
                && StringUtils.isNotEmpty(bean.getNaming().getContent())) {
            holder.namingLayout.setVisibility(View.VISIBLE);
            holder.normalContent.setVisibility(View.GONE);
            holder.namingText.setText(
                    bean.getNaming().getContent());
            if (LineCodeUtils.hasLine(bean.getLineId())) {
                holder.nameTitle.setVisibility(View.GONE);
                holder.busOwnerNameTitleIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameTitle.setVisibility(View.VISIBLE);
                holder.busOwnerNameTitleIcon.setVisibility(View.GONE);
            }
        } else {
            holder.namingLayout.setVisibility(View.GONE);
            holder.normalContent.setVisibility(View.VISIBLE);
        }
        // Arrival times are bound after the title logic; bindBoardTimes sets their text and
        // visibility on its own.
        bindBoardTimes(bean, holder);
        // The car number is shown only when it passes StringUtils.isNotEmpty, so a reused holder
        // does not keep an earlier plate on screen.
        if(StringUtils.isNotEmpty(bean.getVehicleNumber())){
            holder.carNumber.setText(bean.getVehicleNumber());
            holder.carNumber.setVisibility(View.VISIBLE);
        }else{
            holder.carNumber.setVisibility(View.GONE);
        }
    }


    /**
     * Callback for row clicks. It receives the clicked row view and the RouteSearchBean taken from
     * that view's tag.
     */
    public interface OnRouteClickListener{

        void onRouteClick(View view , RouteSearchBean route);

    }
}
