package com.galtetix.ts.customertable.db2luw;

import com.galtetix.ts.customertable.VersionId;

import java.sql.Timestamp;

/**
 * Opaque UDB Table Version ID.
 * This is derived from the object id and the last modified timestamp of the table.
 */
class UdbLuwVersionId extends VersionId
{
	private final long objectId;
	private final Timestamp lastModified;

	/**
	 * Two ids are equal only when both the object id and the last-modified timestamp match.
	 */
	UdbLuwVersionId(long objects, Timestamp lastModified)
	{
		this.objectId = objects;
		this.lastModified = lastModified;
	}

	@Override
	public int hashCode()
	{
		// The assert fires only when assertions are enabled. Otherwise every instance returns
		// 0x37, so equal ids always hash alike.
		assert(false) : "hashCode not designed";
		return 0x37;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof UdbLuwVersionId))
		{
			return false;
		}
		UdbLuwVersionId other = (UdbLuwVersionId) o;
		// The static type is Timestamp, so Timestamp.equals(Timestamp) runs and also compares
		// nanoseconds.
		return (objectId == other.objectId)
			&& lastModified.equals(other.lastModified);
	}

	@Override
	public byte[] toBytes()
	{
		// Timestamp.getTime() is in ms. since The Epoch
		long time = lastModified.getTime();

		// The 16 bytes are big-endian: the object id fills bytes 0–7 and the millisecond time
		// fills 8–15. Nanoseconds below a millisecond are not encoded.
		byte[] bytes = new byte[16];

		bytes[0] = (byte) ((objectId >> 56) & 0xff);
		bytes[1] = (byte) ((objectId >> 48) & 0xff);
		bytes[2] = (byte) ((objectId >> 40) & 0xff);
		bytes[3] = (byte) ((objectId >> 32) & 0xff);
		bytes[4] = (byte) ((objectId >> 24) & 0xff);
		bytes[5] = (byte) ((objectId >> 16) & 0xff);
		bytes[6] = (byte) ((objectId >> 8) & 0xff);
		bytes[7] = (byte) (objectId & 0xff);

		bytes[8] = (byte) ((time >> 56) & 0xff);
		bytes[9] = (byte) ((time >> 48) & 0xff);
		bytes[10] = (byte) ((time >> 40) & 0xff);
		bytes[11] = (byte) ((time >> 32) & 0xff);
		bytes[12] = (byte) ((time >> 24) & 0xff);
		bytes[13] = (byte) ((time >> 16) & 0xff);
		bytes[14] = (byte) ((time >> 8) & 0xff);
		bytes[15] = (byte) (time & 0xff);

		return bytes;
	}
}
