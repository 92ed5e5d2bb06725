/*
 * Response that holds per-element version info; the list starts empty rather than null, and
 * toString gives its JSON form.
 */
package com.huawei.anlymodelservice.invplugin.framework.rss;

import com.utraffic.cbb.common.util.JsonUtil;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class NodeRealVersionResp {
    List<NeInfo> neInfos = new ArrayList<>();

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
