/*
 * Holds one filter condition bound from JSON: a property name, a single value or an inData list,
 * and an operator from ExpressionOpEnum. Unknown keys are ignored, and Jackson binds the fields
 * directly rather than through Lombok's accessors.
 */
package com.huawei.anlymodelservice.invplugin.framework.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Size;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@Data
public class FilterExpression {
    @Size(max = 256, min = 0 )
    @Valid
    @JsonProperty("propertyName")
    private String propertyName;

    @Size(max = 256, min = 0)
    @Valid
    @JsonProperty("value")
    private String value;

    /**
     * Unlike value, inData has no size limit on the list or its entries.
     */
    @Valid
    @JsonProperty("inData")
    private List<String> inData;

    @JsonProperty("expressionOp")
    private ExpressionOpEnum expressionOp;

    /**
     * Jackson matches the JSON string to a constant name, and both spellings EQUAL/EQ and
     * NEQUAL/NEQ are accepted.
     */
    public enum ExpressionOpEnum { EQUAL, NEQUAL, LIKE, GT, LT, GE, LE, EQ, NEQ, IN }

}
