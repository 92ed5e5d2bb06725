/*
 * Lists the ANLY resource types; each constant builds its InvResType in an instance initializer
 * from the ANLY source and its own constant name.
 */
package com.huawei.anlymodelservice.invplugin.framework.restype;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * 查询ANLY资源的资源类型
 */
public enum EnumAnlyResType implements EnumResType {
    NE;

    @Override
    public InvResType getResType() {
        return resType;
    }

    private InvResType resType;

    {
        resType = new InvResType(InvModelSource.ANLY, this.toString());
    }
}
