// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb.handler;

import com.huawei.nce.anly.inv.cbb.InvRelationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Stand-in for the inventory framework's handler result (outside code): the rows to add, update
 * and delete, and the relations to add; every list starts empty.
 */
@Data
public class ResChgResult {
    private List<Map<String, Object>> addDatas = new ArrayList<>();

    private List<Map<String, Object>> updateDatas = new ArrayList<>();

    private List<Map<String, Object>> delDatas = new ArrayList<>();

    private List<InvRelationModel> addRelDatas = new ArrayList<>();
}
