// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the inventory framework's ID generator service (outside code), kept in memory: an
 * external id (exid) gets the next long id once and keeps it, together with the uuid it was
 * created with. Long ids start above 1000, clear of the fixed root region id "1".
 */
public final class IDGenProxy {
    private static final Map<String, Map<String, String>> IDS = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT_LONG_ID = new AtomicLong(1000L);

    private IDGenProxy() {
    }

    /**
     * Rows {exid, longid, uuid} for the exids that already have an id.
     */
    public static List<Map<String, String>> getIDMapByExids(List<String> exids) throws ServiceException, IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String exid : exids) {
            Map<String, String> row = IDS.get(exid);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Gives each {exid, uuid} the next long id, unless the exid has one already, and returns the
     * rows {exid, longid, uuid}.
     */
    public static List<Map<String, String>> createLongidsByExids(List<Map<String, String>> exid2Uuids)
        throws ServiceException, IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> exid2Uuid : exid2Uuids) {
            Map<String, String> row = IDS.computeIfAbsent(exid2Uuid.get("exid"), exid -> Map.of("exid", exid,
                "longid", Long.toString(NEXT_LONG_ID.incrementAndGet()), "uuid", exid2Uuid.get("uuid")));
            rows.add(row);
        }
        return rows;
    }
}
