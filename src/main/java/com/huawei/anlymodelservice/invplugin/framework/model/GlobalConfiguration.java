/*
 * Holds configuration data for one device node, bound from JSON: node identifiers, device name,
 * type and IP, VPN, region, deployment state, solution, domain type and an updateTime number.
 * Jackson binds the fields directly and skips unknown keys, while Lombok @Data generates the
 * accessors, equals and hashCode.
 */
package com.huawei.anlymodelservice.invplugin.framework.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;
import javax.validation.constraints.Size;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@Data
public class GlobalConfiguration {
    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("nodeId")
    private String nodeId;

    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("nodeNativeId")
    private String nodeNativeId;

    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("nodeRssUuid")
    private String nodeRssUuid;

    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("deviceName")
    private String deviceName;

    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("deviceType")
    private String deviceType;

    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("deviceIp")
    private String deviceIp;

    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("vpnName")
    private String vpnName;

    /**
     * regionId and regionName have no length limit, unlike the fields around them.
     */
    @Valid
    @JsonProperty("regionId")
    private String regionId;

    @Valid
    @JsonProperty("regionName")
    private String regionName;

    /**
     * updateTime is a primitive long, so a payload without this key leaves it at 0 instead of
     * null.
     */
    @Valid
    @JsonProperty("updateTime")
    private long updateTime;

    @Size(max = 64, min = 0)
    @Valid
    @JsonProperty("deployState")
    private String deployState;

    /**
     * solution and domainType allow up to 255 characters, compared with the 64 allowed for the
     * other bounded fields.
     */
    @Size(max = 255, min = 0)
    @Valid
    @JsonProperty("solution")
    private String solution;

    @Size(max = 255, min = 0)
    @Valid
    @JsonProperty("domainType")
    private String domainType;

}
