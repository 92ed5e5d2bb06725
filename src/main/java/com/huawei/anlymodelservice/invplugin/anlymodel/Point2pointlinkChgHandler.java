/*
 * Derives point-to-point link records from inventory change notifications, choosing the work by
 * the type of the changed resource. RSS fixed-network and IGP link changes are passed through
 * AnlyArrayUtils.filterOwnerName into update, add or delete data. Link adds are first checked one
 * entry at a time, and their loopback interface references are blanked. DM node and interface
 * changes become link update data through PropertiesProcessor, using key maps that tie node or
 * interface properties to the link's A-end and Z-end properties. NE deletions of the
 * EnumAnlyResType kind produce link deletions keyed on the two end device ID properties, and
 * relation changes return null.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.google.common.collect.ImmutableMap;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesConverter;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesProcessor;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.util.AnlyArrayUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Point2point LinkChgHandler.
 *
 */
public class Point2pointlinkChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(Point2pointlinkChgHandler.class);

    private static final String RSS_LINK = "RSS.FixedNetworkLink";

    /**
     * The A-end and Z-end device ID property names are used both by the add-time check in
     * processAddOwner and by the NE delete lookup.
     */
    private static final String MOBILECARRIER_AENDDEVICEID = "MobileCarrier_aEndDeviceID";

    private static final String MOBILECARRIER_ZENDDEVICEID = "MobileCarrier_zEndDeviceID";

    private static final String TYPE_ID = "typeId";

    private static final String DM_POINT2POINTLINK = "DM.Point2PointLink";

    @Override
    public InvResType getResType() {
        return EnumDmResType.POINT_2_POINT_LINK.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("Point2pointlinkChgHandler update start ,ResType={},List = {}!", invResType.getResType(),
            LogUtil.getLogString(list, DM_POINT2POINTLINK));
        ResChgResult result = new ResChgResult();
        // For RSS fixed-network or IGP link updates, the whole list goes through filterOwnerName
        // with the link type name and the true flag, with no per-entry check like the one the add
        // path makes.
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_LINK.getResType())
            || Objects.equals(invResType, EnumRssResType.IGP_LINK.getResType())) {
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(EnumDmResType.POINT_2_POINT_LINK.getResType()
                .toString(), list, true));
        }
        // The action string tells PropertiesProcessor which kind of change the node or interface
        // list carries.
        if (Objects.equals(invResType, EnumDmResType.NODE.getResType())) {
            processDmNe(list, result, "update");
        }
        if (Objects.equals(invResType, EnumDmResType.INTERFACE.getResType())) {
            processDmLTP(list, result, "update");
        }
        LOGGER.warn("Point2pointlinkChgHandler update result ,ResType={},result = {}!", invResType.getResType(),
            LogUtil.getLogString(result.getUpdateDatas(), DM_POINT2POINTLINK));
        return result;
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("Point2pointlinkChgHandler add start ,ResType={},List = {}!", invResType.getResType(),
            LogUtil.getLogString(list, DM_POINT2POINTLINK));
        ResChgResult result = new ResChgResult();
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_LINK.getResType())
            || Objects.equals(invResType, EnumRssResType.IGP_LINK.getResType())) {
            // Link additions are checked and copied one entry at a time by processAddOwner, unlike
            // the bulk filter used for updates and deletes.
            processAddOwner(list, result);
        }
        // Node and interface additions are written to update data by processDmNe and processDmLTP,
        // so the add data logged below stays unset for them.
        if (Objects.equals(invResType, EnumDmResType.NODE.getResType())) {
            processDmNe(list, result, "add");
        }
        if (Objects.equals(invResType, EnumDmResType.INTERFACE.getResType())) {
            processDmLTP(list, result, "add");
        }
        LOGGER.warn("Point2pointlinkChgHandler add end ,ResType={},result = {}!", invResType.getResType(),
            LogUtil.getLogString(result.getAddDatas(), DM_POINT2POINTLINK));
        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("Point2pointlinkChgHandler delete start ,ResType={},List = {}!", invResType.getResType(),
            LogUtil.getLogString(list, DM_POINT2POINTLINK));
        ResChgResult result = new ResChgResult();

        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_LINK.getResType())
            || Objects.equals(invResType, EnumRssResType.IGP_LINK.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(EnumDmResType.POINT_2_POINT_LINK.getResType()
                .toString(), list, true));
        }
        // Deleted NEs: process the links referring to them by end device ID
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            result.setDelDatas(PropertiesProcessor.processDeleteNe(EnumDmResType.POINT_2_POINT_LINK.getResType(),
                list, Arrays.asList(MOBILECARRIER_AENDDEVICEID, MOBILECARRIER_ZENDDEVICEID)));
        }
        return result;
    }

    /**
     * The three relation handlers return null rather than an empty result, so callers get no
     * relation data from this handler.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    /**
     * Builds add data from RSS link records and replaces any add data already in result; entries
     * that fail the check are dropped, so the output can be shorter than list.
     */
    private void processAddOwner(List<Map<String, Object>> list, ResChgResult result) {
        List<Map<String, Object>> addDatas = new ArrayList<>(list.size());
        for (Map<String, Object> listMap : list) {
            // A true result from checkResInsId on res_ins_id and both end device IDs skips the
            // entry, logging its link name, and nothing is added for it.
            if (PropertiesConverter.checkResInsId(EnumDmResType.POINT_2_POINT_LINK.getResType(), listMap,
                Arrays.asList("res_ins_id", MOBILECARRIER_AENDDEVICEID, MOBILECARRIER_ZENDDEVICEID))) {
                LOGGER.warn("src or dst deviceId is empty,name:{}", listMap.get(
                    AnlyStringUtils.joinString(DM_POINT2POINTLINK, "name")));
                continue;
            }
            // Clear interface references of links on loopback interfaces
            String aIfcName = AnlyStringUtils.valueOf(listMap.get(DM_POINT2POINTLINK
                + ".MobileCarrier_aEndInterfaceName"), "");
            String zIfcName = AnlyStringUtils.valueOf(listMap.get(DM_POINT2POINTLINK
                + ".MobileCarrier_zEndInterfaceName"), "");
            // The match ignores case and position: for example an A-end name of LoopBack0
            // lowercases to loopback0, contains loopback, and so blanks both ends. Locale.ROOT
            // keeps the lowercasing the same under every default locale.
            if (aIfcName.toLowerCase(Locale.ROOT).contains("loopback")
                || zIfcName.toLowerCase(Locale.ROOT).contains("loopback")) {
                // Both ends are blanked even when only one end is a loopback. These puts change
                // the caller's map in place before it is copied below.
                listMap.put(DM_POINT2POINTLINK + ".srcIfcId", "");
                listMap.put(DM_POINT2POINTLINK + ".dstIfcId", "");
                listMap.put(DM_POINT2POINTLINK + ".MobileCarrier_aEndLtpRSSUUID", "");
                listMap.put(DM_POINT2POINTLINK + ".MobileCarrier_zEndLtpRSSUUID", "");
            }
            // Each kept entry gets its own new HashMap, filled by filterOwnerName from listMap
            // using the link type name and the true flag.
            Map<String, Object> map = new HashMap<>();
            AnlyArrayUtils.filterOwnerName(EnumDmResType.POINT_2_POINT_LINK.getResType().toString(), map, listMap, true);
            addDatas.add(map);
        }
        LOGGER.warn("L2Link add result size = {}", addDatas.size());
        result.setAddDatas(addDatas);
    }

    /**
     * Maps the DM interface name property to the link's A-end and Z-end interface name properties.
     * linkLtpUpdate uses these maps to build link changes, which go to update data whatever the
     * action is.
     */
    private void processDmLTP(List<Map<String, Object>> list, ResChgResult result, String action) {
        ImmutableMap<String, String> aMap = ImmutableMap.<String, String>builder().put("name",
            "MobileCarrier_aEndInterfaceName").build();
        ImmutableMap<String, String> zMap = ImmutableMap.<String, String>builder().put("name",
            "MobileCarrier_zEndInterfaceName").build();
        result.setUpdateDatas(PropertiesProcessor.linkLtpUpdate(EnumDmResType.POINT_2_POINT_LINK.getResType(), list,
            aMap, zMap, action));
    }

    /**
     * Maps four DM node properties (region name, region ID, name, management IP) to the matching
     * A-end and Z-end link properties. The result goes to update data for both add and update
     * actions.
     */
    private void processDmNe(List<Map<String, Object>> list, ResChgResult result, String action) {
        ImmutableMap<String, String> aMap = ImmutableMap.<String, String>builder().put("regionName",
            "MobileCarrier_aRegionName").put("regionId", "MobileCarrier_aRegionId").put("name",
            "MobileCarrier_aEndDeviceName").put("managementIp", "MobileCarrier_aEndDeviceIP").build();

        ImmutableMap<String, String> zMap = ImmutableMap.<String, String>builder().put("regionName",
            "MobileCarrier_zRegionName").put("regionId", "MobileCarrier_zRegionId").put("name",
            "MobileCarrier_zEndDeviceName").put("managementIp", "MobileCarrier_zEndDeviceIP").build();
        result.setUpdateDatas(PropertiesProcessor.linkNeUpdate(EnumDmResType.POINT_2_POINT_LINK.getResType(), list,
            aMap, zMap, action));
    }
}
