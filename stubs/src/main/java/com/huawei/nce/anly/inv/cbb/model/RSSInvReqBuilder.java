// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the inventory framework's RSS request builder (outside code).
 */
public final class RSSInvReqBuilder {
    private RSSInvReqBuilder() {
    }

    /**
     * Every entry becomes a predicate, "in" its values for a collection and "equal" otherwise,
     * all joined with "and"; an empty map gives null.
     */
    public static Condition constructSimpleCondition(Map<String, Object> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        List<AttributeLogicalExpress.Predicate> predicates = new ArrayList<>();
        attributes.forEach((name, value) -> predicates.add(value instanceof Collection
            ? new AttributeLogicalExpress.Predicate(name, "in", new ArrayList<>((Collection<?>) value))
            : new AttributeLogicalExpress.Predicate(name, "equal", Collections.singletonList(value))));
        return new Condition(new AttributeLogicalExpress("and", predicates));
    }
}
