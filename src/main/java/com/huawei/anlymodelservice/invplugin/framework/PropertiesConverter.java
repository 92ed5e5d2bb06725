/*
 * Static helpers that turn raw inventory property values into adapted forms. They classify an
 * interface name into a type name, pick the first global IPv6 address out of a list string, look
 * up a value in a list of row maps by exact or substring match, check that a row's required keys
 * are filled, and resolve a tunnel's port index. The class keeps no mutable state. getIfIndex
 * depends on produceName, which turns the tunnel fdn into the port name it then searches the rows
 * for. Most null or empty inputs yield null, 0 or "" instead of throwing.
 */
package com.huawei.anlymodelservice.invplugin.framework;

import com.huawei.anlymodelservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.anlymodelservice.invplugin.util.AnlyStringUtils;
import com.huawei.anlymodelservice.invplugin.util.EnumIfcTypeName;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.utraffic.cbb.sdk.number.NumberUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 属性适配转换
 *
 */
public final class PropertiesConverter {
    public static final Logger LOGGER = OssLogFactory.getLogger(PropertiesConverter.class);
    private static final int INITIAL_CAPACITY = 4;

    /**
     * Zero-based field index, so produceName returns the sixth "|"-separated part.
     */
    private static final int PRODUCENAME_STRING_INDEX = 5;
    private PropertiesConverter() {
    }

    /**
     * 返回接口类型，未匹配时返回ETHERNET_INTERFACE
     *
     * @param name 接口名称
     * @return 适配后的对象，参数为null时返回null
     */
    public static String processIfcTypeName(Object name) {
        // Checks EnumIfcTypeName constants in declaration order and returns the first whose
        // getType() text occurs in the name. When one type text contains another, the order of the
        // constants decides which one wins.
        Optional<Object> value = Optional.ofNullable(name);
        if (value.isPresent()) {
            for (EnumIfcTypeName typeName : EnumIfcTypeName.values()) {
                String ifcName = typeName.getType();
                // The name is lowercased with the default locale before the substring test, so a
                // getType() value containing uppercase letters cannot match.
                if (value.get().toString().toLowerCase(Locale.getDefault()).contains(ifcName)) {
                    return typeName.toString();
                }
            }
            // A non-null name that matches no type falls back here; only a null name gives null.
            return "ETHERNET_INTERFACE";
        }
        return null;
    }

    /**
     * 转换端口ipv6地址
     *
     * @param name 应是端口ipv6地址列表
     * @return 返回首个包含global的ipv6地址（去掉前缀长度）
     */
    public static <T> String convertIpv6address(final T name) {
        LOGGER.warn("begin to convert Ipv6address, original ipv6Address of interface is {}", name);
        Optional<Object> value = Optional.ofNullable(name);
        if (value.isPresent()) {
            String srcIpv6AddressStr = value.get().toString();

            // An empty string form is returned as is, before any parsing.
            if (AnlyStringUtils.isEmpty(srcIpv6AddressStr)) {
                return srcIpv6AddressStr;
            }

            // 去掉形如[]的数据
            String ipv6AddressRemovedBrackets = srcIpv6AddressStr.replace("[", "")
                .replace("]", "").replace("\"", "");

            // Stripping brackets and quotes can empty the text, for example the input "[]", which
            // then returns "".
            if (AnlyStringUtils.isEmpty(ipv6AddressRemovedBrackets)) {
                return ipv6AddressRemovedBrackets;
            }

            // 根据逗号分割字符串
            String[] ipv6AddressSplit = ipv6AddressRemovedBrackets.split(",");

            // Matching is by substring, so an entry qualifies if "global" appears anywhere in it.
            String keywordToBeFiltered = "global";

            // Example: ["2001:db8::1/64 global", "fe80::1/64 link"] becomes `2001:db8::1/64
            // global, fe80::1/64 link` after stripping. The first comma part contains "global",
            // and the code before '/' gives "2001:db8::1".
            Optional<String> dstIpv6AddressStr = Arrays.stream(ipv6AddressSplit)
                .filter(str -> str.contains(keywordToBeFiltered))
                .map(str -> {
                    // Keeps the text before the first '/' to drop the prefix length; an entry
                    // without '/' is returned whole. The spaces after a comma are trimmed.
                    String[] temp = str.split("/");
                    return temp[0].trim();
                })
                .findFirst();

            LOGGER.warn("end to convert Ipv6address, converted ipv6Address of interface is {}", dstIpv6AddressStr);
            // When no entry contains "global", the result is "" rather than null.
            return dstIpv6AddressStr.orElse("");
        }
        // A null input returns "", unlike processIfcTypeName, which returns null for null.
        return "";
    }

    /**
     * 从关系表中获取
     *
     * @param filterName 过滤名称
     * @param dataFilter 过滤属性
     * @param target     获取目标
     * @param dataList   数据源
     * @return 目标属性
     */
    public static Object getStrFromRel(String filterName, String dataFilter, String target,
                                       List<Map<String, Object>> dataList) {
        // Returns the target value of the first row, in list order, whose dataFilter value equals
        // filterName. The test uses equals, so non-String values never match. A null result can
        // mean either no matching row or a matching row without the target key.
        if (AnlyStringUtils.isEmpty(filterName) || AnlyCollectionUtils.isEmpty(dataList)) {
            return null;
        }
        for (Map<String, Object> map : dataList) {
            if (filterName.equals(map.get(dataFilter))) {
                return map.get(target);
            }
        }
        return null;
    }

