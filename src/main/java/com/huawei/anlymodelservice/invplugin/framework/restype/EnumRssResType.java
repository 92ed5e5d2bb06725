/*
 * Lists the RSS resource types in NCE; each constructor wraps the given name in an InvResType with
 * the RSS source.
 */
package com.huawei.anlymodelservice.invplugin.framework.restype;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * NCE中RSS资源的资源类型
 */
public enum EnumRssResType implements EnumResType {

    /**
     * The passed string, not the constant name, becomes the InvResType name, so IGP_LINK yields
     * "IGPLink" and PWE3TRAIL yields "PWE3Trail"; callers matching on names must use this casing.
     */
    FIXED_NETWORK_ELEMENT("FixedNetworkElement"),
    FIXED_NETWORK_LTP("FixedNetworkLTP"),
    FIXED_NETWORK_LINK("FixedNetworkLink"),
    IGP_LINK("IGPLink"),
    VRF("VRF"),
    EVPL("EVPL"),
    EVPN("EVPN"),
    TUNNEL_INTERFACE("TunnelInterface"),
    PWE3TRAIL("PWE3Trail");

    private InvResType resType;

    EnumRssResType(String name) {
        resType = new InvResType(InvModelSource.RSS, name);
    }

    public InvResType getResType() {
        return resType;
    }

}
