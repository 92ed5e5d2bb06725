/*
 * Decides whether a device supports a feature by checking its type and software versions against
 * lists read from classpath text files. The static block loads six device-type-to-version maps
 * once; isSupport normalizes the device type and routes IPRAN requests to one of two checks. The
 * IFIT checks look up the exact type and accept exact version hits or versions at or above a list
 * entry, while the ESQM checks match any configured type contained in the device type and compare
 * versions sharing the same two-character prefix. Comparisons use case-insensitive string order,
 * not numeric order.
 */
package com.huawei.anlymodelservice.invplugin.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class DeviceFeatureHelper
{
    private static final Logger LOGGER = OssLogFactory.getLogger(DeviceFeatureHelper.class);
    /**
     * Length of the leading version prefix, e.g. "V800R012" has prefix "V8".
     */
    private static final int V_VERSION_END_INDEX = 2;
    /**
     * Each map goes from a normalized device type to its listed versions; all six are reassigned
     * by initDeviceMatchingData.
     */
    private static Map<String, Set<String>> ipranRealVersions;
    private static Map<String, Set<String>> ipranReverseVersions;
    private static Map<String, Set<String>> ipranE2ERealVersions;
    private static Map<String, Set<String>> ipranE2EReverseVersions;
    private static Map<String, Set<String>> ipranEsqmVersions;
    private static Map<String, Set<String>> ipranEsqmWhiteListVersions;

    static
    {
        initDeviceMatchingData();
    }

    private DeviceFeatureHelper()
    {
    }

    public static boolean isSupport(EnumDomain domainType, EnumFeature feature, String detailVersion, String realVersion, String deviceType)
    {
        // A null device type is treated as empty; any domain other than IPRAN, including PTN,
        // returns false.
        String handedDeviceType = (deviceType == null) ? "" : getHandedDeviceType(deviceType);
        if ((domainType == EnumDomain.IPRAN) && (feature == EnumFeature.IFIT))
        {
            return isSupportIpranIfit(detailVersion, realVersion, handedDeviceType, ipranReverseVersions, ipranRealVersions);
        }

        if ((domainType == EnumDomain.IPRAN) && (feature == EnumFeature.E2E_IFIT))
        {
            return isSupportIpranIfit(detailVersion, realVersion, handedDeviceType, ipranE2EReverseVersions, ipranE2ERealVersions);
        }

        if ((domainType == EnumDomain.IPRAN) && (feature == EnumFeature.ESQM))
        {
            return isSupportEsqm(detailVersion, realVersion, handedDeviceType, ipranEsqmVersions);
        }

        if ((domainType == EnumDomain.IPRAN) && (feature == EnumFeature.ESQM_WHITELIST))
        {
            return isSupportEsqm(detailVersion, realVersion, handedDeviceType, ipranEsqmWhiteListVersions);
        }
        return false;
    }

    private static boolean isSupportEsqm(String detailVersion, String realVersion, String handedDeviceType,
                                         Map<String, Set<String>> configVersions) {
        for (Map.Entry<String, Set<String>> entry : configVersions.entrySet()) {
            String deviceType = entry.getKey();

            Set<String> versions = entry.getValue();
            // Substring match: a configured type "AB40" also covers a device type "AB40X8", and
            // several entries may match one device.
            if (handedDeviceType.contains(deviceType))
            {
                for (String version : versions)
                {
                    // A version counts only against entries with the same two-character prefix and
                    // must then sort at or above the entry, e.g. entry "V800R011" accepts
                    // "V800R012" but not "V300R020".
                    String configVVersion = version.substring(0, V_VERSION_END_INDEX);
                    if (!AnlyStringUtils.isEmpty(detailVersion))
                    {
                        String detailVVersion = detailVersion.substring(0, V_VERSION_END_INDEX);
                        if ((configVVersion.equals(detailVVersion)) && (detailVersion.compareToIgnoreCase(version) >= 0)) {
                            return true;
                        }
                    }

                    // The real version is tried independently, so either version passing is
                    // enough.
                    if (!AnlyStringUtils.isEmpty(realVersion)) {
                        String realVVersion = realVersion.substring(0, V_VERSION_END_INDEX);
                        if ((configVVersion.equals(realVVersion)) && (realVersion.compareToIgnoreCase(version) >= 0)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean isSupportIpranIfit(String detailVersion, String realVersion, String deviceType, Map<String, Set<String>> reverseVersionPar, Map<String, Set<String>> realVersionsPar)
    {
        // With no loaded data the check logs and answers true, so empty files make every device
        // pass rather than fail.
        if ((AnlyMapUtils.isEmpty(reverseVersionPar)) || (AnlyMapUtils.isEmpty(realVersionsPar))) {
            LOGGER.error("device matching info is empty!");
            return true;
        }

        if (StringUtils.isEmpty(detailVersion)) {
            return false;
        }

        // Unlike the ESQM check, lookup uses the exact normalized type; a detail version listed in
        // the reverse set passes outright.
        Set<String> reverseVersions = reverseVersionPar.get(deviceType);
        if ((!AnlyCollectionUtils.isEmpty(reverseVersions)) && (reverseVersions.contains(detailVersion))) {
            return true;
        }
        return compareRealVersions(detailVersion, realVersion, deviceType, realVersionsPar);
    }

    private static boolean compareRealVersions(String detailVersion, String realVersion, String deviceType, Map<String, Set<String>> realVersionsPar)
    {
        Set<String> realVersions = realVersionsPar.get(deviceType);
        if ((!AnlyCollectionUtils.isEmpty(realVersions)) && (realVersions.contains(detailVersion))) {
            return true;
        }
        // When JudgeSceneUtil.isSuper() is true the detail version is compared against the list
        // and the real version is never consulted; otherwise the real version is compared, and an
        // empty one gives false.
        if ((JudgeSceneUtil.isSuper()) && (!AnlyCollectionUtils.isEmpty(realVersions))) {
            return isBiggerThanWhiteListKey(detailVersion, realVersions);
        }
        if ((!AnlyStringUtils.isEmpty(realVersion)) && (!AnlyCollectionUtils.isEmpty(realVersions))) {
            return isBiggerThanWhiteListKey(realVersion, realVersions);
        }
        return false;
    }

    /**
     * True if devicePro sorts at or above any entry, i.e. the smallest one, ignoring case; order
     * is by character, so "V800R9" sorts above "V800R10".
     */
    private static boolean isBiggerThanWhiteListKey(String devicePro, Set<String> whiteList)
    {
        for (String whiteListKey : whiteList) {
            if (devicePro.compareToIgnoreCase(whiteListKey) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Being public, it can be called again to reload all six maps from their resource files; the
     * sizes of each pair are logged at warn level.
     */
    public static void initDeviceMatchingData()
    {
        ipranRealVersions = loadDeviceMatchingData("/ifit/ipran/RealVersions.txt");
        ipranReverseVersions = loadDeviceMatchingData("/ifit/ipran/ReverseVersions.txt");
        LOGGER.warn("initDeviceMatchingData end,ipranRealVersions:{},ipranReverseVersionMatchingInfos:{}", ipranRealVersions.size(), ipranReverseVersions.size());

        ipranE2ERealVersions = loadDeviceMatchingData("/ifit/ipran/E2ERealVersions.txt");
        ipranE2EReverseVersions = loadDeviceMatchingData("/ifit/ipran/E2EReverseVersions.txt");
        LOGGER.warn("initDeviceMatchingData end,ipranE2ERealVersions:{},ipranE2EReverseVersionMatchingInfos:{}", ipranE2ERealVersions.size(), ipranE2EReverseVersions.size());

        ipranEsqmVersions = loadDeviceMatchingData("/esqm/ipran/esqm.txt");
        ipranEsqmWhiteListVersions = loadDeviceMatchingData("/esqm/ipran/whiteList.txt");
        LOGGER.warn("initDeviceMatchingData end,ipranEsqmVersions:{},ipranEsqmWhiteListVersions:{}", ipranEsqmVersions.size(), ipranEsqmWhiteListVersions.size());
    }

    public static List<String> getListByFileName(String fileName)
    {
        List<String> neList = new ArrayList<>();
        // Resources are resolved through DomainTypeBuilder's class, so paths starting with "/" are
        // read from the classpath root.
        try (InputStream inputStream = DomainTypeBuilder.class.getResourceAsStream(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)))
        {
            // Empty lines are dropped and the rest trimmed; on IOException the error is logged and
            // the method still returns normally.
            neList = bufferedReader.lines().filter(line -> !StringUtils.isEmpty(line)).map(String::trim).collect(Collectors.toList());
        }
        catch (IOException e) {
            LOGGER.error("getListByFileName Exception");
        }
        return neList;
    }

    private static Map<String, Set<String>> loadDeviceMatchingData(String filePath)
    {
        Map<String, Set<String>> deviceType2DetailVersion = new HashMap<>();
        List<String> lines = getListByFileName(filePath);
        lines.forEach(line -> {
            // Each line is "type/version": the type is normalized like queried types, and versions
            // for one type gather in a set, so duplicates collapse.
            String[] values = line.split("/");
            String deviceType = getHandedDeviceType(values[0]);
            String detailVersion = values[1];
            if (deviceType2DetailVersion.containsKey(deviceType)) {
                deviceType2DetailVersion.get(deviceType).add(detailVersion);
            } else {
                HashSet<String> detailVersions = new HashSet<>();
                detailVersions.add(detailVersion);
                deviceType2DetailVersion.putIfAbsent(deviceType, detailVersions);
            }
        });
        return deviceType2DetailVersion;
    }

    /**
     * Applied both to file keys and to queried types so they compare alike, e.g. "Ab Cd-1(V8)"
     * becomes "AbCd1"; spaces and hyphens go first, then full-width and ASCII bracketed suffixes.
     */
    private static String getHandedDeviceType(String str) {
        return str.replace(" ", "")
            .replace("-", "")
            .replace("NetEngine", "NE")
            .replace("（V8）", "")
            .replace("(V8)", "")
            .replace("（V3）", "")
            .replace("(V3)", "");
    }

    /**
     * PTN is declared but isSupport handles only IPRAN, so it always yields false.
     */
    public enum EnumDomain
    {
        IPRAN, PTN;
    }

    public enum EnumFeature {
        IFIT, E2E_IFIT, ESQM, ESQM_WHITELIST;
    }
}
