/*
 * Tests RegionChgHandler, which turns the area1, area2 and area3 fields of NE rows into DM.Region
 * rows chained by parentId under a root region. The first test shows that regions already returned
 * by an add on the same thread are not returned again; the second shows an add from another thread
 * waiting while a running add drops its repeats; the third shows that update leaves out regions
 * already in the PerfInvRows inventory.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.util.PerfInvRows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class RegionChgHandlerTest {
    @Test
    void addGivesTheTreeWithRootAndASecondAddFromTheSameThreadOnlyTheNewRegions() {
        RegionChgHandler handler = new RegionChgHandler();
        // The second row has only area1 and gives no region.
        List<Map<String, Object>> first = handler.handleResAdd(EnumAnlyResType.NE.getResType(),
            rows(row("ANLY.NE.area1", "North", "ANLY.NE.area2", "Zone7", "ANLY.NE.area3", "CityA"),
                row("ANLY.NE.area1", "Skipped"))).getAddDatas();
        // North, Zone7, CityA and the root "--"; North's parent is the root's id "1".
        assertEquals(4, first.size());
        Map<String, Object> north = first.get(0);
        Map<String, Object> zone = first.get(1);
        Map<String, Object> city = first.get(2);
        assertEquals(List.of("North", "Zone7", "CityA", "--"),
            first.stream().map(region -> region.get("DM.Region.name")).toList());
        assertEquals("1", north.get("DM.Region.parentId"));
        assertEquals(north.get("DM.Region.res_ins_id"), zone.get("DM.Region.parentId"));
        assertEquals(zone.get("DM.Region.res_ins_id"), city.get("DM.Region.parentId"));
        assertEquals(Map.of("DM.Region.res_ins_id", "1", "DM.Region.parentId", "top", "DM.Region.rssUuid", "1",
            "DM.Region.name", "--"), first.get(3));

        // "Zone7,G2" resolves to the Zone7 already returned, so only CityB is new and the root is
        // not given again.
        List<Map<String, Object>> second = handler.handleResAdd(EnumAnlyResType.NE.getResType(),
            rows(row("ANLY.NE.area1", "North", "ANLY.NE.area2", "Zone7,G2", "ANLY.NE.area3", "CityB"))).getAddDatas();
        assertEquals(1, second.size());
        assertEquals("CityB", second.get(0).get("DM.Region.name"));
        assertEquals(zone.get("DM.Region.res_ins_id"), second.get(0).get("DM.Region.parentId"));
    }

    @Test
    void anAddFromAnotherThreadWaitsUntilTheRunningAddHasDroppedItsRepeats() throws InterruptedException {
        // A new handler, so nothing from the first test is remembered.
        RegionChgHandler handler = new RegionChgHandler();
        Map<String, Object> ne = row("ANLY.NE.area1", "West", "ANLY.NE.area2", "Zone9", "ANLY.NE.area3", "CityW");
        // Three regions plus the root.
        assertEquals(4, handler.handleResAdd(EnumAnlyResType.NE.getResType(), rows(ne)).getAddDatas().size());
        Thread other = new Thread(() -> handler.handleResAdd(EnumAnlyResType.NE.getResType(), rows(ne)));
        // The list's forEach starts the other add while this add is running, then waits for it
        // before mapping its own row.
        List<Map<String, Object>> repeat = new ArrayList<>(List.of(ne)) {
            @Override
            public void forEach(Consumer<? super Map<String, Object>> action) {
                // The other add starts while this one maps its rows, and runs until it finishes or waits.
                other.start();
                // Spins until the other thread has ended or is WAITING, meaning it is blocked on
                // this add.
                while (other.isAlive() && other.getState() != Thread.State.WAITING) {
                    Thread.onSpinWait();
                }
                super.forEach(action);
            }
        };
        assertEquals(List.of(), handler.handleResAdd(EnumAnlyResType.NE.getResType(), repeat).getAddDatas());
        // Lets the other add finish before the test ends.
        other.join();
    }

    @Test
    void updateGivesOnlyTheRegionsNotYetInTheInventory() throws SQLException {
        RegionChgHandler handler = new RegionChgHandler();
        // Update returns add data with unprefixed keys and no root region, three rows.
        List<Map<String, Object>> first = handler.handleResUpdate(EnumAnlyResType.NE.getResType(),
            rows(row("ANLY.NE.area1", "DbNorth", "ANLY.NE.area2", "DbZone", "ANLY.NE.area3", "DbCity1")))
            .getAddDatas();
        assertEquals(List.of("DbNorth", "DbZone", "DbCity1"), first.stream().map(region -> region.get("name")).toList());
        // Storing the regions makes them part of the inventory that the next update checks
        // against.
        try (PerfInvRows db = new PerfInvRows()) {
            for (Map<String, Object> region : first) {
                db.insert("DM.Region", region);
            }
            List<Map<String, Object>> second = handler.handleResUpdate(EnumAnlyResType.NE.getResType(), rows(
                row("ANLY.NE.area1", "DbNorth", "ANLY.NE.area2", "DbZone", "ANLY.NE.area3", "DbCity1"),
                row("ANLY.NE.area1", "DbNorth", "ANLY.NE.area2", "DbZone", "ANLY.NE.area3", "DbCity2")))
                .getAddDatas();
            assertEquals(1, second.size());
            assertEquals("DbCity2", second.get(0).get("name"));
            // DbCity2's parent is DbZone's res_ins_id from the first update.
            assertEquals(first.get(1).get("res_ins_id"), second.get(0).get("parentId"));
        }
    }
}
