// Stand-in for outside code that no registry serves; see README, Stand-ins.
package com.huawei.bsp.log;

/**
 * Stand-in for the platform's logger (outside code): hands every call on to slf4j.
 */
public class Logger {
    private final org.slf4j.Logger delegate;

    Logger(org.slf4j.Logger delegate) {
        this.delegate = delegate;
    }

    public void info(String format, Object... args) {
        delegate.info(format, args);
    }

    public void warn(String format, Object... args) {
        delegate.warn(format, args);
    }

    public void error(String format, Object... args) {
        delegate.error(format, args);
    }
}
