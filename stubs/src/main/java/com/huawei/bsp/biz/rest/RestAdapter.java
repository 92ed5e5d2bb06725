// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.biz.rest;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * Stand-in for the platform's REST adapter (outside code): sends the request over real HTTP to
 * the platform base URL of the setting nce.rest.url (system property, else the environment
 * variable NCE_REST_URL) and fails with ServiceException when the call cannot be made.
 */
public class RestAdapter {
    private final HttpClient client;

    public RestAdapter(HttpClient client) {
        this.client = client;
    }

    public RestfulResponse get(String url, RestfulParametes parametes, RestfulOptions options)
        throws ServiceException {
        return send(request(url, parametes, options).GET(), options);
    }

    public RestfulResponse post(String url, RestfulParametes parametes, RestfulOptions options)
        throws ServiceException {
        String body = parametes.getRawData() == null ? "" : parametes.getRawData();
        return send(request(url, parametes, options).POST(HttpRequest.BodyPublishers.ofString(body)), options);
    }

    private static HttpRequest.Builder request(String url, RestfulParametes parametes, RestfulOptions options)
        throws ServiceException {
        String baseUrl = System.getProperty("nce.rest.url", System.getenv("NCE_REST_URL"));
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new ServiceException("the setting nce.rest.url is not set");
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(baseUrl + url))
            .timeout(Duration.ofMillis(options.getRestTimeout()));
        parametes.getHeaders().forEach(builder::header);
        return builder;
    }

    private RestfulResponse send(HttpRequest.Builder builder, RestfulOptions options) throws ServiceException {
        try {
            HttpResponse<String> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
            if (response.body().length() > options.getBodySize()) {
                throw new ServiceException("response body is larger than " + options.getBodySize());
            }
            return new RestfulResponse(response.statusCode(), response.body());
        } catch (IOException e) {
            throw new ServiceException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException(e);
        }
    }
}
