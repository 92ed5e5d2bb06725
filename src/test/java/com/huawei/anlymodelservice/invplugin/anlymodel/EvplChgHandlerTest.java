/*
 * Checks the EVPL change handler on cross rows, service adds, node updates, RSS EVPL adds,
 * EVPN-to-EVPL relation adds and NE deletes. The last three read rows seeded through PerfInvRows,
 * each inside its own try-with-resources block.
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
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EvplChgHandlerTest {
    private final EvplChgHandler handler = new EvplChgHandler();

    /**
     * The second row's res_ins_id "x" is expected to drop it from add and update, while delete
     * keeps both rows.
     */
    private static List<Map<String, Object>> evpls() {
        return rows(row("DM.Evpl.res_ins_id", "51", "DM.Evpl.rssUuid", "e1", "CROSS.Evpl.id", "c1"),
            row("DM.Evpl.res_ins_id", "x", "DM.Evpl.rssUuid", "e2"));
    }

    @Test
    void crossAddsUpdatesAndDeletesKeepEvplFields() {
        // The kept row has lost its CROSS.Evpl.id key.
        Map<String, Object> kept = Map.of("DM.Evpl.res_ins_id", "51", "DM.Evpl.rssUuid", "e1");
        assertEquals(List.of(kept), handler.handleResAdd(EnumCrossResType.EVPL.getResType(), evpls()).getAddDatas());
        assertEquals(kept, handler.handleResUpdate(EnumCrossResType.EVPL.getResType(), evpls()).getUpdateDatas()
            .get(0));
        assertEquals(2, handler.handleResDelete(EnumCrossResType.EVPL.getResType(), evpls()).getDelDatas().size());
    }

    @Test
    void serviceAddGivesEachListedEvplTheServiceIdAndName() {
        // A service row lists its EVPLs under DM.Evpl. Each listed EVPL is expected back as an
        // update keyed by bare rssUuid, carrying the service's id and name.
        List<Map<String, Object>> updates = handler.handleResAdd(EnumDmResType.SERVICE.getResType(),
            rows(row("DM.Evpl.serviceId", "61", "DM.Evpl.serviceName", "svc1",
                "DM.Evpl", List.of(row("DM.Evpl.rssUuid", "e1"), row("DM.Evpl.rssUuid", "e2"))))).getUpdateDatas();
        assertEquals(List.of(Map.of("rssUuid", "e1", "serviceId", "61", "serviceName", "svc1"),
            Map.of("rssUuid", "e2", "serviceId", "61", "serviceName", "svc1")), updates);
    }

    @Test
    void nodeChangeCopiesNodeFieldsOntoItsEvpls() {
        // The node's res_ins_id, name, managementIp and MobileCarrier_domainType are expected on
        // the EVPL as nodeId, nodeName, nodeManagementIp and domainType. The node's rssUuid is
        // expected as nodeRssUuid.
        Map<String, Object> node = row("rssUuid", "n1", "res_ins_id", "11", "name", "ne1", "managementIp", "10.0.0.1",
            "MobileCarrier_domainType", "ipran");
        List<Map<String, Object>> updated = handler.handleResUpdate(EnumDmResType.NODE.getResType(),
            rows(row("DM.Node", node, "DM.Evpl", List.of(row("DM.Evpl.rssUuid", "e1", "DM.Evpl.res_ins_id", "51")))))
            .getUpdateDatas();
        assertEquals(List.of(Map.of("DM.Evpl.rssUuid", "e1", "DM.Evpl.res_ins_id", "51", "DM.Evpl.nodeRssUuid", "n1",
            "DM.Evpl.nodeId", "11", "DM.Evpl.nodeName", "ne1", "DM.Evpl.nodeManagementIp", "10.0.0.1",
            "DM.Evpl.domainType", "ipran")), updated);
    }

    @Test
    void rssEvplAddGetsServiceIdAndNameOfItsEvpn() throws SQLException {
        try (PerfInvRows db = new PerfInvRows()) {
            // Each EVPL's RSS.EVPN.resId points at this seeded service's rssUuid.
            db.insert("DM.Service", row("rssUuid", "db-evpn1", "res_ins_id", "9301", "name", "svc-A"));
            // There are three cases. The known EVPN db-evpn1 gives serviceId 9301 and serviceName
            // svc-A. The unknown db-evpn9 keeps its row with both fields null. An empty res_ins_id
            // drops the row.
            List<Map<String, Object>> added = handler.handleResAdd(EnumRssResType.EVPL.getResType(), rows(
                row("RSS.EVPN.resId", "db-evpn1", "DM.Evpl.res_ins_id", "9311", "DM.Evpl.rssUuid", "db-e1"),
                row("RSS.EVPN.resId", "db-evpn9", "DM.Evpl.res_ins_id", "9312", "DM.Evpl.rssUuid", "db-e2"),
                row("RSS.EVPN.resId", "db-evpn1", "DM.Evpl.res_ins_id", "", "DM.Evpl.rssUuid", "db-e3")))
                .getAddDatas();
            // Map.of rejects null values, so the expected row with null service fields is built as
            // a HashMap.
            Map<String, Object> unknownService = new HashMap<>(Map.of("DM.Evpl.res_ins_id", "9312",
                "DM.Evpl.rssUuid", "db-e2"));
            unknownService.put("DM.Evpl.serviceId", null);
            unknownService.put("DM.Evpl.serviceName", null);
            assertEquals(List.of(Map.of("DM.Evpl.res_ins_id", "9311", "DM.Evpl.rssUuid", "db-e1",
                "DM.Evpl.serviceId", "9301", "DM.Evpl.serviceName", "svc-A"), unknownService), added);
        }
    }

    @Test
    void evpnToEvplRelationAddGivesTheEvplItsServiceFields() throws SQLException {
        try (PerfInvRows db = new PerfInvRows()) {
            db.insert("DM.Service", row("rssUuid", "db-evpn2", "res_ins_id", "9302", "name", "svc-B"));
            // Only the pair whose source is EVPN should count. The VRF source is expected to give
            // nothing, even with the same id.
            InvRelationModel evpnToEvpl = new InvRelationModel(EnumRssResType.EVPN.getResType(), "db-evpn2",
                EnumRssResType.EVPL.getResType(), "db-e4");
            InvRelationModel vrfToEvpl = new InvRelationModel(EnumRssResType.VRF.getResType(), "db-evpn2",
                EnumRssResType.EVPL.getResType(), "db-e5");
            assertEquals(List.of(Map.of("rssUuid", "db-e4", "serviceRssUuid", "db-evpn2", "serviceName", "svc-B",
                "serviceId", "9302")), handler.handleRelationAdd(new InvRelationType("EVPN_EVPL"),
                List.of(evpnToEvpl, vrfToEvpl)).getUpdateDatas());
            // An EVPN id with no seeded service gives no update at all.
            assertEquals(List.of(), handler.handleRelationAdd(new InvRelationType("EVPN_EVPL"),
                List.of(new InvRelationModel(EnumRssResType.EVPN.getResType(), "db-evpn9",
                    EnumRssResType.EVPL.getResType(), "db-e4"))).getUpdateDatas());
        }
    }

    @Test
    void neDeleteGivesTheEvplsOfTheNe() throws SQLException {
        try (PerfInvRows db = new PerfInvRows()) {
            // The seeded EVPL belongs to node 9321. Deleting NE 9321 should give back its prefixed
            // rssUuid and res_ins_id only.
            db.insert("DM.Evpl", row("rssUuid", "db-e6", "res_ins_id", "9316", "nodeId", "9321"));
            assertEquals(List.of(Map.of("DM.Evpl.rssUuid", "db-e6", "DM.Evpl.res_ins_id", "9316")),
                handler.handleResDelete(EnumAnlyResType.NE.getResType(), rows(row("ANLY.NE.res_ins_id", "9321")))
                    .getDelDatas());
        }
    }
}
