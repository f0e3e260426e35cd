/*
 * Checks that ClobDataBytesSetter binds a streamed CLOB in the encoding of the target column, not
 * the encoding the CLOB was read in. One helper wraps a byte stream in the source encoding, and
 * the other captures what the setter passes to setAsciiStream on a proxy PreparedStatement.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class ClobDataBytesSetterTest {

    /** A streamed CLOB holding the text in the given encoding. */
    private static ClobDataWrapper streamedClob(String text, String encoding) throws Exception {
        ClobData clob = new ClobData(encoding);
        // as a remote reader, the memory manager the stream takes counts one subscription instead
        // of reading the metadata database
        System.setProperty("com.galtetix.ts.remotereader", "true");
        // The property is cleared in finally so it does not carry over into other tests in the
        // same JVM.
        try {
            clob.setInputStream(new ColumnFragmentInputStream(new ByteArrayInputStream(text.getBytes(encoding))));
        } finally {
            System.clearProperty("com.galtetix.ts.remotereader");
        }
        ClobDataWrapper value = new ClobDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(encoding), DataOrigin.OTHER);
        value.setClob(clob);
        return value;
    }

    /** The bytes the setter hands to setAsciiStream. */
    private static byte[] bound(ClobDataBytesSetter setter, ClobDataWrapper value) throws Exception {
        byte[][] sent = new byte[1][];
        PreparedStatement stmt = (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
                new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
                    if (method.getName().equals("setAsciiStream")) {
                        // Reads exactly the length the setter gives, so a length that differs from
                        // the stream's byte count leads to a mismatch.
                        sent[0] = ((InputStream) args[1]).readNBytes(((Number) args[2]).intValue());
                    }
                    return null;
                });
        setter.setStatementParameter(stmt, value, 1);
        return sent[0];
    }

    @Test
    void aStreamedClobIsSentInTheTargetColumnEncoding() throws Exception {
        // ü, ß and é take one byte each in ISO-8859-1 but two in UTF-8, so passing the source
        // bytes through unchanged would fail the comparison.
        String text = "Grüße, café";
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8),
                bound(new ClobDataBytesSetter(100, "UTF-8"), streamedClob(text, "ISO-8859-1")));
    }
}
