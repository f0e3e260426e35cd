/*
 * Checks that Utf16InputStream gives the UTF-16BE bytes of the characters it reads, however the
 * reads are mixed in size.
 */
package com.galtetix.ts.scrapers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class Utf16InputStreamTest
{
  @Test
  void givesTheUtf16BigEndianBytesWhateverTheReadSizes() throws Exception
  {
    // Six chars (the emoji is a surrogate pair) make 12 bytes.
    String text = "a\u00e9\u20ac\ud83d\ude00z";
    InputStream in = new Utf16InputStream(new StringReader(text));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // odd sizes split chars between reads; single-byte reads are mixed in
    byte[] buf = new byte[3];
    // Read 1 byte, then 3 plus 1, twice, reaching 9; then 3 more reach 12. The next single read
    // gives -1 and ends the loop, and the 3-byte reads that start at odd offsets cut chars in
    // half.
    out.write(in.read());
    int n;
    while ((n = in.read(buf, 0, buf.length)) > 0) {
      out.write(buf, 0, n);
      int b = in.read();
      if (b < 0) {
        break;
      }
      out.write(b);
    }
    assertArrayEquals(text.getBytes(StandardCharsets.UTF_16BE), out.toByteArray());
  }
}
