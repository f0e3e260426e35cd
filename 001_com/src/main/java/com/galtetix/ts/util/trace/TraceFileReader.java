/*
 * Parses a trace stream line by line and hands each line, or each entry within a binary line, to
 * subclass callbacks. A line holds number, time, thread, marker, decoder and data fields separated
 * by tabs. When the marker field equals <BINARY>, the data is unescaped, and any further thread,
 * decoder and data triples after it are extra entries that share the line's time and take
 * successive numbers. Callers repeat processOneTraceLine until it returns false at the end of the
 * stream. A growable buffer holds unread input, and bufferBytesProcessed marks where the next scan
 * begins.
 */
package com.galtetix.ts.util.trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class TraceFileReader {

  private static final byte[] BINARY = Utf8Converter.getUtf8Bytes("<BINARY>");
  
  private final InputStream inputStream;

  private byte[] buffer;
  /**
   * Count of valid bytes in buffer and start of the unconsumed input; bytes before
   * bufferBytesProcessed are dropped at the next shift.
   */
  private int bufferDataLength = 0; 
  private int bufferBytesProcessed = 0;

  private long traceEntryNumber;
  private byte[] traceEntryTime;
  
  /**
   * Static, so this per-line state is shared by every reader instance; the maps take an entry's
   * index within the line to its thread and decoder names and are reset at each full binary entry.
   */
  private static int traceEntriesInThisLine = 0;
  private static final HashMap<Integer, byte[]> threadNameMap = new HashMap<Integer, byte[]>();
  private static final HashMap<Integer, byte[]> decoderNameMap = new HashMap<Integer, byte[]>();

  public TraceFileReader(final InputStream inputStream) {
    this.inputStream = inputStream;
    buffer = new byte[64 * 1024];
  }
  
  /**
   * Scans from bufferBytesProcessed, recording up to five tab positions and, on binary lines, the
   * tabs of the current extra entry. A line with no tab is skipped with no callback; otherwise the
   * line ends at the newline, which stays unconsumed and is skipped by the next call.
   */
  public final boolean processOneTraceLine() throws IOException {
    int tabCount = 0;
    int tab1 = -1;
    int tab2 = -1;
    int tab3 = -1;
    int tab4 = -1;
    int tab5 = -1;
    int partialEntryStart = -1;
    int partialEntryTab1 = -1;
    int partialEntryTab2 = -1;
    boolean binary = false;

    for (int i = bufferBytesProcessed; ; ++i) {
      if (i == bufferDataLength) {
        // Compacting moves unread bytes to index 0, so every saved index is shifted by the same
        // amount; unset markers of -1 stay negative.
        if (bufferBytesProcessed > 0) {
          i -= bufferBytesProcessed;
          tab1 -= bufferBytesProcessed;
          tab2 -= bufferBytesProcessed;
          tab3 -= bufferBytesProcessed;
          tab4 -= bufferBytesProcessed;
          tab5 -= bufferBytesProcessed;
          partialEntryStart -= bufferBytesProcessed;
          partialEntryTab1 -= bufferBytesProcessed;
          partialEntryTab2 -= bufferBytesProcessed;
          shiftBuffer();
        } else if (bufferDataLength == buffer.length) {
          growBuffer();
        }

        // At end of stream the remaining bytes are passed on even without a newline; with no tabs
        // they reach processIncompleteLine, possibly with length zero.
        if (!fillBuffer()) {
          processTraceEntry(tab1, tab2, tab3, tab4, tab5, partialEntryStart, partialEntryTab1,
                  partialEntryTab2, i, binary);
          return false;
        }
      }

      switch (buffer[i]) {
        case '\n':
        case '\r':
          if (tabCount <= 0) {
            bufferBytesProcessed = i + 1;
          } else {
            processTraceEntry(tab1, tab2, tab3, tab4, tab5, partialEntryStart, partialEntryTab1,
                    partialEntryTab2, i, binary);
          }
          return true;
        case '\t':
          switch (++tabCount) {
            case 1:
              tab1 = i;
              break;
            case 2:
              tab2 = i;
              break;
            case 3:
              tab3 = i;
              break;
            case 4:
              tab4 = i;
              binary = isBinary(tab3, tab4);
              break;
            case 5:
              tab5 = i;
              break;
            default:
              // after the fifth tab, binary lines carry further entries of three fields each
              if (binary) {
                switch ((tabCount - 6) % 3) {
                  case 0:
                    processTraceEntry(tab1, tab2, tab3, tab4, tab5, partialEntryStart,
                            partialEntryTab1, partialEntryTab2, i, binary);
                    partialEntryStart = i;
                    break;
                  case 1:
                    partialEntryTab1 = i;
                    break;
                  case 2:
                    partialEntryTab2 = i;
                    break;
                  default:
                    break;
                }
              }
              break;
          }
          break;
      }
    }
  }

  /**
   * Fewer than five tabs and no complete extra entry go to processIncompleteLine, a non-binary
   * line with five or more tabs goes to processNotBinaryLine, and anything else becomes one binary
   * entry. Moving bufferBytesProcessed to end makes the next extra entry start at its separating
   * tab.
   */
  private void processTraceEntry(final int tab1, final int tab2, final int tab3, final int tab4,
          final int tab5, final int partialEntryStart, final int partialEntryTab1,
          final int partialEntryTab2, final int end, final boolean binary) throws IOException {
    final boolean cannotProcessFullTraceEntry = tab1 < 0 || tab2 < 0 || tab3 < 0 || tab4 < 0
            || tab5 < 0;
    final boolean cannotProcessPartialTraceEntry = partialEntryStart < 0 || partialEntryTab1 < 0
            || partialEntryTab2 < 0;

    if (cannotProcessFullTraceEntry && cannotProcessPartialTraceEntry) {
      processIncompleteLine(buffer, bufferBytesProcessed, end - bufferBytesProcessed);
    } else if (!binary) {
      processNotBinaryLine(buffer, bufferBytesProcessed, end - bufferBytesProcessed);
    } else {
      processBinaryTraceEntry(tab1, tab2, tab3, tab4, tab5, partialEntryStart, partialEntryTab1,
              partialEntryTab2, end, binary);
    }
    bufferBytesProcessed = end;
  }

  protected abstract void processIncompleteLine(byte[] buffer, int offset, int length)
          throws IOException;

  protected abstract void processNotBinaryLine(byte[] buffer, int offset, int length)
          throws IOException;

  protected abstract void processBinaryEntry(long traceEntryNumber, byte[] time, byte[] threadName,
          byte[] decoderName, byte[] binaryData, int length) throws IOException;

  private void processBinaryTraceEntry(final int tab1, final int tab2, final int tab3,
          final int tab4, final int tab5, final int partialEntryStart, final int partialEntryTab1,
          final int partialEntryTab2, final int end, final boolean binary) throws IOException {

    byte[] threadName;
    byte[] decoderName;
    int unescapedBytesStart;

    // An extra entry exists once partialEntryStart is set; only the first entry of a line reads
    // the number and time fields, and later entries reuse that time.
    final boolean fullEntry = partialEntryStart < 0;

    if (fullEntry) {
      final String traceEntryNumberStr = Utf8Converter.stringFromUtf8Bytes(buffer,
              bufferBytesProcessed, tab1 - bufferBytesProcessed);
      traceEntryNumber = Long.parseLong(traceEntryNumberStr);
      traceEntryTime = new byte[tab2 - tab1 - 1];
      System.arraycopy(buffer, tab1 + 1, traceEntryTime, 0, traceEntryTime.length);
      // Starting a line resets the shared maps, and the first entry is stored at index 0.
      traceEntriesInThisLine = 0;
      threadNameMap.clear();
      decoderNameMap.clear();
      threadName = new byte[tab3 - tab2 - 1];
      System.arraycopy(buffer, tab2 + 1, threadName, 0, threadName.length);
      threadNameMap.put(traceEntriesInThisLine, threadName);
      decoderName = new byte[tab5 - tab4 - 1];
      System.arraycopy(buffer, tab4 + 1, decoderName, 0, decoderName.length);
      decoderNameMap.put(traceEntriesInThisLine, decoderName);
      unescapedBytesStart = tab5 + 1;
    } else {
      traceEntriesInThisLine++;
      traceEntryNumber++;
      threadName = new byte[partialEntryTab1 - partialEntryStart - 1];
      System.arraycopy(buffer, partialEntryStart + 1, threadName, 0, threadName.length);
      // a numeric field refers back to the name of an earlier entry in this line
      try {
        // A field of 0 reuses the thread name of the line's first entry; a non-number is stored as
        // the name under this entry's index, and a number with no stored name yields null.
        threadName = threadNameMap.get(Integer.valueOf(Utf8Converter.stringFromUtf8Bytes(threadName)));
      } catch (NumberFormatException e) {
        threadNameMap.put(traceEntriesInThisLine, threadName);
      }
      decoderName = new byte[partialEntryTab2 - partialEntryTab1 - 1];
      System.arraycopy(buffer, partialEntryTab1 + 1, decoderName, 0, decoderName.length);
      try {
        decoderName = decoderNameMap.get(Integer.valueOf(Utf8Converter.stringFromUtf8Bytes(decoderName)));
      } catch (NumberFormatException e) {
        decoderNameMap.put(traceEntriesInThisLine, decoderName);
      }
      unescapedBytesStart = partialEntryTab2 + 1;
    }

    // The loop counts one output byte per unescapeByte call, which returns the next input index,
    // so unescapedBytesLength ends as the decoded length; the array has room for the escaped
    // length.
    final byte[] unescapedBytes = new byte[end - unescapedBytesStart];
    int unescapedBytesLength = 0;
    for (int i = unescapedBytesStart; i < end; i = TraceFormatter.unescapeByte(buffer, i, end,
            unescapedBytes, unescapedBytesLength++)) {
      ;
    }

    processBinaryEntry(traceEntryNumber, traceEntryTime, threadName, decoderName, unescapedBytes,
            unescapedBytesLength);

  }

  /**
   * Rejects a field of a different length first, then compares the bytes between tab3 and tab4 one
   * by one with <BINARY>.
   */
  private boolean isBinary(final int tab3, final int tab4) {
    if (tab4 - tab3 - 1 != BINARY.length) {
      return false;
    }
    for (int i = tab3 + 1, j = 0; i < tab4; ++i, ++j) {
      if (buffer[i] != BINARY[j]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Doubles capacity, from 64 KiB to 128 KiB the first time, keeping all data; it is only reached
   * when nothing has been consumed.
   */
  private void growBuffer() {
    assert (bufferBytesProcessed == 0);

    byte[] newBuffer = new byte[buffer.length * 2];
    System.arraycopy(buffer, 0, newBuffer, 0, bufferDataLength);
    buffer = newBuffer;
  }
  
  private void shiftBuffer() {
    bufferDataLength -= bufferBytesProcessed;
    System.arraycopy(buffer, bufferBytesProcessed, buffer, 0, bufferDataLength);
    bufferBytesProcessed = 0;
  }
  
  /**
   * The requested length is positive here because the caller shifts or grows the buffer first, so
   * read returns at least one byte, or -1 at end of stream.
   */
  private boolean fillBuffer() throws IOException {
    int bytesRead = inputStream.read(buffer, bufferDataLength, buffer.length - bufferDataLength);
    if (bytesRead == -1) {
      return false;
    } else {
      bufferDataLength += bytesRead;
      return true;
    }
  }
}
