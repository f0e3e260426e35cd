package com.galtetix.ts.scrapers.db2udbscraper;

import java.nio.ByteBuffer;
import java.sql.Timestamp;

/**
 * Subordinate commit record for MPP transactions  and this is used in the coordinator sub transaction as a reference to the end of the coordinator sub transaction
 * log record
 *
 */
class MppSubordinateCommitRecord {
		/**
		 * Fields are read in record order: seconds, accuracy, MPP id, node id, then a
		 * length-prefixed user name; the buffer advances past the record.
		 */
		MppSubordinateCommitRecord(ByteBuffer buffer) {
		// The seconds are later multiplied by 1000L, so the product is long; 3,000,000 s gives
		// 3,000,000,000 ms, more than an int holds.
		timeValueSeconds = buffer.getInt();
		timeValueAccuracy = buffer.getInt();

		mppId= new RecordReader.MppTransactionIdentifier(buffer);

		// Getting the Node Id from the subordinate commit record
		nodeId = buffer.getShort();

		// Getting the commit time stamp
		commitTimeStamp = timeValueSeconds * 1000L;

		// The user name carries a two-byte length prefix and is decoded with the platform default
		// charset.
		short len = buffer.getShort();
		byte [] userName = new byte[len];
		buffer.get(userName);
		commitUserName = new String (userName);

	}
	int timeValueSeconds;
	int timeValueAccuracy;
	long commitTimeStamp;
	RecordReader.MppTransactionIdentifier mppId;
	short nodeId;
	String commitUserName;

	public String toString() {
		StringBuilder strBuf = new StringBuilder("Mpp subordinate commit record\n");
		strBuf.append(" Timestamp in sec : ").append(Long.toHexString(timeValueSeconds)).append('\n')
		      .append(" Timestamp : ").append(new Timestamp(commitTimeStamp)).append('\n')
		      .append(" Lamport clock : ").append(timeValueAccuracy).append('\n')
		      .append(" Mpp identifier : ").append(mppId).append('\n')
		      .append(" User Name  : ").append(commitUserName).append('\n')
		      .append("Mpp subordinate commit record end \n");
		return strBuf.toString();
	}
}
