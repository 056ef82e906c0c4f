/*
 * Returns the highest price string among the classes marked selected, or "0" when none are. It
 * ignores the coupon and works directly on the list given to the constructor.
 */
package com.weldelix.coupon;

import com.weldelix.beans.CouponBean2;
import com.weldelix.beans.ScheduleBean;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/*
 *@描述  抵用券：取选中班次的最高票价
 */
public class MaxPriceCouponStrategy implements CouponStrategy {
    private List<ScheduleBean.ClassesBean> classes;

    private MaxPriceCouponStrategy() {

    }

    public MaxPriceCouponStrategy(List<ScheduleBean.ClassesBean> classes) {
        this.classes = classes;
    }

    /**
     * 获取选中的最大票价
     */
    private String getMaxSelectedPrice() {

        // Removes unselected entries from that same list, so the caller's list shrinks and must
        // support Iterator.remove. A later call sees only what is left.
        Iterator iterator = classes.iterator();
        while (iterator.hasNext()) {
            ScheduleBean.ClassesBean aClass = (ScheduleBean.ClassesBean) iterator.next();
            //移除所有未选中的
            if (!aClass.isSelect()) {
                iterator.remove();
            }
        }

        //高票价在表头
        Collections.sort(classes, new Comparator<ScheduleBean.ClassesBean>() {
            @Override
            public int compare(ScheduleBean.ClassesBean o1, ScheduleBean.ClassesBean o2) {
                // Prices must be numeric strings, or BigDecimal throws NumberFormatException.
                // Comparing o2 to o1 sorts the highest first: selected prices 12, 18.5 and 9
                // become 18.5, 12, 9.
                BigDecimal data1 = new BigDecimal(o1.getPrice());
                BigDecimal data2 = new BigDecimal(o2.getPrice());
                return data2.compareTo(data1);
            }
        });

        // Returns the original price string, not the parsed value, so text such as "18.50" is kept
        // as given.
        return classes.size() > 0 ? classes.get(0).getPrice() : "0";
    }

    /**
     * 抵扣金额为选中班次的最高票价
     *
     * @param coupon CouponBean2
     * @return 最高票价，无选中时为"0"
     */
    @Override
    public String calculate(CouponBean2 coupon) {
        return getMaxSelectedPrice();
    }
}
