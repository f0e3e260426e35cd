/*
 * Decodes one transaction-start redo record from a ByteArrayDbOrderDecoder into public fields.
 * Each extract method first skips the two record headers through the static skip helpers, so the
 * decoder must sit at the record start. The instance methods then read past a 6-byte field to the
 * 4-byte xidType, the session type and length, the session blob and an optional trailing global
 * transaction id. Fields change only when they are read, so call clear() before reusing an
 * instance for another record.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

public class OhmXidStartStruct {
	public OhmHdrStruct hdr = null;
	public OhmJrnHdrStruct jrnHdr = null;

	public long linkDba;
	public int xidType;
	public int sessionInfoType;
	public int sessionInfoLen;
	public OhSessionInfo sessionInfo;

	public int globalTxnLen;
	public OhGlobalTxnStruct globalTxnStruct;

	public final static int SIZEOF_OHMXIDLINK = 61;

	public OhmXidStartStruct() {
		sessionInfo = new OhSessionInfo();
		globalTxnStruct = new OhGlobalTxnStruct();
	}

	public void clear() {
		xidType = 0;
		sessionInfoType = 0;
		sessionInfoLen = 0;
		sessionInfo.clear();
		globalTxnLen = 0;
		globalTxnStruct.clear();
	}

	public static long extractLinkDbaFromBuffer(ByteArrayDbOrderDecoder buffer) {
		OhmHdrStruct.skipOverOhmHdrStruct(buffer);
		OhmJrnHdrStruct.skipOverOhmJrnHdrStruct(buffer);
		// The 16-bit value becomes the high bits above the 32-bit value, giving a 48-bit number.
		// Both reads are masked so negative values stay unsigned; for example, short 1 and int 2
		// give 4294967298.
		return ((long) (buffer.getShort()) & 0x0000FFFF) << 32 | (long) (buffer.getInt()) & 0xFFFFFFFFL;
	}

	public void extractXidAndSessionFromBuffer(ByteArrayDbOrderDecoder buffer) {
		OhmHdrStruct.skipOverOhmHdrStruct(buffer);
		OhmJrnHdrStruct.skipOverOhmJrnHdrStruct(buffer);

		// skip over Magic version;
		buffer.position(buffer.position() + 2 + Integer.SIZE / Byte.SIZE);

		xidType = buffer.getInt();

		sessionInfoType = buffer.getShort() & 0x0000FFFF;

		sessionInfoLen = buffer.getShort() & 0x0000FFFF;
		// The blob start is saved so that the position can be reset to the blob's end after the
		// partial reads below, whatever they consumed. The serial is read only when the blob holds
		// at least 10 bytes, and the fuller info only from 1328 bytes.
		int sessionStart = buffer.position();

		// read session serial
		if (10 <= sessionInfoLen) {
			sessionInfo.readSessionSerialFromBuffer(buffer);
		}

		if (1328 <= sessionInfoLen) {
			sessionInfo.readSessionInfoFromBuffer(buffer);
		}

		// skip any remaining bytes of the session data blob
		buffer.position(sessionStart + sessionInfoLen);

		// optional global transaction id follows the session data
		if (buffer.hasRemaining()) {
			globalTxnLen = buffer.getShort() & 0x0000FFFF;
			if (0 < globalTxnLen) {
				// Only an 84-byte id is decoded; any other nonzero length is just traced and
				// leaves globalTxnStruct as it was. If no bytes remain, globalTxnLen also keeps
				// its earlier value.
				if (84 == globalTxnLen) {
					globalTxnStruct.readFromBuffer(buffer);
				} else {
					Trace.trace("Unexpected GlobalTxn Id length " + globalTxnLen);
				}
			}
		}
	}

	public void extractOnlyXidTypeFromBuffer(ByteArrayDbOrderDecoder buffer) {
		OhmHdrStruct.skipOverOhmHdrStruct(buffer);
		OhmJrnHdrStruct.skipOverOhmJrnHdrStruct(buffer);

		// skip over Magic version;
		buffer.position(buffer.position() + 2 + Integer.SIZE / Byte.SIZE);

		// Unlike the full extract, this leaves sessionInfoType and sessionInfo untouched and skips
		// the blob by its length, but it still decodes the trailing global id the same way.
		xidType = buffer.getInt();

		// skip over session Info Type
		buffer.position(buffer.position() + 2);

		// read data blob length
		sessionInfoLen = buffer.getShort() & 0x0000FFFF;

		// skip over session data blob
		buffer.position(buffer.position() + sessionInfoLen);

		// optional global transaction id follows the session data
		if (buffer.hasRemaining()) {
			globalTxnLen = buffer.getShort() & 0x0000FFFF;
			if (0 < globalTxnLen) {
				if (84 == globalTxnLen) {
					globalTxnStruct.readFromBuffer(buffer);
				} else {
					Trace.trace("Unexpected GlobalTxn Id length " + globalTxnLen);
				}
			}
		}
	}

	public void extractOnlySessionInfoTypeFromBuffer(ByteArrayDbOrderDecoder buffer) {
		OhmHdrStruct.skipOverOhmHdrStruct(buffer);
		OhmJrnHdrStruct.skipOverOhmJrnHdrStruct(buffer);

		// skip over MagicVersion and xidType;
		buffer.position(buffer.position() + 2 + 2 * (Integer.SIZE / Byte.SIZE));
		// The 10-byte skip covers the 6-byte field and the 4-byte xidType.
		sessionInfoType = buffer.getShort() & 0x0000FFFF;
	}

	public String toString() {
		return new String("LinkDba = " + linkDba + " xidType = " + xidType + " sessionInfoType = " + sessionInfoType
				+ " sessionInfoLen = " + sessionInfoLen + " session: " + sessionInfo.toString() + " globalTxnLen = "
				+ globalTxnLen + " :[ " + globalTxnStruct.toString() + "]");
	}
}