    /**
     * 从关系表中模糊获取
     *
     * @param filterName 过滤名称
     * @param dataFilter 过滤属性
     * @param target     获取目标
     * @param dataList   数据源
     * @return 目标属性
     */
    public static Object getStrFromRelFuzzy(String filterName, String dataFilter, String target,
                                            List<Map<String, Object>> dataList) {
        // Containment is reversed: the row's value must occur inside filterName. For example,
        // filterName "GE0/0/1.100" matches a row whose value is "GE0/0/1". A row lacking
        // dataFilter is compared as the text "null", and a row holding "" matches any filterName.
        if (AnlyStringUtils.isEmpty(filterName) || AnlyCollectionUtils.isEmpty(dataList)) {
            return null;
        }
        for (Map<String, Object> map : dataList) {
            if (map == null || map.isEmpty()) {
                continue;
            }
            if (filterName.contains(String.valueOf(map.get(dataFilter)))) {
                return map.get(target);
            }
        }
        return null;
    }

    /**
     * 检测是否包含某个属性值
     *
     * @param propertyName  属性名
     * @param propertyValue 查找值
     * @param dataList      源数据
     * @return 存在此属性值返回1，否则返回0
     */
    public static int checkPropertyValueExist(String propertyName, String propertyValue,
                                              List<Map<String, Object>> dataList) {
        // Compares string forms, so a Long 5 matches "5" and a missing key matches "null". A null
        // propertyValue never matches. The result is 1 or 0, not a boolean.
        if (AnlyStringUtils.isEmpty(propertyName) || AnlyCollectionUtils.isEmpty(dataList)) {
            return 0;
        }

        for (Map<String, Object> map : dataList) {
            if (map == null || map.isEmpty()) {
                continue;
            }
            if (String.valueOf(map.get(propertyName)).equals(propertyValue)) {
                return 1;
            }
        }

        return 0;
    }
    /**
     * 检查 res_ins_id 和联合主键是否为空
     * @param invResType 资源类型
     * @param map 待检查的数据
     * @param list 需检查的属性名列表
     * @return 是否不符合要求
     */
    public static boolean checkResInsId(InvResType invResType, Map<String, Object> map, List<String> list) {
         // Returns true, meaning the row is rejected, at the first listed property that fails.
         // Each key is looked up after prefixing it with invResType.toString() through joinString.
         // An empty list passes with false.
         for (String str : list) {
             if ("res_ins_id".equals(str)) {
                 // res_ins_id must parse as a long; the check fails when NumberUtils.parseLong
                 // yields null for its string form.
                 if (NumberUtils.
                     parseLong(AnlyStringUtils.valueOf(map
                             .get(AnlyStringUtils.joinString(invResType.toString(), "res_ins_id"))), null) == null) {
                     LOGGER.warn("checkResInsId fail, rssuuid = [{}], [{}] is null",
                             map.get(AnlyStringUtils.joinString(invResType.toString(), "rssUuid")),
                             AnlyStringUtils.joinString(invResType.toString(), str));
                     return true;
                 }
             } else {
                 // Any other property only needs a non-empty string form.
                 String property = AnlyStringUtils.valueOf(map
                         .get(AnlyStringUtils.joinString(invResType.toString(),str)));
                 if (AnlyStringUtils.isEmpty(property)) {
                     LOGGER.warn("checkResInsId fail, rssuuid = [{}], [{}] is null",
                             map.get(AnlyStringUtils.joinString(invResType.toString(), "rssUuid")),
                             AnlyStringUtils.joinString(invResType.toString(), str));
                     return true;
                 }
             }
         }
        return false;
    }

    /**
     * 获取ifIndex
     *
     * @param tunnelFdn       传入的TUNNEL的 fdn
     * @param dataList        含 "RSS.FixedNetworkLTP.name"、"RSS.FixedNetworkLTP.neNativeId" 的端口数据
     * @param neFdn           网元fdn
     * @return ifIndex
     */
    public static Object getIfIndex(String tunnelFdn, List<Map<String, Object>> dataList, String neFdn) {
        // All three inputs are required; if any is empty the result is null without scanning.
        if (AnlyStringUtils.isEmpty(tunnelFdn) || AnlyCollectionUtils.isEmpty(dataList) ||
            AnlyStringUtils.isEmpty(neFdn)) {
            return null;
        }

        // The port name comes from the sixth "|" field of the tunnel fdn. An fdn with fewer fields
        // throws ArrayIndexOutOfBoundsException inside produceName.
        String showName = PropertiesConverter.produceName(tunnelFdn);
        for (Map<String, Object> map : dataList) {
            // A row must match on both the NE native id and the port name. The portIndex of the
            // first such row is returned.
            if (neFdn.equals(map.get("RSS.FixedNetworkLTP.neNativeId"))
                    && showName.equals(map.get("RSS.FixedNetworkLTP.name"))) {
                return map.get("RSS.FixedNetworkLTP.portIndex");
            }
        }
        return null;
    }

    /**
     * 分割ResourceID
     *
     * @param object 资源ID
     * @return 按"|"分割后的第6段
     */
    public static String produceName(Object object) {
        if (object == null) {
            return null;
        }

        String dsrcResID = object.toString();
        // The pipe is escaped because split takes a regex. Example: "a|b|c|d|e|Tunnel1|x" gives
        // "Tunnel1". split drops trailing empty fields, so "a|b|c|d|e|" has only five parts and
        // throws.
        return dsrcResID.split("\\|")[PRODUCENAME_STRING_INDEX];
    }

    /**
     * 判断接口类型
     *
     * @param typeList 接口列表
     * @param source   数据源
     * @return true：包含
     */
    public static boolean contains(List<String> typeList, String source) {
        return typeList.contains(source);
    }

}
