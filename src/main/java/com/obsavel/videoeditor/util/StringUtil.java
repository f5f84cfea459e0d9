package com.obsavel.videoeditor.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /** False for null, "" and blanks only. */
    public static boolean isNotEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** True for one or more decimal digits and nothing else, e.g. "1000700"; "" and "-1" are not. */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
