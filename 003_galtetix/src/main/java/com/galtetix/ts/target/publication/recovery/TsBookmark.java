/*
 * Holds one journal's replication bookmark for a subscription as a persistent row: the raw source
 * bookmark bytes, its type, the journal id, the subscription name, a 16-byte UUID and two extra
 * internal values. Byte fields can be set directly or from strings through BookmarkByteHandler and
 * read back as strings the same way. toString prints them as hex. The two-argument constructor
 * always produces a bookmark of type MIRROR.
 */
package com.galtetix.ts.target.publication.recovery;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.datamanagement.PersistentObjectImpl;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;

import java.util.UUID;

public class TsBookmark extends PersistentObjectImpl{

	/**
	 * Raw bookmark bytes. Null means there is no current value, which the string getter reports as
	 * null and toString prints as NULL.
	 */
	private byte[] sourceBookmark;
	private String bookmarkType;
	private String journalId;
	private String subscriptionName;
	private byte[] uuid;

	private String internal1;
	private byte[] internal2;
	public String getInternal1() {
		return internal1;
	}
	public void setInternal1(String internal1) {
		this.internal1 = internal1;
	}
	public byte[] getInternal2() {
		return internal2;
	}
	public void setInternal2(byte[] internal2) {
		this.internal2 = internal2;
	}
	
	/**
	 * The subscription name is left out of this output, and null byte arrays print as NULL rather
	 * than being passed to Utils.hex.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("journalId:" + journalId).
		append(" sourceBookmark:" + ((null == sourceBookmark) ? "NULL" : Utils.hex(sourceBookmark))).
		append(" bookmarkType:" + bookmarkType).
		append(" uuid:" + ((null == uuid) ? "NULL" : Utils.hex(uuid))).
		append(" internal1:" + internal1).
		append(" internal2:" + ((null == internal2) ? "NULL" : Utils.hex(internal2))).
		append(" ");
		return sb.toString();
	}

	public TsBookmark() {
	}

	/**
	 * Creates a mirror bookmark whose type string matches MIRROR_BOOKMARK_TYPE in the bookmark
	 * storage; the subscription name, UUID and internal values stay null.
	 */
	public TsBookmark(String inJournalId, byte[] simpleBookmark) {
		journalId = inJournalId;
		sourceBookmark = simpleBookmark;
		bookmarkType = "MIRROR";
	}

	public String getSubscriptionName() {
		return subscriptionName;
	}

	public byte[] getSourceBookmark() {
		return sourceBookmark;
	}

	public String getBookmarkAsHexString() {
		// Returns null when no bookmark bytes are held, for example after clearBookmark, so
		// callers must check for null before using the string.
		if (sourceBookmark != null)
		return BookmarkByteHandler.bytesToString(sourceBookmark);
		return null;
	}
	public String getInternal2AsHexString() {
		if (internal2 != null)
		return BookmarkByteHandler.bytesToString(internal2);
		return null;
	}

	public String getJournalName() {
		return journalId;
	}

	public String getBookmarkType() {
		return bookmarkType;
	}

	public void setSubscriptionName(String aSubName) {
		subscriptionName = aSubName;
	}

	public void setBookmark(byte[] aBookmarkValue) {
		sourceBookmark = aBookmarkValue;
	}
	
	public void setBookmark(String hexString) {
		sourceBookmark = BookmarkByteHandler.stringToBytes(hexString);		
	}

	/**
	 * Drops only the bookmark bytes; the journal, type, UUID and internal values are kept.
	 */
	public void clearBookmark() {
		sourceBookmark = null;
	}

	public void setJournalName(String aJournalName) {
		journalId = aJournalName;
	}

	public void setBookmarkType(String aBookmarkType) {
		bookmarkType = aBookmarkType;
	}

	public void setUuid(UUID uuid) {
		// Replaces any earlier UUID bytes with the 16-byte layout built by convertUuidToBytes.
		setUuid(convertUuidToBytes(uuid));
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(byte[] uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the uuid
	 */
	public byte[] getUuid() {
		return uuid;
	}
	
	
    /**
     * Returns a new byte array containing 16 bytes, which
     * represent the two <tt>long</tt> values comprising
     * the UUID.
     */
	public static byte[] convertUuidToBytes(UUID uuid) {
		long l1 = uuid.getMostSignificantBits();
		long l2 = uuid.getLeastSignificantBits();
		byte[] bytes = new byte[16];

		// The most significant half is stored in mixed order. Its upper 32 bits go little-endian
		// into bytes 0-3, the next 16 bits little-endian into bytes 4-5, and the low 16 bits
		// little-endian into bytes 6-7. For 00112233-4455-6677-8899-aabbccddeeff this gives 33 22
		// 11 00 55 44 77 66.
		bytes[0] = (byte) ((l1 >>> 32) & 0x00000000000000FF);
		bytes[1] = (byte) ((l1 >>> 40) & 0x00000000000000FF);
		bytes[2] = (byte) ((l1 >>> 48) & 0x00000000000000FF);
		bytes[3] = (byte) ((l1 >>> 56) & 0x00000000000000FF);
		bytes[4] = (byte) ((l1 >>> 16) & 0x00000000000000FF);
		bytes[5] = (byte) ((l1 >>> 24) & 0x00000000000000FF);
		bytes[6] = (byte) ((l1 >>> 0) & 0x00000000000000FF);
		bytes[7] = (byte) ((l1 >>> 8) & 0x00000000000000FF);

		// The least significant half is written big-endian, so the same UUID ends with 88 99 aa bb
		// cc dd ee ff.
		bytes[8] = (byte) ((l2 >>> 56) & 0x00000000000000FF);
		bytes[9] = (byte) ((l2 >>> 48) & 0x00000000000000FF);
		bytes[10] = (byte) ((l2 >>> 40) & 0x00000000000000FF);
		bytes[11] = (byte) ((l2 >>> 32) & 0x00000000000000FF);
		bytes[12] = (byte) ((l2 >>> 24) & 0x00000000000000FF);
		bytes[13] = (byte) ((l2 >>> 16) & 0x00000000000000FF);
		bytes[14] = (byte) ((l2 >>> 8) & 0x00000000000000FF);
		bytes[15] = (byte) ((l2 >>> 0) & 0x00000000000000FF);

		return bytes;
	}

}
