/*
 * Common contract that lets each resource-type enum hand out its InvResType.
 */
package com.huawei.anlymodelservice.invplugin.framework.restype;

import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * 资源类型接口
 */
public interface EnumResType {// CHECKSTYLE:SKIP

    InvResType getResType();
}
