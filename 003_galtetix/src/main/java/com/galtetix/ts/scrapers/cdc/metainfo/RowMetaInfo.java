/*
 * Holds per-row metadata (user, program, time, commit cycle) for several CDC sources, serializes
 * it to and from a big-endian byte buffer, and reports an estimate of its heap size. The estimate
 * is cached in memoryEstimate, with -1 meaning stale. Setters of the string fields reset the
 * cache, while the two long setters leave it alone because fixed-size fields are already counted
 * in fixedOverhead. OracleRowMetaInfo extends both the byte layout and the estimate by calling
 * these base methods first, and it shares the protected cache.
 */
package com.galtetix.ts.scrapers.cdc.metainfo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.cdc.ByteBufferSerializable;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;

/**
 * Contains common row information for many CDC sources
 *
 */
public class RowMetaInfo implements MemoryEstimatable, ByteBufferSerializable
  {
	private String userName;
	private long timeInMilliseconds;
	protected transient int memoryEstimate = -1;
	private String program;
	/**
	 * Starts at -1 until set; it is written and read like any other long, so -1 crosses the byte
	 * buffer unchanged.
	 */
	private long commitCycleId = -1L;
	private final static MemoryEstimater memoryEstimater = MemoryEstimater
			.getMemoryEstimater();
	private final static int objectReferencesEstimate = 2
			* memoryEstimater.getObjectReferenceSize();
	private final static int actualDataFixedEstimate = 20;
	private final static int fixedOverhead = memoryEstimater
			.getObjectOverhead() + actualDataFixedEstimate
			+ objectReferencesEstimate;

	// This constructor is being called only from inside RowMetaInfoBuilder, which is preventing construction of RowMetaInfo instances
	// Constructor should be with package access and should stay this way
	RowMetaInfo()
	  {
	  }

	/**
	 * @return the userName
	 */
	public String getUserName()
	  {
		return userName;
	  }

	public void setUserName(String userName)
	  {
		invalidateMemoryEstimate();
		this.userName = userName;
	  }

	/**
	 * @return the timeInMilliseconds
	 */
	public long getTimeInMilliseconds()
	  {
		return timeInMilliseconds;
	  }

	public void setTimeInMilliseconds(long timeInMilliseconds)
	  {
		this.timeInMilliseconds = timeInMilliseconds;
	  }

	public long getCommitCycleId()
	  {
		return commitCycleId;
	  }

	public void setCommitCycleId(long commitCycleId)
	  {
		this.commitCycleId = commitCycleId;
	  }

	/**
	 * @return the program
	 */
	public String getProgram()
	  {

		return program;
	  }

	public void setProgram(String program)
	  {
		invalidateMemoryEstimate();
		this.program = program;
	  }

	protected void invalidateMemoryEstimate()
	  {
		memoryEstimate = -1;
	  }

	/**
	 * The sum is fixedOverhead plus one string estimate per non-null string field, so a row with
	 * both strings null costs only the rounded fixedOverhead. The result is stored and reused
	 * until the next invalidation.
	 */
	public long getMemoryEstimate()
	  {
		if (memoryEstimate == -1) // invalidated, need to recalculate
		  {
			int runningEstimate = fixedOverhead;

			if (null != userName)
			  {
				runningEstimate += memoryEstimater.getStringMemoryEstimate(userName.length());
			  }
			if (null != program)
			  {
				runningEstimate += memoryEstimater.getStringMemoryEstimate(program.length());
			  }

			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);
		  }

		return memoryEstimate;
	  }

	/**
	 * Fields must be read in the same order that writeObject puts them: user name, program, time,
	 * commit cycle id. Going through the setters resets the cached estimate.
	 */
	public void readObject(ByteArrayDecoderBE inBuffer)
	  {

		setUserName(TSUtils.getStringFromByteBuffer(inBuffer));
		setProgram(TSUtils.getStringFromByteBuffer(inBuffer));
		setTimeInMilliseconds(inBuffer.getLong());
		setCommitCycleId(inBuffer.getLong());
	  }

	public void writeObject(ByteArrayDecoderBE outBuffer)
	  {
		TSUtils.putStringToByteBuffer(outBuffer, getUserName());
		TSUtils.putStringToByteBuffer(outBuffer, getProgram());
		outBuffer.putLong(getTimeInMilliseconds());
		outBuffer.putLong(getCommitCycleId());
	  }

	/**
	 * Begins with a space and carries no class name.
	 */
	public String toString()
	  {
		StringBuilder builderInterface = new StringBuilder();
		builderInterface.append(" User Name {").append(getUserName())
				.append("} ").append("Program name {").append(getProgram())
				.append("} ").append("Time in milliseconds {")
				.append(getTimeInMilliseconds()).append("} ")
				.append("CommitCycleId {").append(getCommitCycleId()).append("} ");
		return builderInterface.toString();
	  }

	/**
	 * These are defaults for sources without job data; OracleRowMetaInfo overrides all three.
	 */
	public String getJobUser()
	  {
		return "=";
	  }

	public String getJobName()
	  {
		return null;
	  }

	public String getJobNumber()
	  {
		return null;
	  }

  }
