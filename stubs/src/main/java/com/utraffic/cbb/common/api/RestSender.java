// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.utraffic.cbb.common.api;

import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.utraffic.cbb.common.util.JsonUtil;

/**
 * Stand-in for the shared REST sender (outside code): posts over the platform REST adapter and
 * parses the JSON answer into the given class; a status that is not 2xx throws ServiceException
 * with that HTTP code.
 */
public final class RestSender {
    private RestSender() {
    }

    public static <T> T post(String url, RestfulParametes parametes, Class<T> type) throws ServiceException {
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(url, parametes,
            new RestfulOptions());
        if (response.getStatus() / 100 != 2) {
            ServiceException e = new ServiceException("invoke " + url + " failed with status " + response.getStatus());
            e.setHttpCode(response.getStatus());
            throw e;
        }
        return JsonUtil.fromJson(response.getResponseContent(), type);
    }
}
