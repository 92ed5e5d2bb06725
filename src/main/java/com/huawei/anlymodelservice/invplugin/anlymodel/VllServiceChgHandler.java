/*
 * Passes PWE3 trail changes through as VLL service data, and on add marks each of the four A/Z end
 * NE references with whether that node has iFIT enabled. handleResAdd calls queryIfitEnableNodeIds
 * once per batch. That method pages through a REST query for nodes whose deployState equals
 * SUCCESS and collects their node ids. handleResAdd then writes a DM.VllService.<field>Enabled
 * flag of "1" or "0" for each reference. If the query throws ServiceException, no flags are
 * written but the records are still returned as add data.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.alibaba.fastjson.JSONObject;
import com.huawei.anlymodelservice.invplugin.framework.model.FilterExpression;
import com.huawei.anlymodelservice.invplugin.framework.model.GlobalConfiguration;
import com.huawei.anlymodelservice.invplugin.framework.model.QueryIfitEnableStateResponse;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.utraffic.cbb.common.api.RestSender;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 处理vll业务的监听插件
 */
public class VllServiceChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(VllServiceChgHandler.class);

    /**
     * Flag values written into the <field>Enabled properties.
     */
    private static final String ENABLED_VALUE = "1";

    private static final String DISABLED_VALUE = "0";

    /**
     * Prepended to each NE reference name to form the record key; the flag key is that key
     * followed by Enabled.
     */
    private static final String PREFIX = "DM.VllService.";

    /**
     * Path of the paged node-state query sent through RestSender.post.
     */
    private static final String QUERY_NODE_STATE_URL = "/rest/sqmipranservice/v1/ifit/querynodestate";

    /**
     * Sent as the page size and also used by the loop's stop test, so the two must stay equal.
     */
    private static final int PAGE_SIZE = 500;

    /**
     * Update and delete compare this type name as a string, while add compares InvResType objects
     * against EnumRssResType.PWE3TRAIL.
     */
    private static final String PWE3_RES_TYPE = "PWE3Trail";

    /**
     * 获取处理插件类型
     *
     * @return 处理插件类型
     */
    @Override
    public InvResType getResType() {
        return EnumDmResType.VLLSERVICE.getResType();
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
        LOGGER.warn("VllServiceChgHandler update start, ResType={}!", invResType.getResType());
        ResChgResult result = new ResChgResult();
        // Records of any other type are dropped, because the result then has no update data.
        if (PWE3_RES_TYPE.equals(invResType.getResType())) {
            result.setUpdateDatas(list);
        }
        return result;
    }

    /**
     * 处理Res数据增加
     *
     * @param invResType invResType
     * @param list       list
     * @return datas
     */
    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("DM_VLLSERVICE add start, ResType={}!", invResType.getResType());
        ResChgResult result = new ResChgResult();
        // Only PWE3 trail adds receive flags; for other types the list is still returned unchanged
        // as add data.
        if (Objects.equals(invResType, EnumRssResType.PWE3TRAIL.getResType())) {
            try {
                // The enabled set is fetched once and reused for every record and property in the
                // batch.
                Set<String> enableNodeIds = queryIfitEnableNodeIds();
                LOGGER.warn("enableNodeIds size: {}", enableNodeIds.size());
                List<String> neIdProperties = Arrays.asList("refAEndNE1", "refAEndNE2", "refZEndNE1", "refZEndNE2");
                for (Map<String, Object> item : list) {
                    for (String property : neIdProperties) {
                        String fullProperty = PREFIX + property;
                        // A reference is marked disabled only when it is present and its
                        // String.valueOf text is missing from the enabled set. For example,
                        // refAEndNE1 = 42 with enabled ids {"7"} gives refAEndNE1Enabled = "0",
                        // while an absent or null refZEndNE2 gives "1".
                        String propValue = (item.get(fullProperty) != null
                                && !enableNodeIds.contains(String.valueOf(item.get(fullProperty)))) ? DISABLED_VALUE
                                : ENABLED_VALUE;
                        item.put(fullProperty + "Enabled", propValue);
                    }
                }
            } catch (ServiceException e) {
                // The query runs before any flag is written, so a failed lookup leaves every
                // record without Enabled keys rather than partly flagged.
                LOGGER.error("queryIfitEnableNodeIds failed, error: ", e);
            }
        }
        // The list is set as add data for every type, including when the lookup failed.
        result.setAddDatas(list);
        LOGGER.warn("VllServiceChgHandler end start, ResType={}!", invResType.getResType());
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
        LOGGER.warn("VllServiceChgHandler delete start, ResType={}!", invResType.getResType());
        ResChgResult result = new ResChgResult();
        if (PWE3_RES_TYPE.equals(invResType.getResType())) {
            result.setDelDatas(list);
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
        // Relation changes return an empty result rather than null.
        return new ResChgResult();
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
        return new ResChgResult();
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
        return new ResChgResult();
    }

    /**
     * 查询启用ifit管理的node
     *
     * @return 启用ifit管理的node集合
     * @throws ServiceException ServiceException
     */
    private Set<String> queryIfitEnableNodeIds() throws ServiceException {
        // The request asks for nodes whose deployState equals SUCCESS, combined with AND, sent
        // with cfgType 1 and domainType ptn.
        FilterExpression filterExpression = new FilterExpression();
        filterExpression.setPropertyName("deployState");
        filterExpression.setExpressionOp(FilterExpression.ExpressionOpEnum.EQUAL);
        filterExpression.setValue("SUCCESS");
        JSONObject invFilter = new JSONObject();
        invFilter.put("filterExpressions", Arrays.asList(filterExpression));
        invFilter.put("op", "AND");
        JSONObject page = new JSONObject();
        // The loop's stop test counts pages of PAGE_SIZE items.
        page.put("size", PAGE_SIZE);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("cfgType", "1");
        paramMap.put("domainType", "ptn");
        paramMap.put("inventoryFilter", invFilter);
        paramMap.put("page", page);
        // Page numbering starts at 1, and index is incremented right after it is written, so after
        // each request it is one ahead of the page just fetched.
        long index = 1L;
        Set<String> nodeIds = new HashSet<>();
        RestfulParametes restparametes = new RestfulParametes();
        QueryIfitEnableStateResponse response;
        // The same page and paramMap objects are changed on each pass, so serializing paramMap
        // again picks up the new page index.
        do {
            page.put("index", index++);
            restparametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            restparametes.setRawData(JsonUtil.toJson(paramMap));
            response = RestSender.post(QUERY_NODE_STATE_URL, restparametes, QueryIfitEnableStateResponse.class);
            // Node ids are merged into a set, so an id repeated across pages is kept once.
            nodeIds.addAll(
                    response.getItems().stream().map(GlobalConfiguration::getNodeId).collect(Collectors.toSet()));
        } while ((index - 1) * PAGE_SIZE < response.getTotalNum());
        return nodeIds;
    }
}
