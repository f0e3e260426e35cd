/*
 * Holds one Oracle redo transaction identity (usn, slot and sequence, a root and a current DBA
 * that each pack a file id above a 32-bit block address, a thread id and an entry type) and
 * converts it between a fixed 24-byte big-endian array, a packed long, a decoder buffer and the
 * native OraTxnIdStruct. Reserved values mark a field as unknown, and a cached count of such
 * fields lets the has... checks and updateUnknownFields return early. Comparison is tolerant:
 * matchXID needs the slot to match and compares usn and sequence only where both sides know them,
 * and match falls back to the root DBA, then the current DBA, when the xid is not complete. equals
 * is built on match, and updateUnknownFields fills gaps from another id.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraTxnIdStruct;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;

/**
 * This class represents the Oracle Redo transaction IDs: the xid (usn, slot,
 * sequence), the root and current DBA, the thread id and the entry type.
 */
public class OracleRedoTransactionId extends TransactionId {

	/**
	 * A field equal to its marker is counted by initNumUnknownFields and acts as a wildcard in
	 * matchXID and match; thread id and entry type have markers but are never counted or compared.
	 */
	public static final int UNKNOWN_USN = 0xFFFF;
	public static final int UNKNOWN_SLOT = 0xFFFF;
	public static final long UNKNOWN_SEQUENCE = 0xFFFFFFFFL;
	public static final int UNKNOWN_THREAD_ID = 0xFFFF;
	/**
	 * DBAs use 0 as unknown, so a DBA of 0 is never compared by match and never copied by
	 * updateUnknownFields.
	 */
	public static final long UNKNOWN_DBA = 0;
	public static final int UNKNOWN_FILEID = 0;
	public static final char UNKNOWN_ENTRY = '\0';

	private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	private char entryType;
	private int xidUsn; // 16bit
	private int xidSlot; // 16bit
	private long xidSqn; // 32bit
	private long rootDba; // real 16bit fileid + 32bit dba
	private long currDba; // real 16bit fileid + 32bit dba
	private int threadId; // its up to scraper if it uses 16 or 32 bit

	// Cached count of unknown fields (reduces overhead on frequent use)
	private short numUnknownFields = 0;

	/**
	 * Layout shared by getValue and the byte-array constructor: usn bytes 0-1, slot 2-3, sequence
	 * 4-7, root DBA 8-13 (2-byte file id then 4-byte block), current DBA 14-19, thread id 20-21,
	 * entry type 22-23; the terms add up to 24.
	 */
	protected static final int VALUE_LENGTH = 2 + 2 + (4 + 2 + 4) + 2 + 4 + 2 + 2; // 24
	// bytes
	protected static final int MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(
			memoryEstimater.getObjectOverhead() + 12 + VALUE_LENGTH + 4 + 4);

