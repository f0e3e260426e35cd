/*
 * Holds a table's last DDL timestamp as its version: two versions are equal when their timestamps
 * are equal, and toBytes encodes the timestamp's epoch milliseconds.
 */
package com.galtetix.ts.customertable.oracle.trigger;

import com.galtetix.ts.customertable.VersionId;

import java.sql.Timestamp;

class OracleTriggerVersionId extends VersionId {
	private final Timestamp lastModified;
	OracleTriggerVersionId(Timestamp lastModified) {
		this.lastModified = lastModified;
	}

	@Override
	public int hashCode() {
		assert false : "hashCode not designed";
		return 0x37;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof OracleTriggerVersionId) {
			OracleTriggerVersionId other = (OracleTriggerVersionId) o;
			return this.lastModified.equals(other.lastModified);
		}
		return false;
	}

	@Override
	public byte[] toBytes() {
		// Writes the milliseconds big-endian into 8 bytes, most significant first; for example, a
		// time of 258 gives 0,0,0,0,0,0,1,2.
		long time = lastModified.getTime();
		byte[] bytes = new byte[8];
		bytes[0] = (byte) ((time >> 56) & 0xff);
		bytes[1] = (byte) ((time >> 48) & 0xff);
		bytes[2] = (byte) ((time >> 40) & 0xff);
		bytes[3] = (byte) ((time >> 32) & 0xff);
		bytes[4] = (byte) ((time >> 24) & 0xff);
		bytes[5] = (byte) ((time >> 16) & 0xff);
		bytes[6] = (byte) ((time >> 8) & 0xff);
		bytes[7] = (byte) (time & 0xff);
		
		return bytes;
	}
}
