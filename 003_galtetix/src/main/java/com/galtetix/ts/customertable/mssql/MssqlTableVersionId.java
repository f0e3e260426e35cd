/*
 * Identifies one version of a table by its object id and modify date. Two ids compare equal only
 * when both parts match, and toBytes packs the two parts into a fixed 12-byte form.
 */
package com.galtetix.ts.customertable.mssql;

import com.galtetix.ts.customertable.VersionId;

import java.sql.Timestamp;

/**
 * Opaque SQL Server table version ID: the object id and the modify_date of the table in
 * sys.objects.
 */
class MssqlTableVersionId extends VersionId
{
    private final int objectId;
    private final Timestamp lastModified;

    MssqlTableVersionId(int objectId, Timestamp lastModified)
    {
        this.objectId = objectId;
        this.lastModified = lastModified;
    }

    @Override
    public int hashCode()
    {
        // Combines the same two parts that equals compares, so equal ids always hash alike.
        return 31 * objectId + lastModified.hashCode();
    }

    /**
     * Two ids are equal only when both the object id and the modify date match.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof MssqlTableVersionId))
        {
            return false;
        }
        MssqlTableVersionId other = (MssqlTableVersionId) o;
        return (objectId == other.objectId) && lastModified.equals(other.lastModified);
    }

    /**
     * The big-endian object id (4 bytes) followed by the big-endian modify date in milliseconds
     * since the epoch (8 bytes).
     */
    @Override
    public byte[] toBytes()
    {
        long time = lastModified.getTime();
        byte[] bytes = new byte[12];
        for (int i = 0; i < 4; i++)
        {
            // Shifts of 24, 16, 8 and 0 take the bytes from high to low; e.g. objectId 0x01020304
            // gives 01 02 03 04.
            bytes[i] = (byte) ((objectId >> (24 - 8 * i)) & 0xFF);
        }
        for (int i = 0; i < 8; i++)
        {
            // Shifts from 56 down to 0 write the eight bytes of the millisecond time at offsets 4
            // to 11.
            bytes[4 + i] = (byte) ((time >> (56 - 8 * i)) & 0xFF);
        }
        return bytes;
    }
}
