/*
 * Enumerates the ways a large-object value is carried, each with a fixed byte code. fromByte turns
 * a code back into its constant through a map built once when the enum loads.
 */
package com.galtetix.ts.source.replication;

import java.util.HashMap;
import java.util.Map;

public enum LobLocator {

    NOT_INLINE(0), INLINE(1), INLINE_NULL(2), INLINE_EMPTY(3), NOT_CHANGED(4);

    private final byte byteValue;

    private static final Map<Byte, LobLocator> byteMap = new HashMap<Byte, LobLocator>();

    static {
        for (LobLocator storageType : LobLocator.values()) {
            byteMap.put(storageType.byteValue(), storageType);
        }
    }

    public static LobLocator fromByte(byte value) {
        LobLocator storageType = byteMap.get(value);
        if (storageType == null) {
            // Unknown codes fail with an AssertionError rather than returning null.
            throw new AssertionError("Unknown LobStorage type:" + value);
        }
        return storageType;
    }

    private LobLocator(int byteValue) {
        // All declared codes, 0 to 4, fit in a byte without loss.
        this.byteValue = (byte) byteValue;
    }

    public byte byteValue() {
        return byteValue;
    }
}
