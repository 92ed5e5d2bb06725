// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.cloudsop.invidgenerator.sdk;

import java.util.UUID;

/**
 * Stand-in for the platform's id generator SDK (outside code): each id is a new random UUID.
 */
public final class IDGenerator {
    private static final IDGenerator INSTANCE = new IDGenerator();

    private IDGenerator() {
    }

    public static IDGenerator getInstance() {
        return INSTANCE;
    }

    public String createID() {
        return UUID.randomUUID().toString();
    }
}
