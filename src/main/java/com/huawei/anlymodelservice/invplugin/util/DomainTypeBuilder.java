package com.huawei.anlymodelservice.invplugin.util;

/**
 * Its class loads the device feature tables from the classpath.
 */
public final class DomainTypeBuilder {
}
