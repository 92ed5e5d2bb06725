/*
 * Builds rows as HashMaps and lists as ArrayLists, so the handlers under test may change them.
 */
package com.huawei.anlymodelservice.invplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the mutable rows a host hands to the handlers.
 */
public final class Rows {
    private Rows() {
    }

    /**
     * Takes alternating key and value arguments. Keys must be Strings, and values may be null.
     */
    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    @SafeVarargs
    public static List<Map<String, Object>> rows(Map<String, Object>... rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }
}
