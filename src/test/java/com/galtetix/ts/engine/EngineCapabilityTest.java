/*
 * Sends a transaction hint threshold of "500" through compress on one CompressedEngineCapabilities
 * and decompress on another. It checks that the value comes back unchanged under the same key.
 */
package com.galtetix.ts.engine;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EngineCapabilityTest {

    @Test
    void transactionHintThresholdSurvivesCompression() {
        HashMap<EngineCapability, String> targetCaps = new HashMap<>();
        targetCaps.put(EngineCapability.TRANSACTION_HINT_THRESHOLD, "500");
        byte[] compressed = new CompressedEngineCapabilities(false).compress(targetCaps);
        assertEquals("500", new CompressedEngineCapabilities(false).decompress(compressed)
                .get(EngineCapability.TRANSACTION_HINT_THRESHOLD));
    }
}
