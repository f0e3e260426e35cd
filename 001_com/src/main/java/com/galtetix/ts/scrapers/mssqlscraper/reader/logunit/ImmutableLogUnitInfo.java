/*
 * Holds one log unit's location and ordering data: parity byte, size, start offset within the
 * file, sequence number, header offset and origin, on top of the file name and LSN range kept by
 * TransactionLogRangeImpl. Every field is final and set once in the constructor, which
 * LogUnitInfoFactory calls when its immutable flag is set. equals and hashCode extend the
 * superclass versions with the numeric fields. toString renders each numeric value in decimal and
 * hex together with both LSNs, and accept lets a LogRegionVisitor dispatch on this type.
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
 * Immutable implementation of {@link LogUnitInfo}
 */
class ImmutableLogUnitInfo extends TransactionLogRangeImpl implements LogUnitInfo, LogRegionVisitable {
    private static final String LINE_SEP = UtilConstants.LINE_SEP;

    /**
     * Included in equals and hashCode, and printed by toString in both decimal and hex.
     */
    private final int parityByte;
    private final long logUnitSize;
    private final long startOffset;
    private final long fSeqNo; // Sequence Number. a Virtual Sequence Number for Online and OfflineArchive
    /**
     * The origin of the unit, and the only field here that equals and hashCode leave out, so two
     * units that differ only in origin compare equal.
     */
    private final LogUnitOrigin status;
    private final long headerOffset;  //The offset to the first LSN entry in the header

    /**
     * Package-private; LogUnitInfoFactory in this package creates instances with it. Arguments are
     * stored as given, without checks.
     */
    ImmutableLogUnitInfo(int parityByte, String phyFileNameParam,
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

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Each long is folded into an int by XOR of its high and low 32 bits, as Long.hashCode
        // does: an fSeqNo of 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, whose int cast is
        // 3.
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
        // Whatever TransactionLogRangeImpl compares must match first; only then are this class's
        // numeric fields checked.
        if (!super.equals(obj)) {
            return false;
        }
        // Requires an exact class match, so a LegacyLogUnitInfo or any subclass carrying the same
        // values never equals this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ImmutableLogUnitInfo other = (ImmutableLogUnitInfo) obj;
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
        strBuffer.append(" (0x" + Long.toHexString(logUnitSize) + ")");
        strBuffer.append(LINE_SEP);
        strBuffer.append("startOffset=");
        strBuffer.append(startOffset);
        strBuffer.append(" (0x" + Long.toHexString(startOffset) + ")");
        strBuffer.append(LINE_SEP);
        strBuffer.append("End Offset=");
        // The end offset is derived from start plus size: a startOffset of 0x2000 with a
        // logUnitSize of 0x1000 prints End Offset=12288 (0x3000).
        strBuffer.append(startOffset + logUnitSize);
        strBuffer.append(" (0x" + Long.toHexString((startOffset + logUnitSize)) + ")");
        strBuffer.append(LINE_SEP);
        strBuffer.append("fSeqNo=");
        strBuffer.append(fSeqNo);
        strBuffer.append(" (0x" + Long.toHexString(fSeqNo) + ")");
        strBuffer.append(LINE_SEP);
        strBuffer.append("headerOffset=");
        strBuffer.append(headerOffset);
        strBuffer.append(" (0x" + Long.toHexString(headerOffset) + ")");
        strBuffer.append(LINE_SEP);
        strBuffer.append("status=");
        strBuffer.append(status);
        strBuffer.append(LINE_SEP);
        strBuffer.append("firstLSN=0x");
        // The bookmark handler renders the position as hex, and convertToMsdbLsn turns that hex
        // text into the msdb LSN form shown in parentheses.
        String positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(getFirstPosition());
        strBuffer.append(positionAsHex);
        strBuffer.append(" (MsDb Lsn ");
        strBuffer.append(MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex)).append(")");
        strBuffer.append(LINE_SEP);
        // The last position may be absent, in which case lastLSN=null is printed instead of a
        // converted value.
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
     * The sequence number kept in fSeqNo is exposed under this name.
     */
    @Override
    public long getVirtualLogFileNo() {
        return this.fSeqNo;
    }

    @Override
    public long getHeaderOffset() {
        return this.headerOffset;
    }

    /**
     * Double dispatch that calls the visitor's visit overload for this object's type.
     */
    @Override
    public void accept(LogRegionVisitor v) {
        v.visit(this);
    }
}
