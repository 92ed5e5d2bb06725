/*
 * Holds the node keys "regionId", "regionName" and "rssUuid" as string constants.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.table;

public class GaussNode {
    /**
     * 区域Id
     */
    public static final String REGION_ID = "regionId";

    /**
     * 区域名
     */
    public static final String REGION_NAME = "regionName";

    /**
     * 唯一标识
     */
    public static final String RSS_UUID = "rssUuid";
}
