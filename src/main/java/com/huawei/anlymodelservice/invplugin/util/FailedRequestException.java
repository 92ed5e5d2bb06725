package com.huawei.anlymodelservice.invplugin.util;

/**
 * A REST request that could not be sent, got no answer or an answer whose status is not a success.
 */
public class FailedRequestException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FailedRequestException(String message) {
        super(message);
    }

    public FailedRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
