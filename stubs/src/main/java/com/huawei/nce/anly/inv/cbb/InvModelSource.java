package com.huawei.nce.anly.inv.cbb;

/**
 * Stand-in for the inventory framework's model sources (outside code).
 */
public enum InvModelSource {
    RSS, DM, ANLY, CROSS
}
