// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb;

/**
 * Stand-in for the inventory framework's model sources (outside code).
 */
public enum InvModelSource {
    RSS, DM, ANLY, CROSS
}
