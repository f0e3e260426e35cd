/*
 * Checks that bytes written through UtilReusableFileObj in two calls are on disk once the file is
 * closed, and that reading it back returns all of them.
 */
package com.galtetix.ts.util;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UtilReusableFileObjTest {

    @Test
    void bufferedWritesReachTheDiskWhenTheFileIsClosed(@TempDir Path dir) throws Exception {
        File file = dir.resolve("segment").toFile();
        UtilReusableFileObj fileObj = new UtilReusableFileObj(file, true);
        fileObj.openForWrite();
        fileObj.writeFile(new byte[] {1, 2, 3});
        fileObj.writeFile(new byte[] {4, 5});
        fileObj.closeForReadAndWrite();

        // 3 + 2 bytes from the two writes.
        assertEquals(5, file.length());
        fileObj.openForRead();
        byte[] read = new byte[10];
        // readFile returns the count read, 5, not the buffer size of 10. read[3] is 4, the first
        // byte of the second write.
        assertEquals(5, fileObj.readFile(read));
        assertEquals(4, read[3]);
    }
}
