/*
 * Builds row maps for inventory writes, where keys are full property names of the form
 * owner.resType.property. An instance holds source rows and processUpdateRes fans each row out
 * over its nested entry list, renaming source properties into the target type. The static helpers
 * build delete rows from NE ids and refresh link rows whose A or Z end device or interface
 * changed. Each of those queries PerfInvQuery twice, once per end column, and merges the results.
 * filterListByResInsIds drops rows that fail PropertiesConverter.checkResInsId. The filter
 * properties and propertyName are only kept for callers through accessors; the processing methods
 * do not read them.
 */
package com.huawei.anlymodelservice.invplugin.framework;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.util.AnlyArrayUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyCastUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyMapUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.PerfInvQuery;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * 属性值处理器
 *
 */
public class PropertiesProcessor {
    private static final Logger LOGGER = OssLogFactory.getLogger(PropertiesProcessor.class);

    /**
     * Key in each source row under which processUpdateRes finds the map of values to copy into
     * every result.
     */
    private InvResType srcResType;

    private String srcFilterProperty;

    /**
     * Type whose owner and type prefix the output keys of processUpdateRes.
     */
    private InvResType tarResType;

    private String tarFilterProperty;

    /**
     * Not set by the constructor; it stays null until setPropertyName is called.
     */
    private String propertyName;

    /**
     * Rows read by processUpdateRes. Each is expected to hold a nested list under the resType name
     * and a nested map under srcResType's name.
     */
    private List<Map<String, Object>> srcMapList;

    public PropertiesProcessor(InvResType srcResType, InvResType tarResType,
                               String srcFilterProperty, String tarFilterProperty, List<Map<String, Object>> srcMapList) {

        this.tarResType = tarResType;
        this.srcResType = srcResType;
        this.srcMapList = srcMapList;
        this.srcFilterProperty = srcFilterProperty;
        this.tarFilterProperty = tarFilterProperty;
    }

    /**
     * 获取更新的关系表数据
     *
     * @param resType resType
     * @param key     key
     * @param nameMapping  nameMapping
     * @return 关系表数据
     */
    @SuppressWarnings("checkstyle:HiddenField")
    public List<Map<String, Object>> processUpdateRes(InvResType resType, String key, Map<String, String> nameMapping) {
        // For each source row, every list entry with a non-null key value gives one result. The
        // result holds rssUuid (the entry's key value), res_ins_id from the entry, and each
        // source-map value renamed through nameMapping, with all keys prefixed by tarResType. Two
        // entries in one row give two results that carry the same copied values.
        List<Map<String, Object>> results = Lists.newArrayList();

        for (Map<String, Object> srcMap : srcMapList) {
            List<Map<String, Object>> list = AnlyCastUtils
                    .castObject(srcMap.get(resType.toString()));
            Map<String, Object> map = AnlyCastUtils.castObject(srcMap.get(srcResType.toString()));
            // A row missing either the list or the map is logged and skipped, not treated as an
            // error.
            if (list == null || map == null) {
                LOGGER.error("list = {} or map = {} is null", list, map);
                continue;
            }
            for (Map<String, Object> entry : list) {
                Map<String, Object> result = Maps.newHashMap();
                // Entries are keyed by full names, so the lookup goes through getFullName with
                // resType.
                if (entry.get(getFullName(resType, key)) == null) {
                    continue;
                }
                result.put("rssUuid", entry.get(getFullName(resType, key)));
                result.put("res_ins_id", entry.get(getFullName(resType, "res_ins_id")));
                // These puts run after rssUuid and res_ins_id are set, so a mapping to either name
                // overwrites them. A source key absent from nameMapping is stored under a null
                // key, which toFullName turns into a key ending in "null".
                for (Map.Entry<String, Object> values : map.entrySet()) {
                    result.put(nameMapping.get(values.getKey()), values.getValue());
                }

                results.add(toFullName(tarResType, result));
            }
        }

        return results;
    }

