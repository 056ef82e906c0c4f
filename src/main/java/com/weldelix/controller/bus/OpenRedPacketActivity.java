/*
 * Displays the coupons handed over in the starting Intent as a list under a count, and sends the
 * user on to the coupon screen. onCreate binds the views, then initAdapter creates the empty list
 * that CouponAdapter shares, then loadCouponsFromIntent copies the Intent's coupons into that
 * list, and only then are the listeners attached. initAdapter has to come before
 * loadCouponsFromIntent, which writes to couponList and couponAdapter.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import batu84.lib.util.DensityUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.adapter.CouponAdapter;
import com.weldelix.beans.CouponBean2;
import com.weldelix.controller.campaign.CouponActivity;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DebouncedItemClickListener;
import com.weldelix.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenRedPacketActivity extends BaseActivity {

    @BindView(R.id.lvw_coupon)
    ListView lvw_coupon;

    @BindView(R.id.tv_close)
    TextView tv_close;

    @BindView(R.id.tv_coupon_count)
    TextView tv_coupon_count;

    @BindView(R.id.tv_coupon)
    TextView tv_coupon;

    @BindView(R.id.sv_content)
    ScrollView sv_content;
    /**
     * Same list instance the adapter holds; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CouponBean2> couponList;
    private CouponAdapter couponAdapter;

    private void initAdapter() {
        couponList = new ArrayList<>();
        couponAdapter = new CouponAdapter(OpenRedPacketActivity.this, couponList, 1);
        lvw_coupon.setAdapter(couponAdapter);
    }

    /**
     * Reads the "couponList" and "curdate" extras; a missing or empty list leaves every view as
     * the layout set it, so sv_content keeps its default visibility.
     */
    private void loadCouponsFromIntent() {
        List<CouponBean2> couponList1 = (List<CouponBean2>) getIntent().getSerializableExtra("couponList");
        String today = getIntent().getStringExtra("curdate");
        if (couponList1 != null && couponList1.size() > 0) {
            sv_content.setVisibility(View.VISIBLE);
            tv_coupon_count.setText(couponList1.size() + "");
            couponAdapter.setToday(today);
            couponList.addAll(couponList1);
            couponAdapter.notifyDataSetChanged();
            // Runs after notifyDataSetChanged so it works on the list with the new items in it.
            ViewUtils.setListViewHeight(lvw_coupon);
            // The cast throws ClassCastException unless the list's layout params are
            // RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvw_coupon.getLayoutParams();
            // Pull the list up so the coupons overlap the header; the overlap grows with the count
            int offset = 0;
            if (couponList1.size() > 1 && couponList1.size() < 6) {
                offset = 12;
            } else if (couponList1.size() >= 6) {
                offset = 15;
            }
            // dip2px converts the per-item offset and the result is multiplied by the count: one
            // coupon gives 0, four give -4 × dip2px(12), and eight give -8 × dip2px(15).
            layoutParams.topMargin = -DensityUtils.dip2px(appContext, offset) * couponList1.size();
            lvw_coupon.setLayoutParams(layoutParams);


            // Posted so the scroll to the top runs after the pending layout with the new height
            // and margin, not before it.
            lvw_coupon.post(new Runnable() {
                @Override
                public void run() {
                    sv_content.scrollTo(0, 0);
                }
            });
        }
    }

    private void setClickListeners() {
        tv_close.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });


        // The clicked position is ignored; any item, like tv_coupon below, opens CouponActivity
        // and finishes this screen so Back does not return to it.
        lvw_coupon.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void singleItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(appContext, CouponActivity.class);
                startActivity(intent);
                finish();
            }
        });

        tv_coupon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, CouponActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red_packet);
        ButterKnife.bind(this);
        initAdapter();
        loadCouponsFromIntent();
        setClickListeners();
    }
}
