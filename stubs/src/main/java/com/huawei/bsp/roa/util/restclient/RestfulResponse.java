// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.roa.util.restclient;

/**
 * Stand-in for the platform REST client's response (outside code): the HTTP status and the body.
 */
public class RestfulResponse {
    private final int status;

    private final String responseContent;

    public RestfulResponse(int status, String responseContent) {
        this.status = status;
        this.responseContent = responseContent;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseContent() {
        return responseContent;
    }
}
