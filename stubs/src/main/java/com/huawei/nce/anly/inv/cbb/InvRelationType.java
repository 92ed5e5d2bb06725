// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb;

/**
 * Stand-in for the inventory framework's relation type (outside code).
 */
public class InvRelationType {
    private final String relationName;

    public InvRelationType(String relationName) {
        this.relationName = relationName;
    }

    public String getRelationName() {
        return relationName;
    }
}
