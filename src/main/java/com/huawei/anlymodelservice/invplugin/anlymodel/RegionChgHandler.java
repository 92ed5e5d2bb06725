/*
 * Maps region change records to DM region add data through RegionMapping, for both updates and
 * adds. Updates and adds from threads whose name contains Consumer-ThreadPoo call the mapping with
 * false and use no shared state. Other adds call it with true and, under handlerLock, keep the
 * res_ins_id values they returned in resInsIdSet, along with the calling thread in threadId. As a
 * result, repeated adds from the same thread return only regions not returned before. Deletes and
 * relation changes return null.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.huawei.anlymodelservice.invplugin.convert.region.convert.RegionMapping;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * class RegionChgHandler.
 *
 */
public class RegionChgHandler implements IResChgHandler {
    public static final Logger LOGGER = OssLogFactory.getLogger(RegionChgHandler.class);

    private static final String DM_REGION = "DM.Region";

    /**
     * Serializes handleResUpdate calls, and the non-consumer handleResAdd calls that share
     * resInsIdSet and threadId, on this handler instance.
     */
    private final ReentrantLock handlerLock = new ReentrantLock();

    /**
     * Holds the res_ins_id strings returned by non-consumer adds since threadId last changed. Read
     * and written only while handlerLock is held.
     */
    private final Set<String> resInsIdSet = new HashSet<>();

    /**
     * Holds the ID of the thread behind the last non-consumer add. It is null until the first such
     * call, which therefore takes the reset branch.
     */
    private Long threadId;

    @Override
    public InvResType getResType() {
        return EnumDmResType.REGION.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        handlerLock.lock();
        try {
            ResChgResult resChgResult = new ResChgResult();
            LOGGER.info("handleRegionUpdate start:{}", LogUtil.getLogString(list, DM_REGION));
            // Updates are reported as add data, mapped with the false flag, which is the same call
            // consumer-pool adds make.
            List<Map<String, Object>> addRegions = RegionMapping.getMappingRegionResult(list, false);
            resChgResult.setAddDatas(addRegions);
            LOGGER.info("handleRegionUpdate add result:{}", LogUtil.getLogString(addRegions, DM_REGION));
            return resChgResult;
        } finally {
            handlerLock.unlock();
        }
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        ResChgResult resChgResult = new ResChgResult();
        LOGGER.info("handleRegionadd start:{}", LogUtil.getLogString(list, DM_REGION));
        String threadName = Thread.currentThread().getName();
        long currThreadId = Thread.currentThread().getId();
        List<Map<String, Object>> addRegions;
        // Consumer-pool threads skip the lock and the duplicate tracking, so they neither read nor
        // change resInsIdSet.
        if (threadName.contains("Consumer-ThreadPoo")) {
            addRegions = RegionMapping.getMappingRegionResult(list, false);
        } else {
            handlerLock.lock();
            try {
                // Outside the consumer pool, drop regions already added earlier by the same thread
                addRegions = RegionMapping.getMappingRegionResult(list, true);
                // Example: thread 7 adds R1 and R2, and the set becomes {R1, R2}. If thread 7 then
                // adds R2 and R3, only R3 is returned and the set grows to {R1, R2, R3}. A call
                // from thread 8 instead clears the set.
                if (threadId != null && threadId == currThreadId) {
                    removeSameResInsId(addRegions);
                } else {
                    // A different thread starts a fresh window: the set is cleared and all of this
                    // call's regions are kept.
                    threadId = currThreadId;
                    resInsIdSet.clear();
                }
                addKeySet(addRegions);
            } finally {
                handlerLock.unlock();
            }
        }
        resChgResult.setAddDatas(addRegions);
        LOGGER.info("handleRegionadd add result:{}", LogUtil.getLogString(addRegions, DM_REGION));
        return resChgResult;
    }

    /**
     * Drops each region whose DM.Region.res_ins_id is already in resInsIdSet, and also any region
     * whose ID is missing or not a String. addRegions must be a mutable list for removeIf.
     */
    private void removeSameResInsId(List<Map<String, Object>> addRegions) {
        addRegions.removeIf(region -> {
            Object resInsId = region.get("DM.Region.res_ins_id");
            if (resInsId instanceof String) {
                return resInsIdSet.contains((String) resInsId);
            }
            return true;
        });
    }

    /**
     * Records the String IDs of the regions being returned. Regions without a String ID are not
     * recorded, so a later same-thread call drops them anyway in removeSameResInsId.
     */
    private void addKeySet(List<Map<String, Object>> addRegions) {
        addRegions.forEach(region -> {
            Object resInsId = region.get("DM.Region.res_ins_id");
            if (resInsId instanceof String) {
                resInsIdSet.add((String) resInsId);
            }
        });
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }
}
