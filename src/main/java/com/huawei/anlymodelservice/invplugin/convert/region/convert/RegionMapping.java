/*
 * Turns the area1/area2/area3 values of network-element rows into a three-level region tree and
 * returns the region records that still need to be created. getMappingRegionResult builds one
 * RegionKeyRelation per row, holding the Base64 exid of each prefix path, and gathers every exid.
 * createAndSetRegionIds resolves them through getLongIdsByExids, which reuses existing long ids
 * from IDGenProxy and creates the rest, then writes the long ids and uuids back into the
 * relations. getAddRegions emits one record per level-1, level-2 and level-3 region whose id is
 * not already in inventory, each pointing at its parent level's id. NodeMapping also uses
 * getLongIdsByExids to find leaf ids.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.convert;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.anlymodelservice.invplugin.convert.region.idgenerator.ExternalStrsFactory;
import com.huawei.anlymodelservice.invplugin.convert.region.model.RegionKeyRelation;
import com.huawei.anlymodelservice.invplugin.convert.region.table.RegionConst;
import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.PerfInvQuery;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class RegionMapping {
    private static final Logger LOGGER = OssLogFactory.getLogger(RegionMapping.class);
    /**
     * The only factory used for this class's exids, constructed with "REGION" like NodeMapping's.
     */
    private static final ExternalStrsFactory EXTERNALSTRSFACTORY = new ExternalStrsFactory("REGION");

    private RegionMapping() {
    }

    /**
     * Keys each level by the list of its whole path from the top: level 1 uses [area1], level 2
     * uses [area1, area2] and level 3 uses [area1, area2, area3]. The key of a lower level
     * therefore takes its ancestors' names as input, not just its own name.
     */
    private static RegionKeyRelation buildRegionKeyRelation(String area1, String area2, String area3) {
        RegionKeyRelation relation = new RegionKeyRelation();
        ArrayList<String> area1List = new ArrayList<>(Collections.singletonList(area1));
        relation.setArea1Base64Exid(getBase64ExidString(EXTERNALSTRSFACTORY.getKey(area1List)));
        relation.setArea1(area1);
        ArrayList<String> area2List = new ArrayList<>(Arrays.asList(area1, area2));
        relation.setArea2Base64Exid(getBase64ExidString(EXTERNALSTRSFACTORY.getKey(area2List)));
        relation.setArea2(area2);
        ArrayList<String> area3List = new ArrayList<>(Arrays.asList(area1, area2, area3));
        relation.setArea3Base64Exid(getBase64ExidString(EXTERNALSTRSFACTORY.getKey(area3List)));
        relation.setArea3(area3);
        return relation;
    }

    /**
     * Null or empty input gives ""; any other input is encoded from its UTF-8 bytes with standard
     * Base64, e.g. "ab" becomes "YWI=". It is public so NodeMapping encodes its exids the same
     * way.
     */
    public static String getBase64ExidString(String string) {
        return StringUtils.isEmpty(string) ? "" : Base64.getEncoder().encodeToString(string.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Add-event records use keys prefixed with DM.Region.; other records use the bare column names
     * expected by the inventory.
     */
    private static Map<String, Object> buildRegionMap(String regionId, String parentId, String rssUuid,
                                                      String areaName, boolean isAddEvent) {
        HashMap<String, Object> regionMap = new HashMap<>();
        if (isAddEvent) {
            regionMap.put("DM.Region.res_ins_id", regionId);
            regionMap.put("DM.Region.parentId", parentId);
            regionMap.put("DM.Region.rssUuid", rssUuid);
            regionMap.put("DM.Region.name", areaName);
        } else {
            regionMap.put("res_ins_id", regionId);
            regionMap.put("parentId", parentId);
            regionMap.put("rssUuid", rssUuid);
            regionMap.put("name", areaName);
        }


        return regionMap;
    }

    /**
     * 获取需要新增的区域
     *
     * @param list       input
     * @param isAddEvent whether is add event
     * @return regions to add
     */
    public static List<Map<String, Object>> getMappingRegionResult(List<Map<String, Object>> list, boolean isAddEvent) {
        LOGGER.info("getMappingRegionResult start");
        // 根据area1、area2、area3获取唯一key（exid），并建立exid与node的映射关系
        Map<String, RegionKeyRelation> area1RegionRelations = new HashMap<>();
        Map<String, RegionKeyRelation> area2RegionRelations = new HashMap<>();
        Map<String, RegionKeyRelation> area3RegionRelations = new HashMap<>();

        // Rows lacking any of the three area keys are skipped; an area key present with a null
        // value becomes "".
        list.forEach(data -> {
            if (!data.containsKey("ANLY.NE.area1") || !data.containsKey("ANLY.NE.area2")
                    || !data.containsKey("ANLY.NE.area3")) {
                return;
            }
            RegionKeyRelation regionKeyRelation = buildRegionKeyRelation(AnlyStringUtils.valueOf(data.get("ANLY.NE.area1"), ""),
                    removeArea2GroupInfo(AnlyStringUtils.valueOf(data.get("ANLY.NE.area2"), "")),
                    AnlyStringUtils.valueOf(data.get("ANLY.NE.area3"), ""));
            // Each relation goes into all three maps. Rows sharing a prefix overwrite one another
            // in the map for that level, so each map holds one relation per distinct exid, namely
            // the last row seen.
            area1RegionRelations.put(regionKeyRelation.getArea1Base64Exid(), regionKeyRelation);
            area2RegionRelations.put(regionKeyRelation.getArea2Base64Exid(), regionKeyRelation);
            area3RegionRelations.put(regionKeyRelation.getArea3Base64Exid(), regionKeyRelation);
        });
        // Each surviving leaf relation adds all three of its exids, and the set collapses the
        // shared ancestors to a single entry.
        Collection<RegionKeyRelation> regionKeyRelations = area3RegionRelations.values();
        // 层级存在冗余（exid，longid）
        Set<String> exids = Sets.newHashSetWithExpectedSize(16);
        regionKeyRelations.forEach(regionKeyRelation -> {
            exids.add(regionKeyRelation.getArea1Base64Exid());
            exids.add(regionKeyRelation.getArea2Base64Exid());
            exids.add(regionKeyRelation.getArea3Base64Exid());
        });
        // 通过层级查询ID，如果无则新增，并返回所有ID
        Set<String> regionIds = createAndSetRegionIds(exids, area1RegionRelations, area2RegionRelations,
                area3RegionRelations);
        //通过id 查询是否已经存在
        Map<String, Map<String, Object>> existRegionIds;
        // For an add event the existence query is skipped, so nothing is filtered out later.
        if (isAddEvent) {
            existRegionIds = Collections.emptyMap();
        } else {
            // The resolved long ids are checked against res_ins_id in the Region inventory; the
            // ids that are found are dropped in getAddRegions.
            existRegionIds = PerfInvQuery.queryByIds("Region", regionIds, "res_ins_id",
                    Collections.singletonList("res_ins_id"));
        }
        return getAddRegions(area1RegionRelations, area2RegionRelations, area3RegionRelations, existRegionIds,
                        isAddEvent);
    }

    /**
     * Keeps the text before the first ASCII comma, or else before the first full-width comma; e.g.
     * "G1,east" becomes "G1". Because the ASCII comma is checked first, "a，b,c" becomes "a，b". The
     * input must not be null, and callers default it to "".
     */
    public static String removeArea2GroupInfo(String area2) {
        // 注意这里有中文逗号的多类型问题
        if (area2.contains(",")) {
            return area2.substring(0, area2.indexOf(','));
        }
        if (area2.contains("，")) {
            return area2.substring(0, area2.indexOf('，'));
        }
        return area2;
    }

    /**
     * Pairs an exid with a fresh id from IDGenerator; a list of these forms the request to
     * IDGenProxy.createLongidsByExids.
     */
    private static Map<String, String> getExidAndUuidMap(String exid) {
        Map<String, String> map = new HashMap<>();
        map.put("exid", exid);
        map.put("uuid", IDGenerator.getInstance().createID());
        return map;
    }

    /**
     * Emits level-1 records first, then level 2, then level 3. Their parent ids are
     * RegionConst.DEFAULT_PARENT_ID, regionId1 and regionId2 respectively, which links each level
     * to the one above it.
     */
    private static List<Map<String, Object>> getAddRegions(Map<String, RegionKeyRelation> area1RegionRelations,
            Map<String, RegionKeyRelation> area2RegionRelations,
            Map<String, RegionKeyRelation> area3RegionRelations,
            Map<String, Map<String, Object>> existRegionIds,
            boolean isAddEvent
    ) {
        List<Map<String, Object>> addRegions = new ArrayList<>();
        area1RegionRelations.values().forEach(
                regionKeyRelation -> {
                    // Skips regions already present in inventory; for add events existRegionIds is
                    // empty, so nothing is skipped.
                    if (existRegionIds.containsKey(regionKeyRelation.getRegionId1())) {
                        return;
                    }
                    addRegions.add(buildRegionMap(regionKeyRelation.getRegionId1(), RegionConst.DEFAULT_PARENT_ID,
                            regionKeyRelation.getRssUuid1(), regionKeyRelation.getArea1(), isAddEvent));
                }
        );

        area2RegionRelations.values().forEach(
                regionKeyRelation -> {
                    if (existRegionIds.containsKey(regionKeyRelation.getRegionId2())) {
                        return;
                    }
                    addRegions.add(buildRegionMap(regionKeyRelation.getRegionId2(), regionKeyRelation.getRegionId1(),
                            regionKeyRelation.getRssUuid2(), regionKeyRelation.getArea2(), isAddEvent));
                }
        );

        area3RegionRelations.values().forEach(
                regionKeyRelation -> {
                    if (existRegionIds.containsKey(regionKeyRelation.getRegionId3())) {
                        return;
                    }
                    addRegions.add(buildRegionMap(regionKeyRelation.getRegionId3(), regionKeyRelation.getRegionId2(),
                            regionKeyRelation.getRssUuid3(), regionKeyRelation.getArea3(), isAddEvent));
                }
        );

        // Add events also get a fixed root record whose id is DEFAULT_PARENT_ID, the parent that
        // level-1 records point to.
        if (isAddEvent) {
            addRegions.add(buildRegionMap(RegionConst.DEFAULT_PARENT_ID, "top", "1", "--", isAddEvent));
        }

        LOGGER.info("getAddRegions:{}", addRegions);
        return addRegions;
    }

    /**
     * Returns every resolved long id, which the caller uses for the existence query. When no ids
     * come back it returns an empty set and the relations keep unset ids and uuids.
     */
    private static Set<String> createAndSetRegionIds(Set<String> exids,
            Map<String, RegionKeyRelation> area1RegionRelations,
            Map<String, RegionKeyRelation> area2RegionRelations,
            Map<String, RegionKeyRelation> area3RegionRelations) {
        List<Map<String, String>> longidsByExids = getLongIdsByExids(exids);

        if (AnlyCollectionUtils.isEmpty(longidsByExids)) {
            return Collections.emptySet();
        }

        Map<String, String> exid2LongIds = Maps.newHashMapWithExpectedSize(longidsByExids.size());
        // Callers read each service result through its "exid", "longid" and "uuid" keys.
        longidsByExids.forEach(idMap -> exid2LongIds.put(idMap.get("exid"), idMap.get("longid")));
        // 根据ID设置三个层级关系的ID
        setRegionIds(area1RegionRelations, exid2LongIds);
        setRegionIds(area2RegionRelations, exid2LongIds);
        setRegionIds(area3RegionRelations, exid2LongIds);

        Map<String, String> exid2Uuids = Maps.newHashMapWithExpectedSize(longidsByExids.size());
        longidsByExids.forEach(idMap -> exid2Uuids.put(idMap.get("exid"), idMap.get("uuid")));

        setRssUuids(area1RegionRelations, exid2Uuids);
        setRssUuids(area2RegionRelations, exid2Uuids);
        setRssUuids(area3RegionRelations, exid2Uuids);

        // Distinct long ids across all levels.
        return new HashSet<>(exid2LongIds.values());
    }

    /**
     * Package-private so NodeMapping can call it. It removes every exid that already has an id
     * from the given set, so callers must pass a set they are free to change. On a
     * ServiceException or an IOException the error is logged and the ids gathered so far are
     * returned, which may be none.
     */
    static List<Map<String, String>> getLongIdsByExids(Set<String> exids) {
        // 通过层级查询ID
        List<Map<String, String>> longidsByExids = new ArrayList<>(10);

        try {
            List<Map<String, String>> existIds = IDGenProxy.getIDMapByExids(new ArrayList<>(exids));
            LOGGER.info("createLongidsByExids existIds:{}", existIds);
            // After this step the set holds only exids with no existing id.
            existIds.forEach(existId -> exids.remove(existId.get("exid")));
            longidsByExids.addAll(existIds);

            if (!exids.isEmpty()) {
                // 无则新增
                List<Map<String, String>> exid2UuidParams = new ArrayList<>(exids.size());
                exids.forEach(exid -> exid2UuidParams.add(getExidAndUuidMap(exid)));
                LOGGER.info("createLongidsByExids param:{}", exid2UuidParams);
                // The results for newly created ids are appended after the existing ones.
                longidsByExids.addAll(IDGenProxy.createLongidsByExids(exid2UuidParams));
            }

            LOGGER.info("createLongidsByExids result:{}", longidsByExids);
        } catch (ServiceException e) {
            LOGGER.error("createLongidsByExids ServiceException.", e);
        } catch (IOException e) {
            LOGGER.error("createLongidsByExids IOException.", e);
        }
        return longidsByExids;
    }

    /**
     * Looks up all three exids of each relation; a level whose exid has no long id is set to null.
     */
    private static void setRegionIds(Map<String, RegionKeyRelation> exid2RegionRelations, Map<String, String> exid2LongIds) {
        exid2RegionRelations.forEach(
                (exid, regionKeyRelation) -> {
                    regionKeyRelation.setRegionId1(exid2LongIds.get(regionKeyRelation.getArea1Base64Exid()));
                    regionKeyRelation.setRegionId2(exid2LongIds.get(regionKeyRelation.getArea2Base64Exid()));
                    regionKeyRelation.setRegionId3(exid2LongIds.get(regionKeyRelation.getArea3Base64Exid()));
                }
        );
    }

    /**
     * These uuids become the rssUuid of each emitted region record, level by level.
     */
    private static void setRssUuids(Map<String, RegionKeyRelation> exid2RegionRelations, Map<String, String> exid2Uuids) {
        exid2RegionRelations.forEach(
                (exid, regionKeyRelation) -> {
                    regionKeyRelation.setRssUuid1(exid2Uuids.get(regionKeyRelation.getArea1Base64Exid()));
                    regionKeyRelation.setRssUuid2(exid2Uuids.get(regionKeyRelation.getArea2Base64Exid()));
                    regionKeyRelation.setRssUuid3(exid2Uuids.get(regionKeyRelation.getArea3Base64Exid()));
                }
        );
    }
}
