/*
 * Tests that NodeChgHandler, TunnelChgHandler and VllServiceChgHandler fill fields from data a
 * PlatformRestServer returns, with one server started for the whole class. startServer writes a
 * JSON file with one NE info entry, 5001 LTPs and 503 node settings, starts the server on it and
 * puts its URL in the system property nce.rest.url, where the handlers are pointed. Two tests
 * point that property at an unserved path to check what the handlers return when the server cannot
 * answer, then restore it in a finally block so later tests see the working URL. stopServer clears
 * the property and stops the server.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.PlatformRestServer;

/**
 * The jobs that call the platform REST services, against the stand-in server. Its LTPs and node
 * settings fill more than one page of the handlers' queries.
 */
class PlatformRestJobsTest {
    private static PlatformRestServer server;

    @BeforeAll
    static void startServer(@TempDir Path dir) throws IOException {
        List<Map<String, Object>> ltps = new ArrayList<>();
        // 5000 LTPs named Tunnel1 on NE=1002 with port indexes 0 to 4999 come first, so the one on
        // NE=1001 is reached only past the first page of a query.
        for (int i = 0; i < 5000; i++) {
            ltps.add(Map.of("name", "Tunnel1", "neNativeId", "NE=1002", "portIndex", i));
        }
        // The only Tunnel1 on NE=1001, with port index 7; the tunnel test expects ifIndex 7 for
        // it.
        ltps.add(Map.of("name", "Tunnel1", "neNativeId", "NE=1001", "portIndex", 7));
        List<Map<String, Object>> nodeSettings = new ArrayList<>();
        // 500 successful ptn settings put the three checked nodes behind the first page.
        for (int i = 0; i < 500; i++) {
            nodeSettings.add(Map.of("nodeId", "v-" + i, "domainType", "ptn", "deployState", "SUCCESS"));
        }
        // v-late is ptn and SUCCESS, and the trail test expects flag "1" for it.
        nodeSettings.add(Map.of("nodeId", "v-late", "domainType", "ptn", "deployState", "SUCCESS"));
        // Same domain but FAILED, expected to give flag "0".
        nodeSettings.add(Map.of("nodeId", "v-failed", "domainType", "ptn", "deployState", "FAILED"));
        // SUCCESS but domain ipran, also expected to give flag "0".
        nodeSettings.add(Map.of("nodeId", "v-ipran", "domainType", "ipran", "deployState", "SUCCESS"));
        // Only device 1001 has a real product version, so of the NEs below only NE=1001 gets one.
        Path data = Files.writeString(dir.resolve("platform.json"), JsonUtil.toJson(Map.of(
            "neInfos", List.of(Map.of("devID", 1001, "realProductVersion", "V300R007C10SPC200")),
            "instances", Map.of("FixedNetworkLTP", ltps), "nodeSettings", nodeSettings)));
        // The port passed is 0, so the tests use the URL the server reports rather than a fixed
        // one.
        server = PlatformRestServer.start(data, 0);
        System.setProperty("nce.rest.url", server.url());
    }

    @AfterAll
    static void stopServer() {
        // The property is cleared before the server stops.
        System.clearProperty("nce.rest.url");
        server.stop();
    }

    /**
     * Builds an NE change row with the given res_ins_id and native id; the version string holds
     * the product version with the platform version in parentheses, and area3 is the value the
     * handler gives as regionName.
     */
    private static Map<String, Object> ne(String resInsId, String nativeId) {
        return row("ANLY.NE.commonuuid", "rest-" + resInsId, "ANLY.NE.area1", "RestEast", "ANLY.NE.area2", "RestZone",
            "ANLY.NE.area3", "RestCity", "DM.Node.res_ins_id", resInsId, "DM.Node.rssUuid", "rest-" + resInsId,
            "DM.Node.MobileCarrier_domainType", "ipran", "RSS.FixedNetworkElement.version",
            "ATN V300R007C00(V800R011C00)", "RSS.FixedNetworkElement.productName", "ATN 910C-B",
            "RSS.FixedNetworkElement.nativeId", nativeId);
    }

    @Test
    void rssNeAddAndUpdateGiveNodesWithTheRealVersionTheServerHolds() {
        NodeChgHandler handler = new NodeChgHandler();
        // Three NEs; the one with an empty res_ins_id is left out of the add result, which gives
        // 2.
        List<Map<String, Object>> added = handler.handleResAdd(EnumRssResType.FIXED_NETWORK_ELEMENT.getResType(),
            rows(ne("8001", "NE=1001"), ne("8002", "NE=1002"), ne("", "NE=1003"))).getAddDatas();
        assertEquals(2, added.size());
        // The first row is NE=1001, the only one whose device number 1001 matches a neInfos entry.
        Map<String, Object> held = added.get(0);
        assertEquals("V300R007C10SPC200", held.get("DM.Node.realProductVersion"));
        // "ATN V300R007C00(V800R011C00)" is split into V300R007C00 before the parentheses and
        // V800R011C00 inside them.
        assertEquals("V300R007C00", held.get("DM.Node.productVersion"));
        assertEquals("V800R011C00", held.get("DM.Node.platformVersion"));
        // "ATN 910C-B" gives ATN910C, and "NE=1001" gives native id "1001".
        assertEquals("ATN910C", held.get("DM.Node.deviceType"));
        assertEquals("1001", held.get("DM.Node.MobileCarrier_NODENATIVEID"));
        assertEquals("RestCity", held.get("DM.Node.regionName"));
        // With the real version V300R007C10SPC200 the flags are 1, 0 and 1; NE=1002 has no real
        // version and gets trace flag "0".
        assertEquals("1", held.get("DM.Node.isSupportIpranTraceIfit"));
        assertEquals("0", held.get("DM.Node.isSupportIpranE2EIfit"));
        assertEquals("1", held.get("DM.Node.isSupportIpranEsqmWhiteList"));
        assertFalse(added.get(1).containsKey("DM.Node.realProductVersion"));
        assertEquals("0", added.get(1).get("DM.Node.isSupportIpranTraceIfit"));

        // Unlike add, update keeps the row with an empty res_ins_id, so both rows come back.
        List<Map<String, Object>> updated = handler.handleResUpdate(
            EnumRssResType.FIXED_NETWORK_ELEMENT.getResType(), rows(ne("8001", "NE=1001"), ne("", "NE=1003")))
            .getUpdateDatas();
        assertEquals(2, updated.size());
        assertEquals("V300R007C10SPC200", updated.get(0).get("DM.Node.realProductVersion"));

        // With no answer from the server the update still returns the row, only without a real
        // product version.
        System.setProperty("nce.rest.url", server.url() + "/unserved");
        try {
            assertFalse(handler.handleResUpdate(EnumRssResType.FIXED_NETWORK_ELEMENT.getResType(),
                rows(ne("8001", "NE=1001"))).getUpdateDatas().get(0).containsKey("DM.Node.realProductVersion"));
        } finally {
            // Restored in finally so a failed assertion does not leave the other tests on the
            // unserved path.
            System.setProperty("nce.rest.url", server.url());
        }
    }

