/*
 * Lombok data bean pairing an rss uuid with three area levels.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.model;

import lombok.Data;

@Data
public class OldModelNodeRegion {
    private String rssUuid;

    private String area1;

    private String area2;

    private String area3;
}
