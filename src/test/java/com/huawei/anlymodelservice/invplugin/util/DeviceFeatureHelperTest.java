/*
 * Pins which combinations of domain, feature, version, real version and device type isSupport
 * accepts for IFIT, ESQM and ESQM_WHITELIST. Most cases come in pairs that differ in one value:
 * the version, the real version given as the fourth argument, the device type or the domain. A
 * failure then points at the one rule that changed.
 */
package com.huawei.anlymodelservice.invplugin.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.anlymodelservice.invplugin.util.DeviceFeatureHelper.EnumDomain;
import com.huawei.anlymodelservice.invplugin.util.DeviceFeatureHelper.EnumFeature;

import org.junit.jupiter.api.Test;

class DeviceFeatureHelperTest {
    @Test
    void ifitMatchesListedVersionsOrARealVersionAtLeastAListedOne() {
        assertTrue(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.IFIT, "V300R008C00", "", "ATN910C-B"));
        // The device type written with a space, "ATN 910C-B", is still expected to match.
        assertTrue(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.IFIT, "V300R007C00",
            "V300R007C10SPC200", "ATN 910C-B"));
        // This case has the same version and device as the previous one and differs only in the
        // real version: SPC200 passes, SPC000 does not.
        assertFalse(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.IFIT, "V300R007C00",
            "V300R007C10SPC000", "ATN910C-B"));
        assertTrue(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.IFIT, "V800R013C00", "",
            "NetEngine 8000 M8"));
        // An empty version fails even when a real version is given.
        assertFalse(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.IFIT, "", "V900", "ATN910C-B"));
        // These are the inputs of the first case, which passed under IPRAN but are expected to
        // fail under PTN.
        assertFalse(DeviceFeatureHelper.isSupport(EnumDomain.PTN, EnumFeature.IFIT, "V300R008C00", "", "ATN910C-B"));
    }

    @Test
    void esqmMatchesDeviceTypesBySubstringAndVersionsOfTheSameLine() {
        assertTrue(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.ESQM, "V300R005C00", null, "ATN910C-A"));
        // Under ESQM, ATN910C-A passes with V300R005C00, but the V200 and V900 versions that
        // follow fail.
        assertFalse(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.ESQM, "V200R009C00", null,
            "ATN910C-A"));
        assertFalse(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.ESQM, "V900R001C00", null,
            "ATN910C-A"));
        assertTrue(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.ESQM_WHITELIST, "V800R011C00",
            "V800R012C10SPC100", "NE40E-X8"));
        // NE40E-X16 with V800R012C10 and no real version is expected to fail, while NE40E-X8 above
        // passes with a real version of V800R012C10SPC100.
        assertFalse(DeviceFeatureHelper.isSupport(EnumDomain.IPRAN, EnumFeature.ESQM_WHITELIST, "V800R012C10", null,
            "NE40E-X16"));
    }
}
