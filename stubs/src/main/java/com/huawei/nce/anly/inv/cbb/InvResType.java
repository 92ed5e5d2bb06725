// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb;

import java.util.Objects;

/**
 * Stand-in for the inventory framework's resource type (outside code): a model source and a type
 * name, equal by value, printed as OWNER.resType (for example DM.Node).
 */
public class InvResType {
    private final InvModelSource owner;

    private final String resType;

    public InvResType(InvModelSource owner, String resType) {
        this.owner = owner;
        this.resType = resType;
    }

    public InvModelSource getOwner() {
        return owner;
    }

    public String getResType() {
        return resType;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof InvResType)) {
            return false;
        }
        InvResType that = (InvResType) other;
        return owner == that.owner && Objects.equals(resType, that.resType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, resType);
    }

    @Override
    public String toString() {
        return owner + "." + resType;
    }
}