	protected OracleRedoTransactionId(byte[] byteArrayValue) {
		// Each byte is masked with 0xFF before shifting so a negative signed byte does not fill
		// the higher bits with ones.
		xidUsn = ((int) byteArrayValue[0] & 0xFF) << 8 | ((int) byteArrayValue[1] & 0xFF);
		xidSlot = ((int) byteArrayValue[2] & 0xFF) << 8 | ((int) byteArrayValue[3] & 0xFF);
		// The four bytes are joined as an int, which goes negative when byte 4 is 0x80 or more;
		// the final 0xFFFFFFFFL mask makes it unsigned again, e.g. FF FF FF FF gives 4294967295,
		// the unknown sequence.
		xidSqn = ((((int) byteArrayValue[4] & 0xFF) << 24) | (((int) byteArrayValue[5] & 0xFF) << 16)
				| (((int) byteArrayValue[6] & 0xFF) << 8) | ((int) byteArrayValue[7] & 0xFF)) & 0xFFFFFFFFL;
		// Six bytes form a 48-bit value with the file id in bits 32-47, the same shape the buffer
		// constructor builds from a short and an int.
		rootDba = (((long) byteArrayValue[8] & 0xFF) << 40) | (((long) byteArrayValue[9] & 0xFF) << 32)
				| (((long) byteArrayValue[10] & 0xFF) << 24) | (((long) byteArrayValue[11] & 0xFF) << 16)
				| (((long) byteArrayValue[12] & 0xFF) << 8) | ((long) byteArrayValue[13] & 0xFF);
		currDba = (((long) byteArrayValue[14] & 0xFF) << 40) | (((long) byteArrayValue[15] & 0xFF) << 32)
				| (((long) byteArrayValue[16] & 0xFF) << 24) | (((long) byteArrayValue[17] & 0xFF) << 16)
				| (((long) byteArrayValue[18] & 0xFF) << 8) | ((long) byteArrayValue[19] & 0xFF);
		threadId = ((int) byteArrayValue[20] & 0xFF) << 8 | ((int) byteArrayValue[21] & 0xFF);
		entryType = (char) ((((int) byteArrayValue[22] & 0xFF) << 8) | ((int) byteArrayValue[23] & 0xFF));

		// The count must be taken after every field is set, since it inspects the final values;
		// the getters never recompute it.
		initNumUnknownFields();
	}

	// for general transaction IDs (16 bits for slots, no rdb)
	// USN SLOT SQN
	// 0x 0000 0000 00000000
	protected OracleRedoTransactionId(long longValue) {
		// Inverse of getValueAsLong: e.g. 0x00030011000000A0L gives usn 3, slot 17, sequence 160;
		// both DBAs are set to unknown, so such an id starts with at least two unknown fields.
		xidUsn = (int) ((longValue >> 48) & 0xFFFFL);
		xidSlot = (int) ((longValue >> 32) & 0xFFFFL);
		xidSqn = longValue & 0xFFFFFFFFL;
		rootDba = UNKNOWN_DBA;
		currDba = UNKNOWN_DBA;
		threadId = UNKNOWN_THREAD_ID;
		entryType = UNKNOWN_ENTRY;

		initNumUnknownFields();
	}

	protected OracleRedoTransactionId(ByteArrayDecoderBE bufferValue) {

		// Reads the fields in the order writeObject writes them; each DBA is a 16-bit file id
		// shifted above a 32-bit block number.
		xidUsn = bufferValue.getShort() & 0xFFFF;
		xidSlot = bufferValue.getShort() & 0xFFFF;
		xidSqn = bufferValue.getInt() & 0xFFFFFFFFL;
		rootDba = ((long) bufferValue.getShort() & 0xFFFF) << 32;
		rootDba |= bufferValue.getInt() & 0xFFFFFFFFL;
		currDba = ((long) bufferValue.getShort() & 0xFFFF) << 32;
		currDba |= bufferValue.getInt() & 0xFFFFFFFFL;
		threadId = bufferValue.getShort() & 0xFFFF;
		entryType = bufferValue.getChar();

		initNumUnknownFields();
	}

	/**
	 * The entry type comes from the argument, since fillNativeStructure writes none into the
	 * struct.
	 */
	protected OracleRedoTransactionId(char entryType, OraTxnIdStruct txid) {

		xidUsn = txid.xidUsn;
		xidSlot = txid.xidSlot;
		xidSqn = txid.xidSqn;

		// The file id is masked as unsigned before the shift so a negative int cannot set the bits
		// above it.
		rootDba = (txid.rootFileId & 0xFFFFFFFFL) << 32;
		rootDba |= txid.rootDba;

		currDba = (txid.currFileId & 0xFFFFFFFFL) << 32;
		currDba |= txid.currDba;

		// The thread id is kept at full width here, but getValue and writeObject keep only its low
		// 16 bits.
		threadId = txid.threadId;
		this.entryType = entryType;

		initNumUnknownFields();
	}

