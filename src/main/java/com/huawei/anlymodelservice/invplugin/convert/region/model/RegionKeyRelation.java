/*
 * Lombok data bean tying a node id to three region levels, each with a region id, rss uuid, name
 * and encoded name.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.model;

import lombok.Data;

@Data
public class RegionKeyRelation {
    private String nodeId;
    private String regionId1;
    private String regionId2;
    private String regionId3;

    private String rssUuid1;
    private String rssUuid2;
    private String rssUuid3;

    /**
     * One name and name key sit beside the three levels, as in NodeKeyRelation.
     */
    private String regionName;
    private String regionNameKey;

    /**
     * region1 名称
     */
    private String area1;

    /**
     * region2 名称
     */
    private String area2;

    /**
     * region3 名称
     */
    private String area3;

    /**
     * region1 名称编码
     */
    private String area1Base64Exid;

    /**
     * region2 名称编码
     */
    private String area2Base64Exid;

    /**
     * region3 名称编码
     */
    private String area3Base64Exid;
}
