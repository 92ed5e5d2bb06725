/*
 * Sends GET and POST requests through the platform REST adapter with one shared options object,
 * and turns ServiceException and unexpected responses into FailedRequestException. Callers build
 * parameters with getRestfulParametes, which sets a JSON content type and the optional body, then
 * pass them to get or post. Each call returns the response body text only when the status is 200
 * or 202.
 */
package com.huawei.anlymodelservice.invplugin.util;

import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基本的Rest请求类
 *
 *
 */
public class BaseProxy
{
    public static final int REST_TIMEOUT = 1800000;
    public static final int BODY_SIZE = Integer.MAX_VALUE;
    protected static final int PER_REQUEST_SIZE = 10;
    /**
     * Shared by every request from this class and its subclasses; its timeout and body size are
     * set once in the static block below.
     */
    protected static final RestfulOptions OPTIONS = new RestfulOptions();
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseProxy.class);
    private static final Set<Integer> SUCCESS_CODES = new HashSet<>(Arrays.asList(200, 202));

    static
    {
        OPTIONS.setRestTimeout(REST_TIMEOUT);
        OPTIONS.setBodySize(BODY_SIZE);
    }

    /**
     * A null response and any status other than 200 or 202 are both rejected, with the request
     * body included in the message.
     */
    private static void checkResponse(String url, RestfulParametes restfulParametes, RestfulResponse response) {
        if (response == null) {
            throw new FailedRequestException("invoke " + url + " error, response is null, parameters is "
                + restfulParametes.getRawData());
        }

        if (!SUCCESS_CODES.contains(response.getStatus())) {
            throw new FailedRequestException("invoke " + url + " error, response is not 200 or 202, parameters is "
                + restfulParametes.getRawData());
        }
    }

    protected RestfulParametes getRestfulParametes(String rawData) {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // Null or empty raw data leaves the body unset.
        if (!StringUtils.isEmpty(rawData)) {
            restfulParametes.setRawData(rawData);
        }
        return restfulParametes;
    }

    public String get(String url, RestfulParametes restfulParameters)
    {
        try {
            // A new adapter is built per call over the platform's Restful instance; a
            // ServiceException is logged with URL, parameters and body, then rethrown wrapped.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(url, restfulParameters, OPTIONS);
            checkResponse(url, restfulParameters, response);
            return response.getResponseContent();
        } catch (ServiceException e)
        {
            LOGGER.error("invoke {} error, paramMap is {}, rawData is {}", url,
                restfulParameters.getParamMap(), restfulParameters.getRawData(), e);
            throw new FailedRequestException("invoke " + url + " error", e);
        }
    }

    public String post(String url, RestfulParametes restfulParameters)
    {
        try {
            // Same flow as get, differing only in the HTTP method.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(url,
                restfulParameters, OPTIONS);
            checkResponse(url, restfulParameters, response);
            return response.getResponseContent();
        } catch (ServiceException e)
        {
            LOGGER.error("invoke {} error, paramMap is {}, rawData is {}", url,
                restfulParameters.getParamMap(), restfulParameters.getRawData(), e);
            throw new FailedRequestException("invoke " + url + " error", e);
        }
    }
}
