// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the inventory framework's row filter (outside code): predicates on attributes,
 * joined by one logic operator ("and" or "or").
 */
@Getter
@AllArgsConstructor
public class AttributeLogicalExpress {
    private final String logicOperator;

    private final List<Predicate> predicates;

    /**
     * One attribute test, such as name "in" [values] or name "equal" [value].
     */
    @Getter
    @AllArgsConstructor
    public static class Predicate {
        private final String name;

        private final String operator;

        private final List<Object> values;
    }
}
