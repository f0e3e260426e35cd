/*
 * Immutable description of one shipped log file: its full name, thread id and sequence number.
 * createKey builds a thread and sequence key from it, while equals and hashCode also include the
 * file name. Because of that, two entries with the same key but different paths are different
 * objects.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class LogShippingFileInfo {

	/**
	 * Create a log shipping file info
	 * @param fullyQualifiedFileName fileName NOT NULL
	 * @param threadId thread id NOT NULL
	 * @param sequenceId sequence# id NOT NULL
	 */
	public LogShippingFileInfo(String fullyQualifiedFileName, int threadId, long sequenceId) {
		// Only fileName is checked, and only when assertions are enabled. threadId and sequenceId
		// are primitives and take any value.
		assert (fullyQualifiedFileName != null) : "fullyQualifiedFileName can not be null";
		this.fullyQualifiedFileName = fullyQualifiedFileName;
		this.threadId = threadId;
		this.sequenceId = sequenceId;
	}	
	
	//----------------------------------------------------------------------
	
	public OracleRedoLogFileThreadIdSequenceIdKey createKey()
	{
		// A new key object is built on each call from thread and sequence only, so entries that
		// differ only in file name produce equal keys.
		return new OracleRedoLogFileThreadIdSequenceIdKey(threadId, sequenceId);
	}
	
	// ----------------------------------------------------------------------	
	
	public final String getFullyQualifiedFileName() {
		return fullyQualifiedFileName;
	}
	
	// ----------------------------------------------------------------------
	
	public final int getThreadId() {
		return threadId;
	}
	
	// ----------------------------------------------------------------------
	
	public final long getSequenceId()
	{
		return sequenceId;
	}

	//----------------------------------------------------------------------
	
	public boolean isManagedByAsm()
	{
		// The '+' prefix is the only test for ASM; the file system is not checked.
		return fullyQualifiedFileName.startsWith("+");
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With assertions disabled the name may be null, so it hashes as 0 here.
		result = prime * result + ((fullyQualifiedFileName == null) ? 0 : fullyQualifiedFileName.hashCode());
		// Folds the 64-bit sequence into 32 bits by XORing its high and low halves. For example,
		// sequence 5 gives 5 ^ 0 = 5, and sequence 2^32 gives 0 ^ 1 = 1.
		result = prime * result + (int) (sequenceId ^ (sequenceId >>> 32));
		result = prime * result + threadId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so subclasses never equal this type. All three fields must match,
		// including the path string compared character for character.
		if (getClass() != obj.getClass())
			return false;
		LogShippingFileInfo other = (LogShippingFileInfo) obj;
		if (fullyQualifiedFileName == null) {
			if (other.fullyQualifiedFileName != null)
				return false;
		} else if (!fullyQualifiedFileName.equals(other.fullyQualifiedFileName))
			return false;
		if (sequenceId != other.sequenceId)
			return false;
		if (threadId != other.threadId)
			return false;
		return true;
	}	
	
	// ----------------------------------------------------------------------
	
	@Override
	public String toString() {
		// Prints the field as fileName although it holds the fully qualified name.
		StringBuilder builder = new StringBuilder();
		builder.append("LogShippingFileInfo [fileName=");
		builder.append(fullyQualifiedFileName);
		builder.append(", threadId=");
		builder.append(threadId);
		builder.append(", sequenceId=");
		builder.append(sequenceId);
		builder.append("]");
		return builder.toString();
	}

	// ----------------------------------------------------------------------
	

	private final String fullyQualifiedFileName;
	private final int threadId;
	private final long sequenceId;

}
