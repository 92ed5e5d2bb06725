/*
 * Keeps DM.Evpl rows in step with inventory changes and with the Service that owns each Evpl's
 * EVPN. Adds from the RSS Evpl type are filtered and given serviceId and serviceName from one
 * batched PerfInvQuery lookup of Service rows by rssUuid; cross-domain adds are only filtered by
 * res_ins_id; Service adds are fanned out into Evpl update rows. Updates and deletes follow the
 * pattern of the other DM handlers, and an EVPN-to-Evpl relation add looks up each EVPN's Service
 * to emit Evpl updates with its name and id. No state is kept between calls.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.google.common.collect.ImmutableMap;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesConverter;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesProcessor;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumCrossResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.util.AnlyArrayUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyCastUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyMapUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
import com.huawei.anlymodelservice.invplugin.util.PerfInvQuery;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Evpl 变化对应的处理类
 * <P>Evpl 根据变更情况维护所属 EVPN 的 Service 信息
 */
public class EvplChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(EvplChgHandler.class);

    /**
     * Prefix passed to filterOwnerName, joined into the service keys and used when logging
     * updates.
     */
    private static final String DM_EVPL = "DM.Evpl";

    /**
     * Key in an incoming RSS Evpl row whose value builds the Service query set and then picks that
     * row's Service.
     */
    private static final String RSS_EVPN_RES_ID = "RSS.EVPN.resId";

    @Override
    public InvResType getResType() {
        return EnumDmResType.EVPL.getResType();
    }

    /**
     * The three branches test resType independently; a resType matching none of them yields an
     * empty result.
     */
    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> addDatas) {
        LOGGER.warn("EvplChgHandler add start ,ResType={}!", resType.getResType());
        ResChgResult result = new ResChgResult();

        // 1. 对性能新增的过滤处理，新增Service查询
        if (Objects.equals(resType, EnumRssResType.EVPL.getResType()) ){
            List<Map<String, Object>> filterAdd = new ArrayList<>(addDatas.size());
            // Collecting the EVPN ids into a set first lets one Service query serve the whole
            // batch, with repeated ids queried once.
            Set<String> resIds = addDatas.stream().map(data->AnlyStringUtils.valueOf(data.get(RSS_EVPN_RES_ID))).collect(Collectors.toSet());
            // Service rows are fetched by rssUuid with only res_ins_id, rssUuid and name
            // requested.
            Map<String, Map<String,Object>> perfServiceMap = PerfInvQuery.queryByIds("Service",resIds,"rssUuid",
                    Arrays.asList("res_ins_id", "rssUuid", "name"));
            addDatas.forEach( data->{
                // Rows for which checkResInsId returns true are skipped; the return leaves only
                // this row's lambda and works like continue.
                if(PropertiesConverter.checkResInsId(EnumDmResType.EVPL.getResType(), data,
                        Collections.singletonList("res_ins_id"))){
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The new map is passed as target together with the source row, the DM.Evpl prefix
                // and true, then receives the two service keys below.
                AnlyArrayUtils.filterOwnerName(DM_EVPL, map, data, true);
                // 查询Service
                map.put(AnlyStringUtils.joinString(DM_EVPL,"serviceId"),AnlyMapUtils.getStrFromMap(RSS_EVPN_RES_ID,data,perfServiceMap,"res_ins_id"));
                map.put(AnlyStringUtils.joinString(DM_EVPL,"serviceName"),AnlyMapUtils.getStrFromMap(RSS_EVPN_RES_ID,data,perfServiceMap,"name"));
                filterAdd.add(map);

            });
            result.setAddDatas(filterAdd);
            // Comparing the two sizes shows how many rows the res_ins_id check dropped.
            LOGGER.info("Filter {} result : Source data size = [{}], Target data size = [{}]", EnumDmResType.EVPL.getResType().toString(),addDatas.size(),filterAdd.size());
        }

        // 2 .跨域新增过滤处理
        if (Objects.equals(resType, EnumCrossResType.EVPL.getResType()) ){
            // Cross-domain adds skip the Service lookup and go only through the res_ins_id filter.
            result.setAddDatas(PropertiesProcessor.filterListByResInsIds(EnumDmResType.EVPL.getResType(), addDatas,
                    Collections.singletonList("res_ins_id"), true));
        }

        // 3 .Service新增时，更新EVPL所属的serviceId和serviceName
        if ( Objects.equals(resType, EnumDmResType.SERVICE.getResType())){
            // Each added Service row holds its Evpl children as a list under the DM.Evpl key, and
            // one update row is emitted per child; a Service with two children gives two rows that
            // share its DM.Evpl.serviceId and DM.Evpl.serviceName values and differ in rssUuid.
            List<Map<String, Object>> updateList = new ArrayList<>();
            for (Map<String, Object> map:addDatas){
                List<Map<String, Object>> tempList = AnlyCastUtils.castObject(map.get(DM_EVPL));
                tempList.forEach(tempmap -> {
                    Map<String,Object> updateMap = new HashMap<>();
                    updateMap.put("rssUuid",tempmap.get("DM.Evpl.rssUuid"));
                    updateMap.put("serviceId",map.get("DM.Evpl.serviceId"));
                    updateMap.put("serviceName",map.get("DM.Evpl.serviceName"));
                    updateList.add(updateMap);
                });
            }
            // Stored as update data, not add data, although the trigger is a Service add.
            result.setUpdateDatas(updateList);
        }

        LOGGER.warn("EvplChgHandler end start ,ResType={}!", resType.getResType());
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> modDatas) {
        LOGGER.warn("EvplChgHandler update start ,ResType={}!", resType.getResType());
        ResChgResult result = new ResChgResult();
        // RSS and cross-domain Evpl updates share one path through filterOwnerName.
        if (Objects.equals(resType, EnumRssResType.EVPL.getResType()) || Objects
                .equals(resType, EnumCrossResType.EVPL.getResType())) {

            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(DM_EVPL, modDatas, true));
        }

        // 更新网元相关的同步字段
        if (Objects.equals(resType, EnumDmResType.NODE.getResType())){
            // Same node-to-Evpl name pairs as the Bd and Evi handlers, except that no
            // MobileCarrier_FDNID pair is included.
            ImmutableMap<String, String> relationFields = ImmutableMap.<String, String>builder()
                    .put("regionName", "regionName")
                    .put("regionId", "regionId")
                    .put("managementIp", "nodeManagementIp")
                    .put("deviceType", "deviceType")
                    .put("detailDeviceSubType", "detailDeviceSubType")
                    .put("productVersion", "deviceProductVersion")
                    .put("rssUuid", "nodeRssUuid")
                    .put("res_ins_id", "nodeId")
                    .put("name", "nodeName")
                    .put("MobileCarrier_domainType", "domainType")
                    .build();

            // The two null arguments stay unset; processUpdateRes gets the EVPL type, rssUuid and
            // the pairs.
            PropertiesProcessor processor = new PropertiesProcessor(EnumDmResType.NODE.getResType(), EnumDmResType.EVPL.getResType(),
                    null, null, modDatas);
            result.setUpdateDatas(processor.processUpdateRes(EnumDmResType.EVPL.getResType(), "rssUuid", relationFields));
        }

        LOGGER.warn("EvplChgHandler update result:{}!", LogUtil.getLogString(result.getUpdateDatas(), DM_EVPL));
        return result;
    }



    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> delDatas) {
        LOGGER.warn("EvplChgHandler delete start ,ResType={}!", resType.getResType());
        ResChgResult result = new ResChgResult();
        // RSS and cross-domain Evpl deletes share the filterOwnerName path.
        if (Objects.equals(resType, EnumRssResType.EVPL.getResType()) || Objects
                .equals(resType, EnumCrossResType.EVPL.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(DM_EVPL, delDatas, true));
        }

        // 网元删除处理
        if (Objects.equals(resType, EnumAnlyResType.NE.getResType())) {
            // NE deletes pass the DM Evpl type to processDeleteNe, whereas the Bd and Evi handlers
            // pass their cross-domain types.
            result.setDelDatas(PropertiesProcessor.processDeleteNe(EnumDmResType.EVPL.getResType(), delDatas, null));
        }
        return result;
    }

    /**
     * Emits one update row per Evpl named in an EVPN-to-Evpl relation, carrying the name and id of
     * the Service found for that EVPN.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType relType, List<InvRelationModel> relations) {
        LOGGER.warn("enter EvplChgHandler handleRelationAdd. InvRelationType={}",relType.getRelationName());

        ResChgResult result = new ResChgResult();
        // 1. 从关系中获取Evpl-->EVPN的uuid映射
        Map<String, String> evpl2EVPNUuidMap = new HashMap<>(relations.size());
        for ( InvRelationModel rm:relations){
            // Only relations from an EVPN source to an Evpl destination are kept; if two name the
            // same Evpl, the later one's EVPN wins because the map holds one entry per Evpl uuid.
            if ( Objects.equals(rm.getDstResType(), EnumRssResType.EVPL.getResType()) && Objects.equals(rm.getSrcResType(), EnumRssResType.EVPN.getResType())){
                evpl2EVPNUuidMap.put(rm.getDstResId(),rm.getSrcResId());
            }
        }

        // 2. 查询所有的EVPN-->service的映射
        Map<String, Map<String, Object>> perfServiceMap = PerfInvQuery
                .queryByIds("Service", evpl2EVPNUuidMap.values().stream().map(String::toString).collect(Collectors.toSet()),
                        "rssUuid",
                        Arrays.asList("res_ins_id", "rssUuid", "name"));

        // When no Service is found, the method returns an empty result and no Evpl is updated,
        // even ones collected above.
        if (AnlyMapUtils.isEmpty(perfServiceMap)) {
            LOGGER.error("Query EVPL Service failed, l2EVPNUuidMap is {}", JsonUtil.toJson(evpl2EVPNUuidMap));
            return result;
        }

        // 组装最终的Evpl更新数据
        List<Map<String, Object>> updateDatas = new ArrayList<>(relations.size());
        // For example the entry (evpl-a, evpn-x) becomes rssUuid evpl-a and serviceRssUuid evpn-x,
        // plus the name and res_ins_id of the Service fetched for evpn-x.
        evpl2EVPNUuidMap.entrySet().forEach( entry->{
            String evplRssUuid = entry.getKey();
            String serviceRssUuid = entry.getValue();
            Map<String, Object> map = new HashMap<>();
            map.put("rssUuid", evplRssUuid);
            map.put("serviceRssUuid", serviceRssUuid);
            map.put("serviceName", AnlyMapUtils.getStr(perfServiceMap.get(serviceRssUuid), "name"));
            map.put("serviceId", AnlyMapUtils.getStr(perfServiceMap.get(serviceRssUuid), "res_ins_id"));
            updateDatas.add(map);
        });

        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * Relation deletes and updates return a new empty result.
     */
    @Override
    public ResChgResult handleRelationDelete(InvRelationType deleteRelationType, List<InvRelationModel> deleteRelationModels) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType updateRelationType, List<InvRelationModel> updateRelationModels) {
        return new ResChgResult();
    }
}
