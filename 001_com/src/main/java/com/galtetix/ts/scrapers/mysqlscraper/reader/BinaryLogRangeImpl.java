package com.galtetix.ts.scrapers.mysqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * Immutable value holding one binary log file's name, position bounds, GTID flag and server UUID.
 * containsPosition tests a read position against the bounds, equals and hashCode compare all five
 * fields, and toString writes them as tab-terminated text.
 */
public class BinaryLogRangeImpl implements BinaryLogRange {
	/**
	 * Every field written by toString is followed by this tab, including the last one.
	 */
	protected static final String DELIMITER = "\t";

	private final String fileName;
	private final CurrentPosition firstPosition;
	private final CurrentPosition lastPosition;
	private final Boolean isGtidEnabled;
	private final String ServerUUID;
	
	/**
	 * Protected, so instances come from this package or from subclasses.
	 */
	protected BinaryLogRangeImpl(
			String fileName
			, CurrentPosition firstPosition
			, CurrentPosition lastPosition
			, Boolean isGTIDEnabled
			, String ServerUUID
			) {
		
		
		assert fileName != null;
		assert firstPosition != null;
		assert lastPosition != null;
		
		// The Boolean is unboxed here, so a null isGTIDEnabled throws NullPointerException even
		// when assertions are off.
		if(isGTIDEnabled) {
			// A UUID is required only when GTID is enabled, and only checked when assertions are
			// on.
			assert ServerUUID != null;
		}
		this.fileName = fileName;
		this.firstPosition = firstPosition;
		this.lastPosition = lastPosition;
		this.isGtidEnabled = isGTIDEnabled;
		this.ServerUUID = ServerUUID;
		
	}
	
	@Override
	public final String getFileName() {
		return this.fileName;
	}

	@Override
	public final CurrentPosition getFirstPosition() {
		return this.firstPosition;
	}
	
	@Override
	public final Boolean isGtidEnabled() {
		return this.isGtidEnabled;
	}

	@Override
	public final CurrentPosition getLastPosition() {
		return this.lastPosition;
	}
		
	@Override
	public final String getGtidServerUuid() {
		return this.ServerUUID;
	}

	@Override
	public boolean containsPosition(CurrentPosition readPosition) {
		// Inside means not before the first position and before the last one, so the last position
		// itself is outside whenever isBefore is strict.
		return ! readPosition.isBefore(firstPosition) && readPosition.isBefore(lastPosition);
	}

	
	
	/**
	 * Uses the same five fields as equals, keeping equal objects at equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ServerUUID == null) ? 0 : ServerUUID.hashCode());
		result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
		result = prime * result + ((firstPosition == null) ? 0 : firstPosition.hashCode());
		result = prime * result + ((isGtidEnabled == null) ? 0 : isGtidEnabled.hashCode());
		result = prime * result + ((lastPosition == null) ? 0 : lastPosition.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class is compared, so a subclass instance never equals a BinaryLogRangeImpl.
		if (getClass() != obj.getClass())
			return false;
		BinaryLogRangeImpl other = (BinaryLogRangeImpl) obj;
		if (ServerUUID == null) {
			if (other.ServerUUID != null)
				return false;
		} else if (!ServerUUID.equals(other.ServerUUID))
			return false;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		if (firstPosition == null) {
			if (other.firstPosition != null)
				return false;
		} else if (!firstPosition.equals(other.firstPosition))
			return false;
		if (isGtidEnabled == null) {
			if (other.isGtidEnabled != null)
				return false;
		} else if (!isGtidEnabled.equals(other.isGtidEnabled))
			return false;
		if (lastPosition == null) {
			if (other.lastPosition != null)
				return false;
		} else if (!lastPosition.equals(other.lastPosition))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getFileName()).append(DELIMITER);
		builder.append(getFirstPosition()).append(DELIMITER);
		builder.append(getLastPosition()).append(DELIMITER);
		// The UUID slot is empty when GTID is off, for example "f\tp1\tp2\t\t"; a null flag would
		// throw on unboxing.
		builder.append(isGtidEnabled() ? getGtidServerUuid() : "" ).append(DELIMITER);
		return builder.toString();
	}
	
	
}