    /**
     * 列表转为带Owner的
     *
     * @param resType       资源类型
     * @param keyValueMaps 需要转换的列表信息
     * @return 带Owner的信息列表
     */
    public static List<Map<String, Object>> toFullName(InvResType resType, List<Map<String, Object>> keyValueMaps) {
        // An empty input gives Collections.emptyList(), which is immutable, so callers must copy
        // it before adding.
        if (AnlyCollectionUtils.isEmpty(keyValueMaps)) {
            return Collections.emptyList();
        }

        List<Map<String, Object>> results = Lists.newArrayListWithExpectedSize(keyValueMaps.size());
        for (Map<String, Object> keyValues : keyValueMaps) {
            results.add(toFullName(resType, keyValues));
        }

        return results;
    }

    /**
     * 转换为带ownerName
     *
     * @param resType             资源实体类型
     * @param keyValues 需要转换的键值对
     * @return 转换后的键值对
     */
    public static Map<String, Object> toFullName(InvResType resType, Map<String, Object> keyValues) {
        // Returns a new map with only the keys prefixed and the values unchanged; the input map is
        // not modified.
        HashMap<String, Object> resultKeyValues = Maps.newHashMapWithExpectedSize(keyValues.size());

        for (Map.Entry<String, Object> keyValueEntry : keyValues.entrySet()) {
            resultKeyValues.put(getFullName(resType, keyValueEntry.getKey()), keyValueEntry.getValue());
        }

        return resultKeyValues;
    }

    /**
     * 获取全称
     *
     * @param resType      资源类型
     * @param propertyName 属性名称
     * @return 全称
     */
    public static String getFullName(InvResType resType, String propertyName) {
        // Example: owner RSS, type FixedNetworkLTP and property name give
        // "RSS.FixedNetworkLTP.name". A null property name is added as the text "null".
        return new StringJoiner(".").add(resType.getOwner().toString()).add(resType.getResType())
                .add(propertyName)
                .toString();
    }

    /**
     * 处理删除DM对象主机、板卡、端口数据，返回字段 rssUuid 和 res_ins_id
     *
     * @param invResType  实体类型
     * @param list 源数据
     * @param azNodeId  Link的AZNodeId
     * @return 对应的PerfLink中数据
     */
    public static List<Map<String, Object>>  processDeleteNe(InvResType invResType,
           List<Map<String, Object>>list, List<String> azNodeId) {
        // Collects each row's NE res_ins_id from its NE-prefixed key. The set removes duplicates,
        // so each id is queried once.
        Set<String> neIds = new HashSet<>(list.size());
        List<Map<String, Object>> result = new ArrayList<>();
        list.forEach(data -> {
            neIds.add(AnlyStringUtils.valueOf(data
                .get(AnlyStringUtils.joinString(EnumAnlyResType.NE.getResType().toString(), "res_ins_id"))));
        });
        // Without end columns, links are matched on "nodeId". Otherwise azNodeId must hold at
        // least two column names, used as the A and Z match columns.
        if (azNodeId == null) {
            Map<String, Map<String, Object>> map = PerfInvQuery.queryByIds(
                invResType.getResType(), neIds, "nodeId", Arrays.asList("rssUuid", "res_ins_id"));
            result.addAll(toFullName(invResType, new ArrayList<>(map.values())));
        } else {
            Map<String, Map<String, Object>> aPerfLinkMap = PerfInvQuery
                .queryByIds(invResType.getResType(),
                    neIds, azNodeId.get(0), Arrays.asList("rssUuid", "res_ins_id"));
            Map<String, Map<String, Object>> zPerfLinkMap = PerfInvQuery
                .queryByIds(invResType.getResType(),
                    neIds, azNodeId.get(1), Arrays.asList("rssUuid", "res_ins_id"));
            // Merging keeps one record per map key, and the Z query's copy replaces the A copy
            // when a key appears in both.
            aPerfLinkMap.putAll(zPerfLinkMap);
            result.addAll(toFullName(invResType, new ArrayList<>(aPerfLinkMap.values())));
        }
        LOGGER.warn("processDeleteNe result = [{}]", JsonUtil.toJson(result));
        return result;
    }

