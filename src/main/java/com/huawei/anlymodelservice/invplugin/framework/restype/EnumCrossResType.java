/*
 * Lists the cross-domain resource types; each constructor wraps the given display name, such as
 * "Vrf", in an InvResType with the CROSS model source.
 */
package com.huawei.anlymodelservice.invplugin.framework.restype;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * 跨域模型的资源类型
 */
public enum EnumCrossResType implements EnumResType {

    VRF("Vrf"),
    EVPL("Evpl"),
    EVI("Evi"),
    BD("Bd"),
    SERVICE("Service");

    private InvResType resType;

    EnumCrossResType(String name) {
        resType = new InvResType(InvModelSource.CROSS, name);
    }

    public InvResType getResType() {
        return resType;
    }

}
