package com.huawei.anlymodelservice.invplugin.util;

/**
 * Tells the scene the analyzer runs in.
 */
public final class JudgeSceneUtil {
    private JudgeSceneUtil() {
    }

    /**
     * True when the environment variable Analyzer_Scene is "SUPER", in any case.
     */
    public static boolean isSuper() {
        return "SUPER".equalsIgnoreCase(System.getenv("Analyzer_Scene"));
    }
}
