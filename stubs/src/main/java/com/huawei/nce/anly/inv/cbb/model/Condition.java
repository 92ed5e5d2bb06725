// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the inventory framework's query condition (outside code): holds the row filter.
 */
@Getter
@AllArgsConstructor
public class Condition {
    private final AttributeLogicalExpress filter;
}
