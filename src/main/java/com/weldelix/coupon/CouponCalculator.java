/*
 * Picks one CouponStrategy from the coupon type string at construction and hands every calculate
 * call to it, returning the amount as a string. totalFee is used only by the discount strategy,
 * and classes only by the deduct one.
 */
package com.weldelix.coupon;

import com.weldelix.beans.CouponBean2;
import com.weldelix.beans.ScheduleBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 优惠券计算代理
 */
public class CouponCalculator {

    CouponStrategy strategy;

    public static final String TYPE_DISCOUNT = "discount";//折扣券
    public static final String TYPE_DEDUCT = "deduct"; //抵用券
    public static final String TYPE_COMMON = "common"; //通用的

    /**
     * Private, so every calculator is built with a type.
     */
    private CouponCalculator() {

    }

    public CouponCalculator(String couponType, BigDecimal totalFee, List<ScheduleBean.ClassesBean> classes) {
        // Switching on a null couponType throws NullPointerException. Any type other than the
        // three constants leaves strategy null, and calculate then throws.
        switch (couponType) {
            case TYPE_DISCOUNT: //折扣券
                strategy = new DiscountCouponStrategy(totalFee);
                break;
            case TYPE_DEDUCT: //抵用券
                strategy = new MaxPriceCouponStrategy(classes);
                break;
            case TYPE_COMMON: //普通券
                strategy = new PlainCouponStrategy();
                break;
        }
    }

    /**
     * 最终结果的计算
     *
     * @param coupon CouponBean2
     * @return 结果值
     */
    public String calculate(CouponBean2 coupon) {
        return strategy.calculate(coupon);
    }
}
