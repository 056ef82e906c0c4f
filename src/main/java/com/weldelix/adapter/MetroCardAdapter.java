/*
 * Lists metro cards, one row per CardListBean, showing the card type name, the card number and a
 * background chosen by card type. getView reuses a given view or inflates metro_card_item, then
 * fills it from the bean at that position.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.MetroCardResultBean;

import java.util.List;

/**
 * 地铁卡
 */
public class MetroCardAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Public and held by reference; the adapter reads it on every count and bind.
     */
    public List<MetroCardResultBean.CardListBean> cards;

    public MetroCardAdapter(Context context, List<MetroCardResultBean.CardListBean> cards) {
        this.context = context;
        this.cards = cards;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.metro_card_item, parent, false);
        }
        RelativeLayout layout = (RelativeLayout) ViewHolder.findView(convertView, R.id.rl_metro_card);
        TextView cardTypeName = (TextView) ViewHolder.findView(convertView, R.id.tv_metro_card_type);
        TextView number = (TextView) ViewHolder.findView(convertView, R.id.tv_metro_card_number);

        MetroCardResultBean.CardListBean cardListBean = cards.get(position);
        String cardType = cardListBean.getCardType();
        // Card type "0" gets the user card background and "1" the enterprise background; any other
        // type sets neither the name nor the background, so both keep what the reused view held.
        if ("0".equals(cardType)) {
            cardTypeName.setText(cardListBean.getCardTypeName());
            layout.setBackgroundResource(R.drawable.iv_user_card_bg);
        } else if ("1".equals(cardType)) {
            cardTypeName.setText(cardListBean.getCardTypeName());
            layout.setBackgroundResource(R.drawable.iv_enterprise_bg);
        }

        // String concatenation turns a null card number into "NO.null".
        number.setText("NO." + cardListBean.getCardNo());
        return convertView;
    }
}
