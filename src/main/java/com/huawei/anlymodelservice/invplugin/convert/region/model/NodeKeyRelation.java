/*
 * Lombok data bean linking a node's rss uuid to one region's id, name and name key.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.model;

import lombok.Data;

@Data
public class NodeKeyRelation {
    private String nodeRssUuid;
    private String regionId;
    private String regionName;
    private String regionNameKey;
}
