/*
 * Tests ServiceChgHandler: which service rows and fields add and update keep, that relation adds
 * keep only those to DM VRFs, and that a CROSS Interface add writes its JSON lists into the
 * ANLY.IPInterface and DM.Interface rows in a PerfInvRows inventory.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumCrossResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.util.PerfInvRows;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ServiceChgHandlerTest {
    private final ServiceChgHandler handler = new ServiceChgHandler();

    @Test
    void addKeepsServicesWithAnIdAndUpdateKeepsAllWithServiceFieldsOnly() {
        // s1 has a res_ins_id and a CROSS field; s2 has neither.
        List<Map<String, Object>> services = rows(
            row("DM.Service.res_ins_id", "61", "DM.Service.rssUuid", "s1", "CROSS.Service.id", "c1"),
            row("DM.Service.rssUuid", "s2"));
        // Add drops s2 and the CROSS.Service.id field.
        assertEquals(List.of(Map.of("DM.Service.res_ins_id", "61", "DM.Service.rssUuid", "s1")),
            handler.handleResAdd(EnumCrossResType.SERVICE.getResType(), services).getAddDatas());
        // Update keeps s2 but still only the DM.Service fields.
        assertEquals(List.of(Map.of("DM.Service.res_ins_id", "61", "DM.Service.rssUuid", "s1"),
            Map.of("DM.Service.rssUuid", "s2")),
            handler.handleResUpdate(EnumCrossResType.SERVICE.getResType(), services).getUpdateDatas());
    }

    @Test
    void relationAddKeepsOnlyRelationsToVrfs() {
        InvRelationModel toVrf = new InvRelationModel(EnumDmResType.SERVICE.getResType(), "s1",
            EnumDmResType.VRF.getResType(), "v1");
        // Same service, but the target type is the RSS VRF rather than the DM one, so this
        // relation is dropped.
        InvRelationModel toRssVrf = new InvRelationModel(EnumDmResType.SERVICE.getResType(), "s1",
            EnumRssResType.VRF.getResType(), "v2");
        assertEquals(List.of(toVrf), handler.handleRelationAdd(new InvRelationType("ServiceVrf"),
            List.of(toRssVrf, toVrf)).getAddRelDatas());
    }

    @Test
    void crossInterfaceAddWritesAnlyAndDmRowsBackAndAnEntryWithAnEmptyAnlyListWritesNothing() throws SQLException {
        // The CROSS Interface type built directly, not from an enum.
        InvResType crossInterface = new InvResType(InvModelSource.CROSS, "Interface");
        try (PerfInvRows db = new PerfInvRows()) {
            // db-if1 exists in both tables; db-if2 only in DM.Interface.
            db.insert("DM.Interface", row("rssUuid", "db-if1", "res_ins_id", "9501"))
                .insert("ANLY.IPInterface", row("rssUuid", "db-if1", "res_ins_id", "9501"))
                .insert("DM.Interface", row("rssUuid", "db-if2", "res_ins_id", "9502"));
            // The anly and dm fields are JSON arrays of partial rows keyed by rssUuid; they are
            // written to the inventory and nothing is returned as add data.
            ResChgResult result = handler.handleResAdd(crossInterface, rows(row(
                "CROSS.Interface.anly", "[{\"rssUuid\":\"db-if1\",\"MobileCarrier_serviceName\":\"svc-A\"}]",
                "CROSS.Interface.dm", "[{\"rssUuid\":\"db-if1\",\"MobileCarrier_serviceId\":9301,"
                    + "\"MobileCarrier_serviceName\":\"svc-A\"}]")));
            assertEquals(List.of(), result.getAddDatas());
            assertEquals(Map.of("MobileCarrier_serviceName", "svc-A"),
                PerfInvRows.read("ANLY.IPInterface", "db-if1", "MobileCarrier_serviceName"));
            // serviceId, sent as the number 9301, is read back as the string "9301".
            assertEquals(Map.of("MobileCarrier_serviceId", "9301", "MobileCarrier_serviceName", "svc-A"),
                PerfInvRows.read("DM.Interface", "db-if1", "MobileCarrier_serviceId", "MobileCarrier_serviceName"));

            // The first row's anly list is empty, so its dm entry for svc-B is not written; the
            // second row's is not, so svc-C is written.
            handler.handleResAdd(crossInterface, rows(row("CROSS.Interface.anly", "[]",
                "CROSS.Interface.dm", "[{\"rssUuid\":\"db-if1\",\"MobileCarrier_serviceName\":\"svc-B\"}]"),
                row("CROSS.Interface.anly", "[{\"rssUuid\":\"db-if2\"}]",
                    "CROSS.Interface.dm", "[{\"rssUuid\":\"db-if2\",\"MobileCarrier_serviceName\":\"svc-C\"}]")));
            // db-if1 keeps svc-A from the first add.
            assertEquals(Map.of("MobileCarrier_serviceName", "svc-A"),
                PerfInvRows.read("DM.Interface", "db-if1", "MobileCarrier_serviceName"));
            assertEquals(Map.of("MobileCarrier_serviceName", "svc-C"),
                PerfInvRows.read("DM.Interface", "db-if2", "MobileCarrier_serviceName"));
        }
    }
}
