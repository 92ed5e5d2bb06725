/*
 * Checks which resource types the FlexE channel and hop handlers forward unchanged. Both handlers
 * pass adds of any type, while each passes updates and deletes only for the types checked here and
 * gives empty lists for the others.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FlexEChgHandlerTest {
    /**
     * The same list is passed in and expected back, so forwarding here means content that is equal
     * to the input.
     */
    private static final List<Map<String, Object>> DATAS = rows(row("DM.FlexEChannel.rssUuid", "f1"));

    private static InvResType rss(String type) {
        return new InvResType(InvModelSource.RSS, type);
    }

    @Test
    void channelForwardsAddsUpdatesOfChannelsAndTrailGroupsAndDeletesOfChannels() {
        // For the channel handler, adds of any type pass, updates pass for the trail group,
        // deletes pass for channels but not the trail group, and a relation add returns null.
        FlexEChannelChgHandler handler = new FlexEChannelChgHandler();
        assertEquals(DATAS, handler.handleResAdd(rss("Other"), DATAS).getAddDatas());
        assertEquals(DATAS, handler.handleResUpdate(rss("FlexEChannelTrailPG"), DATAS).getUpdateDatas());
        assertEquals(List.of(), handler.handleResUpdate(rss("Other"), DATAS).getUpdateDatas());
        assertEquals(DATAS, handler.handleResDelete(rss("FlexEChannel"), DATAS).getDelDatas());
        assertEquals(List.of(), handler.handleResDelete(rss("FlexEChannelTrailPG"), DATAS).getDelDatas());
        assertNull(handler.handleRelationAdd(new InvRelationType("any"), List.of()));
    }

    @Test
    void hopForwardsAddsAndOnlyHopUpdatesAndDeletes() {
        // For the hop handler, updates and deletes of the hop type pass, while a delete of the
        // channel type gives nothing.
        FlexEHopChgHandler handler = new FlexEHopChgHandler();
        assertEquals(DATAS, handler.handleResAdd(rss("Other"), DATAS).getAddDatas());
        assertEquals(DATAS, handler.handleResUpdate(rss("FlexEChannelHop"), DATAS).getUpdateDatas());
        assertEquals(DATAS, handler.handleResDelete(rss("FlexEChannelHop"), DATAS).getDelDatas());
        assertEquals(List.of(), handler.handleResDelete(rss("FlexEChannel"), DATAS).getDelDatas());
    }
}
