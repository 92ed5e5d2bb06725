/*
 * Argument checks that throw IllegalArgumentException when a condition fails; every check goes
 * through isTrue, which builds the exception with createLogEx so each failure is also logged.
 * Messages use {} placeholders filled from errArgs. The createEx variants build the same exception
 * type without logging and leave throwing to the caller.
 */
package com.huawei.anlymodelservice.invplugin.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.helpers.MessageFormatter;

/**
 * 基本校验类
 *
 * <li>1. 基本的断言方法 <li>2.主要判null和空 <li>
 */
public final class Assert
{
    private static final Logger LOGGER = OssLogFactory.getLogger(Assert.class);

    private Assert()
    {
    }

    public static void isTrue(boolean expression, String errMsg, Object... errArgs)
    {
        if (!expression) {
            throw createLogEx(errMsg, errArgs);
        }
    }

    public static void notNull(Object o, String errMsg, Object... errArgs)
    {
        isTrue(o != null, errMsg, errArgs);
    }

    public static void isNull(Object o, String errMsg, Object... errArgs)
    {
        isTrue(o == null, errMsg, errArgs);
    }

    public static void notEmpty(Collection<?> collection, String errMsg, Object... errArgs)
    {
        isTrue(!AnlyCollectionUtils.isEmpty(collection), errMsg, errArgs);
    }

    public static void notEmpty(Map<?, ?> map, String errMsg, Object... errArgs)
    {
        isTrue(!MapUtils.isEmpty(map), errMsg, errArgs);
    }

    @SafeVarargs
    public static <T, Argtype> void notEmpty(T[] array, String errMsg, Argtype... errArgs)
    {
        isTrue(!ArrayUtils.isEmpty(array), errMsg, errArgs);
    }

    public static void notEmpty(String s, String errMsg, Object... errArgs)
    {
        // Only a null or zero-length string fails; whitespace-only text passes.
        isTrue((s != null) && (!s.isEmpty()), errMsg, errArgs);
    }

    public static RuntimeException createEx(String errMsg, Object... errArgs)
    {
        return createEx(null, errMsg, errArgs);
    }

    public static RuntimeException createEx(Throwable cause, String errMsg, Object... errArgs)
    {
        // Only this overload attaches a cause; the message is formatted but nothing is logged.
        return new IllegalArgumentException(MessageFormatter.arrayFormat(errMsg, errArgs).getMessage(), cause);
    }

    public static IllegalArgumentException createLogEx(String errMsg, Object... errArgs)
    {
        IllegalArgumentException e = new IllegalArgumentException(
            MessageFormatter.arrayFormat(errMsg, errArgs).getMessage());
        // The raw template is logged with the original arguments and the new exception appended as
        // the final argument, alongside the formatted message carried by the exception.
        LOGGER.error(errMsg, ArrayUtils.addAll(errArgs, new Object[] { e }));

        return e;
    }

}
