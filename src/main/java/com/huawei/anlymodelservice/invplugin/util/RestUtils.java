package com.huawei.anlymodelservice.invplugin.util;

import com.huawei.anlymodelservice.invplugin.framework.exception.AnlyServiceException;
import com.utraffic.cbb.common.util.JsonUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Calls the platform REST services.
 */
public class RestUtils extends BaseProxy {
    private static final RestUtils INSTANCE = new RestUtils();

    /**
     * Posts the body's toString() as JSON and parses the answer into type. A failed request or an
     * empty answer throws AnlyServiceException.
     */
    public static <T> T post(String url, Object body, Class<T> type) throws AnlyServiceException {
        String answer;
        try {
            answer = INSTANCE.post(url, INSTANCE.getRestfulParametes(body.toString()));
        } catch (FailedRequestException e) {
            throw new AnlyServiceException(e);
        }
        if (StringUtils.isEmpty(answer)) {
            throw new AnlyServiceException("invoke " + url + " got no answer");
        }
        return JsonUtil.fromJson(answer, type);
    }
}
