/*
 * Maps inventory change batches onto DM.Evi rows in a ResChgResult, picking the processing from
 * the changed InvResType. Every add batch is filtered by res_ins_id through PropertiesProcessor;
 * updates and deletes of the cross-domain Evi type are filtered with the DM.Evi prefix by
 * AnlyArrayUtils.filterOwnerName. Node updates are turned into Evi update rows by a
 * PropertiesProcessor built from the changed node rows, and NE deletes by processDeleteNe. Each
 * call works on its own result object with no shared state, and relation changes return an empty
 * result.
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
 * DM.Evi 资源变化处理器
 */
public class EviChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(EviChgHandler.class);

    /**
     * Owner prefix for filterOwnerName and for LogUtil when the update result is formatted.
     */
    private static final String DM_EVI = "DM.Evi";

    /**
     * The type reported here is the handler's own; resType in the change methods is the type whose
     * data changed, so the methods compare it before choosing a path.
     */
    @Override
    public InvResType getResType() {
        return EnumDmResType.EVI.getResType();
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> addDatas) {
        LOGGER.warn("EviChgHandler add start ,ResType={}!", resType.getResType());

        ResChgResult result = new ResChgResult();
        // No resType check is made for adds, so each add batch is filtered against the DM Evi type
        // on res_ins_id, with the flag true.
        List<Map<String, Object>> filterAdd = PropertiesProcessor.filterListByResInsIds(EnumDmResType.EVI.getResType(), addDatas,
                Collections.singletonList("res_ins_id"), true);
        result.setAddDatas(filterAdd);

        LOGGER.warn("EviChgHandler add end ,ResType={}!", resType.getResType());
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> modDatas) {
        LOGGER.warn("EviChgHandler update start ,ResType={}!", resType.getResType());

        ResChgResult result = new ResChgResult();
        // Only a cross-domain Evi change reaches filterOwnerName; any other resType except NODE
        // leaves updateDatas unset.
        if (Objects.equals(resType, EnumCrossResType.EVI.getResType())) {

            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(DM_EVI, modDatas, true));
        }

        // 更新网元相关的同步字段
        if (Objects.equals(resType, EnumDmResType.NODE.getResType())){
            // Node attribute names paired with Evi field names, e.g. productVersion with
            // deviceProductVersion and name with nodeName; identical pairs such as deviceType keep
            // one name.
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

            // The two null arguments are left unset; processUpdateRes receives the EVI type,
            // rssUuid and the pairs, and its return is stored as the update data.
            PropertiesProcessor processor = new PropertiesProcessor(EnumDmResType.NODE.getResType(), EnumDmResType.EVI.getResType(),
                    null, null, modDatas);
            result.setUpdateDatas(processor.processUpdateRes(EnumDmResType.EVI.getResType(), "rssUuid", relationFields));
        }

        // Runs after both branches, so the log covers an empty update as well.
        LOGGER.warn("EviChgHandler update result:{}!", LogUtil.getLogString(result.getUpdateDatas(),DM_EVI));
        return result;
    }


    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> delDatas) {
        LOGGER.warn("EviChgHandler delete start ,ResType={}!", resType.getResType());
        ResChgResult result = new ResChgResult();
        // If resType matched both delete branches, the NE branch's assignment would replace the
        // first.
        if (Objects.equals(resType, EnumCrossResType.EVI.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(DM_EVI, delDatas, true));
        }
        // 网元删除处理
        if (Objects.equals(resType, EnumAnlyResType.NE.getResType())) {
            // processDeleteNe gets the cross-domain Evi type, the deleted NE rows and a null third
            // argument; its result is the delete data.
            result.setDelDatas(PropertiesProcessor.processDeleteNe(EnumCrossResType.EVI.getResType(), delDatas, null));
        }
        return result;
    }

    /**
     * Each relation callback returns a new, empty ResChgResult rather than null.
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
