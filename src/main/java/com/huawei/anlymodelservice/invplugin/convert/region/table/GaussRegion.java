/*
 * Holds the parent-ID key "parentId" as a constant.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.table;

public class GaussRegion {
    /**
     * 父节点ID
     */
    public static final String PARENT_ID = "parentId";
}
