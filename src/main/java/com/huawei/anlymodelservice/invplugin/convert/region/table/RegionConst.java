/*
 * Collects the region key constants in one class. RSS_UUID and RES_INS_ID carry the same text as
 * the matching GaussCommon keys, so maps built with either class line up.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.table;

public class RegionConst {
    public static final String ANLY_NE_COMMON_UUID = "ANLY.NE.commonuuid";

    public static final String RSS_UUID = "rssUuid";

    public static final String RES_INS_ID = "res_ins_id";

    public static final String ANLY_NE_AREA_1 = "ANLY.NE.area1";

    public static final String ANLY_NE_AREA_2 = "ANLY.NE.area2";

    public static final String ANLY_NE_AREA_3 = "ANLY.NE.area3";

    public static final String REGION_NAME = "regionName";

    public static final String DEFAULT_PARENT_ID = "1";

    /**
     * region的regionId
     */
    public static final String REGION_ID = "regionId";
}
