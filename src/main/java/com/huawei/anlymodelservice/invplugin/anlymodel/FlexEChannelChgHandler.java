/*
 * Passes FlexE channel change batches into the result with little processing: every add batch is
 * forwarded, updates only when the changed type is FlexEChannel or FlexEChannelTrailPG, and
 * deletes only when it is FlexEChannel. The given lists are placed in the result as they are, not
 * filtered, and the relation callbacks return null instead of a result.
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

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * FlexE 通道增量处理类
 */
public class FlexEChannelChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(FlexEChannelChgHandler.class);
    private static final String FLEXE_CHANNEL_RES_TYPE = "FlexEChannel";
    private static final String TRAIL_PG_RES_TYPE = "FlexEChannelTrailPG";
    /**
     * Type names whose update batches are forwarded; compared with the string from
     * resType.getResType(), not with the InvResType object.
     */
    private static final List<String> SUPPORT_UPDATE_LIST = Arrays.asList(FLEXE_CHANNEL_RES_TYPE, TRAIL_PG_RES_TYPE);

    @Override
    public InvResType getResType() {
        return EnumDmResType.FLEXECHANNEL.getResType();
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> addDatas) {
        ResChgResult result = new ResChgResult();
        // Adds are forwarded for any resType, with no check like the one on updates and deletes.
        result.setAddDatas(addDatas);
        LOGGER.warn("FlexEChannel handleResAdd end, ResType={}!", resType.getResType());
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> modDatas) {
        ResChgResult result = new ResChgResult();
        if (SUPPORT_UPDATE_LIST.contains(resType.getResType())) {
            result.setUpdateDatas(modDatas);
        }
        LOGGER.warn("FlexEChannel handleResUpdate end, ResType={}!", resType.getResType());
        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> delDatas) {
        ResChgResult result = new ResChgResult();
        // FlexEChannelTrailPG deletes are not forwarded even though its updates are; the result
        // then carries no delete data.
        if (FLEXE_CHANNEL_RES_TYPE.equals(resType.getResType())) {
            result.setDelDatas(delDatas);
        }
        LOGGER.warn("FlexEChannel handleResDelete end, ResType={}!", resType.getResType());
        return result;
    }

    /**
     * All three relation callbacks return null, so callers get no ResChgResult object for relation
     * changes.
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
