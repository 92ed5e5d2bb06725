package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumCrossResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EvplChgHandlerTest {
    private final EvplChgHandler handler = new EvplChgHandler();

    private static List<Map<String, Object>> evpls() {
        return rows(row("DM.Evpl.res_ins_id", "51", "DM.Evpl.rssUuid", "e1", "CROSS.Evpl.id", "c1"),
            row("DM.Evpl.res_ins_id", "x", "DM.Evpl.rssUuid", "e2"));
    }

    @Test
    void crossAddsUpdatesAndDeletesKeepEvplFields() {
        Map<String, Object> kept = Map.of("DM.Evpl.res_ins_id", "51", "DM.Evpl.rssUuid", "e1");
        assertEquals(List.of(kept), handler.handleResAdd(EnumCrossResType.EVPL.getResType(), evpls()).getAddDatas());
        assertEquals(kept, handler.handleResUpdate(EnumCrossResType.EVPL.getResType(), evpls()).getUpdateDatas()
            .get(0));
        assertEquals(2, handler.handleResDelete(EnumCrossResType.EVPL.getResType(), evpls()).getDelDatas().size());
    }

    @Test
    void serviceAddGivesEachListedEvplTheServiceIdAndName() {
        List<Map<String, Object>> updates = handler.handleResAdd(EnumDmResType.SERVICE.getResType(),
            rows(row("DM.Evpl.serviceId", "61", "DM.Evpl.serviceName", "svc1",
                "DM.Evpl", List.of(row("DM.Evpl.rssUuid", "e1"), row("DM.Evpl.rssUuid", "e2"))))).getUpdateDatas();
        assertEquals(List.of(Map.of("rssUuid", "e1", "serviceId", "61", "serviceName", "svc1"),
            Map.of("rssUuid", "e2", "serviceId", "61", "serviceName", "svc1")), updates);
    }

    @Test
    void nodeChangeCopiesNodeFieldsOntoItsEvpls() {
        Map<String, Object> node = row("rssUuid", "n1", "res_ins_id", "11", "name", "ne1", "managementIp", "10.0.0.1",
            "MobileCarrier_domainType", "ipran");
        List<Map<String, Object>> updated = handler.handleResUpdate(EnumDmResType.NODE.getResType(),
            rows(row("DM.Node", node, "DM.Evpl", List.of(row("DM.Evpl.rssUuid", "e1", "DM.Evpl.res_ins_id", "51")))))
            .getUpdateDatas();
        assertEquals(List.of(Map.of("DM.Evpl.rssUuid", "e1", "DM.Evpl.res_ins_id", "51", "DM.Evpl.nodeRssUuid", "n1",
            "DM.Evpl.nodeId", "11", "DM.Evpl.nodeName", "ne1", "DM.Evpl.nodeManagementIp", "10.0.0.1",
            "DM.Evpl.domainType", "ipran")), updated);
    }
}
