/*
 * Builds and splits "$"-delimited keys: getKey joins the resource type and the external ids, and
 * parseExternalIds and getLastExternalId split such strings back into parts.
 */
package com.huawei.anlymodelservice.invplugin.convert.region.idgenerator;

import java.util.Collection;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import javax.validation.constraints.NotEmpty;

import lombok.NonNull;

public class ExternalStrsFactory {
    private final String resourceType;

    private static String splitFlag = "$";
    public ExternalStrsFactory(@NonNull String resourceType) {
        this.resourceType = resourceType;
    }

    public String[] parseExternalIds(String externalIdsStr) {
        // Pattern.quote is needed because "$" alone is a regex end anchor; limit -1 keeps trailing
        // empty parts, so "a$b$" yields three elements.
        return externalIdsStr.split(Pattern.quote(splitFlag), -1);
    }

    public String getLastExternalId(String externalIdsStr) {
        String[] externalIds = externalIdsStr.split(Pattern.quote(splitFlag), -1);
        // Split with limit -1 never returns an empty array, so the last index always exists: "a$"
        // gives "".
        return externalIds[externalIds.length - 1];
    }

    public String getKey(@NotEmpty Collection<String> externalIds) {
        StringJoiner joiner = new StringJoiner(splitFlag);
        // The resource type always comes first, so parsing a key returns it at index 0.
        joiner.add(resourceType);
        for (String externalId : externalIds) {
            joiner.add(externalId);
        }
        return joiner.toString();
    }
}
