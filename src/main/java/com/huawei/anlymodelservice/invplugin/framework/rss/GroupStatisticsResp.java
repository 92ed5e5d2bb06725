/*
 * Response of a group-statistics call, holding per-group results and a continuation queryId;
 * results from several pages can be merged into one instance.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

import com.google.common.collect.Lists;
import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.utraffic.cbb.common.util.JsonUtil;

import lombok.Data;

import java.util.List;

@Data
public class GroupStatisticsResp {

    /**
     * Starts as an empty mutable list so addGroupResults can append straight away.
     */
    private List<SingleGroupStatisticsResult> groupResults = Lists.newArrayList();

    private String queryId;

    public void addGroupResults(List<SingleGroupStatisticsResult> tmpGroupResults) {
        // Empty pages are skipped, so callers can pass every page in turn.
        if (AnlyCollectionUtils.isEmpty(tmpGroupResults)) {
            return;
        }
        this.groupResults.addAll(tmpGroupResults);
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
