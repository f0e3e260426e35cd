package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.CdcCheckedAsUncheckedException;
import com.galtetix.ts.assertion.IllegalSectorGroupStateException;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.CurrentPositionInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Objects;

/**
 * This class hides the heavy lifting of dealing with a variable size part (whole backlog) of a
 * {@link LogUnitInfo}. Because it hides the details and operates one Sector Group block at a time,
 * clients can work on a Sector Group abstraction that is from one source. This would be impossible
 * if the client had to use a {@link LogInputStream} directly because the sector group crosses it's
 * buffers from time to time.
 * 
 */
public class LogUnitBlock implements Iterable<SectorGroupRegion>, LogRegionVisitable {

	private LogUnitInfo logUnitInfo;

	private LogInputStream logInputStream;

	// Start of Log data to process (No Input offset as it's the logInputStream job)
	private long startLogUnitRelativeSectorNumber;

	// Start of Log data to process (used to find the absolute file based offset in input)
	private long startFileBasedAbsoluteOffset;

	// Current Parity bits
	private final ModifiableSectorParityBitFlags sectorParityBitsFormat;

	// Current position is in a Log Block
	private CurrentPositionInfo offsetFromStartLogUnitCurrentPosition;

	private long currentPositionLogUnitRelativeOffset;

	private final SectorGroupRegion logBlockRegion;

	/**
	 * Header reads and full sector group reads share this one buffer, so each read overwrites the
	 * last. Sector group sizes must fit in its 61440 bytes.
	 */
	private final ByteBuffer regionBuffer = ByteBuffer.allocate(61440);

	private final SectorGroupHeaderRegion logBlockHeaderRegion;

	/**
	 * Incremented each time this instance is positioned; iterators use it to detect that they
	 * have been invalidated.
	 */
	private transient long modificationCount;

	/**
	 * This is the most recent iterator. Once it is set, the offset getters report its position
	 * instead of the stored fields.
	 */
	private LogUnitBlockIterator it;

	private long currentLogUnitRelativeOffset;

	private long currentLogUnitRelativeSectorNumber;

	public LogUnitBlock() {
		// Header and region fields read through this buffer are decoded as little-endian.
		regionBuffer.order(ByteOrder.LITTLE_ENDIAN);
		logBlockRegion = new SectorGroupRegion();
		logBlockHeaderRegion = new SectorGroupHeaderRegion();
		sectorParityBitsFormat = new ModifiableSectorParityBitFlags();
	}

	/**
	 * Position this instance on the transaction log file. Use this when dealing with the current
	 * position of the transaction log file.
	 * 
	 * @param intoInputStream {@link LogInputStream} to be used for log file input
	 * @param atLogUnitInfoOffset {@link LogUnitInfo} to be used for parity byte details
	 */
	public void position(LogInputStream intoInputStream, LogUnitInfo atLogUnitInfoOffset) {

		requireNotNull(intoInputStream, atLogUnitInfoOffset);
		positionInternal(intoInputStream, atLogUnitInfoOffset);
		// Bumping the count invalidates every earlier iterator. It also marks the instance as
		// positioned for assertLogUnitSet.
		modificationCount++;
	}

