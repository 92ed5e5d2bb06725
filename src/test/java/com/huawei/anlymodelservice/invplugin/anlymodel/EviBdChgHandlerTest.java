package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumCrossResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EviBdChgHandlerTest {
    private static List<Map<String, Object>> rowsOf(String type) {
        return rows(row(type + ".res_ins_id", "71", type + ".rssUuid", "a1", "CROSS.Other.id", "c1"),
            row(type + ".res_ins_id", null, type + ".rssUuid", "a2"));
    }

    private static void assertCrossJobsAndNodeChange(IResChgHandler handler, EnumCrossResType cross, String type) {
        Map<String, Object> kept = Map.of(type + ".res_ins_id", "71", type + ".rssUuid", "a1");
        assertEquals(List.of(kept), handler.handleResAdd(cross.getResType(), rowsOf(type)).getAddDatas());
        assertEquals(kept, handler.handleResUpdate(cross.getResType(), rowsOf(type)).getUpdateDatas().get(0));
        assertEquals(2, handler.handleResDelete(cross.getResType(), rowsOf(type)).getDelDatas().size());

        Map<String, Object> node = row("rssUuid", "n1", "res_ins_id", "11", "MobileCarrier_FDNID", "NE=1001");
        List<Map<String, Object>> updated = handler.handleResUpdate(EnumDmResType.NODE.getResType(),
            rows(row("DM.Node", node, type, List.of(row(type + ".rssUuid", "a1", type + ".res_ins_id", "71")))))
            .getUpdateDatas();
        assertEquals(List.of(Map.of(type + ".rssUuid", "a1", type + ".res_ins_id", "71", type + ".nodeRssUuid", "n1",
            type + ".nodeId", "11", type + ".nodeNativeId", "NE=1001")), updated);
    }

    @Test
    void eviCrossJobsAndNodeChange() {
        assertCrossJobsAndNodeChange(new EviChgHandler(), EnumCrossResType.EVI, "DM.Evi");
    }

    @Test
    void bdCrossJobsAndNodeChange() {
        assertCrossJobsAndNodeChange(new BdChgHandler(), EnumCrossResType.BD, "DM.Bd");
    }
}
