/*
 * Stores the metadata of one redo log file in final fields: name, archive flag, status, thread,
 * member, sequence, SCN range with its start and end times, size and completion time. The
 * constructor checks key fields with assertions, and the getters return the stored values through
 * the OracleRedoFileInfo interface. Two methods derive answers from those values: whether the name
 * marks ASM storage, and whether the SCN range has a real upper end. Equality and hashing cover
 * all twelve fields, so two instances match only when every value agrees.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import java.sql.Timestamp;

public class OracleRedologFileInfo implements OracleRedoFileInfo {
	private final String redoFileName;
	private final boolean isArchived;
	private final OracleRedoLogStatus status;
	private final int threadId;
	private final int memberId;
	private final long sequence;
	private final long firstScn;
	private final Timestamp firstTime;
	private final long nextScn;
	private final Timestamp nextTime;
	private final long fileSize;
	private final Timestamp completionTime;

	public OracleRedologFileInfo(String redoFileName, boolean isArchived, OracleRedoLogStatus status, int threadId, int memberId, long sequence,
			long firstScn, Timestamp firstTime, long nextScn, Timestamp nextTime, long fileSize, Timestamp completionTime) {
		// there must be status for each file
		assert (status != null) : "status can not be null";
		// These assert checks, like the status check above, run only when the JVM is started with
		// assertions enabled; otherwise any value, including a null status, is stored as given.
		assert (threadId > 0) : "threadId has to be positive number";
		assert (memberId >= 0): "memberId has to be positive number or 0 for online logs";
		assert (firstScn != 0) : "firstScn can not be 0";
		assert (firstTime != null) : "firstTime can not be null";
		// A nextScn of 0 passes this check, and hasNextScn then reports that there is no next SCN.
		assert (nextScn >= 0) : "nextScn can not be negative";

		this.redoFileName = redoFileName;
		this.isArchived = isArchived;
		this.status = status;
		this.threadId = threadId;
		this.memberId = memberId;
		this.sequence = sequence;
		this.firstScn = firstScn;
		this.firstTime = firstTime;
		this.nextScn = nextScn;
		// nextTime and completionTime are not checked and may be null; toString prints "-" for
		// them.
		this.nextTime = nextTime;
		this.fileSize = fileSize;
		this.completionTime = completionTime;
	}

	@Override
	public String getRedoFileName() {
		return redoFileName;
	}

	@Override
	public boolean isArchived() {
		return isArchived;
	}

	@Override
	public long getSequence() {
		return sequence;
	}

	@Override
	public long getFirstScn() {
		return firstScn;
	}

	@Override
	public long getNextScn() {
		return nextScn;
	}

	@Override
	public boolean isManagedByASM() {
		// For example, "+DATA/redo01.log" gives true and "redo01.log" gives false, while a null
		// name gives false rather than throwing.
		return redoFileName != null && redoFileName.startsWith("+");
	}

	@Override
	public int getThreadId() {
		return threadId;
	}

	@Override
	public Timestamp getFirstTime() {
		return firstTime;
	}

	@Override
	public Timestamp getNextTime() {
		return nextTime;
	}

	@Override
	public int getMemberId() {
		return memberId;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	@Override
	public boolean hasNextScn() {
		// 0 and the maximum SCN value (0xFFFFFFFFFFFF) both mean there is no next SCN
		return nextScn != 0 && nextScn != 281474976710655L;
	}

	@Override
	public OracleRedoLogStatus getStatus() {
		return status;
	}

	@Override
	public Timestamp getCompletionTime() {
		return completionTime;
	}

	@Override
	public int hashCode() {
		// Each long is folded into an int by XOR of its high and low 32 bits, booleans map to 1231
		// or 1237, and null references count as 0, so equal objects under equals produce equal
		// hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((completionTime == null) ? 0 : completionTime.hashCode());
		result = prime * result + (int) (fileSize ^ (fileSize >>> 32));
		result = prime * result + (int) (firstScn ^ (firstScn >>> 32));
		result = prime * result + ((firstTime == null) ? 0 : firstTime.hashCode());
		result = prime * result + (isArchived ? 1231 : 1237);
		result = prime * result + memberId;
		result = prime * result + (int) (nextScn ^ (nextScn >>> 32));
		result = prime * result + ((nextTime == null) ? 0 : nextTime.hashCode());
		result = prime * result + ((redoFileName == null) ? 0 : redoFileName.hashCode());
		result = prime * result + (int) (sequence ^ (sequence >>> 32));
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + threadId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class comparison means an instance of a subclass never equals an
		// OracleRedologFileInfo, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		OracleRedologFileInfo other = (OracleRedologFileInfo) obj;

		if (completionTime == null) {
			if (other.completionTime != null) {
				return false;
			}
		} else if (!completionTime.equals(other.completionTime)) {
			return false;
		}
		if (fileSize != other.fileSize) {
			return false;
		}
		if (firstScn != other.firstScn) {
			return false;
		}
		if (firstTime == null) {
			if (other.firstTime != null) {
				return false;
			}
		} else if (!firstTime.equals(other.firstTime)) {
			return false;
		}
		if (isArchived != other.isArchived) {
			return false;
		}
		if (memberId != other.memberId) {
			return false;
		}
		if (nextScn != other.nextScn) {
			return false;
		}
		if (nextTime == null) {
			if (other.nextTime != null) {
				return false;
			}
		} else if (!nextTime.equals(other.nextTime)) {
			return false;
		}
		if (redoFileName == null) {
			if (other.redoFileName != null) {
				return false;
			}
		} else if (!redoFileName.equals(other.redoFileName)) {
			return false;
		}
		if (sequence != other.sequence) {
			return false;
		}
		// status is compared by reference with != rather than with equals.
		if (status != other.status) {
			return false;
		}
		if (threadId != other.threadId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Fields appear in the order name, thread, sequence, member, first SCN, first time, next
		// SCN, next time, size, completion time and quoted status; a null time or status prints as
		// "-".
		return new StringBuilder().append("[").append(redoFileName).append("]@[").append(threadId).append(",").append(sequence).append(",")
				.append(memberId).append(",").append(firstScn).append(",").append(firstTime).append(",").append(nextScn).append(",")
				.append(null != nextTime ? nextTime : "-").append(",").append(",").append(fileSize).append(",")
				.append(null != completionTime ? completionTime : "-").append(",").append(null != status ? ("'" + status + "'") : "-")
				.append("]").toString();
	}
}
