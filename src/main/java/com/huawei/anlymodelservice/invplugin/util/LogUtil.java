package com.huawei.anlymodelservice.invplugin.util;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Short log texts for lists of rows.
 */
public final class LogUtil {
    private LogUtil() {
    }

    /**
     * Names each row by its owner's rssUuid, for example "[u1, u2]" for owner "DM.Node"; a row
     * without "DM.Node.rssUuid" is named by its plain "rssUuid". A null list gives "null".
     */
    public static String getLogString(List<Map<String, Object>> list, String owner) {
        if (list == null) {
            return "null";
        }
        String key = AnlyStringUtils.joinString(owner, "rssUuid");
        return list.stream()
            .map(row -> String.valueOf(row.containsKey(key) ? row.get(key) : row.get("rssUuid")))
            .collect(Collectors.joining(", ", "[", "]"));
    }
}
