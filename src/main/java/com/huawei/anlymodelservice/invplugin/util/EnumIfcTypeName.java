package com.huawei.anlymodelservice.invplugin.util;

/**
 * Interface kinds, each with the lower-case fragment that marks it in an interface name. The
 * constants are tried in this order.
 */
public enum EnumIfcTypeName {
    LOOPBACK_INTERFACE("loopback"),
    TUNNEL_INTERFACE("tunnel"),
    VLANIF_INTERFACE("vlanif"),
    TRUNK_INTERFACE("trunk");

    private final String type;

    EnumIfcTypeName(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
