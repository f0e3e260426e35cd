/*
 * Builds Oracle data block bodies by hand, wraps them with ByteArrayDbOrderDecoder and hands them
 * with a BlockHeader to RegularBlockData, IndexLeafBlockData or CompressedBlockData through
 * extractColumnInfoFromPayLoad. Each test then reads columns by column and row index with
 * getColumnData into one reused ByteArrayRegion, along with row flags and column bounds. The last
 * argument to extractColumnInfoFromPayLoad equals the number of row offsets set in the header. The
 * final test checks DmlEntryUtil.getOperationType against proxied entries.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BlockRowDecodingTest
{
  private static byte[] bytesOf(ByteBuffer b)
  {
    // Only the bytes written so far, so the decoder never sees the buffer's unused zero tail.
    return Arrays.copyOf(b.array(), b.position());
  }

  private static byte[] column(ByteArrayRegion r)
  {
    // Copies just the region's slice of its backing array.
    return Arrays.copyOfRange(r.getBytes(), r.getOffset(), r.getOffset() + r.getLength());
  }

  @Test
  void regularBlockLocatesColumnsOfEachRow()
  {
    // Native order applies to the two-byte long-form length; the next piece's dba and row are
    // written big-endian after the order switch.
    ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.nativeOrder());
    // row 0: head, first and last piece, three columns: 2 bytes, null, long form length 3
    b.put(new byte[] {0x2C, 0, 3, 2, (byte) 0xC1, 0x02, (byte) 0xFF, (byte) 0xFE});
    b.putShort((short) 3);
    b.put(new byte[] {7, 8, 9});
    int row1 = b.position();
    // row 1: first piece only, so the next piece's dba and row follow the header
    b.put(new byte[] {0x28, 0, 1});
    b.order(ByteOrder.BIG_ENDIAN).putInt(0x01000123).putShort((short) 5);
    b.put(new byte[] {1, 42});

    BlockHeader header = new BlockHeader(3);
    header.blockStartOffset = 0;
    // Row start offsets within the body; row 1 begins at 13, right after row 0's third column.
    header.offs = new int[] {0, row1};
    RegularBlockData block = new RegularBlockData();
    block.extractColumnInfoFromPayLoad(header, ByteArrayDbOrderDecoder.wrap(bytesOf(b)), 2);

    ByteArrayRegion region = new ByteArrayRegion();
    assertEquals(ColumnPresent.PRESENT, block.getColumnData(0, 0, region));
    assertArrayEquals(new byte[] {(byte) 0xC1, 0x02}, column(region));
    assertEquals(ColumnPresent.PRESENT, block.getColumnData(1, 0, region));
    // A null column is PRESENT with a null region, unlike a column past the row's end, which is
    // NOT_PRESENT.
    assertTrue(region.isNull());
    block.getColumnData(2, 0, region);
    assertArrayEquals(new byte[] {7, 8, 9}, column(region));
    assertEquals(2, block.afterLastCol(0));

    assertEquals(0x28, block.getRowFlags(1));
    assertEquals(0x01000123L, block.getNextBlockItem(1).dba);
    assertEquals(5, block.getNextBlockItem(1).row);
    block.getColumnData(0, 1, region);
    assertArrayEquals(new byte[] {42}, column(region));
    // Row 1 holds one column, so column 1 is NOT_PRESENT.
    assertEquals(ColumnPresent.NOT_PRESENT, block.getColumnData(1, 1, region));
  }

  @Test
  void rowDependenciesScnIsSkipped()
  {
    // Three header bytes, six skipped bytes, then one column of length 1 holding 99.
    byte[] row = {0x2C, 0, 1, 1, 2, 3, 4, 5, 6, 1, 99};
    BlockHeader header = new BlockHeader(1);
    header.offs = new int[] {0};
    header.hasRowDependencies = true;
    RegularBlockData block = new RegularBlockData();
    block.extractColumnInfoFromPayLoad(header, ByteArrayDbOrderDecoder.wrap(row), 1);

    ByteArrayRegion region = new ByteArrayRegion();
    block.getColumnData(0, 0, region);
    assertArrayEquals(new byte[] {99}, column(region));
  }

  @Test
  void leafRowsWithoutPrefixTakeItFromTheRowThatCarriesIt()
  {
    // prefix row: prefix flag, key columns A B C, then a non-key part with column D
    byte[] prefixRow = {0x40, 0, 1, 'A', 1, 'B', 1, 'C', 0x2C, 0, 1, 1, 'D'};
    // suffix row: key columns E F only
    byte[] suffixRow = {0, 0, 1, 'E', 1, 'F'};
    byte[] body = new byte[prefixRow.length + suffixRow.length];
    System.arraycopy(prefixRow, 0, body, 0, prefixRow.length);
    System.arraycopy(suffixRow, 0, body, prefixRow.length, suffixRow.length);

    BlockHeader header = new BlockHeader(4);
    header.blockSize = body.length;
    // The directory lists the suffix row at 13 first and the prefix row at 0 second.
    header.offs = new int[] {prefixRow.length, 0};
    // With one compressed key column, row 1 takes A from the prefix and E and F as its own key
    // columns 1 and 2.
    header.nCompKey = 1;
    header.nKeyCol = 3;
    IndexLeafBlockData leaf = new IndexLeafBlockData();
    leaf.extractColumnInfoFromPayLoad(header, ByteArrayDbOrderDecoder.wrap(body), 2);

    ByteArrayRegion region = new ByteArrayRegion();
    // rows come out in reverse directory order: the prefix row first
    leaf.getColumnData(3, 0, region);
    assertArrayEquals(new byte[] {'D'}, column(region));
    // Row 0's flags are those of its non-key part, not the prefix flag.
    assertEquals(0x2C, leaf.getRowFlags(0));

    assertEquals(0, leaf.afterFirstCol(1));
    assertEquals(2, leaf.afterLastCol(1));
    leaf.getColumnData(0, 1, region);
    assertArrayEquals(new byte[] {'A'}, column(region));
    leaf.getColumnData(1, 1, region);
    assertArrayEquals(new byte[] {'E'}, column(region));
    leaf.getColumnData(2, 1, region);
    assertArrayEquals(new byte[] {'F'}, column(region));
  }

  @Test
  void compressedRowGoesOnAfterAnUnhandledMarker() throws Exception
  {
    // bytes 0-1 lie before the row; the row has three parts: marker 254, two inline bytes, null
    byte[] body = {(byte) 201, 0x55, 0x2C, 0, 3, (byte) 254, (byte) 202, 0x0A, 0x0B, (byte) 255};
    BlockHeader header = new BlockHeader(3);
    header.tbOffsStart = new int[] {0, 0};
    header.offs = new int[] {2};
    CompressedBlockData block = new CompressedBlockData();
    block.extractColumnInfoFromPayLoad(header, ByteArrayDbOrderDecoder.wrap(body), 1);

    ByteArrayRegion region = new ByteArrayRegion();
    // Part 0 is the marker; decoding still places parts 1 and 2 at their own column indexes.
    block.getColumnData(1, 0, region);
    assertArrayEquals(new byte[] {0x0A, 0x0B}, column(region));
    assertEquals(ColumnPresent.PRESENT, block.getColumnData(2, 0, region));
    assertTrue(region.isNull());
  }

  private static DmlEntry entryOfOpType(int opType)
  {
    // Every method of the proxy returns opType, so getOperationType sees it whichever DmlEntry
    // method it calls; a called method whose return type is not int or Integer would fail.
    return (DmlEntry) Proxy.newProxyInstance(DmlEntry.class.getClassLoader(), new Class<?>[] {DmlEntry.class},
        (proxy, method, args) -> opType);
  }

  @Test
  void operationTypeFollowsTheSupplementalOperation()
  {
    assertEquals('U', DmlEntryUtil.getOperationType(entryOfOpType(1)));
    assertEquals('I', DmlEntryUtil.getOperationType(entryOfOpType(2)));
    assertEquals('D', DmlEntryUtil.getOperationType(entryOfOpType(4)));
    assertEquals('E', DmlEntryUtil.getOperationType(entryOfOpType(8)));
    // Code 16 maps to no operation, the char zero.
    assertEquals('\0', DmlEntryUtil.getOperationType(entryOfOpType(16)));
  }
}
