/*
 * Builds the request body that lists the network-element ids whose real versions are wanted. Each
 * usable native id becomes a single-entry map under the key "neid", and toString renders the whole
 * object as JSON.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.utraffic.cbb.common.util.JsonUtil;

import lombok.Getter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NodeRealVersionReq {
    private static final Logger LOGGER = OssLogFactory.getLogger(NodeRealVersionReq.class);

    @Getter
    private List<HashMap<String, Integer>> neids = new ArrayList<>();

    /**
     * create req
     *
     * @param nativeIds Object new object
     */
    public NodeRealVersionReq(List<Object> nativeIds) {
        for (Object nativeId : nativeIds) {
            HashMap<String, Integer> nativeIdMap = new HashMap<>();
            // Non-string and empty entries are dropped without any log line.
            if (!(nativeId instanceof String) || AnlyStringUtils.isEmpty((String) nativeId)) {
                continue;
            }
            try {
                // For example, "1024" becomes {"neid": 1024}; a non-numeric string throws here and
                // is only logged, so that id is left out of neids.
                nativeIdMap.put("neid", Integer.valueOf((String) nativeId));
                neids.add(nativeIdMap);
            } catch (NumberFormatException e) {
                LOGGER.info("query nativeId:{} is not a number", nativeId);
            }
        }
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
