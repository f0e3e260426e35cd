/*
 * Two-valued flag recording whether a space character round-trips through UTF-16 or not.
 */
package com.galtetix.ts.primitive.mbcs;

public enum SpaceUtf16RoundTrippable
{
    ROUND_TRIPPABLE,
    NOT_ROUNDTRIPPABLE
}
