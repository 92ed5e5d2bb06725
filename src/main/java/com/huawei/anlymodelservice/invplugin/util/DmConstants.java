/*
 * Holds string constants for field names such as identifier, time-range, update-time, status,
 * domain-type and node keys, the operation words add and update, a name key, and the A-end and
 * Z-end Dev and Ltp RSSUUID keys; the private constructor blocks instantiation.
 */
package com.huawei.anlymodelservice.invplugin.util;

public final class DmConstants
{
    public static final String RSSUUID = "rssUuid";
    public static final String RES_INS_ID = "res_ins_id";
    public static final String BEGIN_TIME = "begin_time";
    public static final String END_TIME = "end_time";
    public static final String UPDATE_TIME = "update_time";
    public static final String STATUS = "status";
    public static final String MOBILECARRIER_DOMAINTYPE = "MobileCarrier_domainType";
    public static final String NODEID = "nodeId";

    public static final String ADD = "add";
    public static final String UPDATE = "update";
    public static final String NAME = "name";

    public static final String MOBILECARRIER_AENDDEVRSSUUID = "MobileCarrier_aEndDevRSSUUID";
    public static final String MOBILECARRIER_ZENDDEVRSSUUID = "MobileCarrier_zEndDevRSSUUID";
    public static final String MOBILECARRIER_AENDLTPRSSUUID = "MobileCarrier_aEndLtpRSSUUID";
    public static final String MOBILECARRIER_ZENDLTPRSSUUID = "MobileCarrier_zEndLtpRSSUUID";

    private DmConstants() {
    }
}
