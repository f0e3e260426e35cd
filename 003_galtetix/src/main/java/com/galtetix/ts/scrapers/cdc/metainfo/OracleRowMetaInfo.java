package com.galtetix.ts.scrapers.cdc.metainfo;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;

/**
 * Row meta info specific for the Oracle CDC
 *
 */
public class OracleRowMetaInfo extends RowMetaInfo
  {
	// This constructor is being called only from inside RowMetaInfoBuilder, which is preventing construction of RowMetaInfo instances
	// Constructor should be with package access and should stay this way
	OracleRowMetaInfo()
	  {
	  }

	/**
	 * jobName, jobUser, journal and jobNumber are measured by getMemoryEstimate, so their setters
	 * must invalidate the cached estimate before changing them.
	 */
	private String jobName;
	private String jobUser;
	private String journal;
	private String rowId;
	private String jobNumber;
	private final static MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	private final static int objectReferencesEstimate = 6 * memoryEstimater.getObjectReferenceSize();
	private final static int actualDataFixedEstimate = MemoryEstimater.Primitive.CHAR + MemoryEstimater.Primitive.LONG;
	/**
	 * Added on top of the base class estimate; it does not depend on field contents.
	 */
	private final static int fixedOverhead = memoryEstimater.getObjectOverhead() + actualDataFixedEstimate
			+ objectReferencesEstimate;

	@Override
	public String getJobName()
	  {
		return jobName;
	  }

	public void setJobName(String jobName)
	  {
		invalidateMemoryEstimate();
		this.jobName = jobName;
	  }

	@Override
	public String getJobNumber()
	  {
		return jobNumber;
	  }

	public void setJobNumber(String jobNumber)
	  {
		invalidateMemoryEstimate();
		this.jobNumber = jobNumber;
	  }

	@Override
	public String getJobUser()
	  {
		return jobUser;
	  }

	public void setJobUser(String jobUser)
	  {
		invalidateMemoryEstimate();
		this.jobUser = jobUser;
	  }

	public String getJournal()
	  {
		return journal;
	  }

	public void setJournal(String journal)
	  {
		invalidateMemoryEstimate();
		this.journal = journal;
	  }

	public String getRowId()
	  {
		return rowId;
	  }

	/**
	 * rowId is not measured by the memory estimate, so changing it leaves the cached estimate
	 * valid.
	 */
	public void setRowId(String rowid)
	  {
		this.rowId = rowid;
	  }

	/**
	 * This order is the byte layout: base fields, then job name, job user, journal, job number,
	 * program and row id. Program appears twice, once from the base class and once here. readObject must
	 * follow exactly this order.
	 */
	public void writeObject(ByteArrayDecoderBE outBuffer)
	  {
		super.writeObject(outBuffer);
		TSUtils.putStringToByteBuffer(outBuffer, getJobName());
		TSUtils.putStringToByteBuffer(outBuffer, getJobUser());
		TSUtils.putStringToByteBuffer(outBuffer, getJournal());
		TSUtils.putStringToByteBuffer(outBuffer, getJobNumber());
		TSUtils.putStringToByteBuffer(outBuffer, getProgram());
		TSUtils.putStringToByteBuffer(outBuffer, getRowId());
	  }

	/**
	 * Setters are used so that each value read also invalidates the memory estimate.
	 */
	public void readObject(ByteArrayDecoderBE inBuffer)
	  {
		super.readObject(inBuffer);
		setJobName(TSUtils.getStringFromByteBuffer(inBuffer));
		setJobUser(TSUtils.getStringFromByteBuffer(inBuffer));
		setJournal(TSUtils.getStringFromByteBuffer(inBuffer));
		setJobNumber(TSUtils.getStringFromByteBuffer(inBuffer));
		setProgram(TSUtils.getStringFromByteBuffer(inBuffer));
		setRowId(TSUtils.getStringFromByteBuffer(inBuffer));
	  }

	public String toString()
	  {
		StringBuilder builderInterface = new StringBuilder(super.toString());
		builderInterface.append("Job name {").append(getJobName()).append("} ").append("Job User {")
				.append(getJobUser()).append("} ").append("Journal Name {").append(getJournal()).append("} ")
				.append("User name {").append(getUserName()).append("} ").append("Program name {")
				.append(getProgram()).append("} ");
		return builderInterface.toString();
	  }

	public long getMemoryEstimate()
	  {
		if (memoryEstimate == -1) // invalidated, need to recalculate
		  {
			// The base call stores its own rounded partial result in the shared memoryEstimate
			// field; that value is replaced below, so the field holds the full size only after
			// this method returns.
			int computedSize = (int) super.getMemoryEstimate();
			computedSize += fixedOverhead;

			if (null != jobName) computedSize += memoryEstimater.getStringMemoryEstimate(jobName.length());
			if (null != jobUser) computedSize += memoryEstimater.getStringMemoryEstimate(jobUser.length());
			if (null != jobNumber) computedSize += memoryEstimater.getStringMemoryEstimate(jobNumber.length());
			if (null != journal) computedSize += memoryEstimater.getStringMemoryEstimate(journal.length());

			// The base part was already rounded, so it is rounded twice.
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		  }
		return memoryEstimate;
	  }
  }
