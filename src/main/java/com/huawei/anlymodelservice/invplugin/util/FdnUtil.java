package com.huawei.anlymodelservice.invplugin.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Native id (FDN) helpers.
 */
public final class FdnUtil {
    private static final char EM_SEPARATOR = '|';

    private FdnUtil() {
    }

    /**
     * Maps each id without its element-manager part to the id as given: the element-manager part
     * is the leading segment up to the first '|', so "EMS1|NE=1001" gives "NE=1001" ->
     * "EMS1|NE=1001". An id without '|' maps to itself; null ids are skipped.
     */
    public static Map<String, String> getNoEmNativeId2EmNativeIds(Set<Object> ids) {
        Map<String, String> noEmNativeId2EmNativeIds = new HashMap<>();
        for (Object id : ids) {
            if (id == null) {
                continue;
            }
            String emNativeId = id.toString();
            noEmNativeId2EmNativeIds.put(emNativeId.substring(emNativeId.indexOf(EM_SEPARATOR) + 1), emNativeId);
        }
        return noEmNativeId2EmNativeIds;
    }
}
