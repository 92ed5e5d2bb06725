/*
 * Checks the node change handler on ANLY NE rows and on RSS fixed network element rows. NE adds
 * give no adds, only updates that name the node by its common uuid and its region. The region id
 * comes from RegionChgHandler, so the two handlers must agree on it. For RSS rows, the check
 * covers the versions, device types, native id and IP feature flags derived from each row.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NodeChgHandlerTest {
    private final NodeChgHandler handler = new NodeChgHandler();

    /**
     * The three area fields give region rows. The node's expected region is the one named after
     * area3, NodeCity.
     */
    private static Map<String, Object> anlyNe(String uuid, String name) {
        return row("ANLY.NE.commonuuid", uuid, "ANLY.NE.area1", "NodeEast", "ANLY.NE.area2", "NodeZone,G1",
            "ANLY.NE.area3", "NodeCity", "DM.Node.res_ins_id", "11", "DM.Node.name", name);
    }

    @Test
    void anlyNeAddAndUpdateGiveNodeRegionRowsAndRssNeDeleteGivesNodeKeys() {
        ResChgResult added = handler.handleResAdd(EnumAnlyResType.NE.getResType(),
            rows(anlyNe("ne-u1", "ne1"), anlyNe("ne-u2", "ne2")));
        // The city's region id is not fixed, so it is read from what RegionChgHandler produces for
        // the same NE.
        List<Map<String, Object>> regions = new RegionChgHandler().handleResAdd(EnumAnlyResType.NE.getResType(),
            rows(anlyNe("ne-u1", "ne1"))).getAddDatas();
        Object cityId = regions.stream().filter(region -> "NodeCity".equals(region.get("DM.Region.name")))
            .findFirst().get().get("DM.Region.res_ins_id");
        assertEquals(List.of(), added.getAddDatas());
        // The add should come back as an update with bare keys: commonuuid becomes rssUuid, and
        // the name plus the city's region id and name are added.
        assertEquals(Map.of("rssUuid", "ne-u1", "name", "ne1", "regionId", cityId, "regionName", "NodeCity"),
            added.getUpdateDatas().get(0));
        assertEquals("ne-u2", added.getUpdateDatas().get(1).get("rssUuid"));
        assertEquals(cityId, added.getUpdateDatas().get(1).get("regionId"));

        // Unlike add, update is expected to keep the DM.Node prefix and the res_ins_id.
        Map<String, Object> updated = handler.handleResUpdate(EnumAnlyResType.NE.getResType(),
            rows(anlyNe("ne-u1", "ne1"))).getUpdateDatas().get(0);
        assertEquals(Map.of("DM.Node.rssUuid", "ne-u1", "DM.Node.res_ins_id", "11", "DM.Node.name", "ne1",
            "DM.Node.regionId", cityId, "DM.Node.regionName", "NodeCity"), updated);
        // An NE without a commonuuid is still passed on, in input order, ahead of the full row.
        Map<String, Object> withoutUuid = anlyNe("ne-u3", "ne3");
        withoutUuid.remove("ANLY.NE.commonuuid");
        List<Map<String, Object>> passedOn = handler.handleResUpdate(EnumAnlyResType.NE.getResType(),
            rows(withoutUuid, anlyNe("ne-u1", "ne1"))).getUpdateDatas();
        assertEquals("ne3", passedOn.get(0).get("DM.Node.name"));
        assertEquals(updated, passedOn.get(1));

        // Delete is expected to keep only the DM.Node keys and drop the RSS resId.
        ResChgResult deleted = handler.handleResDelete(EnumRssResType.FIXED_NETWORK_ELEMENT.getResType(),
            rows(row("RSS.FixedNetworkElement.resId", "r1", "DM.Node.rssUuid", "ne-u1", "DM.Node.res_ins_id", "11")));
        assertEquals(List.of(Map.of("DM.Node.rssUuid", "ne-u1", "DM.Node.res_ins_id", "11")), deleted.getDelDatas());
    }

    @Test
    void rssNeRowsGetVersionsDeviceTypesNativeIdsAndIpFeatureFlags() {
        // There are four rows. The first has a version with a parenthesised part. The second has
        // two space-separated version parts and a native id with an element-manager prefix. The
        // third has a single version and a product name ending in '-'. The fourth has only a
        // version.
        List<Map<String, Object>> nodes = handler.handleResUpdate(EnumRssResType.FIXED_NETWORK_ELEMENT.getResType(),
            rows(row("RSS.FixedNetworkElement.version", "ATN V300R006C10(V800R011C00)",
                    "RSS.FixedNetworkElement.productName", "ATN 910C-B", "RSS.FixedNetworkElement.nativeId", "NE=1001",
                    "DM.Node.MobileCarrier_domainType", "ipran", "DM.Node.rssUuid", "n1", "DM.Node.nodeuuid", "x"),
                row("RSS.FixedNetworkElement.version", "V8R12 V800R012C10",
                    "RSS.FixedNetworkElement.productName", "NE40E", "RSS.FixedNetworkElement.nativeId", "EMS1|NE=77x",
                    "DM.Node.MobileCarrier_domainType", "ptn"),
                row("RSS.FixedNetworkElement.version", "V300R008C00",
                    "RSS.FixedNetworkElement.productName", "ABC-", "RSS.FixedNetworkElement.nativeId", "xyz"),
                row("RSS.FixedNetworkElement.version", "abc"))).getUpdateDatas();

        Map<String, Object> atn = nodes.get(0);
        // For a version "A(B)", A is expected as both product and detail product version, and B as
        // platform version.
        assertEquals("V300R006C10", atn.get("DM.Node.productVersion"));
        assertEquals("V800R011C00", atn.get("DM.Node.platformVersion"));
        assertEquals("V300R006C10", atn.get("DM.Node.detailProductVersion"));
        // deviceType should drop the space and the "-B" suffix, while both sub types drop only the
        // space.
        assertEquals("ATN910C", atn.get("DM.Node.deviceType"));
        assertEquals("ATN910C-B", atn.get("DM.Node.deviceSubType"));
        assertEquals("ATN910C-B", atn.get("DM.Node.detailDeviceSubType"));
        // The native id "NE=1001" is expected as "1001".
        assertEquals("1001", atn.get("DM.Node.MobileCarrier_NODENATIVEID"));
        assertEquals("n1", atn.get("DM.Node.rssUuid"));
        // Keys outside DM.Node are expected to be removed, and so is DM.Node.nodeuuid.
        assertFalse(atn.containsKey("DM.Node.nodeuuid"));
        assertFalse(atn.containsKey("RSS.FixedNetworkElement.version"));
        // The ipran row should get all five feature flags, each as "1" or "0".
        assertEquals("1", atn.get("DM.Node.isSupportIpranTraceIfit"));
        assertEquals("0", atn.get("DM.Node.isSupportIpranE2EIfit"));
        assertEquals("0", atn.get("DM.Node.isSupportIpranE2EIfitWhiteList"));
        assertEquals("1", atn.get("DM.Node.isSupportIpranEsqm"));
        assertEquals("0", atn.get("DM.Node.isSupportIpranEsqmWhiteList"));

        Map<String, Object> ne = nodes.get(1);
        // With two space-separated parts, the first is expected as platform version and the second
        // as product version.
        assertEquals("V8R12", ne.get("DM.Node.platformVersion"));
        assertEquals("V800R012C10", ne.get("DM.Node.productVersion"));
        assertEquals("NE40E", ne.get("DM.Node.deviceType"));
        assertEquals("NE40E", ne.get("DM.Node.detailDeviceSubType"));
        // The part up to '|' is cut away, and "EMS1|NE=77x" is expected to give "77".
        assertEquals("77", ne.get("DM.Node.MobileCarrier_NODENATIVEID"));
        // The ptn row is expected to get no isSupportIpranEsqm flag.
        assertFalse(ne.containsKey("DM.Node.isSupportIpranEsqm"));

        // A single version is expected as product version with no platform version. A product name
        // ending in '-' gives no deviceType, and a native id without "NE=" gives a null native id.
        Map<String, Object> single = nodes.get(2);
        assertEquals("V300R008C00", single.get("DM.Node.productVersion"));
        assertNull(single.get("DM.Node.platformVersion"));
        assertFalse(single.containsKey("DM.Node.deviceType"));
        assertNull(single.get("DM.Node.MobileCarrier_NODENATIVEID"));

        // The version "abc" is expected to add no productVersion key.
        assertFalse(nodes.get(3).containsKey("DM.Node.productVersion"));
    }
}
