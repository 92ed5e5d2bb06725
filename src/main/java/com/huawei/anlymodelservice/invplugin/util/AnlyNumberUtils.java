/*
 * Converts an object to an Integer by parsing its String.valueOf text, returning the given default
 * for null or unparseable input, e.g. "12" gives 12 and "1.5" gives the default.
 */
package com.huawei.anlymodelservice.invplugin.util;

/**
 * 封装了一些Number类型的方法
 *
 *
 */
public abstract class AnlyNumberUtils {

    public static Integer toInteger(Object obj, Integer defaultValue) {
        if (obj == null) {
            return defaultValue;
        }

        String objStr = String.valueOf(obj);
        try {
            return Integer.parseInt(objStr);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