	/**
	 * Reverse of the struct constructor: each DBA is split into its low 32 bits and the bits above
	 * them as the file id.
	 */
	public void fillNativeStructure(OraTxnIdStruct oraTxnIdStruct) {

		oraTxnIdStruct.xidUsn = xidUsn;
		oraTxnIdStruct.xidSlot = xidSlot;
		oraTxnIdStruct.xidSqn = xidSqn;

		oraTxnIdStruct.rootDba = rootDba & 0xFFFFFFFFL;
		oraTxnIdStruct.rootFileId = (int) ((rootDba >> 32) & 0xFFFFFFFFL);

		oraTxnIdStruct.currDba = currDba & 0xFFFFFFFFL;
		oraTxnIdStruct.currFileId = (int) ((currDba >> 32) & 0xFFFFFFFFL);

		oraTxnIdStruct.threadId = threadId;
	}

	public int getUsn() {
		return xidUsn;
	}

	public int getSlot() {
		return xidSlot;
	}

	public long getSqn() {
		return xidSqn;
	}

	public long getRootDba() {
		return rootDba;
	}

	public long getCurrentDba() {
		return currDba;
	}

	public int getThreadId() {
		return threadId;
	}

	/**
	 * The value is stored as given and numUnknownFields is not recounted, though the has... checks
	 * and updateUnknownFields read that count.
	 */
	public void updateCurrentDba(long currDba) {
		this.currDba = currDba;
	}

	/**
	 * Like updateCurrentDba, this leaves the cached unknown count as it was.
	 */
	public void updateRootDba(long undoDba) {
		this.rootDba = undoDba;
	}

	// Interface methods that should be implemented
	@Override
	public byte[] getValue() {
		// Builds a new array on each call, most significant byte first, in the VALUE_LENGTH
		// layout.
		int ix = 0;
		byte[] fullValue = new byte[VALUE_LENGTH];

		// identity
		fullValue[ix++] = (byte) ((xidUsn >> 8) & 0xFF);
		fullValue[ix++] = (byte) (xidUsn & 0xFF);
		fullValue[ix++] = (byte) ((xidSlot >> 8) & 0xFF);
		fullValue[ix++] = (byte) (xidSlot & 0xFF);
		fullValue[ix++] = (byte) ((int) (xidSqn >> 24) & 0xFF);
		fullValue[ix++] = (byte) ((int) (xidSqn >> 16) & 0xFF);
		fullValue[ix++] = (byte) ((int) (xidSqn >> 8) & 0xFF);
		fullValue[ix++] = (byte) ((int) xidSqn & 0xFF);

		// root dba
		fullValue[ix++] = (byte) ((int) (rootDba >> 40) & 0xFF);
		fullValue[ix++] = (byte) ((int) (rootDba >> 32) & 0xFF);
		fullValue[ix++] = (byte) ((int) (rootDba >> 24) & 0xFF);
		fullValue[ix++] = (byte) ((int) (rootDba >> 16) & 0xFF);
		fullValue[ix++] = (byte) ((int) (rootDba >> 8) & 0xFF);
		fullValue[ix++] = (byte) ((int) (rootDba) & 0xFF);

		// current dba
		fullValue[ix++] = (byte) ((int) (currDba >> 40) & 0xFF);
		fullValue[ix++] = (byte) ((int) (currDba >> 32) & 0xFF);
		fullValue[ix++] = (byte) ((int) (currDba >> 24) & 0xFF);
		fullValue[ix++] = (byte) ((int) (currDba >> 16) & 0xFF);
		fullValue[ix++] = (byte) ((int) (currDba >> 8) & 0xFF);
		fullValue[ix++] = (byte) ((int) (currDba) & 0xFF);

		// threadid
		fullValue[ix++] = (byte) ((threadId >> 8) & 0xFF);
		fullValue[ix++] = (byte) ((threadId) & 0xFF);
		// entrytyp
		fullValue[ix++] = (byte) ((entryType >> 8) & 0xFF);
		fullValue[ix++] = (byte) ((int) (entryType) & 0xFF);

		return fullValue;
	}

