/*
 * Checks that BaseProxy's get and post throw FailedRequestException when no REST base URL is set,
 * rather than returning an empty answer.
 */
package com.huawei.anlymodelservice.invplugin.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BaseProxyTest {
    @Test
    void aRequestThatCannotBeSentFailsInsteadOfAnsweringEmpty() {
        BaseProxy proxy = new BaseProxy();
        // The empty setting leaves no base URL to send to. The finally block clears the property
        // so that later tests in the same JVM do not see it.
        System.setProperty("nce.rest.url", "");
        try {
            assertThrows(FailedRequestException.class, () -> proxy.get("/rest/any", proxy.getRestfulParametes(null)));
            assertThrows(FailedRequestException.class,
                () -> proxy.post("/rest/any", proxy.getRestfulParametes("{}")));
        } finally {
            System.clearProperty("nce.rest.url");
        }
    }
}
