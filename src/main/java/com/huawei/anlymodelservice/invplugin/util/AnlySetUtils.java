/*
 * Tells whether two sets share at least one element by streaming the first set and probing the
 * second's contains.
 */
package com.huawei.anlymodelservice.invplugin.util;

import java.util.Set;

/**
 * 封装了一些{@link Set}类型的方法
 * 
 *
 */
public abstract class AnlySetUtils {

    /** set判断是否有相同元素 */
    public static <E> boolean containsAnyKey(Set<E> oneSet, Set<E> anotherSet) {
        return oneSet.stream().anyMatch(anotherSet::contains);
    }

}
