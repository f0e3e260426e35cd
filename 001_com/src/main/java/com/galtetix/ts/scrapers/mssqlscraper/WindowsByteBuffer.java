/*
 * Allocates heap ByteBuffers preset to MssqlConstants.WINDOWS_BYTE_ORDER, so multi-byte reads and
 * writes use that byte order.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.nio.ByteBuffer;

public class WindowsByteBuffer {
    public static ByteBuffer allocate(int bufferSize) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
        byteBuffer = byteBuffer.order(MssqlConstants.WINDOWS_BYTE_ORDER);
        
        return byteBuffer;
    }
}
