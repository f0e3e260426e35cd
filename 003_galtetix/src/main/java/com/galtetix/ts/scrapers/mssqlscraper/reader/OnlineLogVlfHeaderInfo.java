/*
 * Immutable value holding the header fields of one row as built by
 * MetadataProvider.loadDbccLogInfo, with no behaviour beyond getters and toString. Fields the
 * source could not supply carry UNKNOWN, which loadDbccLogInfo uses for version and write sequence
 * number.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public class OnlineLogVlfHeaderInfo {

    private final int parity;
    private final int fileId;
    private final int version;
    private final long seqNo;
    private final int statusBits;
    private final int writeSeqNo;
    private final long size;
    private final long offset;

    /**
     * Marker, -1, for a field whose value was not available; compare against it before using
     * version or writeSeqNo.
     */
    public static final int UNKNOWN = -1;

    /**
     * Takes fileId before parity, while toString prints parity first; callers must pass the
     * arguments in constructor order.
     */
    public OnlineLogVlfHeaderInfo(int fileId, int parity, int version, long seqNo, int statusBits, int writeSeqNo, long size, long offset) {
        this.fileId = fileId;
        this.parity = parity;
        this.version = version;
        this.seqNo = seqNo;
        this.statusBits = statusBits;
        this.writeSeqNo = writeSeqNo;
        this.size = size;
        this.offset = offset;
    }

    public int getParity() {
        return parity;
    }

    public int getVersion() {
        return version;
    }

    public int getFileId() {
        return fileId;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public int getStatusBits() {
        return statusBits;
    }

    public int getWriteSeqNo() {
        return writeSeqNo;
    }

    public long getSize() {
        return size;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" parity: ").append(parity);
        builder.append(" fileId: ").append(fileId);
        builder.append(" version: ").append(version);
        builder.append(" seqNo: ").append(seqNo);
        builder.append(" statusBits: ").append(statusBits);
        // The write sequence number is printed under the label "writeBits".
        builder.append(" writeBits: ").append(writeSeqNo);
        builder.append(" size: ").append(size);
        builder.append(" offset: ").append(offset);
        return builder.toString();
    }
}
