/*
 * Renders coupon rows in one of three modes: choosing a coupon for an order, listing usable
 * coupons, or showing used and expired ones. getView inflates or reuses a coupon_list_item row,
 * trims the face value, builds the condition label from type, condition and message, then branches
 * on mode. The used mode greys the row and shows use or expiry details. The other two modes colour
 * the background by coupon type, add a validity phrase computed against the date given to
 * setToday, and show a naming banner with an optional remote image in place of the bus icon.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.CouponBean2;
import com.nostra13.universalimageloader.core.ImageLoader;

import batu84.lib.util.DateUtils;

import java.util.List;

/**
 * 优惠券
 */
public class CouponAdapter extends BaseAdapter {
    //订单选择优惠券
    public static final int MODE_CHOOSE = 0;
    //优惠券列表
    public static final int MODE_LIST = 1;
    //已使用/已过期优惠券
    public static final int MODE_USED = 2;

    private Context context;
    private List<CouponBean2> coupons;
    private LayoutInflater inflater;
    private int mode;
    /**
     * Reference date read only by getValidityText; it stays null until setToday is called and is
     * passed as is to DateUtils.daysBetween.
     */
    private String today;

    /**
     * 构造函数
     * @param context 上下文
     * @param coupons 优惠券列表
     * @param mode 类型 @see MODE_CHOOSE @see MODE_LIST
     */
    public CouponAdapter(Context context, List<CouponBean2> coupons, int mode) {
        this.context = context;
        this.coupons = coupons;
        this.mode = mode;//0 下单界面选择优惠券；1 优惠券管理界面
        inflater = (LayoutInflater) context.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps the coupon type to a background drawable; deduct, as well as null, empty or unknown
     * types, ends up with the yellow background.
     */
    private int getBackgroundResource(String couponType) {
        int resId = R.drawable.yellow_coupon_bg;
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(couponType)) {
            switch (couponType) {
                case "common":
                    resId = R.drawable.red_coupon_bg;
                    break;
                case "discount":
                    resId = R.drawable.purple_coupon_bg;
                    break;
                case "deduct":
                    resId = R.drawable.yellow_coupon_bg;
                    break;
            }
        }
        return resId;
    }

    @NonNull
    private String getConditionText(float value) {
        // Puts the float threshold between two string resources, so a threshold of 50 prints as
        // 50.0.
        return context.getString(R.string.full) + value + context.getString(R.string.yuan_useable);
    }

