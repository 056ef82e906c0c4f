/*
 * Shows each RefundReasonBean as a row with its content text and either a selected or a default
 * icon, chosen by the bean's isSelectd flag, inflating refund_reason_item only when no recycled
 * view is supplied.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.RefundReasonBean;

import java.util.List;

public class RefundReasonAdapter extends BaseAdapter {

    private List<RefundReasonBean> reasons = null;

    private Context context = null;

    private LayoutInflater inflater = null;


    public RefundReasonAdapter(List<RefundReasonBean> reasons , Context context){
       this.reasons = reasons;
       this.context = context;
       this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int i) {
        return reasons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;

        if(v == null){
            v = inflater.inflate(R.layout.refund_reason_item,viewGroup,false);
        }
        ImageView selectedIV = (ImageView) ViewHolder.findView(v,R.id.iv_select);
        TextView contentTV = (TextView) ViewHolder.findView(v,R.id.tv_content);
        RefundReasonBean bean = reasons.get(i);
        contentTV.setText(bean.getContent());
        // The icon is set in both branches, so a recycled row does not keep the previous reason's
        // mark. The adapter only reads the flag, so a new selection needs the beans changed and
        // the list redrawn.
        if(bean.isSelectd()){
            selectedIV.setImageResource(R.drawable.refund_reason_selected);
        }else{
            selectedIV.setImageResource(R.drawable.refund_reason_default);
        }
        return v;
    }
}
