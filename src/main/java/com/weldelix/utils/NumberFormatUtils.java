/*
 * Formats numbers for display: Strings pass through unchanged, other objects go through
 * DecimalFormat patterns, and setScale2 rounds decimal text half-up with BigDecimal.
 */
package com.weldelix.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtils
{
    /**
     * 保留小数点后一位
     */
    public static String formatOneDecimal(Object obj)
    {
        if (obj instanceof String)
        {
            return (String) obj;
        } else
        {
            // The pattern keeps at least one integer digit and exactly one decimal, e.g. 3.14159
            // gives '3.1'; DecimalFormat rounds half-even and rejects objects that are not
            // numbers.
            DecimalFormat priceFormat = new DecimalFormat("##0.0");
            return priceFormat.format(obj);
        }
    }
    /**
     * 保留小数点后两位
     */
    public static String formatTwoDecimals(Object obj)
    {
        if (obj instanceof String)
        {
            return (String) obj;
        }
        else
        {
            DecimalFormat priceFormat = new DecimalFormat("##0.00");
            return priceFormat.format(obj);
        }
    }

    /**
     * 按指定位数四舍五入
     *
     * @param scale 保留位数
     */
    public static String setScale2(String obj, int scale) {
        if(org.apache.commons.lang3.StringUtils.isEmpty(obj)) {
            return "";
        }

        // Text that is not a number makes this constructor throw NumberFormatException.
        BigDecimal decimalVal = new BigDecimal(obj);

        // HALF_UP rounds ties away from zero, so '2.345' at scale 2 gives '2.35'.
        BigDecimal roundResult = decimalVal.setScale(scale, BigDecimal.ROUND_HALF_UP);

        return  roundResult.toString();
    }
}