	/**
	 * Position this instance on the transaction log file. This variant allows setting an absolute
	 * offset start position on which the current position is within the given Sector Group Block.
	 * 
	 * @param intoInputStream
	 * @param atLogUnitInfoOffset
	 * @param atOffsetFromStartLogUnitOffsetPosition
	 */
	public void position(LogInputStream intoInputStream,
			LogUnitInfo atLogUnitInfoOffset,
			CurrentPositionInfo atOffsetFromStartLogUnitOffsetPosition) {

		requireNotNull(intoInputStream,
				atLogUnitInfoOffset,
				atOffsetFromStartLogUnitOffsetPosition);
		// This check runs before any state changes, so a position from another sequence number
		// leaves this instance untouched.
		checkCurrentPositionIncludedInLogUnit(atLogUnitInfoOffset,
				atOffsetFromStartLogUnitOffsetPosition);
		// positionInternal clears the stored current position, so it must run before the position
		// is assigned below.
		positionInternal(intoInputStream, atLogUnitInfoOffset);
		modificationCount++;
		this.offsetFromStartLogUnitCurrentPosition = atOffsetFromStartLogUnitOffsetPosition;
		// This relies on startLogUnitRelativeSectorNumber, which positionInternal has just set.
		this.currentPositionLogUnitRelativeOffset = getPositionLogUnitRelativeOffset(
				atOffsetFromStartLogUnitOffsetPosition.getCurrentPosition());
		long currentFileBasedAbsoluteOffset = startFileBasedAbsoluteOffset + currentPositionLogUnitRelativeOffset;

		// Later iterators start at this sector group. Example: start offset 8192 and relative
		// offset 1024 give absolute 9216.
		updateRelativeOffsets(currentFileBasedAbsoluteOffset);
	}

	/**
	 * Calculate the absolute file based offset for an offset relative to the log unit, then
	 * retrieve the {@link SectorGroupRegion} at this offset
	 * 
	 * @param currentRelativeLogUnitOffset byte offset from the start of the given log unit
	 * @return A {@link SectorGroupRegion}
	 * @throws EOFException
	 * @throws LogIOException
	 */
	public SectorGroupRegion sectorGroupAtRelativeLogUnitOffset(long currentRelativeLogUnitOffset)
			throws LogIOException,
			EOFException {

		assertLogUnitSet();
		return sectorGroupAtAbsoluteFileOffset(
				logUnitInfo.getStartOffset() + currentRelativeLogUnitOffset);
	}

	public SectorGroupRegion sectorGroupAtAbsoluteFileOffset(long currentFileBasedAbsoluteOffset)
			throws LogIOException,
			EOFException {

		try {
			assertLogUnitSet();
			// Offsets that are not a multiple of 512 are rejected before any read.
			checkSectorBoundary(currentFileBasedAbsoluteOffset);
			// Only the 48-byte header is read first, to learn the total size of the sector group.
			readIntoBlockHeaderRegion(regionBuffer,
					currentFileBasedAbsoluteOffset,
					logBlockHeaderRegion);
			int logBlockSize = logBlockHeaderRegion.getTotalSize();
			// Parity is checked before the full read, so a group from another VLF is rejected
			// after reading only its header.
			checkParityBits(currentFileBasedAbsoluteOffset, logBlockHeaderRegion);
			readIntoSectorGroupRegion(regionBuffer,
					currentFileBasedAbsoluteOffset,
					logBlockRegion,
					logBlockSize);
			// Offsets move only after both reads and the parity check succeed. A failure keeps the
			// previous position.
			updateRelativeOffsets(currentFileBasedAbsoluteOffset);
			// Only the sector group holding the stored current position gets its next slot preset.
			if (currentLogUnitRelativeOffset == currentPositionLogUnitRelativeOffset
					&& offsetFromStartLogUnitCurrentPosition != null) {
				setSlotIdFromCurrentPosition(logBlockRegion, offsetFromStartLogUnitCurrentPosition);
			}
		} catch (CdcCheckedAsUncheckedException e) {
			// This unwraps the failures readInputStream wrapped, so callers see the original
			// LogIOException or EOFException.
			rethrowInitialException(e);
		} catch (NecessityException e) {
			// The rewrap attaches offsets, header, parity flags and the raw buffer for diagnosis.
			throw new NecessityException(collectState(currentFileBasedAbsoluteOffset), e);
		}

		// The same region instance is returned by every call, and its contents change with the
		// next read.
		return logBlockRegion;
	}

	/**
	 * Return the Absolute file based offset of the current Log Block region
	 * 
	 * @return the Absolute file based offset of the current Log Block region
	 */
	public long getCurrentFileBasedAbsoluteOffset() {
		assertLogUnitSet();

		// Without an iterator, both getters return the same offset. With one, they return its last
		// and upcoming sector group.
		if (it == null)
			return startFileBasedAbsoluteOffset + currentLogUnitRelativeOffset;
		else
			return it.currentSectorGroupFileBasedAbsoluteOffset;
	}

