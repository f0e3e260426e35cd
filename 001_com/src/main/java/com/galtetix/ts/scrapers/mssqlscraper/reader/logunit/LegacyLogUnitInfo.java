/*
 * Holds the same log unit data as ImmutableLogUnitInfo: parity byte, size, start offset, sequence
 * number, header offset and origin, on top of the file name and LSN range in
 * TransactionLogRangeImpl. Unlike that class, it lets the start offset, size, sequence number and
 * header offset change after construction through setters. LogUnitInfoFactory creates it when its
 * immutable flag is not set. Equality, hashing and visitor dispatch work as in the immutable
 * variant, while toString prints fewer values in hex.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogRegionVisitable;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogRegionVisitor;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogRangeImpl;

/**
 * Mutable implementation of {@link LogUnitInfo}
 */
public class LegacyLogUnitInfo extends TransactionLogRangeImpl implements LogUnitInfo, LogRegionVisitable {

  private static final boolean toBeDeleted = true;

  private static final String LINE_SEP = UtilConstants.LINE_SEP;
  /**
   * This field has no setter, so it keeps its constructor value; it takes part in equals and
   * hashCode.
   */
  private int parityByte;
  private long logUnitSize = 0L;
  private long startOffset = 0L;
  private long fSeqNo = 0L;       // Sequence Number. a Virtual Sequence Number for Online and OfflineArchive

  /**
   * The origin is fixed at construction and, as in the immutable variant, is ignored by equals and
   * hashCode.
   */
  private final LogUnitOrigin status;

  private long headerOffset;  //The offset to the first LSN entry in the header
  protected long tmpAdjustedLogUnitSize;
  /**
   * Package-private, so instances are created within this package, for example by
   * LogUnitInfoFactory; arguments are stored without checks.
   */
  LegacyLogUnitInfo(int parityByte, String phyFileNameParam,
                    long logUnitSizeParam, long startOffsetParam, long fSeqNoParam, long headerOffsetParam,
                    LogUnitOrigin statusParam,
                    CurrentPosition inFirstPosition, CurrentPosition inLastPosition) {
        super(phyFileNameParam, inFirstPosition, inLastPosition);
        this.parityByte = parityByte;
        this.logUnitSize = logUnitSizeParam;
        this.startOffset = startOffsetParam;
        this.fSeqNo = fSeqNoParam;
        this.headerOffset = headerOffsetParam;
        this.status = statusParam;
    }

