// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.biz.rest;

import java.net.http.HttpClient;

/**
 * Stand-in for the platform's backend REST proxy (outside code): hands out one shared JDK HTTP
 * client.
 */
public final class RestfulBackendProxy {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private RestfulBackendProxy() {
    }

    public static HttpClient getRestful() {
        return CLIENT;
    }
}
