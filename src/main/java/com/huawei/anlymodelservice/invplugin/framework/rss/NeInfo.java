/*
 * Lombok data holder that pairs a device id with its real product version.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class NeInfo {
    private Integer devID;

    private String realProductVersion;
}
