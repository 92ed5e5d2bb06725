/*
 * One group's grouping-property values together with the number of resources counted in it.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

import lombok.Data;

import java.util.Map;

@Data
public class SingleGroupStatisticsResult {
    private Map<String, Object> properties;
    private int count;
}