    /**
     * The LTP name is the sixth pipe-separated field of the tunnel's native id.
     */
    private static Map<String, Object> tunnel(String rssUuid, String resInsId, String name, String neNativeId) {
        return row("DM.Tunnel.rssUuid", rssUuid, "DM.Tunnel.res_ins_id", resInsId,
            "RSS.TunnelInterface.nativeId", "a|b|c|d|e|" + name + "|g", "RSS.TunnelInterface.srcNeNativeId", neNativeId);
    }

    @Test
    void tunnelAddGetsTheIfIndexOfTheLtpWithItsNameOnItsNe() {
        TunnelChgHandler handler = new TunnelChgHandler();
        // t1's source is "EMS1|NE=1001" and still matches NE=1001; t2 matches the 5000 LTPs on
        // NE=1002; t3 names an LTP that does not exist; t4 has an empty res_ins_id.
        List<Map<String, Object>> added = handler.handleResAdd(EnumRssResType.TUNNEL_INTERFACE.getResType(), rows(
            tunnel("t1", "8101", "Tunnel1", "EMS1|NE=1001"), tunnel("t2", "8102", "Tunnel1", "NE=1002"),
            tunnel("t3", "8103", "Tunnel9", "NE=1002"), tunnel("t4", "", "Tunnel1", "NE=1002"))).getAddDatas();
        // Add rows keep only rssUuid, res_ins_id and ifIndex: t1 gets 7, t2 gets 0 (the first
        // matching port index) and t3 gets no ifIndex; t4 is dropped.
        assertEquals(List.of(Map.of("DM.Tunnel.rssUuid", "t1", "DM.Tunnel.res_ins_id", "8101", "DM.Tunnel.ifIndex", 7),
            Map.of("DM.Tunnel.rssUuid", "t2", "DM.Tunnel.res_ins_id", "8102", "DM.Tunnel.ifIndex", 0),
            Map.of("DM.Tunnel.rssUuid", "t3", "DM.Tunnel.res_ins_id", "8103")), added);

        // Update does not look up the ifIndex: the row comes back whole, with the empty res_ins_id
        // kept and ltpName added from the native id.
        List<Map<String, Object>> updated = handler.handleResUpdate(EnumRssResType.TUNNEL_INTERFACE.getResType(),
            rows(tunnel("t3", "", "Tunnel9", "NE=1002"))).getUpdateDatas();
        assertEquals(List.of(row("DM.Tunnel.rssUuid", "t3", "DM.Tunnel.res_ins_id", "", "ltpName", "Tunnel9",
            "RSS.TunnelInterface.nativeId", "a|b|c|d|e|Tunnel9|g", "RSS.TunnelInterface.srcNeNativeId", "NE=1002")),
            updated);
    }

    @Test
    void pwe3TrailAddFlagsEachEndNeByItsIfitDeployment() {
        VllServiceChgHandler handler = new VllServiceChgHandler();
        // Three ends are set and refZEndNE2 is absent; each end gets an Enabled flag from its node
        // setting.
        Map<String, Object> trail = handler.handleResAdd(EnumRssResType.PWE3TRAIL.getResType(), rows(row(
            "DM.VllService.refAEndNE1", "v-late", "DM.VllService.refAEndNE2", "v-failed",
            "DM.VllService.refZEndNE1", "v-ipran"))).getAddDatas().get(0);
        assertEquals("1", trail.get("DM.VllService.refAEndNE1Enabled"));
        assertEquals("0", trail.get("DM.VllService.refAEndNE2Enabled"));
        assertEquals("0", trail.get("DM.VllService.refZEndNE1Enabled"));
        // The absent end is given "1".
        assertEquals("1", trail.get("DM.VllService.refZEndNE2Enabled"));

        // When the server cannot answer, the row comes back unchanged, with no Enabled flags.
        System.setProperty("nce.rest.url", server.url() + "/unserved");
        try {
            assertEquals(List.of(Map.of("DM.VllService.refAEndNE1", "v-late")), handler.handleResAdd(
                EnumRssResType.PWE3TRAIL.getResType(), rows(row("DM.VllService.refAEndNE1", "v-late"))).getAddDatas());
        } finally {
            System.setProperty("nce.rest.url", server.url());
        }
    }
}
