/*
 * Computes a discount coupon's deduction from the fee given at construction as fee × (1 −
 * couponValue/10). The result is capped by couponCon, floored at 0.1, and rounded up to one
 * decimal when its formatted text ends in a nonzero digit.
 */
package com.weldelix.coupon;

import com.weldelix.beans.CouponBean2;
import com.weldelix.utils.NumberFormatUtils;

import java.math.BigDecimal;

/*
 *@描述  折扣券
 */
public class DiscountCouponStrategy implements CouponStrategy {

    private BigDecimal rate;

    private DiscountCouponStrategy() {
    }

    /**
     * CouponCalculator passes the total fee here, so rate holds an amount of money, not a ratio.
     */
    public DiscountCouponStrategy(BigDecimal rate) {
        this.rate = rate;
    }

    /**
     * 计算折扣券的抵扣金额
     *
     * @param coupon CouponBean2
     * @return 抵扣金额
     */
    @Override
    public String calculate(CouponBean2 coupon) {
        //抵扣金额 = 总额 × (1 - 折扣/10)
        BigDecimal discount = rate.multiply(new BigDecimal(1).subtract(new BigDecimal(coupon.getCouponValue()).divide(new BigDecimal(10))));
        // Dividing by 10 always terminates, so divide without a scale cannot throw. A couponCon of
        // 0 means no cap: it is replaced by Integer.MAX_VALUE on the CouponBean2 itself, so the
        // caller's coupon is changed. couponValue and couponCon must be numeric strings.
        if (new BigDecimal(coupon.getCouponCon()).compareTo(new BigDecimal(0)) == 0) {
            coupon.setCouponCon(String.valueOf(Integer.MAX_VALUE));
        }
        //最大放过
        discount = discount.compareTo(new BigDecimal(coupon.getCouponCon())) == 1 ? new BigDecimal(coupon.getCouponCon()) : discount;
        //最少0.1
        discount = discount.compareTo(new BigDecimal(0.1)) == -1 ? new BigDecimal("0.1") : discount;
        // A fee of 20 with couponValue 8 gives 20 × 0.2 = 4.0. A fee of 100 with value 5 and
        // couponCon 30 gives 50.0, which is capped to 30. Formatted text such as 1.25 ends in 5,
        // so 1.25 is rounded up to 1.3.
        String des = NumberFormatUtils.formatTwoDecimals(discount);
        if (des != null && des.charAt(des.length() - 1) != '0') {
            discount = discount.setScale(1, BigDecimal.ROUND_CEILING);
        }
        return discount.toString();
    }
}
