/*
 * Checks that the raw-data right trim works only on the bytes a region covers, honouring its
 * offset and length in the backing array.
 */
package com.galtetix.ts.target.apply.transformation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.util.ByteArrayRegion;

class RawDataRightTrimTest
{
  @Test
  void trailingZeroOfARegionWithAnOffsetIsTrimmed() throws Exception
  {
    ByteArrayRegion region = new ByteArrayRegion();
    // Offset 1 and length 2 select {1, 0}: the trailing 0 goes, giving {1}, while 9 and 5 lie
    // outside the region.
    region.setRegion(new byte[] {9, 1, 0, 5}, 1, 2);
    BinaryDataWrapper data = new BinaryDataWrapper();
    data.setBinaryRegion(region);

    new RawDataRightTrim().doTransform(null, data, null, new ArrayList<>());

    assertArrayEquals(new byte[] {1}, data.getBytes());
  }
}