	@Override
	public int getStorageSize() {
		// Matches the number of bytes produced by both getValue and writeObject.
		return VALUE_LENGTH;
	}

	// Packs usn, slot and sequence into a long; the DBAs, the thread id and
	// the entry type are left out.
	@Override
	public long getValueAsLong() {
		return ((long) (xidUsn & 0xFFFF) << 48) | ((long) (xidSlot & 0xFFFF) << 32)
				| (xidSqn & 0xFFFFFFFFL);
	}

	/**
	 * Writes the order the buffer constructor reads; file ids are cut to 16 bits, and the 32-bit
	 * parts written as signed ints keep the same bits.
	 */
	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {

		outBuffer.putShort((short) xidUsn);
		outBuffer.putShort((short) xidSlot);
		outBuffer.putInt((int) xidSqn);

		outBuffer.putShort((short) (int) ((rootDba >> 32) & 0xFFFFL));
		outBuffer.putInt((int) (rootDba & 0xFFFFFFFFL));
		outBuffer.putShort((short) (int) ((currDba >> 32) & 0xFFFFL));
		outBuffer.putInt((int) (currDba & 0xFFFFFFFFL));

		outBuffer.putShort((short) threadId);
		outBuffer.putChar(entryType);
	}

	@Override
	public long getMemoryEstimate() {
		return MEMORY_ESTIMATE;
	}

	@Override
	public int hashCode() {
		// Mixes only usn, slot and sequence: e.g. usn 1, slot 2, sequence 16 gives 0x00010002 ^
		// 0x10 = 0x00010012; DBAs, thread id and entry type do not affect it.
		return (int) (xidSqn) ^ ((xidUsn << 16) | xidSlot);
	}

	@Override
	public String toString() {
		// The char entry type is concatenated as text, e.g. entry 'I', xid 5.12.3000, DBAs 0,
		// thread 1 print as "I: 5.12.3000 0;0;1".
		return entryType + ": " + xidUsn + "." + xidSlot + "." + xidSqn + " " + rootDba + ";" + currDba + ";"
				+ threadId;
	}

	@Override
	public boolean equals(Object other) {

		boolean isEqual = false;

		// Equality needs the same runtime class and a true result from match, so ids with unknown
		// fields can still compare equal.
		if (this == other)
			isEqual = true;
		else if (other == null)
			isEqual = false;
		else if (this.getClass() != other.getClass())
			isEqual = false;
		else {

			OracleRedoTransactionId orOther = (OracleRedoTransactionId) other;
			if (this.match(orOther)) {
				isEqual = true;
			}
		}

		return isEqual;
	}

	protected static TransactionId constructInvalidTransactionId() {

		// Every byte becomes the low byte of UNKNOWN_USN, 0xFF; in the VALUE_LENGTH layout usn,
		// slot and sequence then hold their unknown markers, while the DBAs become 0xFFFFFFFFFFFF
		// rather than UNKNOWN_DBA.
		ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(OracleRedoTransactionId.VALUE_LENGTH);

		for (int i = 0; i < OracleRedoTransactionId.VALUE_LENGTH; i++) {
			buffer.put((byte) OracleRedoTransactionId.UNKNOWN_USN);
		}

		buffer.rewind();

		return TransactionIdFactory.createTransactionId(buffer);
	}

	protected static TransactionId constructZeroTransactionId() {

		ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(OracleRedoTransactionId.VALUE_LENGTH);

		// In the VALUE_LENGTH layout, zero bytes give usn, slot and sequence of 0, which are not
		// unknown markers, while both DBAs equal UNKNOWN_DBA and the entry type equals
		// UNKNOWN_ENTRY.
		for (int i = 0; i < OracleRedoTransactionId.VALUE_LENGTH; i++) {
			buffer.put((byte) 0);
		}

		buffer.rewind();

		return TransactionIdFactory.createTransactionId(buffer);
	}

