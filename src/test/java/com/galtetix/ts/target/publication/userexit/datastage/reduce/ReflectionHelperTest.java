/*
 * Checks that ReflectionHelper finds methods by the simple names of their parameter types, creates
 * instances through a named class and constructor signature, and throws when no method matches.
 */
package com.galtetix.ts.target.publication.userexit.datastage.reduce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.BitSet;

import org.junit.jupiter.api.Test;

class ReflectionHelperTest {

    @Test
    void boxedArgumentNameFindsPrimitiveParameter() throws Exception {
        // as FileSystem.delete looks up delete(Path, boolean) with the name of a Boolean argument
        Method set = ReflectionHelper.getMethod(BitSet.class, "set", new String[] { "int", Boolean.TRUE.getClass().getSimpleName() });
        BitSet bits = new BitSet();
        // Method.invoke unboxes the Integer 3 and Boolean.TRUE into the int and boolean
        // parameters.
        set.invoke(bits, 3, Boolean.TRUE);
        assertTrue(bits.get(3));
    }

    @Test
    void instanceIsCreatedWithTheNamedConstructor() throws Exception {
        // Uses the StringBuilder(String) constructor, so the builder starts with "abc" and has
        // length 3.
        Object builder = ReflectionHelper.getInstance("java.lang.StringBuilder", new Class[] { String.class }, new Object[] { "abc" });
        Method length = ReflectionHelper.getMethod(builder.getClass(), "length", new String[] {});
        assertEquals(3, length.invoke(builder));
    }

    @Test
    void missingMethodFails() {
        // BitSet has no set method taking a String, so the lookup must throw NoSuchMethodException
        // instead of returning null.
        assertThrows(NoSuchMethodException.class, () -> ReflectionHelper.getMethod(BitSet.class, "set", new String[] { "String" }));
    }
}