    /**
     * A/Z End 存在网元变更，需要更新 PerfLink的字段数据
     *
     * @param invResType 资源类型
     * @param list      Link Node信息列表 PerfLinkNode
     * @param aMapping  PerfLink的A End映射
     * @param zMapping  PerfLink的Z End映射
     * @param action    操作类型，为update时结果转为全称
     * @return 处理后的数据
     */
    public static  List<Map<String, Object>> linkNeUpdate(InvResType invResType,
        List<Map<String, Object>> list, Map<String, String> aMapping,
        Map<String, String> zMapping, String action) {
        // Gathers changed NE maps keyed by rssUuid. When rows repeat an rssUuid, the later row's
        // map wins.
        Set<String> neResIds = new HashSet<>(list.size());
        Map<String, Map<String, Object>> neMaps = Maps.newHashMap();
        for (Map<String, Object> data : list) {
            Map<String, Object> ne = AnlyCastUtils
                    .castObject(data.getOrDefault(EnumDmResType.NODE.getResType().toString(), Maps.newHashMap()));
            if (AnlyMapUtils.isEmpty(ne) || ne.get("rssUuid") == null) {
                continue;
            }
            neResIds.add(ne.get("rssUuid").toString());
            neMaps.put(ne.get("rssUuid").toString(), ne);
        }
        // Requests the link's own id, both end-device columns, and every target column named in
        // the two mappings.
        List<String> property = Lists.newArrayList("rssUuid", "MobileCarrier_aEndDevRSSUUID",
            "MobileCarrier_zEndDevRSSUUID");
        property.addAll(aMapping.values());
        property.addAll(zMapping.values());
        // One query finds links whose A-end device changed and the other finds those whose Z-end
        // device changed. A link affected at both ends appears once after the merge.
        Map<String, Map<String, Object>> aPerfLinkMap = PerfInvQuery.queryByIds(
            invResType.getResType(), neResIds, "MobileCarrier_aEndDevRSSUUID", property);
        Map<String, Map<String, Object>> zPerfLinkMap = PerfInvQuery.queryByIds(
                invResType.getResType(), neResIds, "MobileCarrier_zEndDevRSSUUID", property);
        aPerfLinkMap.putAll(zPerfLinkMap);
        // An empty merge is only logged; the loop then adds nothing and an empty list is returned.
        if (AnlyMapUtils.isEmpty(aPerfLinkMap)) {
            LOGGER.error("get Link info is null!");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> link : aPerfLinkMap.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("rssUuid", link.get("rssUuid"));
            // Only ends whose device is in neMaps contribute. For an unchanged end the lookup is
            // null and processProperties returns early. Example: a link with A end ne1 (changed)
            // and Z end ne2 (unchanged) gets only the aMapping columns from ne1.
            processProperties(aMapping, neMaps.get(link.get("MobileCarrier_aEndDevRSSUUID").toString()), map);
            processProperties(zMapping, neMaps.get(link.get("MobileCarrier_zEndDevRSSUUID").toString()), map);
            // With "update" the keys are prefixed to full names; any other action, null included,
            // keeps bare column names.
            if ("update".equals(action)) {
                result.add(toFullName(invResType, map));
            } else {
                result.add(map);
            }
        }
        return result;
    }

