// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.remoteservice.exception;

/**
 * Stand-in for the platform's remote-service exception (outside code): a checked exception with
 * an error id, an HTTP code and the arguments of its message.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private String id;

    private int httpCode;

    private Object[] exceptionArgs;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String id, String message, Throwable cause, Object... args) {
        super(message, cause);
        this.id = id;
        this.exceptionArgs = args;
    }

    public String getId() {
        return id;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public Object[] getExceptionArgs() {
        return exceptionArgs;
    }

    public void setExceptionArgs(Object[] exceptionArgs) {
        this.exceptionArgs = exceptionArgs;
    }
}
