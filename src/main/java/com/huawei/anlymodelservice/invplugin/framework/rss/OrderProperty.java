package com.huawei.anlymodelservice.invplugin.framework.rss;

/**
 * A sort property of a group statistics request.
 */
public class OrderProperty {
}
