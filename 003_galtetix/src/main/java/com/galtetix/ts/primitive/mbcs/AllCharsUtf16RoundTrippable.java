/*
 * Two-valued flag that CharsetCharacteristics stores and returns unchanged.
 */
package com.galtetix.ts.primitive.mbcs;

public enum AllCharsUtf16RoundTrippable
{
    ROUND_TRIPPABLE, NOT_ROUNDTRIPPABLE
}
