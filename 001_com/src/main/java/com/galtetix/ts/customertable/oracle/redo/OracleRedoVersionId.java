/*
 * Identifies a version of a table's structure by an object count and a last-modified timestamp.
 * Two ids are equal only when both parts match. toBytes serializes both parts into a fixed
 * 12-byte, big-endian array.
 */
package com.galtetix.ts.customertable.oracle.redo;

import com.galtetix.ts.customertable.VersionId;

import java.sql.Timestamp;

class OracleRedoVersionId extends VersionId {
	private final int objects;
	private final Timestamp lastModified;

	OracleRedoVersionId(int objects, Timestamp lastModified) {
		this.objects = objects;
		this.lastModified = lastModified;
	}

	/**
	 * Returns the same value for every instance, which stays consistent with equals. When
	 * assertions are enabled, the call throws AssertionError.
	 */
	public int hashCode() {
		assert false : "hashCode not designed";
		return 55;
	}

	public boolean equals(Object o) {
		if (o instanceof OracleRedoVersionId) {
			OracleRedoVersionId other = (OracleRedoVersionId) o;
			// This instance needs a non-null lastModified here.
			return objects == other.objects && lastModified.equals(other.lastModified);
		}
		return false;
	}

	public byte[] toBytes() {
		// getTime gives whole milliseconds since the epoch, so nanoseconds below a millisecond are
		// not serialized.
		long time = lastModified.getTime();
		byte[] bytes = new byte[12]; // version id is 12 bytes, big-endian: 4 bytes for objects, 8 bytes for lastModified
		// Shifting and masking writes the most significant byte first. For example, objects 258
		// becomes 0, 0, 1, 2.
		bytes[0] = (byte) ((objects >> 24) & 0xff);
		bytes[1] = (byte) ((objects >> 16) & 0xff);
		bytes[2] = (byte) ((objects >> 8) & 0xff);
		bytes[3] = (byte) (objects & 0xff);
		bytes[4] = (byte) ((time >> 56) & 0xff);
		bytes[5] = (byte) ((time >> 48) & 0xff);
		bytes[6] = (byte) ((time >> 40) & 0xff);
		bytes[7] = (byte) ((time >> 32) & 0xff);
		bytes[8] = (byte) ((time >> 24) & 0xff);
		bytes[9] = (byte) ((time >> 16) & 0xff);
		bytes[10] = (byte) ((time >> 8) & 0xff);
		bytes[11] = (byte) (time & 0xff);
		return bytes;
	}

}
