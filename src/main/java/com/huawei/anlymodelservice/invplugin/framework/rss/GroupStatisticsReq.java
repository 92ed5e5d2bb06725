/*
 * Immutable request body for an RSS group-statistics call; Lombok's builder creates it, and
 * toString renders it as JSON.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

import com.huawei.nce.anly.inv.cbb.model.AttributeLogicalExpress;
import com.utraffic.cbb.common.util.JsonUtil;

import lombok.Builder;
import lombok.Value;

import java.util.List;

@Builder
@Value
public class GroupStatisticsReq {

    public static final int DEFAULT_LIMIT = 5000;

    private final List<String> groupProperties;
    private final AttributeLogicalExpress rowFilter;
    @Builder.Default private final int limit = DEFAULT_LIMIT;
    private final List<OrderProperty> orderBy;
    private final String queryId;

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
