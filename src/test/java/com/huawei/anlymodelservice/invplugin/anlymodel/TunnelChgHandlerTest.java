/*
 * Tests that an NE delete given to TunnelChgHandler returns each stored tunnel whose source or
 * destination node is that NE.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.util.PerfInvRows;

import java.sql.SQLException;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TunnelChgHandlerTest {
    private final TunnelChgHandler handler = new TunnelChgHandler();

    @Test
    void neDeleteFindsTunnelsBySourceOrDestinationNode() throws SQLException {
        try (PerfInvRows db = new PerfInvRows()) {
            // db-t1 starts at 9201, db-t2 ends at 9201 and db-t3 touches neither.
            db.insert("DM.Tunnel", row("rssUuid", "db-t1", "res_ins_id", "9211", "srcNodeId", "9201", "dstNodeId", "9202"))
                .insert("DM.Tunnel", row("rssUuid", "db-t2", "res_ins_id", "9212", "srcNodeId", "9203", "dstNodeId", "9201"))
                .insert("DM.Tunnel", row("rssUuid", "db-t3", "res_ins_id", "9213", "srcNodeId", "9203", "dstNodeId", "9202"));
            // Compared as a set of rssUuids, so order does not matter.
            assertEquals(Set.of("db-t1", "db-t2"), handler.handleResDelete(EnumAnlyResType.NE.getResType(),
                rows(row("ANLY.NE.res_ins_id", "9201"))).getDelDatas().stream()
                .map(tunnel -> tunnel.get("DM.Tunnel.rssUuid")).collect(Collectors.toSet()));
        }
    }
}
