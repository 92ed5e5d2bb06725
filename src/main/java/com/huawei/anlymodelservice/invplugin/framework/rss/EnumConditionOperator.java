/*
 * Lists the condition predicates of an RSS filter, each paired with the lower-case phrase that
 * getOperator returns.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

/**
 * RSS过滤器中条件运算符
 */
public enum EnumConditionOperator {//CHECKSTYLE:SKIP
    //RSS支持的谓词
    EQUAL("equal"),
    CONTAIN("contain"),
    IN("in"),
    NOT_IN("not in"),
    BEGIN_WITH("begin with"),
    END_WITH("end with"),
    IS_NULL("is null"),
    LESS_THAN("less than"),
    GREATER_THAN("greater than"),
    NOT_EQUAL("not equal"),
    NOT_CONTAIN("not contain"),
    NOT_BEGIN_WITH("not begin with"),
    NOT_END_WITH("not end with"),
    NOT_NULL("not null"),
    NOT_LESS_THAN("not less than"),
    NOT_GREATER_THAN("not greater than");

    private String operator;

    EnumConditionOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Returns the phrase form, which may contain spaces; for example, NOT_IN gives "not in" and
     * NOT_GREATER_THAN gives "not greater than", not the constant names.
     */
    public String getOperator() {
        return operator;
    }
}
