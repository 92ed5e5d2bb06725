// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the inventory framework's relation row (outside code): source and destination
 * resource types and ids.
 */
@Getter
@AllArgsConstructor
public class InvRelationModel {
    private final InvResType srcResType;

    private final String srcResId;

    private final InvResType dstResType;

    private final String dstResId;
}