    /**
     * A/Z End 存在接口变更，需要更新 PerfLink的字段数据
     *
     * @param invResType 资源类型
     * @param list      Link Ltp信息列表 PerfLinkLtp
     * @param aMapping  PerfLink的A End映射
     * @param zMapping  PerfLink的Z End映射
     * @return 处理后的数据
     * @param action     操作类型，为update时结果转为全称
     */
    public static  List<Map<String, Object>> linkLtpUpdate(InvResType invResType,
       List<Map<String, Object>>  list, Map<String, String> aMapping,
       Map<String, String> zMapping, String action) {
        // Mirrors linkNeUpdate, but uses interface maps and the end-interface columns. Rows
        // without an INTERFACE entry are skipped by the emptiness check.
        Set<String> ltpResIds = new HashSet<>(list.size());
        Map<String, Map<String, Object>> ltpMaps = Maps.newHashMap();
        for (Map<String, Object> data : list) {
            Map<String, Object> ltp = AnlyCastUtils
                    .castObject(data.get(EnumDmResType.INTERFACE.getResType().toString()));
            if (AnlyMapUtils.isEmpty(ltp) || ltp.get("rssUuid") == null) {
                continue;
            }
            ltpResIds.add(ltp.get("rssUuid").toString());
            ltpMaps.put(ltp.get("rssUuid").toString(), ltp);
        }

        List<String> property = Lists.newArrayList("rssUuid", "MobileCarrier_aEndLtpRSSUUID",
            "MobileCarrier_zEndLtpRSSUUID");
        property.addAll(aMapping.values());
        property.addAll(zMapping.values());
        Map<String, Map<String, Object>> aPerfLinkMap = PerfInvQuery.queryByIds(
            invResType.getResType(), ltpResIds, "MobileCarrier_aEndLtpRSSUUID", property);
        Map<String, Map<String, Object>> zPerfLinkMap = PerfInvQuery.queryByIds(
            invResType.getResType(), ltpResIds, "MobileCarrier_zEndLtpRSSUUID", property);
        // Merging keeps one record per map key, so a link found through both its A and Z interface
        // appears once.
        aPerfLinkMap.putAll(zPerfLinkMap);
        if (AnlyMapUtils.isEmpty(aPerfLinkMap)) {
            LOGGER.error("get Link info is null!");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> link : aPerfLinkMap.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("rssUuid", link.get("rssUuid"));
            // The A end is applied before the Z end, so a target column shared by both mappings
            // ends with the Z value.
            processProperties(aMapping, ltpMaps.get(link.get("MobileCarrier_aEndLtpRSSUUID").toString()), map);
            processProperties(zMapping, ltpMaps.get(link.get("MobileCarrier_zEndLtpRSSUUID").toString()), map);
            if ("update".equals(action)) {
                result.add(toFullName(invResType, map));
            } else {
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Link属性存储
     *
     * @param mapping 存储表
     * @param dataMap 数据
     * @param map     结果
     */
    public static void processProperties(Map<String, String> mapping, Map<String, Object> dataMap,
                                         Map<String, Object> map) {
        // Copies only the dataMap entries whose key has a non-null mapping, storing them under the
        // mapped name in map. Example: mapping {"name":"aName"} and data {"name":"ne1","id":"7"}
        // add only aName=ne1. If any argument is null, nothing is copied.
        if (map == null || dataMap == null || mapping == null) {
            return;
        }
        for (Map.Entry<String, Object> values : dataMap.entrySet()) {
            if (mapping.get(values.getKey()) == null) {
                continue;
            }
            map.put(mapping.get(values.getKey()), values.getValue());
        }
    }

    /**
     * 过滤无效的 RES_INS_ID 结果
     *
     * @param list 需要判断的数据
     * @param param 判断条件
     * @param isIgnoreRoot 是否忽略最外层value
     * @param invResType invResType
     * @return 合格的数据
     */
    public static List<Map<String, Object>> filterListByResInsIds(InvResType invResType,
            List<Map<String, Object>> list, List<String> param, boolean isIgnoreRoot) {
        List<Map<String, Object>> results = Lists.newArrayList();
        // Each row that passes is copied into a fresh map by AnlyArrayUtils.filterOwnerName, so
        // the input rows are not returned directly.
        for (Map<String, Object> listMap : list) {
            if (PropertiesConverter.checkResInsId(invResType, listMap, param)) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            AnlyArrayUtils.filterOwnerName(invResType.toString(), map, listMap, isIgnoreRoot);
            results.add(map);
        }

        // The number of dropped rows is the source size minus the target size.
        LOGGER.info("Filter {} result : "
                + "Source data size = [{}], Target data size = [{}]", invResType.toString(),
                list.size(), results.size());
        return results;
    }

    public InvResType getSrcResType() {
        return srcResType;
    }

    public String getSrcFilterProperty() {
        return srcFilterProperty;
    }

    public InvResType getTarResType() {
        return tarResType;
    }

    public String getTarFilterProperty() {
        return tarFilterProperty;
    }

    /**
     * Returns null unless setPropertyName has been called, since the constructor does not set this
     * field.
     */
    public String getPropertyName() {
        return propertyName;
    }

    public List<Map<String, Object>> getSrcMapList() {
        return srcMapList;
    }

    public void setSrcResType(InvResType srcResType) {
        this.srcResType = srcResType;
    }

    public void setSrcFilterProperty(String srcFilterProperty) {
        this.srcFilterProperty = srcFilterProperty;
    }

    public void setTarResType(InvResType tarResType) {
        this.tarResType = tarResType;
    }

    public void setTarFilterProperty(String tarFilterProperty) {
        this.tarFilterProperty = tarFilterProperty;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setSrcMapList(List<Map<String, Object>> srcMapList) {
        this.srcMapList = srcMapList;
    }
}
