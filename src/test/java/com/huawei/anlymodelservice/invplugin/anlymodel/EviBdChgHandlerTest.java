/*
 * Runs one shared check against the EVI and BD change handlers, which differ only in the handler,
 * the cross type and the DM type prefix. It covers cross add, update and delete, a node update
 * copied onto the node's child rows, and an NE delete that is resolved through rows seeded in the
 * perf inventory database with PerfInvRows.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumCrossResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.util.PerfInvRows;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EviBdChgHandlerTest {
    /**
     * The first row has an id and a CROSS key, and the second has a null res_ins_id. Add and
     * update are expected to keep only the first row, without its CROSS key, while delete keeps
     * both rows.
     */
    private static List<Map<String, Object>> rowsOf(String type) {
        return rows(row(type + ".res_ins_id", "71", type + ".rssUuid", "a1", "CROSS.Other.id", "c1"),
            row(type + ".res_ins_id", null, type + ".rssUuid", "a2"));
    }

    private static void assertCrossJobsNodeChangeAndNeDelete(IResChgHandler handler, EnumCrossResType cross,
        String type) throws SQLException {
        Map<String, Object> kept = Map.of(type + ".res_ins_id", "71", type + ".rssUuid", "a1");
        assertEquals(List.of(kept), handler.handleResAdd(cross.getResType(), rowsOf(type)).getAddDatas());
        assertEquals(kept, handler.handleResUpdate(cross.getResType(), rowsOf(type)).getUpdateDatas().get(0));
        assertEquals(2, handler.handleResDelete(cross.getResType(), rowsOf(type)).getDelDatas().size());

        // The node's rssUuid, res_ins_id and MobileCarrier_FDNID are expected on the child row as
        // nodeRssUuid, nodeId and nodeNativeId.
        Map<String, Object> node = row("rssUuid", "n1", "res_ins_id", "11", "MobileCarrier_FDNID", "NE=1001");
        List<Map<String, Object>> updated = handler.handleResUpdate(EnumDmResType.NODE.getResType(),
            rows(row("DM.Node", node, type, List.of(row(type + ".rssUuid", "a1", type + ".res_ins_id", "71")))))
            .getUpdateDatas();
        assertEquals(List.of(Map.of(type + ".rssUuid", "a1", type + ".res_ins_id", "71", type + ".nodeRssUuid", "n1",
            type + ".nodeId", "11", type + ".nodeNativeId", "NE=1001")), updated);

        // Two rows are seeded, under nodes 9400 and 9409. Deleting NE 9400 should give only the
        // first row.
        try (PerfInvRows db = new PerfInvRows()) {
            db.insert(type, row("rssUuid", "db-" + type, "res_ins_id", "9401", "nodeId", "9400"))
                .insert(type, row("rssUuid", "db-other-" + type, "res_ins_id", "9402", "nodeId", "9409"));
            List<Map<String, Object>> deleted = handler.handleResDelete(EnumAnlyResType.NE.getResType(),
                rows(row("ANLY.NE.res_ins_id", "9400"))).getDelDatas();
            assertEquals(1, deleted.size());
            // Only the values are compared, so the key names of the delete row are not checked
            // here.
            assertEquals(Set.of("db-" + type, "9401"), Set.copyOf(deleted.get(0).values()));
        }
    }

    @Test
    void eviCrossJobsNodeChangeAndNeDelete() throws SQLException {
        assertCrossJobsNodeChangeAndNeDelete(new EviChgHandler(), EnumCrossResType.EVI, "DM.Evi");
    }

    @Test
    void bdCrossJobsNodeChangeAndNeDelete() throws SQLException {
        assertCrossJobsNodeChangeAndNeDelete(new BdChgHandler(), EnumCrossResType.BD, "DM.Bd");
    }
}
