/*
 * Converts Oracle redo-log bookmark positions between packed bytes, dotted text and a 16-byte
 * native buffer. Every reader decodes one fixed big-endian layout: bytes 0-1 SCN wrap, 2-5 SCN
 * base, 6 thread id, 7-8 sub-SCN, 9-12 block number, 13-14 block offset, 15 block entry. Current
 * positions also carry an array entry identifier in bytes 16-19. The toString methods produce the
 * dotted tokens that parseFriendlyBookmark reads back, and the native writers repack the same
 * fields into a smaller layout. Scheduled end values are the 48-bit SCN as a decimal string.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OracleRedoBookmarkHandler extends BookmarkByteHandler {
	/**
	 * Native layout is a 2-byte wrap, 4-byte base, 4-byte block number, 2-byte offset and 4-byte
	 * packed misc word, 16 bytes in all; all three position kinds use it, and the restart form
	 * zero-fills everything after the SCN.
	 */
	private final static int SIZEOF_NATIVEPOSITION = 16;
	public final static int CURRENT_NATIVE_LENGTH = SIZEOF_NATIVEPOSITION;
	public final static int COMMIT_NATIVE_LENGTH = SIZEOF_NATIVEPOSITION;
	public final static int RESTART_NATIVE_LENGTH = SIZEOF_NATIVEPOSITION;

	@Override
	public String restartPositionToString(RestartPosition position) {
		// Restart positions print only the combined SCN, e.g. wrap 1 and base 2 print as
		// "4294967298".
		return String.valueOf(getSCNFromPosition(position));
	}

	@Override
	public String commitPositionToString(CommitPosition position) {
		// Builds the six-field dotted form that parseFriendlyBookmark requires as its middle
		// token, e.g. "4294967298.1.0.10.16.3".
		StringBuilder lines = new StringBuilder();

        // Order: scn, threadid, subscn, blocknumber, blockoffset, blockentry
		lines.append(getSCNFromPosition(position));
		lines.append(".");

		lines.append(getThreadIdFromPosition(position));
		lines.append(".");

		lines.append(getSubSCNFromPosition(position));
		lines.append(".");

		lines.append(getBlockNumberFromPosition(position));
		lines.append(".");

		lines.append(getBlockOffsetFromPosition(position));
		lines.append(".");

		lines.append(getBlockEntryFromPosition(position));

		return lines.toString();
	}

	@Override
	public String currentPositionToString(CurrentPosition position) {
		// Same fields as the commit form plus a seventh, the array entry identifier, matching the
		// seven tokens the parser requires for the current position.
		StringBuilder lines = new StringBuilder();

        // Order: scn, threadid, subscn, blocknumber, blockoffset, blockentry, aei
		lines.append(getSCNFromPosition(position));
		lines.append(".");

		lines.append(getThreadIdFromPosition(position));
		lines.append(".");

		lines.append(getSubSCNFromPosition(position));
		lines.append(".");

		lines.append(getBlockNumberFromPosition(position));
		lines.append(".");

		lines.append(getBlockOffsetFromPosition(position));
		lines.append(".");

		lines.append(getBlockEntryFromPosition(position));
		lines.append(".");

		lines.append(getArrayEntryIdentifierFromPosition(position));

		return lines.toString();
	}

	/**
	 * Compares against the byte-6 thread id, which is unsigned 0-255, so a negative or larger
	 * threadId never matches.
	 */
	public static boolean isAPositionFromThisNode(long threadId, CurrentPosition position) {
		return (threadId == getThreadIdFromPosition(position));
	}

	/**
	 * Writes in whatever byte order outBuffer already has, unlike the commit and restart writers,
	 * which force native order; getCurrentAsNativeByteBuffer sets the order before calling. The
	 * buffer needs 16 bytes remaining from its position.
	 */
	public static void writeCurrentPositionIntoNativeFormat(
			CurrentPosition position,
			ByteBuffer outBuffer) {
		long scnWrap = getSCNWrapFromPosition(position);
		long scnBase = getSCNBaseFromPosition(position);
		long threadId = getThreadIdFromPosition(position);
		long subSCN = getSubSCNFromPosition(position);
		long blockNumber = getBlockNumberFromPosition(position);
		long blockOffset = getBlockOffsetFromPosition(position);
		long blockEntry = getBlockEntryFromPosition(position);

		// Packs three narrow fields into one 32-bit word: thread id in bits 24-31, sub-SCN in bits
		// 8-23, block entry in bits 0-7. E.g. thread 1, sub-SCN 2, entry 3 gives 0x01000203.
		long misc = (threadId << 24) | (subSCN << 8) | blockEntry;

		// The casts keep only the low bits; each field fits its slot because the readers build it
		// from that many bytes.
		outBuffer.putShort((short)scnWrap);
		outBuffer.putInt((int)scnBase);
		outBuffer.putInt((int)blockNumber);
		outBuffer.putShort((short)blockOffset);
		outBuffer.putInt((int)misc);

		outBuffer.rewind();  // Rewind so consumers read from the start
	}

	public static void writeCommitPositionIntoNativeFormat(
			CommitPosition position,
			ByteBuffer outBuffer) {
		int scnWrap = getSCNWrapFromPosition(position);
		long scnBase = getSCNBaseFromPosition(position);
		long threadId = getThreadIdFromPosition(position);
		long subSCN = getSubSCNFromPosition(position);
		long blockNumber = getBlockNumberFromPosition(position);
		long blockOffset = getBlockOffsetFromPosition(position);
		long blockEntry = getBlockEntryFromPosition(position);

		long misc = (threadId << 24) | (subSCN << 8) | blockEntry;
		// Native order is set here, so any byte order the caller chose is replaced.
		outBuffer.order(ByteOrder.nativeOrder());

		outBuffer.putShort((short)scnWrap);
		outBuffer.putInt((int)scnBase);
		outBuffer.putInt((int)blockNumber);
		outBuffer.putShort((short)blockOffset);
		outBuffer.putInt((int)misc);

		outBuffer.rewind(); // Rewind so consumers read from the start
	}

	public static void writeRestartPositionIntoNativeFormat(
			RestartPosition position,
			ByteBuffer outBuffer) {
		int scnWrap = getSCNWrapFromPosition(position);
		long scnBase = getSCNBaseFromPosition(position);
		// A restart position carries only the SCN, so the block fields and the misc word are
		// written as zero.
		long blockNumber = 0;
		long blockOffset = 0;
		long misc = 0;
		outBuffer.order(ByteOrder.nativeOrder());

		outBuffer.putShort((short)scnWrap);
		outBuffer.putInt((int)scnBase);
		outBuffer.putInt((int)blockNumber);
		outBuffer.putShort((short)blockOffset);
		outBuffer.putInt((int)misc);

		outBuffer.rewind(); // Rewind so consumers read from the start
	}

	public static ByteBuffer getCurrentAsNativeByteBuffer(CurrentPosition position) {
		// Direct buffer sized exactly to the 16-byte layout; the writer fills it and rewinds it,
		// so it comes back ready to read.
		ByteBuffer outBuffer = ByteBuffer.allocateDirect(CURRENT_NATIVE_LENGTH);
		outBuffer.order(ByteOrder.nativeOrder());
		writeCurrentPositionIntoNativeFormat(position, outBuffer);
		return outBuffer;
	}

	public static ByteBuffer getRestartAsNativeByteBuffer(RestartPosition position) {
		ByteBuffer outBuffer = ByteBuffer.allocateDirect(RESTART_NATIVE_LENGTH);
		outBuffer.order(ByteOrder.nativeOrder());
        writeRestartPositionIntoNativeFormat(position, outBuffer);
		return outBuffer;
	}

	public static ByteBuffer getCommitAsNativeByteBuffer(CommitPosition position) {
		ByteBuffer outBuffer = ByteBuffer.allocateDirect(COMMIT_NATIVE_LENGTH);
		outBuffer.order(ByteOrder.nativeOrder());
		writeCommitPositionIntoNativeFormat(position, outBuffer);
		return outBuffer;
	}

	// Keeps only the SCN; all other fields are zeroed
	public static CurrentPosition truncateCurrentPosition(CurrentPosition pos) {
		int scnWrap = getSCNWrapFromPosition(pos);
		long scnBase = getSCNBaseFromPosition(pos);
		return OracleRedoBookmarkBuilder.constructCurrentPosition(scnWrap, scnBase, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public JournalBookmark parseFriendlyBookmark(String bookmark) throws CdcBookmarkFormatException {
		try {
			// Expected text is restart;commit;current, e.g. "5;5.1.0.10.16.0;5.1.0.10.16.0.7".
			// split drops trailing empty strings, so a trailing separator leaves fewer than three
			// tokens and is rejected.
			String[] tokens = bookmark.split(";");
			if (tokens.length != 3) {
				throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
			}

			// Restart Position

			// watch out with the long/int casts
			long restartScn = (Long.valueOf(tokens[0]));

			// Order: scn, threadid, subscn, blocknumber, blockoffset, blockentry

			// Commit Position

			// parse the commit position
			String sCommitPosition = new String(tokens[1]);
			// The dot is escaped because split takes a regular expression.
			String[] commitTokens = sCommitPosition.split("\\.");
			if (commitTokens.length != 6) {
				throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
			}

			// watch out with the long/int casts
			long commitPositionScn = (Long.valueOf(commitTokens[0]));

			// watch out for long int casts
			int commitPositionThreadId = (Integer.valueOf(commitTokens[1]));
			int commitPositionSubScn = (Integer.valueOf(commitTokens[2]));
			long commitPositionBlockNumber = (Long.valueOf(commitTokens[3]));
			int commitPositionBlockOffset = (Integer.valueOf(commitTokens[4]));
			int commitPositionBlockEntry = (Integer.valueOf(commitTokens[5]));

			// Current Position

			// parse the current position
			String sCurrentPosition = new String(tokens[2]);
			String[] cpTokens = sCurrentPosition.split("\\.");
			if (cpTokens.length != 7) {
				throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
			}

			// watch out with the long/int casts
			long currentPositionScn = (Long.valueOf(cpTokens[0]));

			// watch out for long int casts
			int currentPositionThreadId = (Integer.valueOf(cpTokens[1]));
			int currentPositionSubScn = (Integer.valueOf(cpTokens[2]));

			long currentPositionBlockNumber = (Long.valueOf(cpTokens[3]));
			int currentPositionBlockOffset = (Integer.valueOf(cpTokens[4]));
			int currentPositionBlockEntry = (Integer.valueOf(cpTokens[5]));

			long currentPositionAei = (Long.valueOf(cpTokens[6]));

			// Each SCN is split into wrap (high 32 bits) and base (low 32 bits) before building,
			// reversing getSCNFromPosition; e.g. 4294967298 gives wrap 1 and base 2.
			return JournalBookmark.buildBookmarkFromPositions(
					OracleRedoBookmarkBuilder.constructRestartPosition((int)(restartScn >> 32), (restartScn & 0xFFFFFFFFL)),
					OracleRedoBookmarkBuilder.constructCommitPosition((int)(commitPositionScn >> 32), (commitPositionScn & 0xFFFFFFFFL), commitPositionSubScn, commitPositionThreadId, commitPositionBlockNumber, commitPositionBlockOffset, commitPositionBlockEntry),
					OracleRedoBookmarkBuilder.constructCurrentPosition((int)(currentPositionScn >> 32), (currentPositionScn & 0xFFFFFFFFL), currentPositionSubScn, currentPositionThreadId, currentPositionBlockNumber, currentPositionBlockOffset, currentPositionBlockEntry, currentPositionAei));
		} catch (NumberFormatException e) {
			// Any field that is not a number, or is out of range for Integer or Long, ends here
			// and is reported with the whole bookmark text.
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
		}
	}

	/**
	 * For redo positions the transaction id is simply the commit SCN.
	 */
	public static long constructTransactionIdFromCommit(CommitPosition position) {
		return getSCNFromPosition(position);
	}

	public static String getSCNAsStringFromCurrentPosition(CurrentPosition position) {
		return String.valueOf(getSCNFromPosition(position));
	}

	public static long getSCNFromPosition(PositionBytes position) {
		// Puts the 16-bit wrap above the 32-bit base; the masks stop sign extension. Bytes 00 01
		// 00 00 00 02 give (1 << 32) | 2 = 4294967298.
		return (((getSCNWrapFromPosition(position) & 0xFFFFFFFFL) << 32) | (getSCNBaseFromPosition(position) & 0xFFFFFFFFL));
	}

	private static int getSCNWrapFromPosition(PositionBytes position) {
		// Two big-endian bytes, so the range is 0-65535.
		return ((position.getAt(0) & 0xFF) << 8) | (position.getAt(1) & 0xFF);
	}

	private static long getSCNBaseFromPosition(PositionBytes position) {
		// Use '&' to convert byte to int avoiding negative value for 0x80 to 0xFF.
		return ((((position.getAt(2) & 0xFF) << 24) | ((position.getAt(3) & 0xFF) << 16) | ((position.getAt(4) & 0xFF) << 8) | (position.getAt(5) & 0xFF)) & 0xFFFFFFFFL);
	}

	public static int getThreadIdFromPosition(PositionBytes position) {
		// Masking keeps ids 128-255 from reading as negative.
		return position.getAt(6) & 0xFF;
	}

	private static int getSubSCNFromPosition(PositionBytes position) {
		return ((position.getAt(7) & 0xFF) << 8) | (position.getAt(8) & 0xFF);
	}

	private static long getBlockNumberFromPosition(PositionBytes position) {
		// Use '&' to convert byte to int avoiding negative value for 0x80 to 0xFF.
		return ((((position.getAt(9) & 0xFF) << 24) | ((position.getAt(10) & 0xFF) << 16) | ((position.getAt(11) & 0xFF) << 8) | (position.getAt(12) & 0xFF)) & 0xFFFFFFFFL);
	}

	private static int getBlockOffsetFromPosition(PositionBytes position) {
		return ((position.getAt(13) & 0xFF) << 8) | (position.getAt(14) & 0xFF);
	}

	private static int getBlockEntryFromPosition(PositionBytes position) {
		return (position.getAt(15) & 0xFF);
	}

	/**
	 * Only current positions have bytes 16-19, hence the narrower parameter type.
	 */
	private static long getArrayEntryIdentifierFromPosition(CurrentPosition position) {
		// Use '&' to convert byte to int avoiding negative value for 0x80 to 0xFF.
		return ((((position.getAt(16) & 0xFF) << 24) | ((position.getAt(17) & 0xFF) << 16) | ((position.getAt(18) & 0xFF) << 8) | (position.getAt(19) & 0xFF)) & 0xFFFFFFFFL);
	}

	/**
	 * Parse the scheduled end commit position.
	 *
	 * @param value
	 *            the value
	 * @return Commit position
	 * @throws CdcBookmarkFormatException
	 *             when the value does not represent a valid scheduled end commit position
	 */
	@Override
	protected CommitPosition parseScheduledEndCommitPosition(String value) throws CdcBookmarkFormatException {
		try {
			long scn = Long.parseLong(value);
			// The wrap is masked to 16 bits to fit its two stored bytes; e.g. 12884901893 gives
			// wrap 3 and base 5, with every other field zero.
			int scnwrap = (int) ((scn >> 32) & 0xFFFF);
			long scnbase = scn & 0xFFFFFFFFL;
			return OracleRedoBookmarkBuilder.constructCommitPosition(scnwrap, scnbase, 0, 0, 0, 0, 0);
		} catch (NumberFormatException e) {
			throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidScn, value));
		}
	}

	/**
	 * Convert a commit position to a string to be used in scheduled end values.
	 *
	 * @param position
	 *            the commit position
	 * @return a string representing the scheduled end value
	 */
	@Override
	protected String commitPositionToScheduledEndString(CommitPosition position) {
		// Prints only the SCN, the same number parseScheduledEndCommitPosition reads.
		return Long.toString(getSCNFromPosition(position));
	}
}
