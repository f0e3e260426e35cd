/*
 * Stand-in for com.informix.util.memoryUtil of older Informix JDBC drivers, which the served driver
 * no longer holds. Only byfill, which fills a byte array with one value, is used.
 */
package com.informix.util;

import java.util.Arrays;

public class memoryUtil {

    private memoryUtil() {
    }

    public static void byfill(byte[] b, byte value) {
        Arrays.fill(b, value);
    }
}
