/*
 * Parses trimmed text to int or long and returns the given default on null, blank, non-numeric or
 * out-of-range input. For example, " 42 " gives 42, while "4.2" gives the default.
 */
package com.galsavan.android.common;

/**
 * 字符串转数字：空串或非数字时返回默认值
 */
public class Numeric {

    public static int convertToNumber(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long convertToNumber(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