	/**
	 * Return the Absolute file based offset of the next Log Block region
	 * 
	 * @return the next Absolute file based offset of the current Log Block region
	 */
	public long getNextFileBasedAbsoluteOffset() {
		assertLogUnitSet();

		if (it == null)
			return startFileBasedAbsoluteOffset + currentLogUnitRelativeOffset;
		else
			return it.nextSectorGroupFileBasedAbsoluteOffset;
	}

	public long getCurrentLogUnitRelativeOffset() {
		assertLogUnitSet();
		return currentLogUnitRelativeOffset;
	}

	public long getCurrentLogUnitRelativeSectorNumber() {
		assertLogUnitSet();
		return currentLogUnitRelativeSectorNumber;
	}

	/**
	 * Calculate the byte offset of a {@link CurrentPosition} relative to the start of the current
	 * log unit.
	 * 
	 * @param currentPosition {@link CurrentPosition} to be used
	 * @return the log unit relative byte offset, 0 if not after the first position
	 */
	public long getPositionLogUnitRelativeOffset(CurrentPosition currentPosition) {
		assertLogUnitSet();
		long sequenceNumber = MssqlBookmarkHandler.getSeqNumFromCurrent(currentPosition);
		// A position with a different sequence number has no offset in this unit.
		if (sequenceNumber != logUnitInfo.getVirtualLogFileNo()) {
			throw new NecessityException(
					"Can not compute the offset for a CurrentPosition that is outside of the current LogUnitInfo "
							+ currentPosition + ":"
							+ logUnitInfo);
		}
		long logUnitRelativeOffset = 0;

		CurrentPosition firstPosition = logUnitInfo.getFirstPosition();

		// Positions not after the first position map to 0. Example: first sector 100 and position
		// sector 104 give (104 - 100) * 512 = 2048.
		if (currentPosition.isAfter(firstPosition)) {
			long sectorNum = MssqlBookmarkHandler.getSectorGroupNumFromCurrent(currentPosition);
			logUnitRelativeOffset = (sectorNum - startLogUnitRelativeSectorNumber)
					* 512L;
		}
		return logUnitRelativeOffset;
	}

	@Override
	public Iterator<SectorGroupRegion> iterator() {

		assertLogUnitSet();
		// This replaces any earlier iterator as the source for the offset getters.
		it = new LogUnitBlockIterator();
		return it;
	}

	/**
	 * Walks sector groups from the current offset until the unit ends or a header is outside the
	 * VLF. Each next() reuses the shared buffer and region, replacing the region returned before.
	 */
	private final class LogUnitBlockIterator implements Iterator<SectorGroupRegion> {

		private long currentSectorGroupFileBasedAbsoluteOffset;
		private long nextSectorGroupFileBasedAbsoluteOffset;
		private final long endFileBasedAbsoluteOffset;
		private final long expectedModificationCount;

		private LogUnitBlockIterator() {
			// Starts where position or the last read left the current offset, not necessarily at
			// the unit start.
			currentSectorGroupFileBasedAbsoluteOffset = startFileBasedAbsoluteOffset
					+ currentLogUnitRelativeOffset;
			nextSectorGroupFileBasedAbsoluteOffset = currentSectorGroupFileBasedAbsoluteOffset;
			// No read begins at or beyond the start offset plus the unit size.
			endFileBasedAbsoluteOffset = startFileBasedAbsoluteOffset
					+ logUnitInfo.getLogUnitSize();
			expectedModificationCount = modificationCount;
		}

