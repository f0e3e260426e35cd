/*
 * Base for decoded text log records. setRegion stores the buffer, lets the subclass build its
 * slots through initializeVariableSlots, then fills offsets by calling extractLogRecordOffset for
 * each slot index. getSlotdOffset and getSlotLength read that table, taking a slot's length as the
 * distance to the next offset, or to the region length for the last slot. Type-specific getters
 * default to 0 or null.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLConstants;

import java.text.ParseException;

public abstract class PostgreSQLLogRecordRegion extends PostgreSQLLogRegion implements PostgreSQLLogRegionVisitable, PostgreSQLConstants {
	/**
	 * Holds total number of variable length columns in the record.
	 */
	protected int numberOfVariableLengthColumns;
	protected int[] offsets;

	private final Slot OPERATION_TYPE = new Slot(0, 1);

	@Override
	public void setRegion(String buffer, int offset, int length) {
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;
		initializeVariableSlots();
		extractOffsets(offsets);
	}

	protected static final class Slot {
		private final int offset;
		private final int length;

		protected Slot(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}
	}

	public char getOperationCode() {
		return buffer.charAt(OPERATION_TYPE.getOffset());
	}

	public abstract TransactionId getTransactionId();

	protected TransactionId constructTransactionId(String txnId) {
		// Long.parseLong throws NumberFormatException when the text is not a plain decimal long.
		return TransactionIdFactory.createTransactionId(Long.parseLong(txnId));
	}

	public int getDmlOperationType() {
		return 0;
	}

	public String getDataBuffer() {
		return buffer;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Buffer data: ");
		sb.append(buffer);
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public boolean isInitialized() {
		return buffer != null;
	}

	public int getSlotdOffset(int slotId) {
		// Slot ids are 1-based here, while extractOffsets fills offsets with 0-based indexes; the
		// assert runs only with assertions enabled.
		assert slotId > 0 : "slot id is not positive " + slotId;
		return offsets[slotId - 1];
	}

	public int getSlotLength(int slotId) {
		assert slotId > 0 : "slot id is not positive " + slotId;

		int length = 0;
		// With commit offsets {7, 15} and region length 40, slot 1 has length 8, and slot 2, the
		// last, has length 40 - 15 = 25.
		if (isLastSlot(slotId)) {
			length = this.length - offsets[slotId - 1];
		} else {
			length = offsets[slotId] - offsets[slotId - 1];
		}

		return length;
	}

	protected void extractOffsets(int[] tmp) {
		for (int i = 0; i < numberOfVariableLengthColumns; i++) {
			tmp[i] = extractLogRecordOffset(i);
		}
	}

	protected abstract void initializeVariableSlots();

	protected abstract int extractLogRecordOffset(int slotId);

	private boolean isLastSlot(int slotId) {
		return slotId == numberOfVariableLengthColumns;
	}

	public long getTransactionCommitTimeInMillis() throws ParseException {
		return 0;
	}

	public int getDmlOperationEndOffset() {
		return 0;
	}

	public String getSchemaName() {
		return null;
	}

	public String getTableName() {
		return null;
	}

	@Override public abstract void accept(PostgreSQLLogRegionVisitor v);

	protected void handleParseException(ParseException exception) {
		EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizedMessage(), exception, getClass());
	}
}
