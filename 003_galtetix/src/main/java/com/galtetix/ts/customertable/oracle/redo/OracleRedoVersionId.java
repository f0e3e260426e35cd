/*
 * Version identifier for a table, made of an object count and a last-modified timestamp. Two ids
 * are equal when both parts match, and toBytes serializes them into 12 bytes.
 */
package com.galtetix.ts.customertable.oracle.redo;

import com.galtetix.ts.customertable.VersionId;

import java.sql.Timestamp;

@SuppressWarnings({"RefusedBequest"})
class OracleRedoVersionId extends VersionId {

    private final int objects;
    private final Timestamp lastModified;

    OracleRedoVersionId(int objects, Timestamp lastModified) {
        this.objects = objects;
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object o) {
        // lastModified must be non-null. Equality uses Timestamp.equals, which also compares
        // nanoseconds.
        if (o instanceof OracleRedoVersionId) {
            OracleRedoVersionId other = (OracleRedoVersionId)o;
            return (objects == other.objects && lastModified.equals(other.lastModified));
        }
        return false;
    }

    @Override
    public byte[] toBytes() {
        // big-endian object count followed by big-endian modification time
        long time = lastModified.getTime();
        // Bytes 0 to 3 hold the count and bytes 4 to 11 the getTime milliseconds, so objects 258
        // gives 00 00 01 02. Sub-millisecond nanos are not encoded, although equals compares them.
        byte[] bytes = new byte[12];
        bytes[0] = (byte)((objects >> 24) & 0xFF);
        bytes[1] = (byte)((objects >> 16) & 0xFF);
        bytes[2] = (byte)((objects >> 8) & 0xFF);
        bytes[3] = (byte)((objects >> 0) & 0xFF);
        bytes[4] = (byte)((time >> 56) & 0xFF);
        bytes[5] = (byte)((time >> 48) & 0xFF);
        bytes[6] = (byte)((time >> 40) & 0xFF);
        bytes[7] = (byte)((time >> 32) & 0xFF);
        bytes[8] = (byte)((time >> 24) & 0xFF);
        bytes[9] = (byte)((time >> 16) & 0xFF);
        bytes[10] = (byte)((time >> 8) & 0xFF);
        bytes[11] = (byte)((time >> 0) & 0xFF);
		return bytes;
    }
}
