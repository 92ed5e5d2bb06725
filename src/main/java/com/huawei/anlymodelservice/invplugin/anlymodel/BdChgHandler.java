/*
 * Turns inventory change batches reaching the DM.Bd handler into a ResChgResult of add, update or
 * delete rows, choosing the processing from the InvResType that raised the change. Adds go through
 * PropertiesProcessor.filterListByResInsIds keyed on res_ins_id. Updates and deletes from the
 * cross-domain Bd type go through AnlyArrayUtils.filterOwnerName with the DM.Bd prefix, while node
 * updates and NE deletes are handed to PropertiesProcessor. Each call builds a fresh result and
 * keeps no state between calls, and relation callbacks give an empty result.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.google.common.collect.ImmutableMap;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesProcessor;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumCrossResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.util.AnlyArrayUtils;
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * DM.Bd 资源变化处理器
 */
public class BdChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(BdChgHandler.class);

    /**
     * Prefix passed to filterOwnerName and to LogUtil when the update result is logged.
     */
    private static final String DM_BD = "DM.Bd";

    /**
     * Reports EnumDmResType.BD as this handler's type; the resType given to the other methods is
     * the type that changed and can differ, which is why update and delete branch on it.
     */
    @Override
    public InvResType getResType() {
        return EnumDmResType.BD.getResType();
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> addDatas) {
        LOGGER.warn("BdChgHandler add start ,ResType={}!", resType.getResType());
        ResChgResult result = new ResChgResult();
        // Adds are not branched on resType: every add batch is filtered against the DM Bd type
        // with res_ins_id as the only identifying field and the flag set to true.
        List<Map<String, Object>> filterAdd = PropertiesProcessor.filterListByResInsIds(EnumDmResType.BD.getResType(), addDatas,
                Collections.singletonList("res_ins_id"), true);
        result.setAddDatas(filterAdd);
        LOGGER.warn("BdChgHandler add end ,ResType={}!", resType.getResType());
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> modDatas) {
        LOGGER.warn("BdChgHandler update start ,ResType={}!", resType.getResType());
        ResChgResult result = new ResChgResult();
        // Cross-domain Bd changes pass through filterOwnerName with the DM.Bd prefix; a resType
        // matching neither branch leaves the result with no update data.
        if (Objects.equals(resType, EnumCrossResType.BD.getResType())) {
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(DM_BD, modDatas, true));
        }

        // 更新网元相关的同步字段
        if (Objects.equals(resType, EnumDmResType.NODE.getResType())){
            // Pairs each node attribute name with a Bd field name, e.g. managementIp with
            // nodeManagementIp and res_ins_id with nodeId; pairs such as regionId keep the same
            // name on both sides.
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
                    .put("MobileCarrier_FDNID", "nodeNativeId")
                    .build();

            // Built from the NODE type, the BD type and the changed node rows, with the two middle
            // arguments left null; processUpdateRes then gets BD, rssUuid and the pair map, and
            // its return becomes the update data.
            PropertiesProcessor processor = new PropertiesProcessor(EnumDmResType.NODE.getResType(), EnumDmResType.BD.getResType(),
                    null, null, modDatas);
            result.setUpdateDatas(processor.processUpdateRes(EnumDmResType.BD.getResType(), "rssUuid", relationFields));
        }

        // Logged after both branches, so it reports whatever update data was set, including none.
        LOGGER.warn("BdChgHandler update result:{}!", LogUtil.getLogString(result.getUpdateDatas(),DM_BD));
        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> delDatas) {
        LOGGER.warn("BdChgHandler delete start ,ResType={}!", resType.getResType());
        ResChgResult result = new ResChgResult();
        // Both delete branches assign delDatas; if resType matched both, the NE branch would
        // replace the cross-domain result.
        if (Objects.equals(resType, EnumCrossResType.BD.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(DM_BD, delDatas, true));
        }
        // 网元删除处理
        if (Objects.equals(resType, EnumAnlyResType.NE.getResType())) {
            // NE deletions are handed to processDeleteNe with the cross-domain Bd type and a null
            // third argument, and its return becomes the delete data.
            result.setDelDatas(PropertiesProcessor.processDeleteNe(EnumCrossResType.BD.getResType(), delDatas, null));
        }
        return result;
    }

    /**
     * Relation changes are not processed here: each relation callback returns a new empty result
     * rather than null.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType addRelationType, List<InvRelationModel> addRelationModels) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType deleteRelationType, List<InvRelationModel> deleteRelationModels) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType updateRelationType, List<InvRelationModel> updateRelationModels) {
        return new ResChgResult();
    }
}
