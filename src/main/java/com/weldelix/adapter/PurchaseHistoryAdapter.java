/*
 * Lists routes in a RecyclerView with two row layouts picked by each route's type string:
 * "work_line" rows use item_main_page_purchase_history and "tranship" rows use
 * item_tranship_purchase_history, while any other type gets an empty View. onCreateViewHolder
 * builds the matching holder and attaches one click handler per view; onBindViewHolder stores the
 * bound bean as the view's tag and fills work-line and tranship rows through bindMainPageItem or
 * bindTranshipItem. The click handler reads that tag when clicked, so it passes whichever bean is
 * bound at that moment to the listener set through setItemClickListener.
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
import com.weldelix.beans.MainPageRoutesBean;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.LineCodeUtils;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.ViewUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * 购票历史的适配器类
 */

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; any other route type falls back to the base
     * value and an empty placeholder row.
     */
    private static final int TYPE_WORK_LINE = 1;
    private static final int TYPE_TRANSHIP = 2;

    private Context context;
    private List<MainPageRoutesBean.RouteBaseBean> routes;
    /**
     * Null until setItemClickListener is called; while null, clicks do nothing.
     */
    private ItemClickListener itemClickListener = null;

    public PurchaseHistoryAdapter(Context c, List<MainPageRoutesBean.RouteBaseBean> routes) {
        context = c;
        this.routes = routes;
    }

    /**
     * Holds the views of a work-line row, looked up once when the holder is built so binding does
     * no searching.
     */
    class MainPageHistoryHolder extends RecyclerView.ViewHolder {

        // 单个个体子项布分
        private final TextView aboardStation;// 上车站
        private final TextView originalPrice;// 原价
        private final TextView startStation;// 起点站
        private final TextView getOffStation;// 下车站
        private final TextView price;// 金额
        private final TextView startTime;// 开始时间
        private final TextView preferential;// 优惠标志
        private final TextView moneySign;// 金额符号
        private final TextView barriveTime;
        private final TextView earriveTime;
        private final LinearLayout normalContent;// 正常
        private final LinearLayout namingContent;// 定制
        private final TextView namingText;
        private final TextView workLineTitle; // 上下班标题布局
        private final TextView startTitle; // 上车时间标题布局
        private final TextView carNumber;
        private final ImageView busOwnerNameTitle;
        private final TextView nameTitle;

        public MainPageHistoryHolder(View v) {
            super(v);
            aboardStation = (TextView) v.findViewById(R.id.tv_aboard_station);
            originalPrice = (TextView) v.findViewById(R.id.tv_original_price);
            startStation = (TextView) v.findViewById(R.id.tv_start_station);
            getOffStation = (TextView) v.findViewById(R.id.tv_get_off_station);
            price = (TextView) v.findViewById(R.id.tv_price);
            startTime = (TextView) v.findViewById(R.id.tv_start_time);
            preferential = (TextView) v.findViewById(R.id.tv_preferential);
            moneySign = (TextView) v.findViewById(R.id.tv_money_sign);
            barriveTime = (TextView) v.findViewById(R.id.tv_barriveTime);
            earriveTime = (TextView) v.findViewById(R.id.tv_earriveTime);
            normalContent = (LinearLayout) v.findViewById(R.id.ll_normal_content);
            namingContent = (LinearLayout) v.findViewById(R.id.ll_naming_content);
            namingText = (TextView) v.findViewById(R.id.tv_naming_content);
            workLineTitle = (TextView) v.findViewById(R.id.tv_work_line_title);
            startTitle = (TextView) v.findViewById(R.id.tv_start_title);
            carNumber = (TextView) v.findViewById(R.id.tv_car_number);
            busOwnerNameTitle = (ImageView) v.findViewById(R.id.iv_bus_owner_name_title);
            nameTitle = (TextView) v.findViewById(R.id.tv_name_title);
        }
    }

    /**
     * Holds the views of a tranship row, including the line label used for circular departures and
     * the two arrival-time views.
     */
    class TranshipHistoryHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView aboardStation;
        private final TextView getOffStation;
        private final TextView price;
        private final TextView startTime;
        private final TextView endTime;
        private final TextView carNumber;
        private final TextView lineLabel;
        private final TextView barriveTime;
        private final TextView earriveTime;
        private final ImageView dashLine;

        public TranshipHistoryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_tran_ship_title);
            aboardStation = (TextView) itemView.findViewById(R.id.tv_aboard_station);
            getOffStation = (TextView) itemView.findViewById(R.id.tv_get_off_station);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            startTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            endTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            carNumber = (TextView) itemView.findViewById(R.id.tv_car_number);
            lineLabel = (TextView) itemView.findViewById(R.id.tv_line);
            barriveTime = (TextView) itemView.findViewById(R.id.tv_barriveTime);
            earriveTime = (TextView) itemView.findViewById(R.id.tv_earriveTime);
            dashLine = (ImageView) itemView.findViewById(R.id.img_dash_line);

        }
    }

    /**
     * Fills a tranship row; the price is NumberFormatUtils.setScale2 of the price with 1, with no
     * currency sign added.
     */
    private void bindTranshipItem(MainPageRoutesBean.HistoryLineBean lineBean,
                                  TranshipHistoryHolder holder) {

        holder.title.setText(lineBean.getLineName());
        holder.price.setText(NumberFormatUtils.setScale2(lineBean.getPrice(), 1));
        holder.startTime.setText(lineBean.getStartTime());
        bindTranshipSubType(lineBean, holder);
        holder.aboardStation.setText(lineBean.getBstation());
        holder.getOffStation.setText(lineBean.getEstation());

        // The vehicle number is shown only when StringUtils.isNotEmpty holds for it. Otherwise it is hidden, so a
        // recycled row does not keep an old plate.
        if (StringUtils.isNotEmpty(lineBean.getVehicleNumber())) {
            holder.carNumber.setVisibility(View.VISIBLE);
            holder.carNumber.setText(lineBean.getVehicleNumber());
        } else {
            holder.carNumber.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the label, end time and arrival times by line subtype: "SINGLE" hides the label and
     * clears the end time, "CIRCLE" shows the label and appends the circular-departure note to the
     * end time. Any other subtype, including null, changes none of these views.
     */
    private void bindTranshipSubType(MainPageRoutesBean.HistoryLineBean lineBean, TranshipHistoryHolder holder) {
        String lineSubType = lineBean.getLineSubType();
        if ("SINGLE".equals(lineSubType)) {
            holder.lineLabel.setVisibility(View.GONE);
            holder.endTime.setText("");

            String barriveTime = lineBean.getBarriveTime();
            String earriveTime = lineBean.getEarriveTime();

            // When only one arrival time passes StringUtils.isNotEmpty, both views get that text and the other view
            // is made INVISIBLE, not GONE. The hidden view still takes its width, so the visible
            // time keeps its position.
            if (StringUtils.isEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                holder.barriveTime.setText(earriveTime);
                holder.earriveTime.setText(earriveTime);
                holder.barriveTime.setVisibility(View.INVISIBLE);
                holder.earriveTime.setVisibility(View.VISIBLE);
            } else if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
                holder.barriveTime.setText(barriveTime);
                holder.earriveTime.setText(barriveTime);
                holder.earriveTime.setVisibility(View.INVISIBLE);
                holder.barriveTime.setVisibility(View.VISIBLE);
            } else if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
                holder.barriveTime.setText(barriveTime);
                holder.earriveTime.setText(earriveTime);
                holder.barriveTime.setVisibility(View.VISIBLE);
                holder.earriveTime.setVisibility(View.VISIBLE);
            } else {
                holder.barriveTime.setText("");
                holder.earriveTime.setText("");
            }
        } else if ("CIRCLE".equals(lineSubType)) { // 含循环发车
            holder.lineLabel.setVisibility(View.VISIBLE);
            holder.endTime.setText(lineBean.getEndTime() + " （循环发车）");
            // Arrival texts are cleared so times from a reused SINGLE row do not remain.
            holder.barriveTime.setText("");
            holder.earriveTime.setText("");
        }
    }

    /**
     * Fills a work-line row. Start station, start time and stations are set first; the title block
     * below may then replace startStation with the line name and hide startTime, so these steps
     * must keep this order.
     */
    private void bindMainPageItem(MainPageRoutesBean.HistoryLineBean lineBean,
                                  MainPageHistoryHolder holder) {
        holder.startStation.setText(lineBean.getFirstStation());
        holder.price.setText(NumberFormatUtils.setScale2(lineBean.getPrice(), 1));
        holder.startTime.setText(lineBean.getStartTime());
        holder.aboardStation.setText(lineBean.getBstation());
        holder.getOffStation.setText(lineBean.getEstation());

        /*
        *  过滤原价的显示和添加删除线
        */
        if (StringUtils.isNotEmpty(lineBean.getOriginalPrice())
                && !"0".equals(lineBean.getOriginalPrice())) {
            ViewUtils.strikeThrough(holder.originalPrice);
            holder.originalPrice.setText(context.getResources().getString(R.string.money_sign)
                    + lineBean.getOriginalPrice());
            holder.originalPrice.setVisibility(View.VISIBLE);
        } else {
            holder.originalPrice.setVisibility(View.GONE);
        }

        /*
        *  显示优惠的价格隐藏优惠的标志
        */
        if ("1".equals(lineBean.getIsDiscount())) {
            holder.preferential.setVisibility(View.VISIBLE);
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            holder.moneySign.setTextColor(ContextCompat.getColor(context, R.color.text_red));
        } else if ("0".equals(lineBean.getIsDiscount())) {
            holder.preferential.setVisibility(View.GONE);
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
            holder.moneySign.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
        }

        /*
        * 过滤上下班信息和出发时间的显示
        * */
        if (StringUtils.isNotEmpty(lineBean.getBarriveTime())
                && StringUtils.isNotEmpty(lineBean.getEarriveTime())) {
            if (StringUtils.isNotEmpty(lineBean.getLineName())) {
                holder.workLineTitle.setVisibility(View.VISIBLE);
                holder.startTitle.setVisibility(View.GONE);
                holder.startTime.setVisibility(View.GONE);
                // Overrides the first station set at the top of this method.
                holder.startStation.setText(lineBean.getLineName()); // 显示上下班名称
            } else {
                holder.workLineTitle.setVisibility(View.GONE);
                holder.startTime.setVisibility(View.GONE);
                holder.startTitle.setVisibility(View.VISIBLE);
                holder.startStation.setText(lineBean.getFirstStation());
            }
        } else if (StringUtils.isNotEmpty(lineBean.getBarriveTime())
                || StringUtils.isNotEmpty(lineBean.getEarriveTime())) {
            if (StringUtils.isNotEmpty(lineBean.getLineName())) {
                holder.workLineTitle.setVisibility(View.VISIBLE);
                holder.startTitle.setVisibility(View.GONE);
                holder.startTime.setVisibility(View.GONE);
                holder.startStation.setText(lineBean.getLineName());
            } else {
                holder.workLineTitle.setVisibility(View.GONE);
                holder.startTime.setVisibility(View.VISIBLE);
                holder.startTitle.setVisibility(View.VISIBLE);
                holder.startTime.setText(lineBean.getStartTime());
            }
        } else {
            holder.workLineTitle.setVisibility(View.GONE);
            // Sets the first station again, since a reused row may have shown a line name here.
            holder.startStation.setText(lineBean.getFirstStation()); // 起点站
            holder.startTime.setText(lineBean.getStartTime()); // 开车时间
            holder.startTime.setVisibility(View.VISIBLE);
            holder.startTitle.setVisibility(View.VISIBLE);
        }


        /*
        *  显示隐藏正常和定制的布局
        */
        if (lineBean.getNaming() != null && StringUtils.isNotEmpty(lineBean.getNaming().getContent())) {
            holder.namingContent.setVisibility(View.VISIBLE);
            holder.normalContent.setVisibility(View.GONE);
            holder.namingText.setText(lineBean.getNaming().getContent());
            if (LineCodeUtils.hasLine(lineBean.getLineId())) {
                holder.nameTitle.setVisibility(View.GONE);
                holder.busOwnerNameTitle.setVisibility(View.VISIBLE);
            } else {
                holder.nameTitle.setVisibility(View.VISIBLE);
                holder.busOwnerNameTitle.setVisibility(View.GONE);
            }
        } else {
            holder.namingContent.setVisibility(View.GONE);
            holder.normalContent.setVisibility(View.VISIBLE);
        }

        // 显示上下班时间
        bindMainPageTimes(lineBean, holder);

        /*
        * 显示上车的车牌号
        * */
        if (StringUtils.isNotEmpty(lineBean.getVehicleNumber())) {
            holder.carNumber.setText(lineBean.getVehicleNumber());
            holder.carNumber.setVisibility(View.VISIBLE);
        } else {
            holder.carNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the two arrival-time views like the SINGLE tranship case: when only one time exists it
     * goes into both views and the empty side is INVISIBLE, keeping its space so the shown time
     * stays in place; with neither, both texts are cleared and visibility is left unchanged.
     */
    private void bindMainPageTimes(MainPageRoutesBean.HistoryLineBean lineBean, MainPageHistoryHolder holder) {
        String barriveTime = lineBean.getBarriveTime();
        String earriveTime = lineBean.getEarriveTime();

        if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
            holder.barriveTime.setText(lineBean.getBarriveTime());
            holder.earriveTime.setText(lineBean.getEarriveTime());
            holder.barriveTime.setVisibility(View.VISIBLE);
            holder.earriveTime.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
            holder.barriveTime.setText(barriveTime);
            holder.earriveTime.setText(barriveTime);
            holder.barriveTime.setVisibility(View.VISIBLE);
            holder.earriveTime.setVisibility(View.INVISIBLE);
        } else if (StringUtils.isEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
            holder.barriveTime.setText(earriveTime);
            holder.earriveTime.setText(earriveTime);
            holder.barriveTime.setVisibility(View.INVISIBLE);
            holder.earriveTime.setVisibility(View.VISIBLE);
        } else {
            holder.barriveTime.setText("");
            holder.earriveTime.setText("");
        }
    }

    /**
     * Receives the clicked view and the route bound to it.
     */
    public interface ItemClickListener {
        void onItemClick(View view, MainPageRoutesBean.RouteBaseBean routeBean);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null type would make the String switch throw NullPointerException; an unknown type
        // returns the base class value, 0, which matches neither constant.
        String type = routes.get(position).getType();
        switch (type) {
            case "work_line":
                return TYPE_WORK_LINE;
            case "tranship":
                return TYPE_TRANSHIP;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every route is cast to HistoryLineBean, so the list must hold only that subtype or
        // binding throws ClassCastException.
        MainPageRoutesBean.HistoryLineBean lineBean = (MainPageRoutesBean.HistoryLineBean) routes.get(position);
        // Set before the switch, so placeholder rows carry their bean too.
        holder.itemView.setTag(lineBean);

        // Placeholder rows match no case and get no further binding.
        switch (getItemViewType(position)) {
            case TYPE_WORK_LINE:
                bindMainPageItem(lineBean,(MainPageHistoryHolder)holder);
                break;
            case TYPE_TRANSHIP:
                bindTranshipItem(lineBean,(TranshipHistoryHolder)holder);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_WORK_LINE:
                // Inflated with parent and false so layout parameters apply while RecyclerView
                // attaches the view itself.
                view = LayoutInflater.from(context).inflate(R.layout.item_main_page_purchase_history,
                        parent, false);
                holder = new MainPageHistoryHolder(view);
                break;
            case TYPE_TRANSHIP:
                view = LayoutInflater.from(context).inflate(R.layout.item_tranship_purchase_history,
                        parent,false);
                holder = new TranshipHistoryHolder(view);
                break;
            default:
                // Unknown types get a blank View wrapped in an anonymous holder, since
                // RecyclerView.ViewHolder is abstract.
                view = new View(context);
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
        }

        // v.getTag() is cast to RouteBaseBean, which holds because onBindViewHolder stores a
        // HistoryLineBean there.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (MainPageRoutesBean.RouteBaseBean) v.getTag());
                }
            }
        });

        return holder;
    }
}
