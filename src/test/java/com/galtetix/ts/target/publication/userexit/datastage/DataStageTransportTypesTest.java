/*
 * Checks that for network data type 3 the second element of the returned array is a binary
 * transport type whose length prefix follows the declared size: 40000 gets the four-byte prefix
 * and 100 the two-byte one.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DataStageTransportTypesTest {

    @Test
    void binaryPrefixWidthFollowsTheDeclaredSize() {
        assertEquals(DataStageTransportTypes.DATASTAGE_TRANSPORT_TYPE_BINARY_4_BYTE_BINARY,
            DataStageTransportTypes.getTransportTypeFromNetworkDatatype(3, 40000, (short) 0)[1]);
        assertEquals(DataStageTransportTypes.DATASTAGE_TRANSPORT_TYPE_BINARY_2_BYTE_BINARY,
            DataStageTransportTypes.getTransportTypeFromNetworkDatatype(3, 100, (short) 0)[1]);
    }
}
