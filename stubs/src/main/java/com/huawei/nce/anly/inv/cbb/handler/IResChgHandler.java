// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.nce.anly.inv.cbb.handler;

import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the inventory framework's change handler contract (outside code): the host calls
 * the handler of a DM type with each change of a source type.
 */
public interface IResChgHandler {
    InvResType getResType();

    ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> datas);

    ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> datas);

    ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> datas);

    ResChgResult handleRelationAdd(InvRelationType relationType, List<InvRelationModel> relations);

    ResChgResult handleRelationDelete(InvRelationType relationType, List<InvRelationModel> relations);

    ResChgResult handleRelationUpdate(InvRelationType relationType, List<InvRelationModel> relations);
}
