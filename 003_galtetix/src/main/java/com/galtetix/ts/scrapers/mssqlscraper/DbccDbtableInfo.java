package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * This class implements access to information from DBCC DBTABLE command.
 */
public class DbccDbtableInfo {
	private CurrentPosition lastPosition;
	private CurrentPosition nextPosition;
	private CurrentPosition backupPosition;
	
	/**
	 * References are stored as passed, with no copying or null checks, so each getter returns the
	 * caller's object and may return null.
	 */
	public DbccDbtableInfo(CurrentPosition lastPositionIn, CurrentPosition nextPositionIn, CurrentPosition backupPositionIn) {
		lastPosition = lastPositionIn;
		nextPosition = nextPositionIn;
		backupPosition = backupPositionIn;
	}
	
	/*
	 * The following methods give access to the result of the DBCC command.
	 * Do not modify the returned objects.
	 */	
	public CurrentPosition getLastPosition() {
		return lastPosition;
	}
	
	public CurrentPosition getNextPosition() {
		return nextPosition;
	}
	
	public CurrentPosition getBackupPosition() {
		return backupPosition;
	}

}
