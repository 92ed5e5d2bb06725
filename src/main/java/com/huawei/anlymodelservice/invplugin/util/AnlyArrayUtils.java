/*
 * Helpers over string arrays and lists of maps: trim strips whitespace in place, and
 * filterOwnerName keeps only map entries whose key contains a given resource type text, optionally
 * shortening each key.
 */
package com.huawei.anlymodelservice.invplugin.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AnlyArrayUtils
{
    public static final int PROPERTY_NAME_INDEX = 2;

    public static void trim(String[] array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                array[i] = array[i].trim();
            }
        }
    }

    /**
     * Builds one new map per input map, in order, so the result matches the list's size even when
     * a map has no matching key.
     */
    public static List<Map<String,Object>> filterOwnerName(String invResType, List<Map<String, Object>> list, boolean flag){
        List<Map<String, Object>> datas = new ArrayList<>(list.size());
        for (Map<String, Object> listMap : list) {
            Map<String,Object> map = new HashMap<>();
            filterOwnerName(invResType, map, listMap, flag);
            datas.add(map);
        }
        return datas;
    }


    public static void filterOwnerName(String invResType, Map<String, Object> map, Map<String, Object> listMap, boolean flag){
        listMap.entrySet().stream().forEach(entry -> {
            if(entry.getKey().contains(invResType)){
                // When flag is false the key is split at dots and the third part kept, e.g.
                // "a.NE.name" becomes "name"; matching keys then need at least three parts.
                map.put(flag ? entry.getKey() : entry.getKey().split("\\.")[PROPERTY_NAME_INDEX], entry.getValue());
            }
        });
    }
}
