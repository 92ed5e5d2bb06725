/*
 * Converts inventory change batches from other resource types into records for the DM interface
 * model. Each entry point compares the incoming source type with fixed types to pick a conversion.
 * LTP adds and updates go through processOwnerRes. Node updates copy node fields onto interfaces.
 * PWE3 trail adds become interface updates carrying VLAN and service data. LTP and NE deletions
 * become delete records. A source type that matches no branch leaves the result as it was
 * constructed, and relation changes return null.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.ImmutableMap;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesConverter;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesProcessor;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.util.AnlyArrayUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.JudgeSceneUtil;
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class InterfaceChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(InterfaceChgHandler.class);

    private static final String DM_INTERFACE = "DM.Interface";

    private static final String BANDWIDTH = "bandwidth";

    /**
     * Read once when the class is initialized, so processOwnerRes never sees a scene change made
     * later in the process.
     */
    private static final boolean IS_SUPER = JudgeSceneUtil.isSuper();

    @Override
    public InvResType getResType() {
        return EnumDmResType.INTERFACE.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        ResChgResult result = new ResChgResult();
        LOGGER.warn("InterfaceChgHandler update start ,ResType={},List = {}!", invResType.getResType(),
            LogUtil.getLogString(list, DM_INTERFACE));
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_LTP.getResType())) {
            result.setUpdateDatas(processOwnerRes(invResType, list, "update"));
        }
        if (Objects.equals(invResType, EnumDmResType.NODE.getResType())) {
            // Each entry pairs a node field name with an interface field name, such as "name" with
            // "MobileCarrier_devName" and "res_ins_id" with "nodeId"; processUpdateRes receives
            // these pairs together with "rssUuid".
            ImmutableMap<String, String> relationFields = ImmutableMap.<String, String>builder().put("regionName", "regionName")
                .put("regionId", "regionId").put("MobileCarrier_ip", "MobileCarrier_devIP")
                .put("MobileCarrier_domainType", "MobileCarrier_domainType")
                .put("name", "MobileCarrier_devName").put("rssUuid", "MobileCarrier_nodeResId")
                .put("res_ins_id", "nodeId").build();
            // The processor is built with node as the source type, interface as the target type
            // and the node batch as input, and is then asked for interface update records.
            result.setUpdateDatas(new PropertiesProcessor(EnumDmResType.NODE.getResType(),
                EnumDmResType.INTERFACE.getResType(), null, null, list).processUpdateRes(EnumDmResType.INTERFACE.getResType(), "rssUuid", relationFields));
        }
        LOGGER.warn("InterfaceChgHandler update end,result = {}!",
            LogUtil.getLogString(result.getUpdateDatas(), DM_INTERFACE));
        return result;
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        ResChgResult result = new ResChgResult();
        LOGGER.warn("InterfaceChgHandler add start ,ResType={},List size = {} ,List = {}", invResType.getResType(),
            list.size(), LogUtil.getLogString(list, DM_INTERFACE));
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_LTP.getResType())) {
            result.setAddDatas(processOwnerRes(invResType, list, "add"));
        }
        // PWE3 trail adds are returned as update data, not add data, so the end log reports only
        // addDatas for this branch.
        if (Objects.equals(invResType, EnumRssResType.PWE3TRAIL.getResType())) {
            result.setUpdateDatas(processAddPwe3Service(list));
        }
        LOGGER.warn("InterfaceChgHandler add end ,ResType={},result size = {} ,resultadd ={}!",
            invResType.getResType(), result.getAddDatas().size(),
            LogUtil.getLogString(result.getAddDatas(), DM_INTERFACE));
        return result;
    }

    private List<Map<String, Object>> processAddPwe3Service(List<Map<String, Object>> list) {
        List<Map<String, Object>> processResult = new ArrayList<>();
        list.forEach(addData -> {
            // The nested LTP value is written to JSON and read back, turning it into a list of
            // maps whatever concrete type it arrived as; LtpList supplies that generic target
            // type.
            List<Map<String, Object>> ltp =
                JsonUtil.fromJson(JsonUtil.toJson(addData.get("RSS.FixedNetworkLTP")), new LtpList());
            ltp.forEach(ltpMap -> {
                Map<String, Object> map = new HashMap<>();
                map.put("rssUuid", ltpMap.get("RSS.FixedNetworkLTP.resId"));
                // 提取索引[1]里的值; a name without a dot has no vlan id
                String[] nameParts = AnlyStringUtils.valueOf(ltpMap.get("RSS.FixedNetworkLTP.name"), "").split("\\.");
                // Example: the name "GE0/0/1.100" splits into ["GE0/0/1", "100"], giving vlanId
                // "100"; for "a.b.c" only "b" is kept, and a null name becomes "", which yields no
                // vlanId key.
                if (nameParts.length > 1) {
                    map.put("MobileCarrier_vlanId", nameParts[1]);
                }
                map.put("MobileCarrier_serviceId", addData.get("RSS.PWE3Trail.resId"));
                map.put("MobileCarrier_serviceName", addData.get("RSS.PWE3Trail.name"));
                processResult.add(map);
            });
        });
        return processResult;
    }

    /**
     * TypeReference subclass that carries the full List<Map<String, Object>> type into the JSON
     * reader, which a plain class literal cannot express.
     */
    static class LtpList extends TypeReference<List<Map<String, Object>>> {
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("InterfaceChgHandler delete start ,ResType={},List = {}!", invResType.getResType(),
            LogUtil.getLogString(list, DM_INTERFACE));
        ResChgResult result = new ResChgResult();
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_LTP.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(DM_INTERFACE, list, true));
        }
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            result.setDelDatas(PropertiesProcessor.processDeleteNe(EnumDmResType.INTERFACE.getResType(), list, null));
        }
        return result;
    }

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
     * Builds one interface record per source record. Only the "add" action enables the resInsId
     * skip, so on "update" the logged source and target sizes are always equal.
     */
    private List<Map<String, Object>> processOwnerRes(InvResType invResType, List<Map<String, Object>> list,
                                                      String action) {
        List<Map<String, Object>> datas = new ArrayList<>(list.size());
        for (Map<String, Object> listMap : list) {
            // 新增时跳过resInsId校验命中的接口
            if ("add".equals(action) && PropertiesConverter.checkResInsId(EnumDmResType.INTERFACE.getResType(),
                listMap, Arrays.asList("res_ins_id", "nodeId"))) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            // filterOwnerName fills map from listMap with the DM.Interface owner; the bandwidth
            // and super-scene steps below then adjust this map.
            AnlyArrayUtils.filterOwnerName(DM_INTERFACE, map, listMap, true);
            // Bandwidth is read from the source record and truncated to an int, replacing any
            // value already copied: "1000.0" gives 1000 and "99.9" gives 99. A value that is not
            // numeric throws NumberFormatException and aborts the whole batch.
            if (listMap.get(AnlyStringUtils.joinString(DM_INTERFACE, BANDWIDTH)) != null) {
                map.put(AnlyStringUtils.joinString(DM_INTERFACE, BANDWIDTH),
                    (int) Double.parseDouble(listMap.get(AnlyStringUtils.joinString(DM_INTERFACE, BANDWIDTH)).toString()));
            }
            // 超算场景删除serviceName字段
            if (IS_SUPER) {
                map.remove(AnlyStringUtils.joinString(DM_INTERFACE, "MobileCarrier_serviceName"));
            }
            datas.add(map);
        }
        LOGGER.info("Filter {} result : Source data size = [{}], Target data size = [{}]", invResType.toString(),
            list.size(), datas.size());
        return datas;
    }
}
