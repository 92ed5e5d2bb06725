/*
 * Copies each node's region id and name onto the inventory rows of a related resource that point
 * at the node through a foreign key. An instance fixes the column names for the related type's
 * region fields. getUpdateRelationRegionData indexes the nodes by res_ins_id, queries the related
 * rows by foreign key through PerfInvQuery.queryInventory, and builds one update map per related
 * row.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.convert;

import com.google.common.collect.Maps;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.PerfInvQuery;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public final class RelationMapping {
    /**
     * Used as the expected-size hint for each update map.
     */
    public static final int REGION_SIZE = 3;
    private static final Logger LOGGER = OssLogFactory.getLogger(RelationMapping.class);
    /**
     * Column suffixes joined to relationType to form the region id and region name keys of each
     * update map.
     */
    private final String regionIdColumn;
    private final String regionNameColumn;

    /**
     * @param list 主实例列表
     * @param resType 主实例类型
     * @param relationType  关联实例类型
     * @param relationResName  关联实例名称
     * @param foreignKeyColumn  外键
     * @return 关联实例的区域更新数据
     */
    public List<Map<String, Object>> getUpdateRelationRegionData(List<Map<String, Object>> list, String resType,
            String relationType, String relationResName, String foreignKeyColumn) {
        List<String> keyIds = new ArrayList<>(list.size());
        Map<String, String> keyId2RegionIds = Maps.newHashMapWithExpectedSize(list.size());
        Map<String, String> keyId2RegionNames = Maps.newHashMapWithExpectedSize(list.size());
        list.forEach(res -> {
            // Node fields are read under keys prefixed with resType; nodes without a res_ins_id
            // are left out of the query and the lookups.
            String nodeId = MapUtils.getString(res, AnlyStringUtils.joinString(resType, "res_ins_id"), "");
            if (StringUtils.isEmpty(nodeId)) {
                return;
            }
            keyIds.add(nodeId);
            String regionId = MapUtils.getString(res, AnlyStringUtils.joinString(resType, "regionId"), "");
            // A missing region id or name is stored as "", so a matched node never yields a null
            // id or name; for duplicate node ids the last row wins.
            keyId2RegionIds.put(nodeId, regionId);
            String regionName = MapUtils.getString(res, AnlyStringUtils.joinString(resType, "regionName"), "");
            keyId2RegionNames.put(nodeId, regionName);
        });

        // 获取关联表信息
        Map<String, Map<String, Object>> relationId2RelationData = PerfInvQuery.queryInventory(relationResName, keyIds,
            foreignKeyColumn, Arrays.asList("res_ins_id", foreignKeyColumn, "rssUuid"));
        LOGGER.info("relationId2RelationData:{}", relationId2RelationData);

        List<Map<String, Object>> updateIfcs = new ArrayList<>(relationId2RelationData.size());
        relationId2RelationData.forEach((relationId, relation) -> {
            // A related row whose foreign key matches no collected node gets null region values
            // from these lookups.
            String keyId = MapUtils.getString(relation, foreignKeyColumn, "");
            Map<String, Object> updateRelation = Maps.newHashMapWithExpectedSize(REGION_SIZE);
            updateRelation.put(AnlyStringUtils.joinString(relationType, regionIdColumn), keyId2RegionIds.get(keyId));
            updateRelation.put(AnlyStringUtils.joinString(relationType, regionNameColumn), keyId2RegionNames.get(keyId));
            // res_ins_id and rssUuid identify the related row to update; a missing value becomes
            // "".
            updateRelation.put(AnlyStringUtils.joinString(relationType, "res_ins_id"),
                    MapUtils.getString(relation, "res_ins_id", ""));
            updateRelation.put(AnlyStringUtils.joinString(relationType, "rssUuid"),
                    MapUtils.getString(relation, "rssUuid", ""));
            updateIfcs.add(updateRelation);
        });

        return updateIfcs;
    }

    /**
     * The column names are stored as given and used only as key suffixes in
     * getUpdateRelationRegionData.
     */
    public RelationMapping(String regionIdColumn, String regionNameColumn) {
        this.regionIdColumn = regionIdColumn;
        this.regionNameColumn = regionNameColumn;
    }
}
