/*
 * Forwards FlexE channel hop changes as given: add batches for any resType, and update and delete
 * batches only when the changed type's string is FlexEChannelHop. The lists are placed in the
 * result without filtering, and relation changes produce null rather than a result.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.List;
import java.util.Map;

/**
 * FlexEHop通道增量处理类
 */
public class FlexEHopChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(FlexEHopChgHandler.class);
    /**
     * Compared with resType.getResType(); any other string makes update and delete return a result
     * with no data.
     */
    private static final String FLEXE_CHANNEL_HOP_RES_TYPE = "FlexEChannelHop";

    @Override
    public InvResType getResType() {
        return EnumDmResType.FLEXEHOP.getResType();
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> addDatas) {
        ResChgResult result = new ResChgResult();
        // Adds are forwarded without looking at resType.
        result.setAddDatas(addDatas);
        LOGGER.warn("FlexEHop handleResAdd end, ResType={}!", resType.getResType());
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> modDatas) {
        ResChgResult result = new ResChgResult();
        // Only FlexEChannelHop updates are forwarded; other types leave the update data unset.
        if (FLEXE_CHANNEL_HOP_RES_TYPE.equals(resType.getResType())) {
            result.setUpdateDatas(modDatas);
        }
        LOGGER.warn("FlexEHop handleResUpdate end, ResType={}!", resType.getResType());
        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> delDatas) {
        ResChgResult result = new ResChgResult();
        // Deletes use the same single-type check as updates.
        if (FLEXE_CHANNEL_HOP_RES_TYPE.equals(resType.getResType())) {
            result.setDelDatas(delDatas);
        }
        LOGGER.warn("FlexEHop handleResDelete end, ResType={}!", resType.getResType());
        return result;
    }

    /**
     * Each relation callback returns null, not an empty ResChgResult.
     */
    @Override
    public ResChgResult handleRelationAdd(
            InvRelationType addRelationType,
            List<InvRelationModel> addRelationModels) {
        return null;
    }

    @Override
    public ResChgResult handleRelationDelete(
            InvRelationType deleteRelationType,
            List<InvRelationModel> deleteRelationModels) {
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(
            InvRelationType updateRelationType,
            List<InvRelationModel> updateRelationModels) {
        return null;
    }
}
