/*
 * Checks that a Lob built over a one-row result set prefetches part of a 100000-byte blob and then
 * hands out fragments whose concatenation is the whole value. A proxied ResultSet answers only the
 * calls the Lob makes. Opening the stream, the two prefetch calls and the fragment loop run in
 * that order.
 */
package com.galtetix.ts.source.replication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.data.BlobDataNetworkConverter;
import com.galtetix.ts.data.LargeBinaryDataExtractor;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * A blob column of a mirrored row as the image buffer reads it: prefetched up to the inline size,
 * then, when more remains, streamed to the target in fragments.
 */
class LobTest
{
    /** The current row of a result set whose first column holds the given bytes. */
    private static ResultSet row(byte[] value)
    {
        // The statement returns null for every call; it only gives getStatement something to
        // return.
        Statement statement = (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(),
            new Class<?>[] {Statement.class}, (proxy, method, args) -> null);
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class},
            (proxy, method, args) ->
            {
                // Any ResultSet method not listed here throws, so the test fails if the Lob starts
                // using another one.
                switch (method.getName())
                {
                    case "getObject":
                        return value;
                    case "getBinaryStream":
                        // Every call gives a new stream that starts at byte 0.
                        return new ByteArrayInputStream(value);
                    case "wasNull":
                        return false;
                    case "getStatement":
                        return statement;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });
    }

    @Test
    void aLobPrefetchedBeyond30000BytesIsStreamedOnceToItsEnd() throws Exception
    {
        byte[] value = new byte[100000];
        for (int i = 0; i < value.length; i++)
        {
            // Byte i holds i mod 256, so a fragment that is out of order or shifted changes the
            // result.
            value[i] = (byte) i;
        }
        Lob lob = new Lob(row(value), null, 0, new BlobDataNetworkConverter(), new LargeBinaryDataExtractor(),
            new BlobDataWrapper());
        lob.openInputStream();
        lob.prefetchNullLobAlways();
        lob.prefetchNotNullLob(40000);
        // The 100000 bytes are more than this prefetch takes, so data remains to stream.
        assertFalse(lob.fullyLoaded());

        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        ByteArrayRegion fragment = new ByteArrayRegion();
        boolean last = false;
        // At most ten fragments are read; a Lob that never reports its last fragment ends the loop
        // here and fails the assertion below.
        for (int i = 0; i < 10 && !last; i++)
        {
            last = lob.getNextFragment(fragment);
            streamed.write(fragment.getBytes(), fragment.getOffset(), fragment.getLength());
        }
        assertTrue(last);
        // The fragments together must equal the whole value, with the prefetched bytes included
        // and nothing repeated.
        assertArrayEquals(value, streamed.toByteArray());
    }
}
