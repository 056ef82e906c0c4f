/*
 * Uses the coupon's own value string as the amount, ignoring fee and classes.
 */
package com.weldelix.coupon;

import com.weldelix.beans.CouponBean2;

/*
 *@描述  通用券
 */
public class PlainCouponStrategy implements CouponStrategy {

    @Override
    public String calculate(CouponBean2 coupon) {
        return coupon.getCouponValue();
    }
}
