/*
 * Names the two logical connectives that join predicates in an RSS filter, each with its
 * lower-case text form.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

/**
 * RSS过滤器中谓词的逻辑运算符
 */
public enum EnumLogicOperator { //CHECKSTYLE:SKIP

    AND("and"),
    OR("or");

    private String operator;

    EnumLogicOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
