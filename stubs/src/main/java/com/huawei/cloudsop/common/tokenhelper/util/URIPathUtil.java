// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.cloudsop.common.tokenhelper.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform's URI path helper (outside code): fills each "{}" of the uri, in
 * order, with the URL-encoded part.
 */
public final class URIPathUtil {
    private static final String PLACEHOLDER = "{}";

    private URIPathUtil() {
    }

    public static String getUrl(String uri, String[] parts) throws ServiceException {
        StringBuilder url = new StringBuilder();
        int from = 0;
        for (String part : parts) {
            int at = uri.indexOf(PLACEHOLDER, from);
            if (at < 0) {
                throw new ServiceException("more parts than placeholders in " + uri);
            }
            url.append(uri, from, at).append(URLEncoder.encode(part, StandardCharsets.UTF_8));
            from = at + PLACEHOLDER.length();
        }
        if (uri.indexOf(PLACEHOLDER, from) >= 0) {
            throw new ServiceException("fewer parts than placeholders in " + uri);
        }
        return url.append(uri.substring(from)).toString();
    }
}
