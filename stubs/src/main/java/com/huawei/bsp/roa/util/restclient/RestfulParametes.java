// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform REST client's request parameters (outside code): headers, the raw
 * body and the parameter map.
 */
public class RestfulParametes {
    private final Map<String, String> headers = new HashMap<>();

    private final Map<String, String> paramMap = new HashMap<>();

    private String rawData;

    public void putHttpContextHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
