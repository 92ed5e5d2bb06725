/*
 * Filters and reshapes VRF change records for the DM VRF model. Updates from the RSS VRF,
 * cross-domain VRF and DM service types go through AnlyArrayUtils.filterOwnerName under DM.Vrf. DM
 * node updates are instead pushed into VRF records by PropertiesProcessor.processUpdateRes with a
 * field mapping. RSS VRF adds skip records that PropertiesConverter.checkResInsId flags on
 * res_ins_id and copy the rest into new maps, while cross-domain adds go through
 * filterListByResInsIds. Deletes split on type the same way, and NE deletions become VRF
 * deletions.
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
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * handler of vrf resource change monitor
 */
public class VrfChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(VrfChgHandler.class);

    /**
     * Prefix used both for owner-name filtering and for log strings.
     */
    private static final String DM_VRF = "DM.Vrf";


    /**
     * 获取处理插件类型
     *
     * @return 处理插件类型
     */
    @Override
    public InvResType getResType() {
        // The handler is registered under the DM VRF type, while its change methods branch on the
        // incoming RSS, cross-domain, service, node or NE type.
        return EnumDmResType.VRF.getResType();
    }

    /**
     * 处理Res数据更新
     *
     * @param invResType invResType
     * @param list       list
     * @return datas
     */
    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("VrfChgHandler update start ,ResType={},List= {}!", invResType.getResType(),
                LogUtil.getLogString(list, DM_VRF));
        ResChgResult result = new ResChgResult();
        // Three source types share the same owner-name filtering with the flag set to true.
        if (EnumRssResType.VRF.getResType().equals(invResType)
                || EnumCrossResType.VRF.getResType().equals(invResType)
                || EnumDmResType.SERVICE.getResType().equals(invResType)) {
            result.setUpdateDatas(AnlyArrayUtils.filterOwnerName(DM_VRF, list, true));
        }
        // This is a separate if rather than an else, but the types differ, so at most one branch
        // sets update data.
        if (EnumDmResType.NODE.getResType().equals(invResType)) {
            // Each entry pairs a node-side property name with a VRF-side name; for example,
            // res_ins_id is paired with nodeId and name with MobileCarrier_nodeName.
            ImmutableMap<String, String> relationFields = ImmutableMap.<String, String>builder()
                    .put("regionName", "regionName")
                    .put("regionId", "regionId")
                    .put("managementIp", "MobileCarrier_nodeManagementIp")
                    .put("deviceType", "MobileCarrier_deviceType")
                    .put("detailDeviceSubType", "MobileCarrier_detailDeviceSubType")
                    .put("productVersion", "MobileCarrier_deviceProductVersion")
                    .put("rssUuid", "MobileCarrier_nodeRssUuid")
                    .put("res_ins_id", "nodeId").put("name", "MobileCarrier_nodeName")
                    .put("MobileCarrier_domainType", "MobileCarrier_domainType")
                    .build();
            // The processor is built from the node type, the VRF type and the changed node list,
            // and it is matched on rssUuid with the mapping above.
            result.setUpdateDatas(new PropertiesProcessor(EnumDmResType.NODE.getResType(),
                EnumDmResType.VRF.getResType(), null, null, list)
                .processUpdateRes(EnumDmResType.VRF.getResType(), "rssUuid", relationFields));
        }

        // This logs whatever update data was set; for types matching neither branch, it logs the
        // unset value.
        LOGGER.warn("handleVrfUpdate result:{}!", LogUtil.getLogString(result.getUpdateDatas(), DM_VRF));
        return result;
    }

    /**
     * 处理Res数据添加
     *
     * @param invResType invResType
     * @param list       list
     * @return datas
     */
    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("VrfChgHandler add start ,ResType={},List = {}!", invResType.getResType(),
                LogUtil.getLogString(list, DM_VRF));
        ResChgResult result = new ResChgResult();
        if (EnumRssResType.VRF.getResType().equals(invResType)) {
            // The list is presized to the input and can end up smaller once cross-domain records
            // are skipped.
            final List<Map<String, Object>> addDatas = new ArrayList<>(list.size());
            for (Map<String, Object> data : list) {
                // 过滤跨域vrf
                if (PropertiesConverter.checkResInsId(EnumDmResType.VRF.getResType(), data,
                        Collections.singletonList("res_ins_id"))) {
                    continue;
                }
                // A fresh map is filled from data by filterOwnerName, so the returned add data
                // never contains the input maps themselves.
                Map<String, Object> map = new HashMap<>();
                AnlyArrayUtils.filterOwnerName(DM_VRF, map, data, true);
                addDatas.add(map);
            }
            result.setAddDatas(addDatas);
            LOGGER.info("Filter {} result : Source data size = [{}], Target data size = [{}]",
                EnumDmResType.VRF.getResType().toString(), list.size(), addDatas.size());
        }
        if (EnumCrossResType.VRF.getResType().equals(invResType)) {
           // 跨域可达性(添加跨域vrf),则过滤出跨域vrf
            result.setAddDatas(PropertiesProcessor.filterListByResInsIds(EnumDmResType.VRF.getResType(), list,
                    Collections.singletonList("res_ins_id"), true));
        }
        LOGGER.warn("VrfChgHandler end start ,ResType={}!", invResType.getResType());
        return result;
    }

    /**
     * 处理Res数据删除
     *
     * @param invResType invResType
     * @param list       list
     * @return datas
     */
    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("VrfChgHandler delete start ,ResType={},List = {}!", invResType.getResType(),
                LogUtil.getLogString(list, DM_VRF));
        ResChgResult result = new ResChgResult();
        // RSS and cross-domain VRF deletions get the same owner-name filtering as updates.
        if (EnumRssResType.VRF.getResType().equals(invResType) || EnumCrossResType.VRF.getResType().equals(invResType)) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(DM_VRF, list, true));
        }
        // 设备删除处理
        if (EnumAnlyResType.NE.getResType().equals(invResType)) {
            // Unlike the tunnel handler, no field names are passed to processDeleteNe; null is
            // given instead.
            result.setDelDatas(PropertiesProcessor.processDeleteNe(EnumDmResType.VRF.getResType(), list, null));
        }
        return result;
    }

    /**
     * 处理Res关系数据添加
     *
     * @param invRelationType invRelationType
     * @param list            list
     * @return datas
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Relation changes are not handled and return null.
        return null;
    }

    /**
     * 处理Res关系数据删除
     *
     * @param invRelationType invRelationType
     * @param list            list
     * @return datas
     */
    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    /**
     * 处理Res关系数据更新
     *
     * @param invRelationType invRelationType
     * @param list            list
     * @return datas
     */
    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }
}
