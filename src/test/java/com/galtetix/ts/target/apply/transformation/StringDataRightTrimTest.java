/*
 * Checks that space truncation under UTF-16BE leaves a one-byte value alone, as it is shorter than
 * one two-byte space.
 */
package com.galtetix.ts.target.apply.transformation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

class StringDataRightTrimTest
{
  @Test
  void valueShorterThanThePaddingSpaceIsKept()
  {
    byte[] oneByte = {0x41};
    assertArrayEquals(oneByte,
        new StringDataRightTrim().truncateSpaces(oneByte, CharsetRegistry.getUtf16BeCharsetCharacteristics()));
  }
}
