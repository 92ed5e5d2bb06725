/*
 * Pins the string helpers of PropertiesConverter to fixed inputs. These are interface types
 * derived from interface names, the global IPv6 address picked from a JSON text or a list, lookups
 * by key in lists of relation rows, and the tunnel name and ifIndex taken from a pipe-separated
 * FDN. Each test calls the static helpers directly on rows built with Rows.row, so no database or
 * REST call takes part.
 */
package com.huawei.anlymodelservice.invplugin.framework;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PropertiesConverterTest {
    @Test
    void interfaceTypeFromName() {
        // Four name forms are each expected to map to one interface type.
        assertEquals("LOOPBACK_INTERFACE", PropertiesConverter.processIfcTypeName("LoopBack0"));
        assertEquals("TRUNK_INTERFACE", PropertiesConverter.processIfcTypeName("Eth-Trunk1"));
        assertEquals("VLANIF_INTERFACE", PropertiesConverter.processIfcTypeName("Vlanif100"));
        assertEquals("ETHERNET_INTERFACE", PropertiesConverter.processIfcTypeName("GigabitEthernet0/0/1"));
        // A null name must give null rather than throw.
        assertNull(PropertiesConverter.processIfcTypeName(null));
    }

    @Test
    void firstGlobalIpv6AddressWithoutPrefixLength() {
        // The input may be a JSON array text or a List. The link-local entry is passed over, the
        // entry marked global is taken, and both its "/64" prefix length and the " global" word
        // are dropped.
        assertEquals("2001:db8::1",
            PropertiesConverter.convertIpv6address("[\"fe80::1/64 link\",\"2001:db8::1/64 global\"]"));
        assertEquals("2001:db8::1",
            PropertiesConverter.convertIpv6address(List.of("fe80::1/64 link", "2001:db8::1/64 global")));
        // With no global entry, an empty array or a null input, the answer is the empty string,
        // not null.
        assertEquals("", PropertiesConverter.convertIpv6address("[\"fe80::1/64 link\"]"));
        assertEquals("", PropertiesConverter.convertIpv6address("[]"));
        assertEquals("", PropertiesConverter.convertIpv6address(null));
    }

    @Test
    void lookupsInRelationRows() {
        // Both rows are keyed by "id", and the lookups return the "name" of the row whose id
        // matches.
        List<Map<String, Object>> rels = List.of(row("id", "a", "name", "A"), row("id", "b", "name", "B"));
        // An exact match on the id is required: "b" gives "B", and "c", which no row has, gives
        // null.
        assertEquals("B", PropertiesConverter.getStrFromRel("b", "id", "name", rels));
        assertNull(PropertiesConverter.getStrFromRel("c", "id", "name", rels));
        // "xa-y" contains the id "a" but not "b", so the fuzzy lookup yields "A". An empty search
        // text yields null.
        assertEquals("A", PropertiesConverter.getStrFromRelFuzzy("xa-y", "id", "name", rels));
        assertNull(PropertiesConverter.getStrFromRelFuzzy("", "id", "name", rels));
        // Expected to return 1 when some row has name "B" and 0 when none has "C".
        assertEquals(1, PropertiesConverter.checkPropertyValueExist("name", "B", rels));
        assertEquals(0, PropertiesConverter.checkPropertyValueExist("name", "C", rels));
    }

    @Test
    void ifIndexOfTheLtpWithTheTunnelNameOnTheNe() {
        // The sixth pipe-separated field (index 5) of this FDN is the tunnel name Tunnel1.
        String tunnelFdn = "a|b|c|d|e|Tunnel1|g";
        // Both LTPs carry the name Tunnel1, so only the NE native id tells them apart.
        List<Map<String, Object>> ltps = List.of(
            row("RSS.FixedNetworkLTP.neNativeId", "NE=2", "RSS.FixedNetworkLTP.name", "Tunnel1",
                "RSS.FixedNetworkLTP.portIndex", 7),
            row("RSS.FixedNetworkLTP.neNativeId", "NE=1", "RSS.FixedNetworkLTP.name", "Tunnel1",
                "RSS.FixedNetworkLTP.portIndex", 9));
        // NE=1 picks portIndex 9 from the second row. NE=3, which no row has, gives null.
        assertEquals(9, PropertiesConverter.getIfIndex(tunnelFdn, ltps, "NE=1"));
        assertNull(PropertiesConverter.getIfIndex(tunnelFdn, ltps, "NE=3"));
        assertEquals("Tunnel1", PropertiesConverter.produceName(tunnelFdn));
        // This FDN has no sixth field, and produceName is expected to throw rather than return
        // null or an empty name.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> PropertiesConverter.produceName("a|b|c|d|e|"));
        assertTrue(PropertiesConverter.contains(Arrays.asList("x", "y"), "y"));
    }
}
