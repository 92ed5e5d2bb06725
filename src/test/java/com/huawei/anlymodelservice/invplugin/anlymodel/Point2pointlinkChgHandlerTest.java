/*
 * Tests Point2pointlinkChgHandler on IGP link adds from RSS and on node, interface and NE changes
 * mapped onto links already stored. The later tests load two links into a PerfInvRows inventory
 * inside try-with-resources, and the handler reads it to find the links that a node, interface or
 * NE belongs to. The two links share node db-nz and device 9102, the z end of db-l1 and the a end
 * of db-l2, so one node change reaches both. byRssUuid indexes result rows by a chosen key, and
 * the assertions look links up that way rather than by their position in the list.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.util.PerfInvRows;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class Point2pointlinkChgHandlerTest {
    /**
     * JUnit makes a new test instance, and so a new handler, for each test method by default.
     */
    private final Point2pointlinkChgHandler handler = new Point2pointlinkChgHandler();

    @Test
    void linkAddClearsInterfaceReferencesOfLoopbackLinksAndDropsLinksWithoutEndDevice() {
        // l1's z end is LoopBack0; l2 has no a-end device id.
        List<Map<String, Object>> added = handler.handleResAdd(EnumRssResType.IGP_LINK.getResType(), rows(
            row("DM.Point2PointLink.res_ins_id", "31", "DM.Point2PointLink.rssUuid", "l1",
                "DM.Point2PointLink.MobileCarrier_aEndDeviceID", "11",
                "DM.Point2PointLink.MobileCarrier_zEndDeviceID", "12",
                "DM.Point2PointLink.MobileCarrier_aEndInterfaceName", "GE0/0/1",
                "DM.Point2PointLink.MobileCarrier_zEndInterfaceName", "LoopBack0",
                "DM.Point2PointLink.srcIfcId", "21", "DM.Point2PointLink.dstIfcId", "22",
                "DM.Point2PointLink.MobileCarrier_aEndLtpRSSUUID", "i1",
                "DM.Point2PointLink.MobileCarrier_zEndLtpRSSUUID", "i2", "RSS.IGPLink.resId", "r1"),
            row("DM.Point2PointLink.res_ins_id", "32", "DM.Point2PointLink.rssUuid", "l2",
                "DM.Point2PointLink.MobileCarrier_zEndDeviceID", "12"))).getAddDatas();

        // l2 is dropped for lacking an a-end device id.
        assertEquals(1, added.size());
        Map<String, Object> link = added.get(0);
        assertEquals("l1", link.get("DM.Point2PointLink.rssUuid"));
        // Because one end of l1 is a loopback, both interface ids and both LTP uuids are set to ""
        // while the interface names stay.
        assertEquals("", link.get("DM.Point2PointLink.srcIfcId"));
        assertEquals("", link.get("DM.Point2PointLink.dstIfcId"));
        assertEquals("", link.get("DM.Point2PointLink.MobileCarrier_aEndLtpRSSUUID"));
        assertEquals("", link.get("DM.Point2PointLink.MobileCarrier_zEndLtpRSSUUID"));
        assertEquals("GE0/0/1", link.get("DM.Point2PointLink.MobileCarrier_aEndInterfaceName"));
        // 10 keys: res_ins_id, rssUuid, two device ids, two interface names, two interface ids and
        // two LTP uuids; RSS.IGPLink.resId is not kept.
        assertEquals(10, link.size());
    }

    /**
     * db-l1 runs from device 9101 (node db-na, LTP db-ia) to 9102 (db-nz, db-iz); db-l2 runs from
     * 9102 (db-nz, db-ix) to 9103 (db-nx, db-iy).
     */
    private static PerfInvRows loadLinks() throws SQLException {
        return new PerfInvRows()
            .insert("DM.Point2PointLink", row("rssUuid", "db-l1", "res_ins_id", "9131",
                "MobileCarrier_aEndDeviceID", "9101", "MobileCarrier_zEndDeviceID", "9102",
                "MobileCarrier_aEndDevRSSUUID", "db-na", "MobileCarrier_zEndDevRSSUUID", "db-nz",
                "MobileCarrier_aEndLtpRSSUUID", "db-ia", "MobileCarrier_zEndLtpRSSUUID", "db-iz"))
            .insert("DM.Point2PointLink", row("rssUuid", "db-l2", "res_ins_id", "9132",
                "MobileCarrier_aEndDeviceID", "9102", "MobileCarrier_zEndDeviceID", "9103",
                "MobileCarrier_aEndDevRSSUUID", "db-nz", "MobileCarrier_zEndDevRSSUUID", "db-nx",
                "MobileCarrier_aEndLtpRSSUUID", "db-ix", "MobileCarrier_zEndLtpRSSUUID", "db-iy"));
    }

    /**
     * Collectors.toMap throws IllegalStateException on a repeated key, so a link returned twice
     * fails the test.
     */
    private static Map<Object, Map<String, Object>> byRssUuid(List<Map<String, Object>> links, String key) {
        return links.stream().collect(Collectors.toMap(link -> link.get(key), link -> link));
    }

    @Test
    void nodeChangeGivesBothEndsDeviceNameIpAndRegion() throws SQLException {
        try (PerfInvRows db = loadLinks()) {
            // Each change row holds the node under the key "DM.Node"; node Z has no deviceType.
            List<Map<String, Object>> nodes = rows(
                row("DM.Node", row("rssUuid", "db-na", "name", "A", "managementIp", "10.0.0.1", "regionId", "1001",
                    "regionName", "RA", "deviceType", "ATN")),
                row("DM.Node", row("rssUuid", "db-nz", "name", "Z", "managementIp", "10.0.0.2", "regionId", "1002",
                    "regionName", "RZ")));
            // db-l1 has A at its a end and Z at its z end and gets both; db-l2 gets only its a end
            // from Z, which gives rssUuid plus four fields, 5 keys.
            Map<Object, Map<String, Object>> updated = byRssUuid(handler.handleResUpdate(
                EnumDmResType.NODE.getResType(), nodes).getUpdateDatas(), "DM.Point2PointLink.rssUuid");
            assertEquals(Map.of("DM.Point2PointLink.rssUuid", "db-l1",
                "DM.Point2PointLink.MobileCarrier_aEndDeviceName", "A",
                "DM.Point2PointLink.MobileCarrier_aEndDeviceIP", "10.0.0.1",
                "DM.Point2PointLink.MobileCarrier_aRegionId", "1001", "DM.Point2PointLink.MobileCarrier_aRegionName", "RA",
                "DM.Point2PointLink.MobileCarrier_zEndDeviceName", "Z",
                "DM.Point2PointLink.MobileCarrier_zEndDeviceIP", "10.0.0.2",
                "DM.Point2PointLink.MobileCarrier_zRegionId", "1002", "DM.Point2PointLink.MobileCarrier_zRegionName", "RZ"),
                updated.get("db-l1"));
            assertEquals(5, updated.get("db-l2").size());
            assertEquals("Z", updated.get("db-l2").get("DM.Point2PointLink.MobileCarrier_aEndDeviceName"));

            // Add with a node type also returns update data, keyed without the
            // "DM.Point2PointLink." prefix.
            Map<Object, Map<String, Object>> added = byRssUuid(handler.handleResAdd(EnumDmResType.NODE.getResType(),
                nodes).getUpdateDatas(), "rssUuid");
            assertEquals("A", added.get("db-l1").get("MobileCarrier_aEndDeviceName"));
        }
    }

    @Test
    void interfaceChangeGivesEndInterfaceNamesAndNeDeleteFindsLinksByEitherEnd() throws SQLException {
        try (PerfInvRows db = loadLinks()) {
            // db-ia is the a-end LTP of db-l1 and db-iy the z-end LTP of db-l2, so each link gets
            // one end's interface name.
            Map<Object, Map<String, Object>> updated = byRssUuid(handler.handleResUpdate(
                EnumDmResType.INTERFACE.getResType(), rows(row("DM.Interface", row("rssUuid", "db-ia", "name", "GE-A")),
                    row("DM.Interface", row("rssUuid", "db-iy", "name", "GE-Y")))).getUpdateDatas(),
                "DM.Point2PointLink.rssUuid");
            assertEquals(Map.of("DM.Point2PointLink.rssUuid", "db-l1",
                "DM.Point2PointLink.MobileCarrier_aEndInterfaceName", "GE-A"), updated.get("db-l1"));
            assertEquals(Map.of("DM.Point2PointLink.rssUuid", "db-l2",
                "DM.Point2PointLink.MobileCarrier_zEndInterfaceName", "GE-Y"), updated.get("db-l2"));

            // NE 9101 is the a end of db-l1 and 9103 the z end of db-l2, so both links are found,
            // each once, with only rssUuid and res_ins_id.
            List<Map<String, Object>> deleted = handler.handleResDelete(EnumAnlyResType.NE.getResType(),
                rows(row("ANLY.NE.res_ins_id", "9101"), row("ANLY.NE.res_ins_id", "9103"))).getDelDatas();
            assertEquals(Map.of("DM.Point2PointLink.rssUuid", "db-l2", "DM.Point2PointLink.res_ins_id", "9132"),
                byRssUuid(deleted, "DM.Point2PointLink.rssUuid").get("db-l2"));
            assertEquals(2, deleted.size());
        }
    }
}
