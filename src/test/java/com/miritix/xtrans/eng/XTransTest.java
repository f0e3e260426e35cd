package com.miritix.xtrans.eng;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.sql.Connection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The entry points hand their arguments to the engine, which opens the map file first; a map that
 * is not there ends the call there, before the connection is used or the output file is made.
 */
class XTransTest {

    @Test
    void db2xmlOverConnectionReachesTheEngine(@TempDir Path dir) {
        Path out = dir.resolve("out.xml");
        assertThrows(FileNotFoundException.class, () -> new XTrans().db2xmlTrans((Connection) null,
            dir.resolve("missing-map.xml").toString(), out.toString()));
        assertFalse(out.toFile().exists());
    }
}
