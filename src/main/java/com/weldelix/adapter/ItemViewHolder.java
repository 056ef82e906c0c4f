/*
 * Wraps one inflated list row and offers setters keyed by view id for adapters such as
 * CommonAdapter. The holder stores itself as the row's tag, so get can hand it back when the row
 * is recycled. Each setter finds its child through ViewUtils.findView, and most of them skip
 * silently when no view is found. A plus-picture bitmap, decoded once for each holder, is the
 * reference size for setImageBitmap and setSizeToPicture.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import batu84.lib.util.DensityUtils;

/**
 *
 * 通用 ViewHolder ItemView
 *
 */
public class ItemViewHolder{

    private View itemView;
    private final Bitmap addPicture;

    BadgeView badgeView = null;

    protected ItemViewHolder(Context context, ViewGroup parent, int layoutId) {
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
        addPicture = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.iv_picture_add);
    }

    /**
     * Returns a new holder when no recycled view is given, using the parent's context if no
     * context is passed. For a recycled view it returns the view's tag: a tag of another type
     * makes the cast throw ClassCastException, and a view without a tag yields null.
     */
    public static ItemViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (context == null && parent != null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            return new ItemViewHolder(context, parent, layoutId);
        }
        return (ItemViewHolder) convertView.getTag();
    }

    public View getItemView() {
        return itemView;
    }


    public void setChecked(int id, boolean checked) {
        CheckBox v = (CheckBox) ViewUtils.findView(itemView, id);
        if (v != null) {
            v.setChecked(checked);
        }
    }

    public void setTextColor(int id, int color) {
        TextView v = (TextView) ViewUtils.findView(itemView, id);
        if (v != null) {
            v.setTextColor(color);
        }
    }

    public void setImageResource(int id, int draw) {
        ImageView v = (ImageView) ViewUtils.findView(itemView, id);
        if (v != null) {
            v.setImageResource(draw);
        }
    }

    public void setImageBitmap(int id, Bitmap draw) {
        ImageView v = (ImageView) ViewUtils.findView(itemView, id);
        if (v != null) {
            // The image is stretched to fill only when the bitmap is smaller than the plus picture
            // in either dimension: with a 100x100 plus, an 80x120 bitmap gets FIT_XY, while a
            // 120x120 one is centred without scaling. A null bitmap throws NullPointerException.
            boolean scale = (addPicture.getWidth() <= draw.getWidth()
                    && addPicture.getHeight() <= draw.getHeight()) ? false : true;
            //当加号显示不下的时候, 才将图片缩放
            if (scale) {
                v.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            } else {
                v.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            }
            v.setImageBitmap(draw);
        }
    }

    public void setImageUrl(int id, String url) {
        ImageView v = (ImageView) ViewUtils.findView(itemView, id);
        if (v != null) {
            ImageLoader.getInstance().displayImage(url, v);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View v = ViewUtils.findView(itemView, id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    public void setOnTouchListener(int id, View.OnTouchListener listener) {
        View v = ViewUtils.findView(itemView, id);
        if (v != null) {
            v.setOnTouchListener(listener);
        }
    }

    public void setText(int id, CharSequence text) {
        TextView v = (TextView) ViewUtils.findView(itemView, id);
        if (v != null) {
            v.setText(text);
        }
    }

    /**
     * 角标初始化
     * @param context
     * @param id
     * @param text 角标显示的内容("0"或空-->隐藏；其它-->显示)
     */
    public void setBadge(Context context, int id, String text) {
        ImageView v = (ImageView) ViewUtils.findView(itemView, id);
        // The badge is created once per holder and bound to the view found on the first call, so
        // later calls with a different id still update that first badge.
        if(badgeView ==null){
            badgeView = new BadgeView(context, v);
            badgeView.setBadgePosition(2);
            badgeView.setTextSize(9f);
        }
        badgeView.setText(text);

        // A null text equals neither 0 nor the empty string, so it shows the badge.
        if("0".equals(text) || "".equals(text)) {
            badgeView.hide();
        }else {
            badgeView.show();
        }
    }

    /**
     * 根据加号图片 更改控件大小
     * @param id
     */
    public void setSizeToPicture(int id) {
        // Unlike the other setters this one has no null check, so the id must exist in the row.
        View v = ViewUtils.findView(itemView, id);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = addPicture.getWidth();
        lp.height = addPicture.getHeight();
        v.setLayoutParams(lp);
    }

    public void setHeightToScreen(int id, Context context) {
        View v = ViewUtils.findView(itemView, id);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The height becomes the screen height minus 200dp in pixels; for a 1920 px screen where
        // dp2px returns 600, that is 1320.
        lp.height = (int) (ScreenUtils.getScreenHeight(context) - (DensityUtils.dp2px(context, 200.0F)));
        v.setLayoutParams(lp);
    }

    public void setVisibility(int id, int visibility){
        View v = ViewUtils.findView(itemView, id);
        if (v != null){
            v.setVisibility(visibility);
        }
    }

}
