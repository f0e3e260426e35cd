package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.InformixBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;

/** 
 * A bookmark handler implementation for IDS journals
 */
public class InformixBookmarkHandler extends BookmarkByteHandler {

	/** Constructor */
	public InformixBookmarkHandler() {
		super();
	}
		
	static final int LSNLENGTH = 8;
	
	/**
	 * Returns the lsn value from a LogSequenceNumber.
	 * @return The lsn value.
	 */
	@Override
	protected String bytesToString(PositionBytes pb) {
		long lsn = getLSN(pb);
		StringBuilder lsnString = new StringBuilder();
		lsnString.append(lsn);
		return lsnString.toString();
	}
	
	/**
	 * Returns the long value of lsn.
	 * @return The lsn value.
	 */
	public static long getLSN(PositionBytes bytes) {
		ByteBuffer bbuf = ByteBuffer.wrap(bytes.getBytes());
		// ByteBuffer reads big-endian by default. Fewer than 8 bytes throws
		// BufferUnderflowException, and a set top bit gives a negative LSN.
		return bbuf.getLong();
	}
	
	/**
	 * Compare two commit positions
	 * @param first The first commit position
	 * @param second The second commit positon
	 * @return int the integer comparison of the two commit positions
	 */
	@Override
	public int compareCommitPositions(CommitPosition first, CommitPosition second, boolean validate) {
		return comparePositions(first, second);
	}

	@Override
	public int compareCurrentPositions(CurrentPosition first, CurrentPosition second, boolean validate) {
		return comparePositions(first, second);
	}
	
	@Override
	public int compareRestartPositions(RestartPosition first, RestartPosition second, boolean validate) {
		return comparePositions(first, second);
	}
	
	/**
	 * Compare two LogSeqenceNumbers
	 * @param first  The first LogSeqeuenceNumber
	 * @param second The second LogSeqeuenceNumber
	 * @return int comparison result
	 */
	private int comparePositions(PositionBytes first, PositionBytes second) {
		return comparePositions(first.getBytes(), second.getBytes());
	}
	
	/**
	 * Compare two byte arrays byte by byte
	 * @param first  The first byte array
	 * @param second The second byte array
	 * @return int comparison of two byte arrays
	 */
	public static int comparePositions(byte[] first, byte[] second) {
		// Only the first LSNLENGTH bytes are compared. Longer arrays are compared by their prefix,
		// and shorter ones throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < LSNLENGTH; i++) {
			// Bytes are compared unsigned. 0x80 versus 0x7f gives 128 - 127 = 1, where a signed
			// comparison would give a negative result.
			int firstValue = first[i] & 0xff;
			int secondValue = second[i] & 0xff;
			int diff = firstValue - secondValue;
			// The result is the byte difference, anywhere from -255 to 255, not just -1, 0 or 1.
			if (diff != 0) return diff;
		}
		return 0;
	}
	
	/**
	 * Parses a CDC scheduled end string into a IDS commit position. 
	 * Here an IDS lsn number is converted to a 8 - byte ByteBuffer by constructPosition() before 
	 * constructing a CommitPosition
	 * @param text The scheduled end string which contains an IDS lsn as a long number
	 * @return CommitPosition - contains an 8 - byte IDS lsn number
	 */
	@Override
	protected CommitPosition parseScheduledEndCommitPosition(String text) throws CdcBookmarkFormatException {
		try {
			// Text must be a decimal long; an empty, hex or out-of-range string becomes a format
			// exception.
			long lsn = Long.parseLong(text);
			return new CommitPosition(InformixBookmarkBuilder.constructPosition(lsn));
		} catch (NumberFormatException e) {
			throw new CdcBookmarkFormatException(
					new LocalizableString(ResourceKey.InformixBookmarkHandler_invalidLsn, text));
		}
	}
	      
	/**
	 * The CommitPosition contains an IDS lsn (8 bytes long). To return
	 * a commit position, here we get the lsn number out of it by using getLSN(). 
	 * 
	 * @param position The commit position
	 * @return String. The scheduled end commit position string which contains an lsn number
	 */
	@Override
	protected String commitPositionToScheduledEndString(CommitPosition position) {
		// Writes the same decimal form that parseScheduledEndCommitPosition reads.
		return Long.toString(getLSN(position));
	}

}
