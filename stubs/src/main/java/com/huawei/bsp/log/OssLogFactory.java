// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's logger factory (outside code): one slf4j logger per class.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(LoggerFactory.getLogger(clazz));
    }
}
