package com.huawei.anlymodelservice.invplugin.framework.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import lombok.Data;

/**
 * One page of node ifit settings, with the count of all that matched. Bound by field from JSON,
 * ignoring getters, setters and unknown properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@Data
public class QueryIfitEnableStateResponse {
    @Valid
    @JsonProperty("items")
    private List<GlobalConfiguration> items = new ArrayList<>();

    @JsonProperty("totalNum")
    private long totalNum;
}
