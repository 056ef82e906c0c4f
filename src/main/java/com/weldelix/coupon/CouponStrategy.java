package com.weldelix.coupon;

import com.weldelix.beans.CouponBean2;

/*
 * 优惠券类型计算策略接口
 */
public interface CouponStrategy {

    //计算优惠券的金额
    public String calculate(CouponBean2 coupon);
}
