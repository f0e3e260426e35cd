/*
 * Read-only view of one redo or archived log file, giving its sequence, thread, member, SCN and
 * time range, size and status. Only getRedoFileName declares the checked EnvironmentUserException,
 * and the constants are shared by every implementation.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Timestamp;

public interface OracleRedoFileInfo {

	public static final long ONLINE_LOG_NULL_SCN = 0; // 0x0000000000000000
	public static final long ONLINE_LOG_MAX_SCN = 281474976710655l; // 0xFFFFFFFFFFFF

	public static final int UNDEFINED_MEMBER_ID = 0;

	public static final String DB_RECOVERY_FILE_DEST_FLAG = "USE_DB_RECOVERY_FILE_DEST";

	public String getRedoFileName() throws EnvironmentUserException;
	public boolean isArchived();
	public long getSequence();
	public long getFirstScn();
	public long getNextScn();
	public boolean isManagedByASM();
	public int getThreadId();
	public Timestamp getFirstTime();
	public Timestamp getNextTime();
	public int getMemberId();
	public long getFileSize();
	public boolean hasNextScn();

	public OracleRedoLogStatus getStatus();

	public Timestamp getCompletionTime();
}
