/*
 * Tests VrfChgHandler: which VRF rows add, update and delete keep, copying node fields onto the
 * VRFs nested in a node change, and finding the VRFs of a deleted NE in a PerfInvRows inventory.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumCrossResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.util.PerfInvRows;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VrfChgHandlerTest {
    private final VrfChgHandler handler = new VrfChgHandler();

    private static List<Map<String, Object>> vrfs() {
        // v1 has a res_ins_id and an RSS field; v2's res_ins_id is empty.
        return rows(row("DM.Vrf.res_ins_id", "41", "DM.Vrf.rssUuid", "v1", "RSS.VRF.resId", "r1"),
            row("DM.Vrf.res_ins_id", "", "DM.Vrf.rssUuid", "v2"));
    }

    @Test
    void addsKeepVrfsWithAnIdAndCrossUpdatesAndDeletesKeepVrfFields() {
        List<Map<String, Object>> kept = List.of(Map.of("DM.Vrf.res_ins_id", "41", "DM.Vrf.rssUuid", "v1"));
        // Both RSS and CROSS adds drop v2 and the RSS.VRF.resId field.
        assertEquals(kept, handler.handleResAdd(EnumRssResType.VRF.getResType(), vrfs()).getAddDatas());
        assertEquals(kept, handler.handleResAdd(EnumCrossResType.VRF.getResType(), vrfs()).getAddDatas());
        // CROSS update keeps v2 with its empty id.
        assertEquals(List.of(kept.get(0), Map.of("DM.Vrf.res_ins_id", "", "DM.Vrf.rssUuid", "v2")),
            handler.handleResUpdate(EnumCrossResType.VRF.getResType(), vrfs()).getUpdateDatas());
        // Delete also keeps both rows.
        assertEquals(2, handler.handleResDelete(EnumCrossResType.VRF.getResType(), vrfs()).getDelDatas().size());
    }

    @Test
    void nodeChangeCopiesNodeFieldsOntoItsVrfs() {
        // A node row whose fields are copied under DM.Vrf names, such as res_ins_id to nodeId and
        // name to MobileCarrier_nodeName.
        Map<String, Object> node = row("rssUuid", "n1", "res_ins_id", "11", "name", "ne1", "regionId", "1001",
            "regionName", "City", "managementIp", "10.0.0.1", "deviceType", "ATN910C",
            "detailDeviceSubType", "ATN910C-B", "productVersion", "V300R007C10", "MobileCarrier_domainType", "ipran");
        // The change row holds the node under "DM.Node" and its VRFs as a list under "DM.Vrf".
        List<Map<String, Object>> updated = handler.handleResUpdate(EnumDmResType.NODE.getResType(),
            rows(row("DM.Node", node, "DM.Vrf", List.of(row("DM.Vrf.rssUuid", "v1", "DM.Vrf.res_ins_id", "41")))))
            .getUpdateDatas();
        assertEquals(List.of(Map.ofEntries(Map.entry("DM.Vrf.rssUuid", "v1"), Map.entry("DM.Vrf.res_ins_id", "41"),
            Map.entry("DM.Vrf.MobileCarrier_nodeRssUuid", "n1"), Map.entry("DM.Vrf.nodeId", "11"),
            Map.entry("DM.Vrf.MobileCarrier_nodeName", "ne1"), Map.entry("DM.Vrf.regionId", "1001"),
            Map.entry("DM.Vrf.regionName", "City"), Map.entry("DM.Vrf.MobileCarrier_nodeManagementIp", "10.0.0.1"),
            Map.entry("DM.Vrf.MobileCarrier_deviceType", "ATN910C"),
            Map.entry("DM.Vrf.MobileCarrier_detailDeviceSubType", "ATN910C-B"),
            Map.entry("DM.Vrf.MobileCarrier_deviceProductVersion", "V300R007C10"),
            Map.entry("DM.Vrf.MobileCarrier_domainType", "ipran"))), updated);
    }

    @Test
    void neDeleteGivesTheVrfsOfTheNe() throws SQLException {
        try (PerfInvRows db = new PerfInvRows()) {
            // Only db-v1 is on node 9231.
            db.insert("DM.Vrf", row("rssUuid", "db-v1", "res_ins_id", "9241", "nodeId", "9231"))
                .insert("DM.Vrf", row("rssUuid", "db-v2", "res_ins_id", "9242", "nodeId", "9232"));
            assertEquals(List.of(Map.of("DM.Vrf.rssUuid", "db-v1", "DM.Vrf.res_ins_id", "9241")),
                handler.handleResDelete(EnumAnlyResType.NE.getResType(), rows(row("ANLY.NE.res_ins_id", "9231")))
                    .getDelDatas());
        }
    }
}
