package com.huawei.anlymodelservice.invplugin.util;

import java.util.Collection;

/**
 * 封装了一些{@link Collection}类型的方法
 */
public abstract class AnlyCollectionUtils {

    /**
     * True for a null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null) || collection.isEmpty();
    }

}