    /**
     * The hash depends on fields that the setters change. A unit must not be modified while it is
     * a key in a hash-based set or map, or it can no longer be found there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Long fields are folded by XOR of their high and low halves: a headerOffset of
        // 0x200000010 becomes 0x200000010 ^ 0x2 = 0x200000012, which casts to the int 0x12 (18).
        result = prime * result + (int) (fSeqNo ^ (fSeqNo >>> 32));
        result = prime * result + (int) (headerOffset ^ (headerOffset >>> 32));
        result = prime * result + (int) (logUnitSize ^ (logUnitSize >>> 32));
        result = prime * result + parityByte;
        result = prime * result + (int) (startOffset ^ (startOffset >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Requires the exact class, so this never equals an ImmutableLogUnitInfo with identical
        // values.
        if (getClass() != obj.getClass()) {
            return false;
        }
      LegacyLogUnitInfo other = (LegacyLogUnitInfo) obj;
        if (fSeqNo != other.fSeqNo) {
            return false;
        }
        if (headerOffset != other.headerOffset) {
            return false;
        }
        if (logUnitSize != other.logUnitSize) {
            return false;
        }
        if (parityByte != other.parityByte) {
            return false;
        }
        if (startOffset != other.startOffset) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the immutable variant, the size, start offset and header offset appear in decimal
     * only and no end offset is printed. Only the parity byte and the sequence number get a hex
     * form.
     */
    @Override
    public String toString() {
        String asString = super.toString();
        StringBuilder strBuffer = new StringBuilder("Virtual Log File Info: ");
        strBuffer.append(asString);
        strBuffer.append(LINE_SEP);
        strBuffer.append("parityByte=");
        strBuffer.append(parityByte);
        strBuffer.append(" (0x" + Integer.toHexString(parityByte) + ")");
        strBuffer.append(LINE_SEP);
        strBuffer.append("logUnitSize=");
        strBuffer.append(logUnitSize);
        strBuffer.append(LINE_SEP);
        strBuffer.append("startOffset=");
        strBuffer.append(startOffset);
        strBuffer.append(LINE_SEP);
        strBuffer.append("fSeqNo=");
        strBuffer.append(fSeqNo);
        strBuffer.append(" (0x" + Long.toHexString(fSeqNo) + ")");
        strBuffer.append(LINE_SEP);
        strBuffer.append("headerOffset=");
        strBuffer.append(headerOffset);
        strBuffer.append(LINE_SEP);
        strBuffer.append("status=");
        strBuffer.append(status);
        strBuffer.append(LINE_SEP);
        strBuffer.append("firstLSN=0x");
        // The position is rendered as hex by the bookmark handler, then also shown in msdb LSN
        // form via convertToMsdbLsn.
        String positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(getFirstPosition());
        strBuffer.append(positionAsHex);
        strBuffer.append(" (MsDb Lsn ");
        strBuffer.append(MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex)).append(")");
        strBuffer.append(LINE_SEP);
        // A missing last position prints lastLSN=null rather than being converted.
        if (getLastPosition() == null) {
            strBuffer.append("lastLSN=null");
        } else {
            strBuffer.append("lastLSN=0x");
            positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(getLastPosition());
            strBuffer.append(positionAsHex);
            strBuffer.append(" (MsDb Lsn ");
            strBuffer.append(MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex)).append(")");
            strBuffer.append(LINE_SEP);
        }
        return strBuffer.toString();
    }

    @Override
    public LogUnitOrigin getStatus() {
        return this.status;
    }

    @Override
    public long getStartOffset() {
        return this.startOffset;
    }

    @Override
    public long getLogUnitSize() {
        return this.logUnitSize;
    }

    @Override
    public int getParityByte() {
        return this.parityByte;
    }

    /**
     * Returns the Sequence Number used while ordering Virtual Log Segments.
     *
     * @return long
     */
    @Override
    public long getVirtualLogFileNo() {
        return this.fSeqNo;
    }

    /**
     * Returns the offset to the first LSN in the Log File Header stored in the
     * this object
     *
     * @return long
     */
    @Override
    public long getHeaderOffset() {
        return this.headerOffset;
    }

    /**
     * Sets the startOffset
     *
     * @param inStartOffset The startOffset to set
     */
    public void setStartOffset(long inStartOffset) {
        // Moves where the unit begins in the file; equality and the hash change with it.
        this.startOffset = inStartOffset;
    }

    /**
     * Sets the logUnitSize
     *
     * @param inLogUnitSize The logUnitSize to set
     */
    public void setLogUnitSize(long inLogUnitSize) {
        // Resizes the unit, so any end offset a caller computes as start plus size moves too.
        this.logUnitSize = inLogUnitSize;
    }

    /**
     * Sets the fSeqNo - i.e., the Virtual Sequence Number
     *
     * @param inFSeqNo The fSeqNo to set
     */
    public void setVirtualLogFileNo(long inFSeqNo) {
        // Changes the value that getVirtualLogFileNo reports, and with it equality and the hash.
        this.fSeqNo = inFSeqNo;
    }

    /**
     * Sets the headerOffset value
     *
     * @param headerOffset the headerOffset to set
     */
    public void setHeaderOffset(long headerOffset) {
        // Changes the value that getHeaderOffset returns; equality and the hash follow, as with
        // the other setters.
        this.headerOffset = headerOffset;
    }

    @Override
    public void accept(LogRegionVisitor v) {
        // Double dispatch to the visitor's visit overload for this type.
        v.visit(this);
    }
}
