package com.huawei.anlymodelservice.invplugin.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

/**
 * {@link Object} util
 * 
 *
 */
public final class AnlyCastUtils {
    private static final Logger LOGGER = OssLogFactory.getLogger(AnlyCastUtils.class);

    private AnlyCastUtils() {
    }

    /**
     * cast object to the requested type
     *
     * @param oObject
     *            object to cast
     * @return object after cast
     */
    @SuppressWarnings("unchecked")
    public static <T> T castObject(Object oObject) {
        // Returns the argument typed as the caller's T, with no conversion.
        T object = null;
        try {
            object = (T) oObject;
        } catch (ClassCastException e) {
            // Logs the runtime class of the object that could not be cast.
            LOGGER.error("Class Cast Exception: {}", oObject.getClass());
        }

        // A null argument yields null.
        return object;
    }

}
