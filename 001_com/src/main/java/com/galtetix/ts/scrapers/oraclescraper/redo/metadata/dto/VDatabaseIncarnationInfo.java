/*
 * Immutable pair of an incarnation's resetlogs id and resetlogs SCN. It has no equals override, so
 * two instances with equal values are still different objects in sets and maps.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * The database incarnation that starts at a resetlogs SCN, with its resetlogs id.
 */
public class VDatabaseIncarnationInfo {
	private final long resetLogsId;
	private final long resetScn;

	public VDatabaseIncarnationInfo(long resetLogsId, long resetScn) {
		this.resetLogsId = resetLogsId;
		this.resetScn = resetScn;
	}

	public final long getResetLogsId() {
		return resetLogsId;
	}

	public final long getResetScn() {
		return resetScn;
	}

	@Override
	public String toString() {
		return "VDatabaseIncarnationInfo [resetLogsId=" + resetLogsId + ", resetScn=" + resetScn + "]";
	}
}
