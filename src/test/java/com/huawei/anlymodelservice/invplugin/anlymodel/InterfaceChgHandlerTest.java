/*
 * Checks the interface change handler in four cases. LTP adds and updates get an integer
 * bandwidth, PWE3 trail adds are spread onto the trail's LTPs, node updates are copied onto the
 * node's interfaces, and NE deletes are read from rows seeded with PerfInvRows.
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

import org.junit.jupiter.api.Test;

class InterfaceChgHandlerTest {
    private final InterfaceChgHandler handler = new InterfaceChgHandler();

    @Test
    void ltpAddAndUpdateGiveInterfaceRowsWithIntBandwidth() {
        // Row one has a nodeId, a string bandwidth and an RSS name key. Row two has no nodeId and
        // an Integer bandwidth.
        List<Map<String, Object>> ltps = rows(
            row("DM.Interface.res_ins_id", "21", "DM.Interface.nodeId", "11", "DM.Interface.rssUuid", "i1",
                "DM.Interface.bandwidth", "1000.9", "RSS.FixedNetworkLTP.name", "GE0/0/1"),
            row("DM.Interface.res_ins_id", "22", "DM.Interface.rssUuid", "i2", "DM.Interface.bandwidth", 10));

        // Add is expected to keep only the row with a nodeId, drop its RSS key and truncate the
        // bandwidth "1000.9" to 1000.
        List<Map<String, Object>> added = handler.handleResAdd(EnumRssResType.FIXED_NETWORK_LTP.getResType(), ltps)
            .getAddDatas();
        assertEquals(List.of(Map.of("DM.Interface.res_ins_id", "21", "DM.Interface.nodeId", "11",
            "DM.Interface.rssUuid", "i1", "DM.Interface.bandwidth", 1000)), added);

        // Update keeps both rows, and the Integer bandwidth 10 is expected unchanged.
        List<Map<String, Object>> updated = handler.handleResUpdate(
            EnumRssResType.FIXED_NETWORK_LTP.getResType(), ltps).getUpdateDatas();
        assertEquals(2, updated.size());
        assertEquals(10, updated.get(1).get("DM.Interface.bandwidth"));
    }

    @Test
    void pwe3TrailAddGivesARowForEachOfItsLtpsWithTheVlanIdOfItsName() {
        // Each LTP of the trail should become an update keyed by its resId, carrying the trail's
        // resId and name as the service id and name. Only an LTP name with a '.' suffix adds
        // MobileCarrier_vlanId: "GE0/0/1.100" gives "100", while "GE0/0/2" and a missing name add
        // none.
        List<Map<String, Object>> updated = handler.handleResAdd(EnumRssResType.PWE3TRAIL.getResType(), rows(
            row("RSS.PWE3Trail.resId", "pw1", "RSS.PWE3Trail.name", "pw-1", "RSS.FixedNetworkLTP", List.of(
                row("RSS.FixedNetworkLTP.resId", "i1", "RSS.FixedNetworkLTP.name", "GE0/0/1.100"),
                row("RSS.FixedNetworkLTP.resId", "i2", "RSS.FixedNetworkLTP.name", "GE0/0/2"),
                row("RSS.FixedNetworkLTP.resId", "i3"))))).getUpdateDatas();
        assertEquals(List.of(
            Map.of("rssUuid", "i1", "MobileCarrier_vlanId", "100", "MobileCarrier_serviceId", "pw1",
                "MobileCarrier_serviceName", "pw-1"),
            Map.of("rssUuid", "i2", "MobileCarrier_serviceId", "pw1", "MobileCarrier_serviceName", "pw-1"),
            Map.of("rssUuid", "i3", "MobileCarrier_serviceId", "pw1", "MobileCarrier_serviceName", "pw-1")), updated);
    }

    @Test
    void nodeChangeCopiesNodeFieldsOntoItsInterfaces() {
        // Node fields are expected under interface column names. rssUuid becomes
        // MobileCarrier_nodeResId, res_ins_id becomes nodeId, name becomes MobileCarrier_devName
        // and MobileCarrier_ip becomes MobileCarrier_devIP. The region and domain type fields keep
        // their names.
        Map<String, Object> node = row("rssUuid", "n1", "res_ins_id", "11", "name", "ne1", "regionId", "1001",
            "regionName", "City", "MobileCarrier_ip", "10.0.0.1", "MobileCarrier_domainType", "ipran");
        // The child row without an rssUuid is expected to be dropped.
        List<Map<String, Object>> updated = handler.handleResUpdate(EnumDmResType.NODE.getResType(),
            rows(row("DM.Node", node, "DM.Interface", List.of(
                row("DM.Interface.rssUuid", "i1", "DM.Interface.res_ins_id", "21"),
                row("DM.Interface.res_ins_id", "22"))))).getUpdateDatas();
        assertEquals(List.of(Map.of("DM.Interface.rssUuid", "i1", "DM.Interface.res_ins_id", "21",
            "DM.Interface.MobileCarrier_nodeResId", "n1", "DM.Interface.nodeId", "11",
            "DM.Interface.MobileCarrier_devName", "ne1", "DM.Interface.regionId", "1001",
            "DM.Interface.regionName", "City", "DM.Interface.MobileCarrier_devIP", "10.0.0.1",
            "DM.Interface.MobileCarrier_domainType", "ipran")), updated);
    }

    @Test
    void neDeleteGivesTheInterfacesOfTheNe() throws SQLException {
        try (PerfInvRows db = new PerfInvRows()) {
            // Only the interface under node 9011 should come back for NE 9011, not the one under
            // 9012.
            db.insert("DM.Interface", row("rssUuid", "db-i1", "res_ins_id", "9021", "nodeId", "9011"))
                .insert("DM.Interface", row("rssUuid", "db-i2", "res_ins_id", "9022", "nodeId", "9012"));
            assertEquals(List.of(Map.of("DM.Interface.rssUuid", "db-i1", "DM.Interface.res_ins_id", "9021")),
                handler.handleResDelete(EnumAnlyResType.NE.getResType(), rows(row("ANLY.NE.res_ins_id", "9011")))
                    .getDelDatas());
        }
    }
}
