/*
 * Builds a CouponCalculator for each coupon type from a type constant, an order total and a list
 * of fares, and checks the amount string that calculate returns. The tests compare exact strings,
 * so a format change such as "3" against "3.0" fails them.
 */
package com.weldelix.coupon;

import com.weldelix.beans.CouponBean2;
import com.weldelix.beans.ScheduleBean;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Which strategy the calculator picks for each coupon type, and what each takes off.
 */
public class CouponCalculatorTest {

    private static CouponBean2 coupon(String value, String con) {
        // Sets only the coupon's value and its cap, the two fields the calculator reads here.
        CouponBean2 coupon = new CouponBean2();
        coupon.setCouponValue(value);
        coupon.setCouponCon(con);
        return coupon;
    }

    private static ScheduleBean.ClassesBean classOf(String price, boolean selected) {
        ScheduleBean.ClassesBean bean = new ScheduleBean.ClassesBean();
        bean.setPrice(price);
        bean.setSelect(selected);
        return bean;
    }

    @Test
    public void discountTakesOffTheRestOfTheRateUpToTheCap() {
        // Discount coupons take the total with no fare list; deduct coupons take fares with no
        // total.
        BigDecimal total = new BigDecimal("20");
        // 8折: 20 x (1 - 0.8) = 4; a cap of 0 means no cap
        assertEquals("4.0", new CouponCalculator(CouponCalculator.TYPE_DISCOUNT, total, null)
                .calculate(coupon("8", "0")));
        // the cap of 3 holds the amount down
        assertEquals("3", new CouponCalculator(CouponCalculator.TYPE_DISCOUNT, total, null)
                .calculate(coupon("8", "3")));
    }

    @Test
    public void discountRoundsAHundredthUpAndTakesAtLeastOneTenth() {
        // 14.5 x 0.3 = 4.35, rounded up to 4.4
        assertEquals("4.4", new CouponCalculator(CouponCalculator.TYPE_DISCOUNT, new BigDecimal("14.5"), null)
                .calculate(coupon("7", "0")));
        // 1 x 0.01 = 0.01, raised to the least amount 0.1
        assertEquals("0.1", new CouponCalculator(CouponCalculator.TYPE_DISCOUNT, new BigDecimal("1"), null)
                .calculate(coupon("9.9", "0")));
    }

    @Test
    public void deductTakesTheHighestSelectedFareAndDropsTheUnselected() {
        // The highest selected fare is 8.5, not the coupon's 5: the deduct result here follows the
        // fare, not the coupon value.
        List<ScheduleBean.ClassesBean> classes = new ArrayList<>();
        classes.add(classOf("6", true));
        classes.add(classOf("12", false));
        classes.add(classOf("8.5", true));
        assertEquals("8.5", new CouponCalculator(CouponCalculator.TYPE_DEDUCT, null, classes)
                .calculate(coupon("5", "0")));
        // The calculator removes the unselected 12 from the caller's own list, so the size drops
        // from 3 to 2.
        assertEquals(2, classes.size());

        List<ScheduleBean.ClassesBean> none = new ArrayList<>();
        none.add(classOf("6", false));
        // With no fare selected, the deduction is "0".
        assertEquals("0", new CouponCalculator(CouponCalculator.TYPE_DEDUCT, null, none)
                .calculate(coupon("5", "0")));
    }

    @Test
    public void commonTakesTheCouponsOwnValue() {
        // A common coupon returns its value, 5, whatever the total of 20.
        assertEquals("5", new CouponCalculator(CouponCalculator.TYPE_COMMON, new BigDecimal("20"), null)
                .calculate(coupon("5", "0")));
    }
}
