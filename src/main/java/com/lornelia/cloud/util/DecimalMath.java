package com.lornelia.cloud.util;

import java.math.BigDecimal;

/**
 * 描述：小数点计算类<br>
 * 功能：小数点计算运算类<br>
 **/
public class DecimalMath {

    /**
     * 两数求和
     *
     * @param a
     * @param b
     * @param number 保留的小数位数
     * @return 两个参数的和
     */
    public static String addDecimal(String a, String b, int number) {
        // A scale of 0 is allowed and rounds to an integer; only negative values throw. The
        // multiply and subtract methods follow the same rule.
        if (number < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // A null string throws NullPointerException and a non-numeric one throws
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        // HALF_UP rounds ties away from zero, e.g. "1.005" + "0" at scale 2 gives "1.01", and
        // "-1.005" gives "-1.01".
        BigDecimal bigDecimal = b1.add(b2).setScale(number, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * 两数相除
     *
     * @return a/b
     */
    public static String divideDecimal(String a, String b, int number) {
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        // A zero divisor throws ArithmeticException. Example: "2" / "3" at scale 2 gives "0.67".
        BigDecimal bigDecimal = b1.divide(b2, number, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * 两数相乘
     *
     * @param a
     * @param b
     * @param number 保留的小数位数
     * @return a*b
     */
    public static String multiplyDecimal(String a, String b, int number) {
        if (number < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        BigDecimal bigDecimal = b1.multiply(b2).setScale(number, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * 两数相减
     *
     * @param a
     * @param b
     * @param number 保留的小数位数
     * @return a-b
     */
    public static String subtractDecimal(String a, String b, int number) {
        if (number < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        BigDecimal bigDecimal = b1.subtract(b2).setScale(number, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * 保留两位小数
     *
     * @param amount
     * @return amount
     */
    public static String formatTwoDecimal(String amount) {

        // A whole amount is padded, e.g. "3" gives "3.00".
        BigDecimal bigDecimal = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();

    }

    /**
     * 两数比较，a大于或等于b
     *
     * @param a
     * @param b
     * @return a大于或等于b时为true
     */
    public static boolean isGreaterOrEqual(String a, String b) {
        // compareTo ignores scale, so "2.0" against "2.00" gives true.
        return new BigDecimal(a).compareTo(new BigDecimal(b)) >= 0;
    }
}