	/**
	 * Answers from the cached count, so it reflects only the last constructor or
	 * updateUnknownFields call.
	 */
	public boolean hasUnknownFields() {
		if (this.numUnknownFields == 0) {
			return false;
		}
		return true;
	}

	public boolean hasSlotUsnSqn() {

		// With no unknown fields all three xid fields are known, so the per-field checks are
		// skipped.
		if (this.numUnknownFields == 0) {
			return true;
		}

		if (xidUsn != UNKNOWN_USN && xidSqn != UNKNOWN_SEQUENCE && xidSlot != UNKNOWN_SLOT) {
			return true;
		}

		return false;
	}

	public boolean hasSlotRootDba() {

		if (this.numUnknownFields == 0) {
			return true;
		}

		if ((this.rootDba != OracleRedoTransactionId.UNKNOWN_DBA)
				&& (this.xidSlot != OracleRedoTransactionId.UNKNOWN_SLOT)) {

			return true;
		}

		return false;
	}

	// match sequentially based on transaction Id fields
	public int matchXID(OracleRedoTransactionId entryId) {

		// Returns 0 on any mismatch, otherwise the number of fields compared and found equal, from
		// 1 (slot only) to 3; e.g. equal slots and sequences with one usn unknown give 2.
		int numberOfHits = 0;

		// The slot must always match; usn and sequence are only compared
		// when both sides know them.

		if (xidSlot != entryId.xidSlot) {
			if (CompatibleTrace.isOn()) {
				CompatibleTrace.trace("Slots do not match");
			}

			return 0;
		}

		// The slot has no wildcard: an unknown slot matches only another unknown slot, and that
		// still counts as a hit.
		numberOfHits++;

		// An unknown USN (0xFFFF) matches any USN.
		if ((UNKNOWN_USN != entryId.xidUsn) && (UNKNOWN_USN != this.xidUsn)) {
			if (this.xidUsn != entryId.xidUsn) {
				if (CompatibleTrace.isOn()) {
					CompatibleTrace.trace("USN do not match");
				}

				return 0;
			}

			numberOfHits++;
		}

		// An unknown sequence (0xffffffff) matches any sequence.
		if ((UNKNOWN_SEQUENCE != entryId.xidSqn) && (UNKNOWN_SEQUENCE != this.xidSqn)) {
			if (this.xidSqn != entryId.xidSqn) {
				if (CompatibleTrace.isOn()) {
					CompatibleTrace.trace("Sequence do not match");
				}

				return 0;
			}

			numberOfHits++;
		}

		return numberOfHits;
	}

	/**
	 * Accepts a three-field xid match at once; with fewer hits it also checks the root DBA, or,
	 * when either root DBA is unknown, the current DBA. E.g. equal slot and sequence with one usn
	 * unknown (2 hits) pass only if those DBAs agree.
	 */
	public boolean match(OracleRedoTransactionId entryId) {

		// Both toString calls run only when tracing is on, so an ordinary comparison builds no
		// strings.
		if (CompatibleTrace.isOn()) {

			CompatibleTrace.trace(this.toString() + " vs " + entryId.toString());
		}

		// match sequentially based on transaction Id fields

		int xidMatches = matchXID(entryId);

		if (xidMatches == 0) {

			return false;
		}

		// perfect match

		if (xidMatches == 3) {

			return true;
		}

		// matches on root dba is good enough

		if ((OracleRedoTransactionId.UNKNOWN_DBA != entryId.rootDba)
				&& (OracleRedoTransactionId.UNKNOWN_DBA != this.rootDba)) {

			if (this.rootDba != entryId.rootDba) {

				if (CompatibleTrace.isOn()) {
					CompatibleTrace.trace("Root DBA do not match");
				}

				return false;
			}

			return true;
		}

		// current dba is the last check
		if ((UNKNOWN_DBA != entryId.currDba) && (UNKNOWN_DBA != this.currDba)) {

			// The environment is read on every comparison that reaches here; the cast throws
			// ClassCastException unless it is a TsOracleRedoEnvironment.
			boolean isBigFileUndo = ((TsOracleRedoEnvironment) TsEnvironment.getEnvironment())
					.isBigFileUndoTableSpace();

			// In this case the whole 48-bit value, file id included, must be equal.
			if (isBigFileUndo) {
				if (this.currDba != entryId.currDba) {

					if (CompatibleTrace.isOn()) {
						CompatibleTrace.trace("currDba do not match");
					}

					return false;
				} else {

					return true;
				}
			} else {
				// compare only the lower 32 bits, without the file id
				long currDba1 = this.currDba & 0xFFFFFFFFL;
				long currDba2 = entryId.currDba & 0xFFFFFFFFL;
				// E.g. 0x000200001234 and 0x000500001234 pass this check because the file ids 2
				// and 5 are masked off.
				if (currDba1 != currDba2) {
					if (CompatibleTrace.isOn()) {
						CompatibleTrace.trace("currDba do not match");
					}

					return false;
				} else {
					return true;
				}
			}
		}
		// Reached when the xid is partial and neither DBA is known on both sides, so a partial xid
		// on its own never matches.
		return false;
	}

