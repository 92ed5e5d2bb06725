/*
 * Tests that RelationMapping copies a main row's regionId and regionName onto the related
 * DM.Interface rows stored in a PerfInvRows inventory.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.convert;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.util.PerfInvRows;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RelationMappingTest {
    @Test
    void relatedRowsGetTheRegionOfTheirMainRow() throws SQLException {
        try (PerfInvRows db = new PerfInvRows()) {
            // db-r1 and db-r2 are on node 9601, db-r3 on 9602, which no input row names.
            db.insert("DM.Interface", row("rssUuid", "db-r1", "res_ins_id", "9611", "nodeId", "9601"))
                .insert("DM.Interface", row("rssUuid", "db-r2", "res_ins_id", "9612", "nodeId", "9601"))
                .insert("DM.Interface", row("rssUuid", "db-r3", "res_ins_id", "9613", "nodeId", "9602"));
            // The second node row has no res_ins_id and gives no updates, and db-r3 gets none
            // either.
            List<Map<String, Object>> updates = new RelationMapping("regionId", "regionName")
                .getUpdateRelationRegionData(List.of(
                    row("DM.Node.res_ins_id", "9601", "DM.Node.regionId", "1005", "DM.Node.regionName", "City"),
                    row("DM.Node.regionId", "1006")), "DM.Node", "DM.Interface", "Interface", "nodeId");
            // Compared as sets, so order is not checked.
            assertEquals(Set.of(
                Map.of("DM.Interface.regionId", "1005", "DM.Interface.regionName", "City",
                    "DM.Interface.res_ins_id", "9611", "DM.Interface.rssUuid", "db-r1"),
                Map.of("DM.Interface.regionId", "1005", "DM.Interface.regionName", "City",
                    "DM.Interface.res_ins_id", "9612", "DM.Interface.rssUuid", "db-r2")), Set.copyOf(updates));
        }
    }
}
