/*
 * Queries RSS for grouped counts of the resources whose native ids are in a given set, paging
 * through the results and putting the caller's own id form back into each group.
 * groupCountByNativeIds uses FdnUtil to map each id to a lookup key and puts those keys into the
 * filter under idName. It then keeps posting requests built by createGroupStatisticsReq, sending
 * back each queryId until none comes back. Every page passes through addEm, which rewrites the id
 * property of each group, and is appended to one accumulated response. A shared empty response is
 * returned when there are no ids or on AnlyServiceException.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

import com.google.common.annotations.VisibleForTesting;
import com.huawei.anlymodelservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.Assert;
import com.huawei.anlymodelservice.invplugin.util.FdnUtil;
import com.huawei.anlymodelservice.invplugin.util.RestUtils;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.common.tokenhelper.util.URIPathUtil;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.model.Condition;
import com.huawei.nce.anly.inv.cbb.model.RSSInvReqBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * RSS资源查询接口类
 */
public final class RssResQuery {


    private static final Logger LOGGER = OssLogFactory.getLogger(RssResQuery.class);

    /**
     * Shared instance returned to every caller in those cases; its list is replaced by an
     * immutable empty list, so adding non-empty results to it throws.
     */
    private static final GroupStatisticsResp EMPTY_GROUP_STATISTICS_RESP = new GroupStatisticsResp();
    static {
        EMPTY_GROUP_STATISTICS_RESP.setGroupResults(Collections.emptyList());
    }

    private RssResQuery() {

    }

    /**
     * 根据RSS的nativeIds 批量查询group信息
     * @param resType resType
     * @param idName idName
     * @param ids ids
     * @param filterMap filterMap
     * @param groupPropertyNames groupPropertyNames
     * @return GroupStatisticsResp
     */
    public static GroupStatisticsResp groupCountByNativeIds(InvResType resType, String idName, Set<Object> ids,
        Map<String, Object> filterMap, List<String> groupPropertyNames) {
        Assert.notNull(resType, "resType should not null. {}", resType);
        Assert.notEmpty(idName, "idName should not empty. {}", idName);
        Assert.notEmpty(groupPropertyNames, "groupPropertyNames should not empty. {}", groupPropertyNames);
        // With no ids there is nothing to filter on, so RSS is never called.
        if (AnlyCollectionUtils.isEmpty(ids)) {
            return EMPTY_GROUP_STATISTICS_RESP;
        }

        Map<String, String> noEmNativeId2NativeIds = FdnUtil.getNoEmNativeId2EmNativeIds(ids);
        
        // Writes into the caller's map and replaces any existing idName entry, so filterMap must
        // be a mutable map.
        filterMap.put(idName, noEmNativeId2NativeIds.keySet());
        
        GroupStatisticsResp result = new GroupStatisticsResp();

        String uri = "/rest/resource/v3/instances/objects/{}/action/group-statistics";
        // The single element of typePart fills the {} placeholder in uri.
        String[] typePart = {resType.getResType() };

        GroupStatisticsReq req = null;
        GroupStatisticsResp resp = null;
        String queryId = null;

        try {
            uri = URIPathUtil.getUrl(uri, typePart);
            // The first pass sends no queryId; each later pass sends the one from the previous
            // response, and the loop ends once a response's queryId is empty.
            do {
                // Rebuilt on each pass only to carry the latest queryId; the filter and grouping
                // stay the same.
                req = createGroupStatisticsReq(queryId, filterMap, groupPropertyNames);

                LOGGER.warn("groupCountByNativeIds start. {}, req={}", uri, req);

                resp = RestUtils.post(uri, req, GroupStatisticsResp.class);
                LOGGER.warn("groupCountByNativeIds end. {}, resp={}", uri, resp);
                queryId = resp.getQueryId();

                // Rewrites ids inside resp in place before its groups are appended.
                List<SingleGroupStatisticsResult> groupResults = addEm(resp,  idName, noEmNativeId2NativeIds);

                result.addGroupResults(groupResults);

            } while (!AnlyStringUtils.isEmpty(queryId));
        } catch (AnlyServiceException e) {
            // Results already gathered from earlier pages are dropped, and the shared empty
            // response is returned.
            LOGGER.error("groupCountByNativeIds ex. uri={}, req={}, resp={}", uri, req, resp, e);
            return EMPTY_GROUP_STATISTICS_RESP;
        } catch (ServiceException e) {
            // Logged as a URL-building error; unlike the branch above, this returns whatever pages
            // were gathered so far.
            LOGGER.error("groupCountByNativeIds make uri error. resType = {}",typePart[0]);
        }
        return result;
    }

    /**
     * 把RSS返回的结果中的nativeId（即nativeIdValue）换成入参的原始nativeId
     * @param resp resp
     * @param idName  nativeId属性的名称
     * @param noEmNativeId2NativeIds key是不带emName的nativeId，value是带emName的nativeId
     * @return List<SingleGroupStatisticsResult>
     */
    private static List<SingleGroupStatisticsResult> addEm(GroupStatisticsResp resp, String idName,
        Map<String, String> noEmNativeId2NativeIds) {
        // Changes each group's property map in place and returns the same list the response holds.
        for (SingleGroupStatisticsResult groupResult : resp.getGroupResults()) {
            addEm(groupResult.getProperties(), idName, noEmNativeId2NativeIds);
        }
        return resp.getGroupResults();
    }

    private static void addEm(Map<String, Object> resultKeyValueMap, String nativeIdName,
        Map<String, String> noEmNativeId2NativeIds) {
        // Only the entry whose key equals nativeIdName changes; setValue during iteration is
        // allowed because it does not change the map's structure.
        for (Map.Entry<String, Object> resultKeyValueEntry : resultKeyValueMap.entrySet()) {
            String name = resultKeyValueEntry.getKey();
            if (!Objects.equals(name, nativeIdName)) {
                continue;
            }

            // The value is stringified for lookup (null stays null); for example, a numeric 123 is
            // looked up as key "123".
            String nativeIdValue = Objects.toString(resultKeyValueEntry.getValue(), null);
            String emNativeId = noEmNativeId2NativeIds.get(nativeIdValue);
            // Ids with no mapping keep the value RSS returned.
            if (emNativeId == null) {
                continue;
            }
            resultKeyValueEntry.setValue(emNativeId);
        }
    }

    // 为了测试需要，可见性为包私有
    @VisibleForTesting
    static GroupStatisticsReq createGroupStatisticsReq(String queryId, Map<String, Object> filterMap,
        List<String> groupPropertyNames) {
        // The filter comes from filterMap through the library; when it gives no condition, this
        // method returns null instead of a request.
        Condition condition = RSSInvReqBuilder.constructSimpleCondition(filterMap);
        if (condition == null) {
            return null;
        }
        // The limit is set to 5000 explicitly, the same value the builder default would supply.
        GroupStatisticsReq.GroupStatisticsReqBuilder reqBuilder = GroupStatisticsReq.builder()
            .groupProperties(groupPropertyNames).rowFilter(condition.getFilter()).limit(GroupStatisticsReq.DEFAULT_LIMIT);

        // On the first call queryId is null, so the request carries none.
        if (queryId != null) {
            reqBuilder.queryId(queryId);
        }

        return reqBuilder.build();
    }

}
