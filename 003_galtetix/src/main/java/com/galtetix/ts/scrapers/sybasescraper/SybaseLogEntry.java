/*
 * Holds the fields decoded from one Sybase log record on top of the generic LogEntry, each
 * starting at -1 until set. writeObject and readObject stream fifteen of these fields through a
 * big-endian buffer after the base class's own data, so both must list them in the same order. The
 * memory estimate is computed once and cached. isRegularDML classifies the entry by its op code
 * alone.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;

public class SybaseLogEntry extends LogEntry {
	/**
	 * Sentinel for a field that was never filled; getMemoryEstimate also uses it to mean the
	 * estimate is not computed yet.
	 */
	private static final int INVALID = -1;

	protected int recordLength = INVALID;
	protected int padLength = INVALID;
	protected long undoPageNo = INVALID;
	protected int undoRecordNo = INVALID;
	protected int sybaseOpCode = INVALID;
	protected int status = INVALID;
	protected int odcStat = INVALID;
	protected int suid = INVALID;
	protected int uid = INVALID;
	protected int xnewstatus = INVALID;
	protected int pointerPage = INVALID;
	protected int pointerRno = INVALID;
	public int startOffset = INVALID;
	public int xoldvlen = INVALID;
	public int xnewvlen = INVALID;
	public int xoldstatus = INVALID;

	private transient int sybaseLogEntryMemoryEstimate = INVALID;

	public SybaseLogEntry() {
		super((char) 0);
	}

	@Override
	public String toString() {
		String stringRepl = super.toString();
		stringRepl += ", sybaseOpCode: " + Utility.getOpCodeAsString(sybaseOpCode);
		stringRepl += ", recordLength: " + recordLength;
		stringRepl += ", padLength: " + padLength;
		stringRepl += ", undoPageNo: " + undoPageNo;
		stringRepl += ", undoRecordNo: " + undoRecordNo;
		stringRepl += ", status: " + status;
		stringRepl += ", odcStat: " + odcStat;
		stringRepl += ", pointerPage: " + pointerPage;
		stringRepl += ", pointerRno: " + pointerRno;
		stringRepl += ", startOffset: " + startOffset;
		stringRepl += ", xoldvlen: " + xoldvlen;
		stringRepl += ", xnewvlen: " + xnewvlen;
		stringRepl += ", xoldstatus: " + xoldstatus;
		stringRepl += ", xnewstatus: " + xnewstatus;
		return stringRepl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof SybaseLogEntry) {
			SybaseLogEntry anotherEntry = (SybaseLogEntry) o;
			// Two entries are equal when log position, op code, object id, record length and the
			// three status fields match; undo pointers, value lengths and offsets are not
			// compared.
			return getCurrentLogPosition().equals(anotherEntry.getCurrentLogPosition()) && this.sybaseOpCode == anotherEntry.sybaseOpCode && this.getObjectId() == anotherEntry.getObjectId()
				&& this.recordLength == anotherEntry.recordLength && this.status == anotherEntry.status && this.odcStat == anotherEntry.odcStat && this.xnewstatus == anotherEntry.xnewstatus;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		assert false : "hashCode not implemented";
		return 1;
	}

	@Override
  public void writeObject(ByteArrayDecoderBE outBuffer) 
	{
		// Base fields come first; the sequence below must stay identical to readObject, and any
		// field added here also changes the 64 bytes counted by getStorageSize.
		super.writeObject(outBuffer);
		outBuffer.putInt(recordLength);
		outBuffer.putInt(padLength);
		outBuffer.putLong(undoPageNo);
		outBuffer.putInt(undoRecordNo);
		outBuffer.putInt(sybaseOpCode);
		outBuffer.putInt(status);
		outBuffer.putInt(odcStat);
		outBuffer.putInt(suid);
		outBuffer.putInt(xnewstatus);
		outBuffer.putInt(pointerPage);
		outBuffer.putInt(pointerRno);
		outBuffer.putInt(startOffset);
		outBuffer.putInt(xoldvlen);
		outBuffer.putInt(xnewvlen);
		outBuffer.putInt(xoldstatus);
  }
  
	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) 
	{
		super.readObject(inBuffer);
		recordLength =inBuffer.getInt();
		padLength =inBuffer.getInt();
		undoPageNo =inBuffer.getLong();
		undoRecordNo = inBuffer.getInt();
		sybaseOpCode = inBuffer.getInt();
		status = inBuffer.getInt();
		odcStat = inBuffer.getInt();
	  suid = inBuffer.getInt();
	  xnewstatus = inBuffer.getInt();
	  pointerPage = inBuffer.getInt();
	  pointerRno = inBuffer.getInt();
	  startOffset = inBuffer.getInt();
	  xoldvlen = inBuffer.getInt();
	  xnewvlen = inBuffer.getInt();
	  xoldstatus = inBuffer.getInt();
  }

	@Override
	public long getMemoryEstimate() {
		if (sybaseLogEntryMemoryEstimate == INVALID) {
			// Computed on the first call and reused; the base estimate is narrowed to int before
			// the 64 bytes of this class's fields are added.
			sybaseLogEntryMemoryEstimate = (int) super.getMemoryEstimate();
			sybaseLogEntryMemoryEstimate += 16 * 4;
		}
		return sybaseLogEntryMemoryEstimate;
	}

	@Override
	public int getStorageSize() {
		// Adds the bytes written by writeObject: fourteen ints at 4 bytes plus undoPageNo as an
		// 8-byte long, 56 + 8 = 64 = 16 * 4.
		return super.getStorageSize() + 16 * 4;
	}

	/**
	 * Returns the undo page number, or -1 when no record data has been set.
	 */
	public long getRevertPageNo() {
		return undoPageNo;
	}

	public int getRevertRecNo() {
		return undoRecordNo;
	}

	@Override
	public boolean isRegularDML() {
		boolean returnValue = false;

		// Sybase log op codes of row-level insert, update and delete records
		if (sybaseOpCode == 4 || sybaseOpCode == 5 || sybaseOpCode == 9 || sybaseOpCode == 63 || sybaseOpCode == 66 || sybaseOpCode == 65
			|| sybaseOpCode == 49 || sybaseOpCode == 6) {
			returnValue = true;
		}
		return returnValue;
	}

}