    /**
     * Returns a short validity phrase from day differences against today: while the start date is
     * still ahead it says when the coupon becomes usable, otherwise how long until it expires, and
     * an expiry already in the past yields an empty string.
     */
    private String getValidityText(CouponBean2 coupon) {
        String effectiveTime = coupon.getEffectiveTime();//开始使用时间
        String expirationTime = coupon.getExpirationTime();//最晚使用时间
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(effectiveTime)) {
            // Values of 19 characters or more are cut to their first 11, so a 19-character value
            // keeps characters 0 to 10 before the comparison; shorter values pass through
            // unchanged.
            if (effectiveTime.length() >= 19) {
                effectiveTime = effectiveTime.substring(0, 11);
            }
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(expirationTime)) {
            if (expirationTime.length() >= 19) {
                expirationTime = expirationTime.substring(0, 11);
            }
        }
        long diffStart = DateUtils.daysBetween(today, effectiveTime);
        // diffStart is positive only while the coupon is not yet usable; 1 and 2 have their own
        // phrases, 3 to 29 print the count (5 gives 5 followed by the day_can_use text), and 30 or
        // more collapse into the month phrase, so every positive value returns here.
        if (diffStart > 0) {
            if (diffStart == 1) {
                return context.getResources().getString(R.string.tomorrow_can_use);
            } else if (diffStart == 2) {
                return context.getResources().getString(R.string.two_days_later_use);
            } else if (diffStart > 2 && diffStart < 30) {
                return diffStart + context.getResources().getString(R.string.day_can_use);
            } else if (diffStart >= 30) {
                return context.getResources().getString(R.string.month_can_use);
            }
        } else {
            // The coupon is usable now, so this counts down to expiry: 0, 1 and 2 use fixed
            // phrases, 3 to 29 read as the also text plus n plus the day_dead text (10 gives also,
            // 10, day_dead), 30 or more use a generic tip, and a negative difference matches
            // nothing and falls through to the empty string.
            long diff = DateUtils.daysBetween(today, expirationTime);
            if (diff == 0) {
                return context.getResources().getString(R.string.out_today);
            } else if (diff == 1) {
                return context.getResources().getString(R.string.out_tomorrow);
            } else if (diff == 2) {
                return context.getResources().getString(R.string.out_after_tomorrow);
            } else if (diff < 30 && diff > 0) {
                return context.getResources().getString(R.string.also) + diff + context.getResources().getString(R.string.day_dead);
            } else if (diff >= 30) {
                return context.getResources().getString(R.string.out_date_tip);
            }
        }
        return "";
    }

    @NonNull
    private String getReduceText(float value) {
        // Maximum-reduction label used for discount coupons; the float keeps its decimal, so 20
        // prints as 20.0.
        return context.getString(R.string.most_reduce) + value + context.getString(R.string.yuan_text);
    }

    /**
     * Options for the naming banner image: the default naming drawable covers empty URLs and
     * failed loads, and images are subsampled by an integer factor, decoded as RGB_565 and cached
     * on disk.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions createImageOptions() {
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_naming)
                .showImageOnFail(R.drawable.ic_default_naming)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();

    }

    /**
     * Builds the usage-condition text. An empty condition gives an empty label. A positive
     * condition gives the threshold text for common coupons or the reduction text for discount
     * coupons, with msg and a full-width comma in front when msg is present; for example, common
     * with 30 and msg X gives X, then the full text, 30.0 and the yuan_useable text. Other types
     * with a positive condition give an empty label, and a zero or negative condition gives msg
     * alone. A non-numeric condition makes Float.parseFloat throw NumberFormatException.
     */
    private String getConditionLabel(String couponType, String couponCon, String msg) {
        String conditionText = "";
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(couponCon)) {
            float couponValue = Float.parseFloat(couponCon);
            if (couponValue > 0) {
                if ("common".equals(couponType)) {
                    if(org.apache.commons.lang3.StringUtils.isEmpty(msg)){
                        conditionText = getConditionText(couponValue);
                    }else{
                        conditionText = msg+"，"+ getConditionText(couponValue);
                    }
                } else if ("discount".equals(couponType)) {
                    if(org.apache.commons.lang3.StringUtils.isEmpty(msg)){
                        conditionText = getReduceText(couponValue);
                    }else{
                        conditionText = msg+"，"+getReduceText(couponValue);
                    }
                }
            } else {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(msg)) {
                    conditionText = msg;
                } else {
                    conditionText = "";
                }
            }

        }
        return conditionText;
    }

    /**
     * Unit suffix shown next to the value for each known type; null, empty or unknown types give
     * an empty unit.
     */
    private String getUnitText(String couponType) {
        String unitText = "";
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(couponType)) {
            switch (couponType) {
                case "common":
                    unitText = context.getString(R.string.common_unit);
                    break;
                case "discount":
                    unitText = context.getString(R.string.discount_unit);
                    break;
                case "deduct":
                    unitText = context.getString(R.string.deduct_unit);
                    break;
            }
        }
        return unitText;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, otherwise inflates a new one without
        // attaching it to the parent; child views are then looked up through ViewHolder.findView.
        View view = convertView;
        if (convertView == null) {
            //获取不到view就创建一个
            view = inflater.inflate(
                    com.weldelix.R.layout.coupon_list_item, parent, false);
        }
        TextView type = (TextView) ViewHolder.findView(view, R.id.tv_type);
        TextView value = (TextView) ViewHolder.findView(view, R.id.tv_value);
        TextView useCondition = (TextView) ViewHolder.findView(view, R.id.tv_use_condition);
        TextView deadTime = (TextView) ViewHolder.findView(view, R.id.tv_dead_time);
        LinearLayout couponBg = (LinearLayout) ViewHolder.findView(view, R.id.ll_coupon_bg);
        ImageView chooseIcon = (ImageView) ViewHolder.findView(view, R.id.iv_choose);
        TextView unitText = (TextView) ViewHolder.findView(view, R.id.tv_unit);
        TextView invalidText = (TextView) ViewHolder.findView(view, R.id.tv_invalid);
        ImageView couponBus = (ImageView) ViewHolder.findView(view, R.id.iv_coupon_bus);
        LinearLayout namingLayout = (LinearLayout) ViewHolder.findView(view, R.id.ll_naming);
        TextView namingText = (TextView) ViewHolder.findView(view, R.id.tv_naming);
        ImageView namingImg = (ImageView) ViewHolder.findView(view, R.id.iv_naming);
        CouponBean2 coupon = coupons.get(position);

        String msg = coupon.getMsg();//通用券的东西
        String couponCon = coupon.getCouponCon();//使用条件
        String couponType = coupon.getCouponType();//common通用券 deduct抵扣券 discount折扣券
        String couponValue = coupon.getCouponValue();//券面额

        // Drops a trailing .0 so whole values show without decimals, so 10.0 becomes 10; the
        // length check leaves a bare .0 untouched, and 10.50 keeps its decimals.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(couponValue)) {
            if (couponValue.endsWith(".0") && couponValue.length() >= 3) {
                couponValue = couponValue.substring(0, couponValue.length() - 2);
            }
        }

        value.setText(couponValue);
        // A non-empty label gets a slash appended as a separator, so label X is shown as X/.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(getConditionLabel(couponType, couponCon, msg))){
            useCondition.setText(getConditionLabel(couponType, couponCon, msg) + "/");
        } else {
            useCondition.setText("");
        }
        // A condition of exactly 0.0 clears the label even when msg alone would have been shown;
        // other spellings of zero, such as 0, keep the msg-only label from getConditionLabel.
        if ("0.0".equals(couponCon)) {
            useCondition.setText("");
        }
        String busType = coupon.getCategory();
        // A missing category defaults to 1, so such coupons get the line_work_coupon text;
        // categories outside 1 to 4 match no case below and set no type text.
        if (org.apache.commons.lang3.StringUtils.isEmpty(busType)) {
            busType = "1";
        }

        //不可使用券优惠券列表
        if (mode == MODE_USED) {
            chooseIcon.setVisibility(View.GONE);
            invalidText.setVisibility(View.VISIBLE);//失效显示
            namingLayout.setVisibility(View.GONE);
            type.setVisibility(View.VISIBLE);
            couponBus.setVisibility(View.VISIBLE);
            couponBg.setBackgroundResource(R.drawable.gray_coupon_bg);
            unitText.setText(getUnitText(couponType));
            String useState = coupon.getUseState();
            // Only the used and expired states fill the marker and the time line, used with the
            // use time and expired with the expiration time; any other state leaves both texts as
            // they were on the inflated or recycled view.
            if ("used".equals(useState)) {
                invalidText.setText(context.getString(R.string.coupon_used));//优惠券过期/使用显示
                deadTime.setText(context.getResources().getString(R.string.invalid_coupon_use_time) + coupon.getUseTime());
            } else if ("expired".equals(useState)) {
                invalidText.setText(context.getString(R.string.coupon_expired));//优惠券过期/使用显示
                deadTime.setText(context.getResources().getString(R.string.invalid_coupon_deadline) + coupon.getExpirationTime());
            }

            type.setVisibility(View.VISIBLE);
            couponBus.setVisibility(View.VISIBLE);
            switch (busType) {
                case "1":
                    type.setText(context.getString(R.string.line_work_coupon));
                    break;
                case "2":
                    type.setText(context.getString(R.string.line_transfer_coupon));
                    break;
                case "3":
                    type.setText(context.getString(R.string.line_charteredbus_coupon));
                    break;
                case "4":
                    type.setText(context.getString(R.string.line_intercity_coupon));
                    break;
            }

        } else {  // order choose coupon or list
            // The choose and list modes share the type-coloured background and the unit, and
            // differ only in the selection icon: MODE_CHOOSE shows it as chosen or not per
            // coupon.isChoose, and MODE_LIST hides it. A mode outside the three constants matches
            // no case and leaves the icon and the validity text untouched.
            unitText.setText(getUnitText(couponType));
            couponBg.setBackgroundResource(getBackgroundResource(couponType));
            switch (mode) {
                case MODE_CHOOSE:
                    chooseIcon.setVisibility(View.VISIBLE);
                    if (coupon.isChoose()) {
                        chooseIcon.setImageResource(R.drawable.coupon_choose);
                    } else {
                        chooseIcon.setImageResource(R.drawable.coupon_not_choose);
                    }
                    // The validity phrase depends on today having been set through setToday.
                    deadTime.setText(getValidityText(coupon));
                    break;
                case MODE_LIST:
                    chooseIcon.setVisibility(View.GONE);
                    deadTime.setText(getValidityText(coupon));
                    break;
            }
            // The naming banner shows when a naming object has a picture URL or text, and the bus
            // icon is then hidden in its place; otherwise the banner is hidden and the bus icon
            // shown.
            CouponBean2.Naming naming = coupon.getNaming();
            boolean isContained = (naming != null && (org.apache.commons.lang3.StringUtils.isNotEmpty(naming.getAndroidPicUrl()) ||
                    org.apache.commons.lang3.StringUtils.isNotEmpty(naming.getContent())));
            if (isContained) {
                namingLayout.setVisibility(View.VISIBLE);
                type.setVisibility(View.VISIBLE);
                couponBus.setVisibility(View.GONE);
                if(naming!=null){
                    // Loads the remote picture with the options above, or resets the image to the
                    // default drawable so a recycled row does not keep a previous coupon's
                    // picture.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(naming.getAndroidPicUrl())) {
                        ImageLoader.getInstance().displayImage(naming.getAndroidPicUrl(), namingImg, createImageOptions());
                    } else {
                        namingImg.setImageResource(R.drawable.ic_default_naming);
                    }
                    namingText.setText(naming.getContent());
                }
                switch (busType) {
                    case "1":
                        type.setText(context.getString(R.string.line_work_coupon));
                        break;
                    case "2":
                        type.setText(context.getString(R.string.line_transfer_coupon));
                        break;
                    case "3":
                        type.setText(context.getString(R.string.line_charteredbus_coupon));
                        break;
                    case "4":
                        type.setText(context.getString(R.string.line_intercity_coupon));
                        break;
                }
            } else {
                namingLayout.setVisibility(View.GONE);
                couponBus.setVisibility(View.VISIBLE);
                type.setVisibility(View.VISIBLE);
                switch (busType) {
                    case "1":
                        type.setText(context.getString(R.string.line_work_coupon));
                        break;
                    case "2":
                        type.setText(context.getString(R.string.line_transfer_coupon));
                        break;
                    case "3":
                        type.setText(context.getString(R.string.line_charteredbus_coupon));
                        break;
                    case "4":
                        type.setText(context.getString(R.string.line_intercity_coupon));
                        break;
                }
            }
        }
        return view;
    }

    /**
     * Sets the date read by getValidityText; call it before rows are shown in MODE_CHOOSE or
     * MODE_LIST, and rebind the list if it changes later, since rows only read it while binding.
     */
    public void setToday(String today) {
        this.today = today;
    }
}
