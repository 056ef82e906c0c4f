/*
 * Turns a list of MyOrderBean records into order rows for a ListView-style widget, inflating
 * order_list_item only when no recycled view is passed in and then refilling the row from the bean
 * at that position. getView picks one of two styles from the bean's line type. "work_line" orders
 * show both formatted prices and either the line name or the start time and first station. All
 * other orders are styled as transfer tickets and show a single-trip or cyclic departure time
 * chosen by the line subtype. Prices are reformatted to one decimal place before display.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.MyOrderBean;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderListAdapter extends BaseAdapter {

	/*
	 * 上下文
	 */
	private Context context = null;

	/*
	 * 列表数据源
	 */
	public List<MyOrderBean> orders = null;

	/**
	 * Obtained once from the context in the constructor and reused for every row inflation.
	 */
	private LayoutInflater inflater = null;

	public OrderListAdapter(Context context, List<MyOrderBean> orders) {
		this.context = context;
		this.orders = orders;
		// The context must be non-null here, and orders must be non-null before getCount or
		// getView run, since both dereference it without checks.
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count tracks the list object passed in, so later changes to that same list are seen
		// the next time the widget asks.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an order's id changes when rows before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view already holds the order_list_item layout, so only a null convertView is
		// inflated. The fields below are set again because a recycled row still carries the
		// previous order's values.
		if (view == null) {
			view = inflater.inflate(R.layout.order_list_item, parent, false);
		}

        // Each child is looked up through ViewHolder.findView on the row view. The casts assume
        // order_list_item declares these ids with these widget types.
        TextView ordernumTV = (TextView) ViewHolder.findView(view, R.id.tv_number);
        TextView otimeTV = (TextView) ViewHolder.findView(view, R.id.tv_order_time);
        TextView stimeTv = (TextView) ViewHolder.findView(view , R.id.tv_start_time);
        TextView stationTV = 	(TextView) ViewHolder.findView(view,R.id.tv_start_station);
        TextView ticketsTV = 	(TextView) ViewHolder.findView(view,R.id.tv_tickets);
        TextView getOnTV = 	(TextView) ViewHolder.findView(view,R.id.tv_aboard_station);
		TextView getOffTV = (TextView) ViewHolder.findView(view, R.id.tv_down_station);
		TextView priceTV = (TextView) ViewHolder.findView(view, R.id.tv_price);
		TextView realPriceTV = (TextView) ViewHolder.findView(view,R.id.tv_real_price);
		LinearLayout is = (LinearLayout) ViewHolder.findView(view, R.id.ll_original);
		TextView cityStartName = (TextView) ViewHolder.findView(view,R.id.tv_start);
		TextView ticketStartCity = (TextView) ViewHolder.findView(view,R.id.tv_up_city);
		TextView ticketEndCity = (TextView) ViewHolder.findView(view, R.id.tv_down_city);
		TextView trTimeText =  (TextView) ViewHolder.findView(view, R.id.tv_transfer_time);
		MyOrderBean bean = orders.get(position);
		ordernumTV.setText(bean.getOrderNo());
		otimeTV.setText(bean.getOrderTime());
		String snum = bean.getTicketNum();
		// When StringUtils.isEmpty holds for the ticket count, the row shows "1" with the tickets suffix instead
		// of the raw value.
		if(StringUtils.isEmpty(snum)){			
			ticketsTV.setText("1"+context.getResources().getString(R.string.tickets));
		}else{
		// A count such as "3" is shown as "3" followed directly by the tickets string, with no
		// space added.
		ticketsTV.setText(snum + context.getResources().getString(R.string.tickets));
		}
		getOnTV.setText(bean.getBstation());
		getOffTV.setText(bean.getEstation());
		String price = bean.getTotalPrice();
		String priceString = "";
		// The total price keeps one decimal place. For example, "8" gives "8.0" and "0.5" gives
		// "0.5". The price string is left empty unless StringUtils.isNotEmpty holds. Text that passes StringUtils.isNotEmpty but is
		// not a number makes parseDouble throw NumberFormatException.
		if(StringUtils.isNotEmpty(price)){
			DecimalFormat df = new DecimalFormat("##0.0");
			double dPrice = Double.parseDouble(price);
			priceString = df.format(dPrice);
		}
		
		
		// The real price follows the same rule as the total price. "15" becomes "15.0", an empty
		// value leaves the text empty, and non-numeric text throws NumberFormatException.
		String realPrice = bean.getRealPrice();
		String realPricString = "";
		if(StringUtils.isNotEmpty(realPrice)){
			DecimalFormat df = new DecimalFormat("##0.0");
			double dPrice = Double.parseDouble(realPrice);
			realPricString = df.format(dPrice);
		}
		//支持直达和中转购票
		if("work_line".equals(bean.getLineType())){
			// Work-line orders show the original-price block and hide both city labels. Station
			// colours and sizes are set in both branches, so a row reused from the other style
			// looks the same.
			is.setVisibility(View.VISIBLE);
			ticketStartCity.setVisibility(View.GONE);
			ticketEndCity.setVisibility(View.GONE);
			getOnTV.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
			getOffTV.setTextColor(ContextCompat.getColor(context,R.color.order_item_black));
			// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so these sizes are 16sp.
			getOnTV.setTextSize(2,16);
			getOffTV.setTextSize(2,16);
			priceTV.setText(priceString);
			realPriceTV.setText(realPricString);

			String workLineName = bean.getLineName();
			// The start time is shown and the transfer time hidden first, and the line-name check
			// below may hide the start time again.
			stimeTv.setVisibility(View.VISIBLE);
			trTimeText.setVisibility(View.GONE);
			// When StringUtils.isNotEmpty holds for the line name, the row is titled as a work line and shows that
			// name in place of the start time and first station.
			if(StringUtils.isNotEmpty(workLineName)){
				cityStartName.setText(
						context.getString(R.string.ticket_item_work));
				stimeTv.setVisibility(View.GONE);
				stationTV.setText(workLineName);
				cityStartName.setBackgroundResource(R.drawable.bottom_shadow_button_select);
				cityStartName.setTextColor(
						ContextCompat.getColor(context,R.color.white));
			}else{
				stimeTv.setVisibility(View.VISIBLE);
				stimeTv.setText(bean.getStartTime());
				stationTV.setText(bean.getFirstStation());
				cityStartName.setBackgroundResource(R.drawable.shape_corner_stoke_green_start);
				cityStartName.setTextColor(
						ContextCompat.getColor(context,R.color.mine_green_bg));
				cityStartName.setText(context.getString(R.string.route_list_item_start));
			}
		}else{
					// Other orders are drawn as transfer tickets. The transfer time replaces the
					// start time, the line name takes the first station's place, and the
					// original-price block and city labels are hidden.
					stimeTv.setVisibility(View.VISIBLE);
					stimeTv.setVisibility(View.GONE);
					trTimeText.setVisibility(View.VISIBLE);
					stationTV.setText(bean.getLineName());
					is.setVisibility(View.GONE);
					ticketStartCity.setVisibility(View.GONE);
					ticketEndCity.setVisibility(View.GONE);
					getOnTV.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
					getOffTV.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
					getOnTV.setTextSize(2,16);
					getOffTV.setTextSize(2,16);
					realPriceTV.setText(realPricString);
					cityStartName.setBackgroundResource(R.drawable.shape_corner_fill_green_start);
					cityStartName.setTextColor(ContextCompat.getColor(context,R.color.white));
					cityStartName.setText(context.getString(R.string.ticket_item_tranship));
					String lineSubType = bean.getLineSubType();
					// Only "SINGLE" and "CIRCLE" set the transfer time; any other subtype leaves
					// the text the recycled row already had.
					if("SINGLE".equals(lineSubType)){
						trTimeText.setText(bean.getStartTime());
			}else if("CIRCLE".equals(lineSubType)){
						// For example, a start of "07:00" and an end of "09:00" give "07:00-09:00"
						// followed by the cycle_start string.
						trTimeText.setText(bean.getStartTime()+"-"+bean.getEndTime()+context.getString(R.string.cycle_start));
					}
		}
		return view;
	}
}
