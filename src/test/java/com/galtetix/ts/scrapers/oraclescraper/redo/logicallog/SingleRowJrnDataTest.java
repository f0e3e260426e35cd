/*
 * Builds a before image by hand in the journal payload layout and checks how SingleRowJrnData,
 * given a column list, maps column numbers to data fields and where each field's bytes start, and
 * that its constructor rejects a column list whose stated length disagrees with the fields that
 * follow.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnDataStruct;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SingleRowJrnDataTest
{
  /** Before image: field count, length table, then the column list and the two data fields. */
  private static OhmJrnDataStruct beforeImageWithColumnList(int columnListSize)
  {
    // Layout: shorts 3 (field count) and the three field lengths listSize, 5 and 7 at bytes 0 to
    // 7; the column list naming columns 5 and 3 at 8; five bytes for column 5 at 14 and seven for
    // column 3 at 21, all in native byte order.
    ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
    b.putShort((short) 3).putShort((short) columnListSize).putShort((short) 5).putShort((short) 7);
    b.putShort((short) 5).putShort((short) 3);
    b.position(14);
    b.put(new byte[] {1, 2, 3, 4, 5});
    b.position(21);
    b.put(new byte[] {9, 9, 9, 9, 9, 9, 9});

    OhmJrnDataStruct jrnData = new OhmJrnDataStruct();
    jrnData.haveBefore = true;
    jrnData.useColumnList = true;
    jrnData.beforeFirstCol = 3;
    // 28 bytes ends the payload right after the seven-byte field that starts at 21.
    jrnData.payLoad = Arrays.copyOf(b.array(), 28);
    return jrnData;
  }

  @Test
  void columnListMapsColumnsToFieldsPastTheLengthTable() throws Exception
  {
    SingleRowJrnData data = new SingleRowJrnData(beforeImageWithColumnList(4));

    ByteArrayRegion region = new ByteArrayRegion();
    assertEquals(ColumnPresent.PRESENT, data.getColumnData(5, 0, true, region));
    assertEquals(14, region.getOffset());
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5},
        Arrays.copyOfRange(region.getBytes(), region.getOffset(), region.getOffset() + region.getLength()));
    data.getColumnData(3, 0, true, region);
    assertEquals(21, region.getOffset());
    assertEquals(7, data.getColumnLength(3, 0, true));
    assertFalse(data.isColumnPresent(4, 0, true));
    assertEquals(5, data.beforeLastCol(0));
  }

  @Test
  void columnListOfWrongSizeIsRejected()
  {
    assertThrows(LogParserException.class, () -> new SingleRowJrnData(beforeImageWithColumnList(6)));
  }
}
