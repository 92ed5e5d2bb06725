/*
 * Lists the DM resource types queried in NCE; each constant keeps its display name and one
 * InvResType built from that name with the DM source.
 */
package com.huawei.anlymodelservice.invplugin.framework.restype;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * NCE中查询DM资源的资源类型
 */
public enum EnumDmResType implements EnumResType {// CHECKSTYLE:SKIP

    NODE("Node"),
    INTERFACE("Interface"),
    VRF("Vrf"),
    EVI("Evi"),
    BD("Bd"),
    EVPL("Evpl"),
    TUNNEL("Tunnel"),
    POINT_2_POINT_LINK("Point2PointLink"),
    SERVICE("Service"),
    REGION("Region"),
    VLLSERVICE("VllService"),
    FLEXECHANNEL("FlexEChannel"),
    FLEXEHOP("FlexEHop");


    private InvResType resType;
    private String name;

    EnumDmResType(String name) {
        this.name = name;
        resType = new InvResType(InvModelSource.DM, this.name);
    }

    @Override
    public InvResType getResType() {
        return resType;
    }

    /**
     * Returns the string passed to the constructor, not the constant name; for example,
     * POINT_2_POINT_LINK gives "Point2PointLink".
     */
    public String getName() {
        return name;
    }
}
