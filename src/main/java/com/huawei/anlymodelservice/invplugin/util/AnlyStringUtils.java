/*
 * Small null-tolerant string helpers: upper-casing, emptiness check, null-preserving or defaulted
 * toString, and dot-joining a resource type with a property name.
 */
package com.huawei.anlymodelservice.invplugin.util;

import java.util.Locale;
import java.util.StringJoiner;

public abstract class AnlyStringUtils
{
    public static String upperCaseDefault(String str)
    {
        // Locale.ENGLISH keeps the case mapping independent of the default locale.
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }

    public static boolean isEmpty(String string) {
        return (string == null) || (string.isEmpty());
    }

    public static String valueOf(Object str)
    {
        return str == null ? null : str.toString();
    }

    public static String valueOf(Object str, String defaultString)
    {
        return str == null ? defaultString : str.toString();
    }

    public static String joinString(String resType, String propertyName)
    {
        // For example ("NE", "name") gives "NE.name".
        return new StringJoiner(".").add(resType).add(propertyName).toString();
    }
}
