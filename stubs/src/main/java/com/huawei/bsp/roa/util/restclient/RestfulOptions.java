// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.roa.util.restclient;

/**
 * Stand-in for the platform REST client's options (outside code): the timeout in milliseconds
 * and the largest answer body accepted, in characters.
 */
public class RestfulOptions {
    private int restTimeout = 30000;

    private int bodySize = Integer.MAX_VALUE;

    public int getRestTimeout() {
        return restTimeout;
    }

    public void setRestTimeout(int restTimeout) {
        this.restTimeout = restTimeout;
    }

    public int getBodySize() {
        return bodySize;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }
}
