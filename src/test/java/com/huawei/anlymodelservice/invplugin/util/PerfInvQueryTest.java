/*
 * Checks that PerfInvQuery.queryByIds answers a query on a missing table with an empty map rather
 * than null or an exception.
 */
package com.huawei.anlymodelservice.invplugin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PerfInvQueryTest {
    @Test
    void aFailedQueryGivesAnEmptyMap() {
        assertEquals(Map.of(), PerfInvQuery.queryByIds("NoSuchTable", Set.of("1"), "nodeId", List.of("rssUuid")));
    }
}
