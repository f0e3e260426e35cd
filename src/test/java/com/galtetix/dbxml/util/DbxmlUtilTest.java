/*
 * Exercises several utility classes with small inputs: date formatting, Base64 encoding of streams
 * and JDBC binary columns, property-file saving, delimiter splitting and directory listing. Each
 * test builds its input in memory or in a JUnit temporary directory and compares the result with
 * the expected text, bytes or names.
 */
package com.galtetix.dbxml.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbxmlUtilTest {

    /**
     * Builds n bytes counting up from zero and wrapping every 256, so a decoded copy that drops,
     * reorders or repeats a chunk differs from the original.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
            b[i] = (byte) i;
        return b;
    }

    @Test
    void noonTimestampKeepsItsHour() throws Exception {
        // Both the input text and the output pattern use the 24-hour HH field, so 12:30 must come
        // back unchanged rather than shifted by twelve hours.
        assertEquals("2024-03-05 12:30:00",
                FormatUtils.formatDate("2024-03-05 12:30:00", null, "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    void streamReadInSmallPiecesEncodesAsOneBase64() {
        byte[] data = bytes(100);
        // The wrapper returns at most two bytes per read, so the result decodes to the original
        // only if the encoder joins the many short reads into one continuous Base64 text.
        InputStream in = new FilterInputStream(new ByteArrayInputStream(data)) {
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                return super.read(b, off, Math.min(len, 2));
            }
        };
        assertArrayEquals(data, DMBase64.decode(new String(DMBase64.encodeStream(in, 4096))));
    }

    @Test
    void binaryColumnLongerThanOneBufferEncodesAsOneBase64() throws Exception {
        byte[] data = bytes(10000);
        // The result set is a dynamic proxy: getBinaryStream returns the 10000 bytes and every
        // other call returns Boolean.FALSE.
        ResultSet rs = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ResultSet.class }, (p, m, a) -> m.getName().equals("getBinaryStream")
                        ? new ByteArrayInputStream(data) : Boolean.FALSE);
        StringWriter sw = new StringWriter();
        new JdbcUtils().writeBinaryData(rs, 1, new PrintWriter(sw), Types.LONGVARBINARY);
        assertArrayEquals(data, DMBase64.decode(sw.toString()));
    }

    @Test
    void replaceSaveKeepsSpacedKeyInPlaceAndAddsNewOnes(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("x.properties");
        // The existing key is written with spaces around '='; after saving, the first line must
        // read "a=1" and "b=2" must appear somewhere in the file.
        Files.write(file, "a = 1\n".getBytes());
        BZProperties p = new BZProperties(file.toString());
        p.setProperty("b", "2");
        p.saveToFile(file.toString());
        List<String> lines = Files.readAllLines(file);
        assertEquals("a=1", lines.get(0));
        assertTrue(lines.contains("b=2"));
    }

    @Test
    void multiCharDelimiterSplitsWholly() {
        // The delimiter ", " has two characters, and both must be consumed so each piece parses as
        // a plain integer and a plain name.
        assertArrayEquals(new int[] { 1, 2, 3 }, StringUtils.stringToIntArray("1, 2, 3", ", "));
        assertEquals(java.util.Arrays.asList("a", "b"), StringUtils.stringToVector("a, b", ", "));
    }

    @Test
    void filesOnlyListingLeavesOutAnUppercaseDirectory(@TempDir Path dir) throws Exception {
        // A directory whose name starts with a capital letter sits beside one file; with the last
        // argument false, only notes.txt is expected.
        Files.createDirectory(dir.resolve("Reports"));
        Files.write(dir.resolve("notes.txt"), new byte[0]);
        assertArrayEquals(new String[] { "notes.txt" },
                FileUtils.getListOfFiles(dir.toString(), "*", false));
    }

    @Test
    void extensionListingLeavesOutAShortNameWithoutTheExtension(@TempDir Path dir) throws Exception {
        // "ab" is shorter than the ".txt" suffix, and the "*.txt" pattern must leave it out while
        // keeping notes.txt.
        Files.write(dir.resolve("ab"), new byte[0]);
        Files.write(dir.resolve("notes.txt"), new byte[0]);
        assertArrayEquals(new String[] { "notes.txt" }, FileUtils.getListOfFiles(dir.toString(), "*.txt"));
    }
}
