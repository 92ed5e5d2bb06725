/*
 * Turns network-element inventory changes into DM node records. For element adds and updates,
 * process copies DM.Node fields and derives platform and product versions, device type and a
 * numeric native ID. It then fetches real product versions over REST in one batch. processFeatures
 * reads those values to set IPRAN feature flags, so it must run after process. NE adds and updates
 * go through region mapping instead, and NE adds come back as update records whose keys lose the
 * "DM.Node." prefix. Only element deletions produce delete records, and relation changes return
 * null.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import com.huawei.anlymodelservice.invplugin.convert.region.convert.NodeMapping;
import com.huawei.anlymodelservice.invplugin.framework.PropertiesConverter;
import com.huawei.anlymodelservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumAnlyResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.anlymodelservice.invplugin.framework.restype.EnumRssResType;
import com.huawei.anlymodelservice.invplugin.framework.rss.NeInfo;
import com.huawei.anlymodelservice.invplugin.framework.rss.NodeRealVersionReq;
import com.huawei.anlymodelservice.invplugin.framework.rss.NodeRealVersionResp;
import com.huawei.anlymodelservice.invplugin.util.AnlyArrayUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.DeviceFeatureHelper;
import com.huawei.anlymodelservice.invplugin.util.LogUtil;
import com.huawei.anlymodelservice.invplugin.util.RestUtils;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

public class NodeChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(NodeChgHandler.class);

    /**
     * Field suffixes that are joined with a prefix such as DM_NODE to form the record keys for the
     * parsed version and device values.
     */
    public static final String PLATFORMVERSION = "platformVersion";

    public static final String PRODUCTVERSION = "productVersion";

    public static final String DETAILPLATFORMVERSION = "detailPlatformVersion";

    public static final String DETAILPRODUCTVERSION = "detailProductVersion";

    public static final String DEVICETYPE = "deviceType";

    public static final String DEVICESUBTYPE = "deviceSubType";

    public static final String DETAILDEVICESUBTYPE = "detailDeviceSubType";

    public static final String DM_NODE = "DM.Node";

    /**
     * processDeviceAndDeviceSubType tries these in order and splits the product name on the first
     * one it finds.
     */
    private static final List<String> SEPARATORS = Collections.singletonList("-");

    /**
     * Regex group index of the digits that follow "NE=" in getNETopoId.
     */
    private static final int SECOND = 2;

    /**
     * Returns the digits after the first "NE=" in the ID, so "NE=12345" gives "12345". "NE="
     * followed by no digit gives "", because the digit group may be empty. A null ID, or one
     * without a match, gives null.
     */
    private static String getNETopoId(String dsrcResID) {
        if (dsrcResID == null) {
            return null;
        }
        Pattern neResIdPattern = Pattern.compile("(NE=)([0-9]*)");
        Matcher m = neResIdPattern.matcher(dsrcResID);
        if (m.find()) {
            return m.group(SECOND).trim();
        }
        return null;
    }

    @Override
    public InvResType getResType() {
        return EnumDmResType.NODE.getResType();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("NodeChgHandler update start ,ResType={},resId = {}!", invResType.getResType(),
            LogUtil.getLogString(list, DM_NODE));
        ResChgResult result = new ResChgResult();
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_ELEMENT.getResType())) {
            // isAdd is false, so updates never drop records on the resInsId check.
            List<Map<String, Object>> process = process(list, false);
            LOGGER.warn("begin processFeatures node size：{}", process.size());
            processFeatures(process);
            result.setUpdateDatas(process);
        }
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            result.setUpdateDatas(NodeMapping.processNodeRegionInfo(list));
        }
        LOGGER.warn("NodeChgHandler update end ,ResType={},resUUId= {}!", invResType.getResType(),
            LogUtil.getLogString(result.getUpdateDatas(), DM_NODE));
        return result;
    }

    /**
     * Writes five "0"/"1" IPRAN feature flags onto each qualifying node, changing the maps in
     * place.
     */
    private void processFeatures(List<Map<String, Object>> nodes) {
        if (AnlyCollectionUtils.isEmpty(nodes)) {
            return;
        }

        // Prepares the matching data once per batch, before any isSupport call in the loop.
        DeviceFeatureHelper.initDeviceMatchingData();

        for (Map<String, Object> node : nodes) {
            String domainType = AnlyStringUtils.valueOf(node.get("DM.Node.MobileCarrier_domainType"), "");
            // Case-sensitive substring test, so any domain type containing "ip" qualifies. Other
            // nodes get no flag keys at all.
            if (!domainType.contains("ip")) {
                /* 非IP域设备，不处理设备特性 */
                continue;
            }

            String detailDeviceSubType = AnlyStringUtils.valueOf(node.get("DM.Node.detailDeviceSubType"), "");
            if (StringUtils.isEmpty(detailDeviceSubType)) {
                LOGGER.warn("detailDeviceSubType is empty");
                continue;
            }

            String detailProductVersion = AnlyStringUtils.valueOf(node.get("DM.Node.detailProductVersion"), "");
            // Holds a value only when addRealProductVersion matched this node's native ID;
            // otherwise "" is passed to isSupport.
            String realProductVersion = AnlyStringUtils.valueOf(node.get("DM.Node.realProductVersion"), "");

            /* IP_RAN trace IFIT功能支持情况 */
            boolean isSupportIpranTraceIfit = DeviceFeatureHelper.isSupport(DeviceFeatureHelper.EnumDomain.IPRAN,
                DeviceFeatureHelper.EnumFeature.IFIT, detailProductVersion, realProductVersion, detailDeviceSubType);
            /* IP_RAN E2E IFIT功能支持情况 */
            boolean isSupportIpranE2EIfit = DeviceFeatureHelper.isSupport(DeviceFeatureHelper.EnumDomain.IPRAN,
                    DeviceFeatureHelper.EnumFeature.E2E_IFIT, detailProductVersion, realProductVersion,
                    detailDeviceSubType);
            /* IP_RAN esqm功能支持情况 */
            boolean isSupportIpranEsqm = DeviceFeatureHelper.isSupport(DeviceFeatureHelper.EnumDomain.IPRAN,
                    DeviceFeatureHelper.EnumFeature.ESQM, detailProductVersion, realProductVersion,
                    detailDeviceSubType);
            /* IP_RAN esqm白名单支持情况 */
            boolean isSupportIpranEsqmWhiteList = DeviceFeatureHelper.isSupport(DeviceFeatureHelper.EnumDomain.IPRAN,
                    DeviceFeatureHelper.EnumFeature.ESQM_WHITELIST, detailProductVersion, realProductVersion,
                    detailDeviceSubType);


            node.put("DM.Node.isSupportIpranTraceIfit", convert2Number(isSupportIpranTraceIfit));
            node.put("DM.Node.isSupportIpranE2EIfit", convert2Number(isSupportIpranE2EIfit));
            node.put("DM.Node.isSupportIpranE2EIfitWhiteList", convert2Number(isSupportIpranE2EIfit));
            node.put("DM.Node.isSupportIpranEsqm", convert2Number(isSupportIpranEsqm));
            node.put("DM.Node.isSupportIpranEsqmWhiteList", convert2Number(isSupportIpranEsqmWhiteList));
        }
    }

    /**
     * Flags are stored as the strings "1" and "0", not as booleans.
     */
    private String convert2Number(boolean isSupport) {
        return isSupport ? "1" : "0";
    }

    /**
     * Builds one node record per element record. With isAdd true, records hit by the resInsId
     * check are dropped, so the output can be shorter than the input.
     */
    private List<Map<String, Object>> process(List<Map<String, Object>> list, boolean isAdd) {
        List<Map<String, Object>> datas = new ArrayList<>();
        for (Map<String, Object> data : list) {
            // 新增时跳过resInsId校验命中的设备
            if (isAdd && PropertiesConverter.checkResInsId(EnumDmResType.NODE.getResType(), data, Collections.singletonList("res_ins_id"))) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            data.forEach((key, value) -> {
                // Keeps only keys containing "DM.Node" and drops any containing "uuid" (both tests
                // case-sensitive), so the RSS.* source fields never enter the record.
                if (key.contains(DM_NODE) && !key.contains("uuid")) {
                    map.put(key, value);
                }
            });
            // 解析平台版本、产品版本及设备类型
            handlerPlatformAndProductVersion(AnlyStringUtils.valueOf(data.get("RSS.FixedNetworkElement.version")), map,
                DM_NODE);
            processDeviceAndDeviceSubType(AnlyStringUtils.valueOf(data.get("RSS.FixedNetworkElement.productName")), map,
                DM_NODE);
            // Stored as a string of digits or null; addRealProductVersion later matches this value
            // against device IDs.
            map.put("DM.Node.MobileCarrier_NODENATIVEID",
                getNETopoId(AnlyStringUtils.valueOf(data.get("RSS.FixedNetworkElement.nativeId"))));
            datas.add(map);
        }
        LOGGER.info("Filter {} result : Source data size = [{}], Target data size = [{}]",
                EnumDmResType.NODE.getResType().toString(),
                list.size(), datas.size());
        /*
         * 增加实际版本号参数
         */
        addRealProductVersion(datas);
        return datas;
    }

    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("NodeChgHandler add start ,ResType={},resId = {}!", invResType.getResType(),
            LogUtil.getLogString(list, DM_NODE));
        ResChgResult result = new ResChgResult();
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_ELEMENT.getResType())) {
            // Area and region info are written into the caller's maps before process reads them.
            // putIfAbsent keeps existing area values and adds "" for missing ones.
            fillAreaInfo(list); // 补充area字段
            NodeMapping.fillNodeRegionInfo(list);
            List<Map<String, Object>> process = process(list, true);
            processFeatures(process);
            result.setAddDatas(process);
        }
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            fillAreaInfo(list); // 补充area字段
            List<Map<String, Object>> mapList = NodeMapping.processNodeRegionInfo(list);
            List<Map<String, Object>> res = new ArrayList<>();
            mapList.forEach(map -> {
                Map<String, Object> hashMap = new HashMap<>();
                // Removes every "DM.Node." occurrence from each key, so "DM.Node.regionName"
                // becomes "regionName", and leaves out keys containing "res_ins_id". If two keys
                // collapse to the same name, the later one in iteration order wins.
                for (Map.Entry<String, Object> next : map.entrySet()) {
                    if (!next.getKey().contains("res_ins_id")) {
                        hashMap.put(next.getKey().replace("DM.Node.", ""), next.getValue());
                    }
                }
                res.add(hashMap);
            });
            // NE adds are returned as update data; addDatas stays as constructed.
            result.setUpdateDatas(res);
            LOGGER.warn("NodeChgHandler update,ResType={},resUUID = {}!", invResType.getResType(),
                LogUtil.getLogString(result.getUpdateDatas(), DM_NODE));
        }
        LOGGER.warn("NodeChgHandler add end ,ResType={},resUUID = {}!", invResType.getResType(),
            LogUtil.getLogString(result.getAddDatas(), DM_NODE));
        return result;
    }

    /**
     * Ensures all three area keys exist on each record without overwriting values already present.
     */
    private void fillAreaInfo(List<Map<String, Object>> process) {
        for (Map<String, Object> map : process) {
            map.putIfAbsent("ANLY.NE.area1", "");
            map.putIfAbsent("ANLY.NE.area2", "");
            map.putIfAbsent("ANLY.NE.area3", "");
        }
    }

    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("NodeChgHandler delete start ,ResType={},List size = {}!", invResType.getResType(), list.size());
        ResChgResult result = new ResChgResult();
        // Only element deletions produce delete records; any other type returns the result
        // unchanged.
        if (Objects.equals(invResType, EnumRssResType.FIXED_NETWORK_ELEMENT.getResType())) {
            result.setDelDatas(AnlyArrayUtils.filterOwnerName(DM_NODE, list, true));
        }
        return result;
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

    /**
     * Splits a version string into platform and product versions. It writes either all four
     * version keys or, for a format it does not support, none of them.
     */
    private void handlerPlatformAndProductVersion(String softwareVersion, Map<String, Object> map, String prefix) {
        if (softwareVersion == null) {
            LOGGER.warn("get ne softwareVersion = null");
            return;
        }
        String[] parts = softwareVersion.split("\\("); // 先分割左括号的，后面会再分割右括号，前面的即为产品版本，后面的为平台版本
        // Example: "ABC V100R001C00(V2R1)" gives ["ABC V100R001C00", "V2R1)"], so the platform is
        // "V2R1". The product is "V" plus the text between the first and second 'V' of the left
        // part, here "V100R001C00". A left part with no 'V' only logs an error.
        if (parts.length > 1) {
            String softwareInfo = parts[0];
            String platformInfo = parts[1].replaceAll("\\)", "");
            String[] softwareInfoParts = softwareInfo.split("V");
            if (softwareInfoParts.length > 1) {
                String productVersion = "V" + softwareInfoParts[1];
                map.put(AnlyStringUtils.joinString(prefix, PLATFORMVERSION), platformInfo);
                map.put(AnlyStringUtils.joinString(prefix, PRODUCTVERSION), productVersion);
                map.put(AnlyStringUtils.joinString(prefix, DETAILPLATFORMVERSION), platformInfo);
                map.put(AnlyStringUtils.joinString(prefix, DETAILPRODUCTVERSION), productVersion);
            } else {
                LOGGER.error("softwareVersion style not support: {}", softwareVersion);
            }
        } else {
            // 无括号时按空格分割
            parts = softwareVersion.split(" ");
            // Example: "V200R001 V100R002" gives platform "V200R001" and product "V100R002";
            // tokens after the second are ignored.
            if (parts.length > 1) {
                map.put(AnlyStringUtils.joinString(prefix, PLATFORMVERSION), parts[0]);
                map.put(AnlyStringUtils.joinString(prefix, PRODUCTVERSION), parts[1]);
                map.put(AnlyStringUtils.joinString(prefix, DETAILPLATFORMVERSION), parts[0]);
                map.put(AnlyStringUtils.joinString(prefix, DETAILPRODUCTVERSION), parts[1]);
            } else if (parts.length == 1 && softwareVersion.contains("V")) {
                map.put(AnlyStringUtils.joinString(prefix, PLATFORMVERSION), null);
                map.put(AnlyStringUtils.joinString(prefix, PRODUCTVERSION), softwareVersion);
                map.put(AnlyStringUtils.joinString(prefix, DETAILPLATFORMVERSION), null);
                map.put(AnlyStringUtils.joinString(prefix, DETAILPRODUCTVERSION), softwareVersion);
            } else {
                LOGGER.error("softwareVersion style not support: {}", softwareVersion);
            }
        }
    }

    /**
     * Derives device type and subtype from the product name. When keys are written, both subtype
     * keys hold the whole name (with spaces removed for ATN), and the type is the text before the
     * separator.
     */
    private void processDeviceAndDeviceSubType(String productName, Map<String, Object> map, String prefix) {
        String newProductName = productName;
        if (newProductName == null) {
            LOGGER.warn("get ne productName = null");
            return;
        }
        // ATN设备名称去除空格
        if (newProductName.contains("ATN")) {
            newProductName = newProductName.replaceAll(" ", "");
        }
        boolean isSplited = false;
        String[] parts = null;
        for (String separator : SEPARATORS) {
            if (newProductName.contains(separator)) {
                // split treats the separator as a regex, and "-" has no special meaning there.
                // Trailing empty strings are dropped, so "ABC-" yields one part and no keys are
                // written.
                parts = newProductName.split(separator);
                isSplited = true;
                break;
            }
        }

        if (isSplited) {
            if (parts.length > 1) {
                // Example: "ABC-910" gives type "ABC"; "ABC-910-X" also gives "ABC", because only
                // the first part is used.
                map.put(AnlyStringUtils.joinString(prefix, DEVICETYPE), parts[0]);
                map.put(AnlyStringUtils.joinString(prefix, DEVICESUBTYPE), newProductName);
                map.put(AnlyStringUtils.joinString(prefix, DETAILDEVICESUBTYPE), newProductName);
            }
        } else {
            // With no separator, the whole name serves as both type and subtype.
            map.put(AnlyStringUtils.joinString(prefix, DEVICETYPE), newProductName);
            map.put(AnlyStringUtils.joinString(prefix, DEVICESUBTYPE), newProductName);
            map.put(AnlyStringUtils.joinString(prefix, DETAILDEVICESUBTYPE), newProductName);
        }
    }

    /**
     * REST path of the batch NE info query whose response carries the real product versions.
     */
    private static final String GET_REAL_VERSION = "/rest/nemgr_vmf/inventory/neinfo";

    /**
     * Queries real versions for the whole batch in one POST and sets realProductVersion on each
     * node whose native ID comes back. Unmatched nodes get no such key.
     */
    private void addRealProductVersion(List<Map<String, Object>> datas) {
        // Null native IDs are collected too, so the request holds one entry per node.
        List<Object> neids = datas.stream().map(data -> data.get("DM.Node.MobileCarrier_NODENATIVEID"))
                .collect(Collectors.toList());
        NodeRealVersionReq param = new NodeRealVersionReq(neids);
        try {
            NodeRealVersionResp resp = RestUtils.post(GET_REAL_VERSION, param.toString(), NodeRealVersionResp.class);
            LOGGER.info("query realProductVersion neids size is {},", neids.size());
            Map<String, String> nativeIdToRealVersion = new HashMap<>();
            for (NeInfo neInfo : resp.getNeInfos()) {
                // Device IDs become decimal strings so they compare equal to the digit strings
                // stored by getNETopoId; a duplicate ID keeps the last version seen.
                nativeIdToRealVersion.put(Integer.toString(neInfo.getDevID()), neInfo.getRealProductVersion());
            }
            LOGGER.info("query realProductVersion resp size is {},",
                    resp.getNeInfos()
                    .size());
            datas.stream().forEach(data -> {
                Object nativeId = data.get("DM.Node.MobileCarrier_NODENATIVEID");
                // Only String native IDs are looked up, so a node whose ID is null is skipped.
                if (nativeId instanceof String && nativeIdToRealVersion.containsKey(nativeId)) {
                    data.put("DM.Node.realProductVersion", nativeIdToRealVersion.get(nativeId));
                }
            });
        } catch (AnlyServiceException e) {
            LOGGER.error("query realProductVersion error,httpCode:{},", e.getHttpCode());
        }
    }
}
