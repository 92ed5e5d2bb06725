/*
 * Defines a service exception that either wraps another ServiceException, keeping its id, message,
 * HTTP code and arguments, or is built from an error code, message, cause and arguments. In the
 * second case convertFormat numbers the message's bare {} placeholders before the message reaches
 * the superclass.
 */
package com.huawei.anlymodelservice.invplugin.framework.exception;

import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.bsp.remoteservice.exception.ServiceException;

public class AnlyServiceException extends ServiceException {

    private static final long serialVersionUID = 1L;

    private static final char START_BLANK = '{';

    private static final char END_BLANK = '}';

    public AnlyServiceException() {
        super();
    }

    public AnlyServiceException(String errMsg) {
        super(errMsg);
    }

    public AnlyServiceException(Throwable t) {
        super(t);
    }

    public AnlyServiceException(ServiceException e) {
        super(e.getId(), e.getMessage(), e);
        // The super call passes only id, message and cause, so the HTTP code and exception
        // arguments are copied here to make the wrapper report the same values as e.
        this.setHttpCode(e.getHttpCode());
        this.setExceptionArgs(e.getExceptionArgs());
    }

    public AnlyServiceException(String errCode, String errMsg, Throwable t, Object... errArgs) {
        super(errCode, convertFormat(errMsg), t, errArgs);
    }

    // Numbers empty "{}" placeholders in order: "{}" becomes "{0}", "{1}", ...
    private static String convertFormat(String errMsg) {
        if (AnlyStringUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        char[] chars = errMsg.toCharArray();
        boolean start = false;
        // start records that the previous character was '{', and any other character clears it, so
        // only an adjacent {} pair gets a number: "a {} b {x}" becomes "a {0} b {x}". Numbering
        // always starts at 0, so "{0} {}" becomes "{0} {0}".
        for (char c : chars) {
            if (START_BLANK == c) {
                start = true;
            } else {
                if (start && END_BLANK == c) {
                    builder.append(index);
                    index++;
                }
                start = false;
            }
            builder.append(c);
        }
        return builder.toString();
    }
}
