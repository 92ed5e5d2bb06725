/*
 * Checks that AnlyServiceException numbers each empty "{}" of its message as "{0}", "{1}" in order
 * of appearance and leaves "{name}" as written. It also checks that the exception keeps its id and
 * arguments, and that wrapping it keeps the message and sets the cause.
 */
package com.huawei.anlymodelservice.invplugin.framework.exception;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnlyServiceExceptionTest {
    @Test
    void emptyPlaceholdersAreNumberedInOrderAndNamedOnesLeftAlone() {
        AnlyServiceException e = new AnlyServiceException("E1", "a{}b{name}c{}", null, "x", "y");
        assertEquals("a{0}b{name}c{1}", e.getMessage());
        assertEquals("E1", e.getId());
        assertArrayEquals(new Object[] {"x", "y"}, e.getExceptionArgs());

        AnlyServiceException wrapped = new AnlyServiceException(e);
        assertEquals("a{0}b{name}c{1}", wrapped.getMessage());
        assertEquals(e, wrapped.getCause());
    }
}