		@Override
		public boolean hasNext() {

			checkModificationCount();

			boolean hasNext = false;

			if (nextSectorGroupFileBasedAbsoluteOffset < endFileBasedAbsoluteOffset) {
				// hasNext does I/O into the shared buffer. Read failures come out as
				// CdcCheckedAsUncheckedException.
				readIntoBlockHeaderRegion(regionBuffer,
						nextSectorGroupFileBasedAbsoluteOffset,
						logBlockHeaderRegion);
				// A foreign header ends iteration quietly here. next() on the same header would
				// throw IllegalSectorGroupStateException instead.
				hasNext = sectorParityBitsFormat.isSectorGroupBelongsToVlf(
						logBlockHeaderRegion.getParityByte());
			}
			return hasNext;
		}

		@Override
		public SectorGroupRegion next() {

			checkModificationCount();

			SectorGroupRegion nextSectorGroup;
			try {
				checkSectorBoundary(nextSectorGroupFileBasedAbsoluteOffset);
				// This call also moves the outer current offsets.
				nextSectorGroup = sectorGroupAtAbsoluteFileOffset(nextSectorGroupFileBasedAbsoluteOffset);
				currentSectorGroupFileBasedAbsoluteOffset = nextSectorGroupFileBasedAbsoluteOffset;
				// The iterator advances only after a successful read, by the size recorded in the
				// region itself.
				nextSectorGroupFileBasedAbsoluteOffset = nextSectorGroup
						.getNextOffset(nextSectorGroupFileBasedAbsoluteOffset);
			} catch (LogIOException | EOFException e) {
				// Iterator methods cannot throw checked exceptions, so read failures are wrapped.
				throw new CdcCheckedAsUncheckedException(e);
			}
			return nextSectorGroup;
		}

		@Override
		public void remove() {
			throw new NecessityException("Not supported.");
		}

