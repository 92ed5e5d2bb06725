/*
 * Holds the column-name keys "res_ins_id", "name" and "rssUuid" as shared string constants.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.table;

public class GaussCommon {
    /**
     * 主键
     */
    public static final String PRIMARY_ID = "res_ins_id";

    /**
     * 名称
     */
    public static final String NAME = "name";

    /**
     * rss_uuid,即唯一标识
     */
    public static final String RSS_UUID = "rssUuid";
}
