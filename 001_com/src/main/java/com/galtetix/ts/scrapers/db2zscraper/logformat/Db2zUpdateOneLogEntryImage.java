/*
 * Holds one log entry's buffer, offset and length, plus an undo/redo record view over its first
 * 160 bytes that supplies the update variation. withLogEntry resets all state and must come before
 * getVariation. discardHeaderFromOffsetAndLength then moves the offset and length past that header
 * for the variation handlers.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import java.nio.ByteBuffer;

public class Db2zUpdateOneLogEntryImage extends Db2zUpdateLogEntryImage {
	
	private final Db2zUndoRedoRecordRegion undoRedoRecordRegion = new Db2zUndoRedoRecordRegion();
	private ByteBuffer buffer;
	private int offset;
	private int length;

	public Db2zUpdateOneLogEntryImage withLogEntry(ByteBuffer buffer, int offset, int length) {
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;
		// The record view always covers 160 bytes, whatever length is passed in.
		undoRedoRecordRegion.setRegion(buffer, offset, Db2zUndoRedoRecordRegion.LENGTH);
		return this;
	}
	
	final ByteBuffer getBuffer() {
		return buffer;
	}

	final void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	final int getOffset() {
		return offset;
	}

	final void setOffset(int offset) {
		this.offset = offset;
	}

	final int getLength() {
		return length;
	}

	final void setLength(int length) {
		this.length = length;
	}

	@Override
	LogRecordEntryVarnFlag getVariation() {
		// Returns null until withLogEntry has set a buffer.
		if(buffer == null) {
			return null;
		} else {
			return undoRedoRecordRegion.getLogRecordEntryUpdateVariation();
		}
		
	}
	
	@Override
	void discardHeaderFromOffsetAndLength() {
		// Each call shifts the window by another 160 bytes. For example, offset 100 and length 400
		// become 260 and 240.
		offset += Db2zUndoRedoRecordRegion.LENGTH;
		length -= Db2zUndoRedoRecordRegion.LENGTH;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zUpdateOneLogEntryImage [undoRedoRecordRegion=");
		builder.append(undoRedoRecordRegion);
		builder.append("]");
		return builder.toString();
	}

}
