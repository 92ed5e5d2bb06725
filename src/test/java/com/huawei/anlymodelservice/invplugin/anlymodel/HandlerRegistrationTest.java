/*
 * Checks the ServiceLoader registration of IResChgHandler: the set of resource types of the
 * registered handlers must equal the set of EnumDmResType types.
 */
package com.huawei.anlymodelservice.invplugin.anlymodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.anlymodelservice.invplugin.framework.restype.EnumDmResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;

import java.util.ServiceLoader;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class HandlerRegistrationTest {
    @Test
    void aHostFindsOneHandlerForEveryDmType() {
        assertEquals(Stream.of(EnumDmResType.values()).map(EnumDmResType::getResType).collect(Collectors.toSet()),
            ServiceLoader.load(IResChgHandler.class).stream().map(handler -> handler.get().getResType())
                .collect(Collectors.toSet()));
        // Set equality alone would pass with duplicate registrations, so the count of 13 is
        // checked too.
        assertEquals(13, ServiceLoader.load(IResChgHandler.class).stream().count());
    }
}
