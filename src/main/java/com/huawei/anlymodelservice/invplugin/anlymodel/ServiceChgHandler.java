/*
 * Produces DM service change results. Service updates and adds are filtered by
 * PropertiesProcessor.filterListByResInsIds, and relation adds keep only relations whose
 * destination is a VRF. Adds whose resource type name is Interface instead write data directly:
 * each entry's CROSS.Interface.anly and CROSS.Interface.dm JSON strings are parsed into lists of
 * maps and written through InvUtils, and the returned result stays empty. Deletes, relation
 * updates and relation deletes return null.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesProcessor;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.anlymodelservice.invplugin.util.InvUtils;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Service ChgHandler.
 *
 */
public class ServiceChgHandler implements IResChgHandler {
    public static final Logger LOGGER = OssLogFactory.getLogger(ServiceChgHandler.class);

    private static final String DM_SERVICE = "DM.Service";

    @Override
    public InvResType getResType() {
        return EnumDmResType.SERVICE.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> datas) {
        LOGGER.warn("ServiceChgHandler update start ,ResType={},List = {}!", resType.getResType(),
            LogUtil.getLogString(datas, DM_SERVICE));
        ResChgResult result = new ResChgResult();
        // Updates pass an empty property list, while adds pass res_ins_id; both use the service
        // type and the true flag.
        result.setUpdateDatas(PropertiesProcessor.filterListByResInsIds(EnumDmResType.SERVICE.getResType(), datas,
            Collections.emptyList(), true));
        LOGGER.warn("ServiceChgHandler update end ,ResType={},result = {}!", resType.getResType(),
            LogUtil.getLogString(datas, DM_SERVICE));
        return result;
    }

    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> datas) {
        LOGGER.warn("ServiceChgHandler add start ,ResType={},List = {}!", resType.getResType(),
            LogUtil.getLogString(datas, DM_SERVICE));
        ResChgResult result = new ResChgResult();
        // Compares the type's name string rather than the InvResType object. This branch sets no
        // add data, so the returned result stays empty.
        if ("Interface".equals(resType.getResType())) {
            // One InvUtils instance serves every entry in the loop.
            InvUtils invUtils = new InvUtils();
            for (Map<String, Object> data : datas) {
                // String.valueOf turns a missing value into the text null before it is parsed.
                String anlyDatas = String.valueOf(data.get("CROSS.Interface.anly"));
                List<Map<String, Object>> anlyUpdateData = JsonUtil.fromJson(anlyDatas,
                    new ResultReference());
                // An entry with an empty anly list writes nothing; the later entries in datas are
                // still processed.
                if (AnlyCollectionUtils.isEmpty(anlyUpdateData)) {
                    continue;
                }
                // Within an entry the anly write comes first, and the dm write happens only when
                // that entry's anly list is non-empty.
                invUtils.updateAnly("IPInterface", anlyUpdateData);
                String dmDatas = String.valueOf(data.get("CROSS.Interface.dm"));
                List<Map<String, Object>> dmUpdateData = JsonUtil.fromJson(dmDatas, new ResultReference());
                invUtils.updateDm("Interface", dmUpdateData);
            }
        } else {
            result.setAddDatas(PropertiesProcessor.filterListByResInsIds(EnumDmResType.SERVICE.getResType(), datas,
                Collections.singletonList("res_ins_id"), true));
        }
        LOGGER.warn("ServiceChgHandler add end ,ResType={},result = {}!", resType.getResType(),
            JsonUtil.toJson(result));

        return result;
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType relType, List<InvRelationModel> relations) {
        LOGGER.warn("enter ServiceChgHandler handleRelationAdd. InvRelationType={}, list ={}",
            relType.getRelationName(), JsonUtil.toJson(relations));
        ResChgResult result = new ResChgResult();
        List<InvRelationModel> resultRel = new ArrayList<>();
        // Keeps relations whose destination type equals the VRF type, in input order. For example,
        // of three relations with destinations VRF, Interface and VRF, the first and third are
        // kept.
        for (InvRelationModel rm : relations) {
            if (Objects.equals(rm.getDstResType(), EnumDmResType.VRF.getResType())) {
                resultRel.add(rm);
            }
        }
        // An empty list is still set when nothing matches, unlike the null returned by the other
        // relation handlers.
        result.setAddRelDatas(resultRel);
        LOGGER.warn("enter ServiceChgHandler handleRelationAdd. InvRelationType={}, resultRel ={}",
            relType.getRelationName(), JsonUtil.toJson(resultRel));
        return result;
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
     * A named TypeReference subclass keeps the generic List of maps type at runtime, so
     * JsonUtil.fromJson can build the right element type.
     */
    static class ResultReference extends TypeReference<List<Map<String, Object>>> {
    }
}