		private void checkModificationCount() {
			if (expectedModificationCount != modificationCount) {
				throw new ConcurrentModificationException();
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LogUnitBlock [logUnitInfo=");
		builder.append(logUnitInfo);
		builder.append(", logBlockRegion=");
		if (logBlockRegion.isInitialized())
			builder.append(logBlockRegion);
		else
			builder.append("Not Initialized");
		builder.append(", startLogUnitRelativeSectorNumber=");
		builder.append(startLogUnitRelativeSectorNumber);
		builder.append(", startFileBasedAbsoluteOffset=");
		builder.append(startFileBasedAbsoluteOffset);
		builder.append(", currentLogUnitRelativeOffset=");
		builder.append(currentLogUnitRelativeOffset);
		builder.append(", currentLogUnitRelativeSectorNumber=");
		builder.append(currentLogUnitRelativeSectorNumber);
		builder.append(", offsetFromStartLogUnitCurrentPosition=");
		builder.append(offsetFromStartLogUnitCurrentPosition);
		builder.append(", currentPositionLogUnitRelativeOffset=");
		builder.append(currentPositionLogUnitRelativeOffset);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void accept(LogRegionVisitor v) {

		// Visit order is this block, then the log unit, then each sector group in file order.
		v.visit(this);

		logUnitInfo.accept(v);

		// This loop creates a new iterator, which replaces any iterator the caller holds for the
		// offset getters.
		for (SectorGroupRegion region : this) {
			region.accept(v);
		}
	}

	private void positionInternal(LogInputStream intoInputStream, LogUnitInfo atLogUnitInfoOffset) {
		requireNotNull(intoInputStream, atLogUnitInfoOffset);

		logUnitInfo = atLogUnitInfoOffset;
		logInputStream = intoInputStream;
		logBlockRegion.position(atLogUnitInfoOffset);
		sectorParityBitsFormat.setParityBits(atLogUnitInfoOffset);
		startLogUnitRelativeSectorNumber = MssqlBookmarkHandler
				.getSectorGroupNumFromCurrent(atLogUnitInfoOffset.getFirstPosition());
		// Clearing this stops slot presetting until a position call with a current position sets
		// it again.
		offsetFromStartLogUnitCurrentPosition = null;
		it = null;
		currentLogUnitRelativeOffset = 0;
		currentLogUnitRelativeSectorNumber = startLogUnitRelativeSectorNumber;
		startFileBasedAbsoluteOffset = atLogUnitInfoOffset.getStartOffset();
	}

	private void updateRelativeOffsets(long currentFileBasedAbsoluteOffset) {
		// Example: start 8192 and current 9216 give relative 1024, which is sector 1024 / 512 = 2
		// past the first sector.
		currentLogUnitRelativeOffset = currentFileBasedAbsoluteOffset - startFileBasedAbsoluteOffset;
		currentLogUnitRelativeSectorNumber = currentLogUnitRelativeOffset
				/ 512L
				+ startLogUnitRelativeSectorNumber;
	}

	private void rethrowInitialException(CdcCheckedAsUncheckedException e)
			throws LogIOException,
			EOFException {
		Throwable cause = e.getCause();
		// A wrapper without a cause is a NullPointerException here.
		Objects.requireNonNull(cause);

		if (cause instanceof LogIOException) {
			throw (LogIOException) cause;
		} else if (cause instanceof EOFException) {
			throw (EOFException) cause;
		} else {
			throw new NecessityException("Unhandled exception type: " + cause.getClass().getName(),
					cause);
		}
	}

	private void checkParityBits(long offset, SectorGroupHeaderRegion logBlockHeaderRegion) {
		try {
			byte parityByte = logBlockHeaderRegion.getParityByte();
			sectorParityBitsFormat.checkSectorGroupBelongsToVlf(parityByte);
		} catch (IllegalSectorGroupStateException e) {
			// The rewrap adds the offset and file name to the parity failure.
			throw new IllegalSectorGroupStateException("Illegal sector at offset "
					+ offset + " in file" + logUnitFileName(), e);
		}
	}

	private String logUnitFileName() {
		try {
			return logUnitInfo.getFileName();
		} catch (EnvironmentUserException e) {
			throw new NecessityException(e);
		}
	}

	private void checkSectorBoundary(long offset) {
		// Example: 1536 passes, while 1540 fails with NecessityException.
		if (offset % 512L != 0) {
			throw new NecessityException("Log Block start offset bytes are not at sector boundary. "
					+ logUnitInfo
					+ " sector group offset bytes "
					+ offset + ".");
		}
	}

	private void readIntoSectorGroupRegion(ByteBuffer regionBuffer,
			long offset,
			SectorGroupRegion logBlockRegion,
			int logBlockSize)
			throws LogIOException,
			EOFException {

		try {
			// Every read fills the buffer from index 0, and setRegion relies on that.
			regionBuffer.clear();
			regionBuffer.position(0);
			readInputStream(logUnitFileName(),
					regionBuffer,
					offset,
					logBlockSize);
			logBlockRegion.setRegion(regionBuffer,
					0,
					logBlockSize);
		} catch (IllegalSectorGroupStateException e) {
			throw new IllegalSectorGroupStateException("Illegal log block at offset 0x"
					+ Long.toHexString(offset) + " (" + offset + ")" + " expected log block size "
					+ logBlockSize,
					e);
		}
	}

	private void readIntoBlockHeaderRegion(ByteBuffer regionBuffer,
			long offset,
			SectorGroupHeaderRegion blockHeaderRegion) {
		regionBuffer.clear();
		regionBuffer.position(0);
		readInputStream(logUnitFileName(),
				regionBuffer,
				offset,
				48);
		blockHeaderRegion.setRegion(regionBuffer,
				0,
				48);
	}

	private void readInputStream(String fileName, ByteBuffer regionBuffer, long offset, int size) {
		try {
			long bytesRead = logInputStream.read(fileName, regionBuffer, offset, size);
			ensureNonNegativeNumberOfBytesRead(offset, bytesRead);
		} catch (LogIOException | EOFException e) {
			throw new CdcCheckedAsUncheckedException(e);
		}
	}

	private void ensureNonNegativeNumberOfBytesRead(long offset, long bytesRead) {
		// Only -1 means no data; a short positive count is not rejected here.
		if (bytesRead == -1) {
			throw new NecessityException("No data read in file " + logUnitFileName() + " at offset "
					+ offset);
		}
	}

	private void checkCurrentPositionIncludedInLogUnit(LogUnitInfo atLogUnitInfoOffset,
			CurrentPositionInfo atOffsetFromStartLogUnitOffsetPosition) {
		long seqNumFromCurrentPosition = MssqlBookmarkHandler
				.getSeqNumFromCurrent(atOffsetFromStartLogUnitOffsetPosition.getCurrentPosition());
		if (atLogUnitInfoOffset.getVirtualLogFileNo() != seqNumFromCurrentPosition) {
			throw new NecessityException(
					"Current position file sequence number is different from the log unit file sequence number. An offset based on current position can only be done inside a log unit. "
							+ atLogUnitInfoOffset
							+ ": "
							+ atOffsetFromStartLogUnitOffsetPosition);
		}
	}

	private void assertLogUnitSet() {
		// This is checked only when assertions are enabled.
		assert modificationCount > 0 : "position has never been called";
	}

	private String collectState(long currentAbsoluteOffset) {

		StringBuilder b = new StringBuilder();
		b.append("Current absolute offset 0x")
				.append(Long.toHexString(currentAbsoluteOffset));
		// tryAdd keeps a failing toString from hiding the original NecessityException.
		tryAdd(b, " LogUnitInfo ", logUnitInfo);
		tryAdd(b, " logBlockHeaderRegion ", logBlockHeaderRegion);
		tryAdd(b, " logBlockRegion ", logBlockRegion);
		byte parityByte = logBlockHeaderRegion.getParityByte();
		b.append(" Parity byte ")
				.append(parityByte);
		b.append(" isFirstSectorInLogBlock ").append(
				sectorParityBitsFormat.isFirstSectorInLogBlock(parityByte));
		b.append(" isLastSectorInLogBlock ").append(
				sectorParityBitsFormat.isLastSectorInLogBlock(parityByte));
		b.append(" isSectorGroupBelongsToVlf ").append(
				sectorParityBitsFormat.isSectorGroupBelongsToVlf(parityByte));
		b.append(" isSectorRemapped ").append(
				sectorParityBitsFormat.isSectorRemapped(parityByte));
		// This dumps the whole 61440-byte buffer, including bytes left over from earlier reads.
		b.append(" raw ").append(Utils.hex(regionBuffer.array()));
		return b.toString();
	}

	private void tryAdd(StringBuilder b, String prefix, Object o) {
		b.append(prefix);
		try {
			b.append("{").append(o.toString()).append("}");
		} catch (RuntimeException e) {
			b.append(e.getMessage());
		}
	}

	private void setSlotIdFromCurrentPosition(SectorGroupRegion sectorGroupRegion,
			CurrentPositionInfo offsetCurrentPositionInfo) {
		// The record number is truncated to int.
		int slotId = (int) MssqlBookmarkHandler
				.getRecordNumFromCurrent(offsetCurrentPositionInfo.getCurrentPosition());

		// If current position is exclusive then we advance to the next slot after the current
		// position.
		if (offsetCurrentPositionInfo.getPositionInclusiveness().isExclusive()) {
			// An inclusive position resumes at its own record; an exclusive one resumes at the
			// following record.
			slotId++;
		}
		sectorGroupRegion.setNextSlotId(slotId);
	}

	private void requireNotNull(LogInputStream intoInputStream, LogUnitInfo atLogUnitInfoOffset) {
		Objects.requireNonNull(atLogUnitInfoOffset);
		Objects.requireNonNull(intoInputStream);
	}

	private void requireNotNull(LogInputStream intoInputStream,
			LogUnitInfo atLogUnitInfoOffset,
			CurrentPositionInfo atOffsetFromStartLogUnitOffsetPosition) {
		requireNotNull(intoInputStream, atLogUnitInfoOffset);
		Objects.requireNonNull(atOffsetFromStartLogUnitOffsetPosition);
	}
}
