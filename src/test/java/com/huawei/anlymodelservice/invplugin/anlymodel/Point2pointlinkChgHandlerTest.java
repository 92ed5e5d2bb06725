package com.huawei.anlymodelservice.invplugin.anlymodel;

import static com.huawei.anlymodelservice.invplugin.Rows.row;
import static com.huawei.anlymodelservice.invplugin.Rows.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class Point2pointlinkChgHandlerTest {
    private final Point2pointlinkChgHandler handler = new Point2pointlinkChgHandler();

    @Test
    void linkAddClearsInterfaceReferencesOfLoopbackLinksAndDropsLinksWithoutEndDevice() {
        List<Map<String, Object>> added = handler.handleResAdd(EnumRssResType.IGP_LINK.getResType(), rows(
            row("DM.Point2PointLink.res_ins_id", "31", "DM.Point2PointLink.rssUuid", "l1",
                "DM.Point2PointLink.MobileCarrier_aEndDeviceID", "11",
                "DM.Point2PointLink.MobileCarrier_zEndDeviceID", "12",
                "DM.Point2PointLink.MobileCarrier_aEndInterfaceName", "GE0/0/1",
                "DM.Point2PointLink.MobileCarrier_zEndInterfaceName", "LoopBack0",
                "DM.Point2PointLink.srcIfcId", "21", "DM.Point2PointLink.dstIfcId", "22",
                "DM.Point2PointLink.MobileCarrier_aEndLtpRSSUUID", "i1",
                "DM.Point2PointLink.MobileCarrier_zEndLtpRSSUUID", "i2", "RSS.IGPLink.resId", "r1"),
            row("DM.Point2PointLink.res_ins_id", "32", "DM.Point2PointLink.rssUuid", "l2",
                "DM.Point2PointLink.MobileCarrier_zEndDeviceID", "12"))).getAddDatas();

        assertEquals(1, added.size());
        Map<String, Object> link = added.get(0);
        assertEquals("l1", link.get("DM.Point2PointLink.rssUuid"));
        assertEquals("", link.get("DM.Point2PointLink.srcIfcId"));
        assertEquals("", link.get("DM.Point2PointLink.dstIfcId"));
        assertEquals("", link.get("DM.Point2PointLink.MobileCarrier_aEndLtpRSSUUID"));
        assertEquals("", link.get("DM.Point2PointLink.MobileCarrier_zEndLtpRSSUUID"));
        assertEquals("GE0/0/1", link.get("DM.Point2PointLink.MobileCarrier_aEndInterfaceName"));
        assertEquals(10, link.size());
    }
}
