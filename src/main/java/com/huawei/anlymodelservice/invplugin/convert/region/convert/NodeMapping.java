/*
 * Resolves each network element's three-level area path into a region id and a leaf region name,
 * and attaches them to node records. Both public methods first collect the rows that have a
 * commonuuid and all three area keys into OldModelNodeRegion objects, with area2 trimmed by
 * RegionMapping.removeArea2GroupInfo. They then call mappingNodeUpdateList, which turns each path
 * into an exid and asks RegionMapping.getLongIdsByExids for the matching long id, creating any
 * that are missing. processNodeRegionInfo returns new, filtered DM.Node maps, while
 * fillNodeRegionInfo writes the region fields into the input maps in place.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.convert;

import com.google.common.collect.Maps;
import com.huawei.anlymodelservice.invplugin.convert.region.idgenerator.ExternalStrsFactory;
import com.huawei.anlymodelservice.invplugin.convert.region.model.NodeKeyRelation;
import com.huawei.anlymodelservice.invplugin.convert.region.model.OldModelNodeRegion;
import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;

public final class NodeMapping {
    private static final Logger LOGGER = OssLogFactory.getLogger(NodeMapping.class);

    /**
     * Built with the same "REGION" argument as RegionMapping's factory and fed the same [area1,
     * area2, area3] list, so node exids are computed through the same calls as the level-3 exids
     * in RegionMapping.buildRegionKeyRelation.
     */
    private static ExternalStrsFactory externalStrsFactory = new ExternalStrsFactory("REGION");

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private NodeMapping() {
    }


    /**
     * Returns a map from rssUuid to {rssUuid, regionId, regionName}, where regionName is area3 and
     * regionId is the long id found for the exid of the full path. Nodes sharing one exid share
     * the last NodeKeyRelation put for it, while nodeUuid2Exids still keeps every node. The exid
     * set is copied before the lookup because getLongIdsByExids removes the exids it finds from
     * the set it is given; passing the keySet view would delete those entries from
     * exid2NodeRelationMap.
     */
    private static Map<String, Map<String, Object>> mappingNodeUpdateList(List<OldModelNodeRegion> oldModelNodeRegions) {
        if (AnlyCollectionUtils.isEmpty(oldModelNodeRegions)) {
            LOGGER.warn("The area information is empty.");
            return Collections.emptyMap();
        }

        // 根据area1、area2、area3获取唯一key（exid），并建立exid与node的映射关系
        Map<String, NodeKeyRelation> exid2NodeRelationMap = Maps.newHashMapWithExpectedSize(16);
        // 缓存rssUUid与key的映射关系
        Map<String, String> nodeUuid2Exids = Maps.newHashMapWithExpectedSize(16);

        oldModelNodeRegions.forEach(oldModelNodeRegion -> {
            List<String> regionNames = new ArrayList<>(
                    Arrays.asList(oldModelNodeRegion.getArea1(), oldModelNodeRegion.getArea2(),
                            oldModelNodeRegion.getArea3()));
            // The Base64 encoding turns an empty key into "", so nodes whose key comes back empty
            // all share the "" exid.
            String exid = RegionMapping.getBase64ExidString(externalStrsFactory.getKey(regionNames));

            NodeKeyRelation nodeKeyRelation = new NodeKeyRelation();
            nodeKeyRelation.setRegionNameKey(exid);

            String rssUuid = oldModelNodeRegion.getRssUuid();
            nodeKeyRelation.setNodeRssUuid(rssUuid);

            nodeKeyRelation.setRegionName(oldModelNodeRegion.getArea3());
            nodeUuid2Exids.put(rssUuid, exid);
            exid2NodeRelationMap.put(exid, nodeKeyRelation);
        });

        // 层级存在冗余（exid，longid）
        Set<String> exids = new HashSet<>(exid2NodeRelationMap.keySet());

        // 通过层级查询ID
        List<Map<String, String>> longidsByExids = RegionMapping.getLongIdsByExids(exids);

        // An empty result, including a service failure on the first query, leaves no ids to
        // attach, so callers add no region fields to any row.
        if (AnlyCollectionUtils.isEmpty(longidsByExids)) {
            return Collections.emptyMap();
        }

        longidsByExids.forEach(idMap -> {
            String exid = idMap.get("exid");
            NodeKeyRelation nodeKeyRelation = exid2NodeRelationMap.get(exid);
            // Returned exids that no node produced are ignored.
            if (Objects.nonNull(nodeKeyRelation)) {
                nodeKeyRelation.setRegionId(idMap.get("longid"));
            }
        });

        // 准备create数据
        Map<String, Map<String, Object>> nodeUuid2NodeUpdateInfo = Maps.newHashMapWithExpectedSize(nodeUuid2Exids.size());
        // Iterates per node rather than per exid, so every node on a shared path gets its own
        // entry.
        nodeUuid2Exids.forEach((nodeUuid, exid) -> {
            HashMap<String, Object> nodeMap = new HashMap<>();
            nodeMap.put("rssUuid", nodeUuid);
            NodeKeyRelation nodeKeyRelation = exid2NodeRelationMap.get(exid);
            // Both keys are always put; regionId is null when no long id came back for this exid,
            // and callers then copy that null.
            nodeMap.put("regionId", nodeKeyRelation.getRegionId());
            nodeMap.put("regionName", nodeKeyRelation.getRegionName());
            nodeUuid2NodeUpdateInfo.put(nodeUuid, nodeMap);
        });
        LOGGER.info("mappingNodeUpdateList result:{}", nodeUuid2NodeUpdateInfo);
        return nodeUuid2NodeUpdateInfo;
    }

    /**
     * 处理节点区域信息
     *
     * @param list input
     * @return list
     */
    public static List<Map<String, Object>> processNodeRegionInfo(List<Map<String, Object>> list) {

        List<OldModelNodeRegion> oldModelNodeRegionList = new ArrayList<>();
        LOGGER.warn("processNodeRegionInfo :{}", list);

        // Only rows with a non-empty commonuuid and all three area keys take part in the lookup;
        // an area key present with a null value becomes "".
        list.forEach(data -> {
            if (AnlyStringUtils.isEmpty(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")))) {
                return;
            }

            if (data.containsKey("ANLY.NE.area1") && data.containsKey("ANLY.NE.area2")
                    && data.containsKey("ANLY.NE.area3")) {
                OldModelNodeRegion oldModelNodeRegion = new OldModelNodeRegion();
                oldModelNodeRegion.setRssUuid(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")));
                oldModelNodeRegion.setArea1(AnlyStringUtils.valueOf(data.get("ANLY.NE.area1"), ""));
                // area2增加分组情况
                oldModelNodeRegion
                        .setArea2(RegionMapping.removeArea2GroupInfo(AnlyStringUtils.valueOf(data.get("ANLY.NE.area2"), "")));
                oldModelNodeRegion.setArea3(AnlyStringUtils.valueOf(data.get("ANLY.NE.area3"), ""));
                oldModelNodeRegionList.add(oldModelNodeRegion);
            }

        });

        // 获取更新列表
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Map<String, Object>> nodeUuid2NodeUpdateInfo = mappingNodeUpdateList(oldModelNodeRegionList);

        // Second pass emits one map per input row, including rows skipped above, so the output has
        // the same size as the input; skipped rows simply get no region fields.
        list.forEach(data -> {
            // 过滤掉原始字段和为空的领域模型字段
            Map<String, Object> map = new HashMap<>();
            data.forEach((key, value) -> {
                // The "uuid" test is case-sensitive. "DM.Node.rssUuid" passes the filter, but the
                // rssUuid put below overwrites it anyway.
                if (key.contains("DM.Node") && !key.contains("uuid") && value != null) {
                    map.put(key, value);
                }
            });

            String rssUuid = AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid"));
            Map<String, Object> region = nodeUuid2NodeUpdateInfo.get(rssUuid);
            // Set after the copy loop, so this value replaces any DM.Node.rssUuid copied from the
            // row.
            map.put("DM.Node.rssUuid", rssUuid);
            // Region fields are added only for nodes that have a lookup entry.
            if (MapUtils.isNotEmpty(region) && region.containsKey("regionId") && region.containsKey("regionName")) {
                map.put("DM.Node.regionId", region.get("regionId"));
                map.put("DM.Node.regionName", region.get("regionName"));
            }

            datas.add(map);
        });

        return datas;
    }

    /**
     * 填充节点区域信息
     *
     * @param list input list
     */
    public static void fillNodeRegionInfo(List<Map<String, Object>> list) {

        List<OldModelNodeRegion> oldModelNodeRegionList = new ArrayList<>();
        LOGGER.warn("fillNodeRegionInfo :{}", list.size());

        // Same selection as in processNodeRegionInfo, but the values are read with
        // MapUtils.getString instead of AnlyStringUtils.valueOf.
        list.forEach(data -> {
            if (AnlyStringUtils.isEmpty(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")))) {
                return;
            }

            if (data.containsKey("ANLY.NE.area1") && data.containsKey("ANLY.NE.area2")
                    && data.containsKey("ANLY.NE.area3")) {
                OldModelNodeRegion oldModelNodeRegion = new OldModelNodeRegion();
                oldModelNodeRegion.setRssUuid(MapUtils.getString(data, "ANLY.NE.commonuuid"));
                oldModelNodeRegion.setArea1(MapUtils.getString(data, "ANLY.NE.area1", ""));
                // area2增加分组情况
                oldModelNodeRegion
                        .setArea2(
                                RegionMapping.removeArea2GroupInfo(MapUtils.getString(data, "ANLY.NE.area2", "")));
                oldModelNodeRegion.setArea3(MapUtils.getString(data, "ANLY.NE.area3", ""));
                oldModelNodeRegionList.add(oldModelNodeRegion);
            }

        });


        Map<String, Map<String, Object>> nodeUuid2NodeUpdateInfo = mappingNodeUpdateList(oldModelNodeRegionList);

        // 完成区域信息填充
        list.forEach(data -> {
            // Rows without a lookup entry are left untouched, keeping whatever region fields they
            // already had.
            String rssUuid = MapUtils.getString(data, "ANLY.NE.commonuuid");
            Map<String, Object> region = nodeUuid2NodeUpdateInfo.get(rssUuid);
            if (MapUtils.isNotEmpty(region) && region.containsKey("regionId") && region.containsKey("regionName")) {
                // Overwrites existing region values in the caller's map.
                data.put("DM.Node.regionId", region.get("regionId"));
                data.put("DM.Node.regionName", region.get("regionName"));
            }
        });
    }
}
