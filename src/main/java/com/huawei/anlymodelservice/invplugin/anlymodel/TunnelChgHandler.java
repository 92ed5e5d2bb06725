/*
 * Enriches tunnel-interface change records with a port index before they are passed on as tunnel
 * data. For add and update batches, dealTunnels derives an LTP name from each record's native id
 * and runs one grouped LTP query keyed on the source NE ids. It then copies the matching LTP's
 * portIndex into the record as DM.Tunnel.ifIndex. Add batches are also filtered on res_ins_id,
 * while update batches are returned enriched but unfiltered. Tunnel-interface deletions pass
 * through unchanged, and NE deletions are mapped to tunnel deletions.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesConverter;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesProcessor;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.framework.rss.GroupStatisticsResp;
import com.huawei.anlymodelservice.invplugin.framework.rss.RssResQuery;
import com.huawei.anlymodelservice.invplugin.framework.rss.SingleGroupStatisticsResult;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 全端口处理tunnel变化场景的插件
 */
public class TunnelChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(TunnelChgHandler.class);

    /**
     * Property keys used for the LTP name filter, for the list of properties asked back from the
     * grouped query, and when reading each group result.
     */
    private static final String NAME = "name";

    private static final String NE_NATIVE_ID = "neNativeId";

    private static final String PORT_INDEX = "portIndex";

    /**
     * Prefix handed to LogUtil.getLogString when logging record lists.
     */
    private static final String DM_TUNNEL = "DM.Tunnel";

    /**
     * 获取处理插件类型
     *
     * @return 处理插件类型
     */
    @Override
    public InvResType getResType() {
        // The handler is registered under the DM tunnel type, but its change methods test the
        // incoming type against the RSS tunnel-interface and NE types.
        return EnumDmResType.TUNNEL.getResType();
    }

    /**
     * 处理Res数据更新
     *
     * @param resType 数据类型
     * @param datas   datas
     * @return datas
     */
    @Override
    public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> datas) {
        LOGGER.warn("TunnelChgHandler update start ,ResType={},List = {}!", resType.getResType(),
                LogUtil.getLogString(datas, DM_TUNNEL));
        ResChgResult result = new ResChgResult();
        // Only tunnel-interface batches are enriched; any other type gets a result with no update
        // data set.
        if (Objects.equals(resType, EnumRssResType.TUNNEL_INTERFACE.getResType())) {
            // 处理tunnel
            result.setUpdateDatas(dealTunnels(datas, false));
        }
        LOGGER.warn("TunnelChgHandler update end ,ResType={},result = {}!", resType.getResType(),
            JsonUtil.toJson(result));
        return result;
    }

    /**
     * 处理Res数据添加
     *
     * @param resType 数据类型
     * @param datas   datas
     * @return datas
     */
    @Override
    public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> datas) {
        LOGGER.warn("TunnelChgHandler add start ,ResType={},resId = {}!", resType.getResType(),
                LogUtil.getLogString(datas, DM_TUNNEL));
        ResChgResult result = new ResChgResult();
        // Add batches go through dealTunnels with isAdd true, so unlike updates they are also
        // filtered on res_ins_id.
        if (Objects.equals(resType, EnumRssResType.TUNNEL_INTERFACE.getResType())) {
            // 处理tunnel
            result.setAddDatas(dealTunnels(datas, true));
        }
        LOGGER.warn("TunnelChgHandler add end ,ResType={},resUUID = {}!", resType.getResType(),
                LogUtil.getLogString(result.getAddDatas(), DM_TUNNEL));
        return result;
    }

    /**
     * 对Tunnel进行补齐信息
     *
     * @param datas 输入list
     * @param isAdd isAdd
     * @return 补齐后的list
     */
    private List<Map<String, Object>> dealTunnels(List<Map<String, Object>> datas, boolean isAdd) {
        // Distinct LTP names and source NE ids are gathered so that one grouped query covers the
        // whole batch rather than one query per record.
        final Set<Object> ltpNames = Sets.newHashSetWithExpectedSize(datas.size());
        Set<Object> neNativeIds = Sets.newHashSetWithExpectedSize(datas.size());
        // This pass mutates each input map by adding ltpName, which the matching loop below reads
        // and which stays in the returned records.
        datas.forEach(data -> {
            // 由RSS.TunnelInterface.nativeId生成LTP的名字
            final String ltpName = PropertiesConverter.produceName(data.get("RSS.TunnelInterface.nativeId"));
            data.put("ltpName", ltpName);
            ltpNames.add(ltpName);
            neNativeIds.add(data.get("RSS.TunnelInterface.srcNeNativeId"));
        });
        Map<String, Object> filterMap = Maps.newHashMap();
        filterMap.put(NAME, ltpNames);
        // LTPs are grouped by neNativeId and restricted to the collected NE ids and names, and
        // each group carries name, neNativeId and portIndex in its properties.
        GroupStatisticsResp ltpResp = RssResQuery.groupCountByNativeIds(EnumRssResType.FIXED_NETWORK_LTP.getResType(),
            NE_NATIVE_ID, neNativeIds, filterMap, Arrays.asList(NAME, NE_NATIVE_ID, PORT_INDEX));
        List<SingleGroupStatisticsResult> ltpGroupResults = ltpResp.getGroupResults();
        LOGGER.info("ltpGroupResults = [{}]", JsonUtil.toJson(ltpGroupResults));
        LOGGER.info("source datas = [{}]", datas);
        // Each tunnel is compared with every group, so the cost grows with records times groups.
        // Values are compared as AnlyStringUtils.valueOf text, so ids of different Java types with
        // the same text still match. A tunnel with no match gets no ifIndex key.
        for (Map<String, Object> tunnelMap : datas) {
            for (SingleGroupStatisticsResult groupResult : ltpGroupResults) {
                Map<String, Object> properties = groupResult.getProperties();
                // The NE id is checked as well as the name because the name and NE filters are
                // applied as separate sets, so a group may share the name but belong to another
                // NE.
                if (AnlyStringUtils.valueOf(properties.get(NAME))
                    .equals(AnlyStringUtils.valueOf(tunnelMap.get("ltpName")))
                    && AnlyStringUtils.valueOf(properties.get(NE_NATIVE_ID))
                    .equals(AnlyStringUtils.valueOf(tunnelMap.get("RSS.TunnelInterface.srcNeNativeId")))) {
                    tunnelMap.put("DM.Tunnel.ifIndex", properties.get(PORT_INDEX));
                    // The first matching group wins, and any later group with the same name and NE
                    // is ignored.
                    break;
                }
            }
        }
        // Only add batches are filtered; update batches keep every record, enriched or not.
        if (isAdd) {
            // 增量场景过滤无效数据
            return PropertiesProcessor.filterListByResInsIds(EnumDmResType.TUNNEL.getResType(), datas,
                    Collections.singletonList("res_ins_id"), true);
        }
        return datas;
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
        LOGGER.warn("TunnelChgHandler delete start ,ResType={},resId = {}!", invResType.getResType(),
                LogUtil.getLogString(list, DM_TUNNEL));
        ResChgResult result = new ResChgResult();
        if (Objects.equals(invResType, EnumRssResType.TUNNEL_INTERFACE.getResType())) {
            // Tunnel-interface deletions are returned as received, without enrichment.
            result.setDelDatas(list);
        }
        // 设备删除处理
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            // For NE deletions, the deleted records are turned into tunnel deletions by
            // processDeleteNe, which is given the tunnel field names srcNodeId and dstNodeId.
            result.setDelDatas(PropertiesProcessor.processDeleteNe(EnumDmResType.TUNNEL.getResType(), list,
                Arrays.asList("srcNodeId", "dstNodeId")));
        }
        return result;
    }

    /**
     * 处理Res关系数据添加
     *
     * @param invRelationType 关系类型
     * @param list            关系数据
     * @return datas
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Relation changes are not handled here and return null, unlike VllServiceChgHandler,
        // which returns an empty result.
        return null;
    }

    /**
     * 处理Res关系数据删除
     *
     * @param invRelationType 关系类型
     * @param list            关系数据
     * @return datas
     */
    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    /**
     * 处理Res关系数据更新
     *
     * @param invRelationType 关系类型
     * @param list            关系数据
     * @return datas
     */
    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }
}