	/**
	 * Counts five fields; thread id and entry type are not tracked.
	 */
	private void initNumUnknownFields() {
		this.numUnknownFields = 0;

		if (this.currDba == OracleRedoTransactionId.UNKNOWN_DBA) {
			this.numUnknownFields++;
		}

		if (this.rootDba == OracleRedoTransactionId.UNKNOWN_DBA) {
			this.numUnknownFields++;
		}

		if (this.xidUsn == OracleRedoTransactionId.UNKNOWN_USN) {
			this.numUnknownFields++;
		}

		if (this.xidSqn == OracleRedoTransactionId.UNKNOWN_SEQUENCE) {
			this.numUnknownFields++;
		}

		if (this.xidSlot == OracleRedoTransactionId.UNKNOWN_SLOT) {
			this.numUnknownFields++;
		}
	}

	/**
	 * Copies each field that is unknown here and known in otherId, lowering the count once per
	 * copy; known fields are never overwritten, and otherId is not compared first, so whatever it
	 * knows is taken.
	 */
	public void updateUnknownFields(OracleRedoTransactionId otherId) {

		if (this.numUnknownFields == 0) {
			return;
		}

		if (this.currDba == OracleRedoTransactionId.UNKNOWN_DBA) {

			if (otherId.currDba != OracleRedoTransactionId.UNKNOWN_DBA) {

				this.currDba = otherId.currDba;
				this.numUnknownFields--;
			}
		}

		if (this.rootDba == OracleRedoTransactionId.UNKNOWN_DBA) {

			if (otherId.rootDba != OracleRedoTransactionId.UNKNOWN_DBA) {
				this.rootDba = otherId.rootDba;
				this.numUnknownFields--;
			}
		}

		if (this.xidUsn == OracleRedoTransactionId.UNKNOWN_USN) {

			if (otherId.xidUsn != OracleRedoTransactionId.UNKNOWN_USN) {

				this.xidUsn = otherId.xidUsn;
				this.numUnknownFields--;
			}
		}

		if (this.xidSqn == OracleRedoTransactionId.UNKNOWN_SEQUENCE) {

			if (otherId.xidSqn != OracleRedoTransactionId.UNKNOWN_SEQUENCE) {

				this.xidSqn = otherId.xidSqn;
				this.numUnknownFields--;
			}
		}

		if (this.xidSlot == OracleRedoTransactionId.UNKNOWN_SLOT) {

			if (otherId.xidSlot != OracleRedoTransactionId.UNKNOWN_SLOT) {

				this.xidSlot = otherId.xidSlot;
				this.numUnknownFields--;
			}
		}
	}
}
