package com.galtetix.ts.scrapers.cdc.metainfo;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;

/**
 * Row meta information with the additional fields used for Oracle products.
 * 
 */
public class OracleRowMetaInfo extends RowMetaInfo {

	private String jobName;
	private String jobNumber;
	private String jobUser;
	private String journal; // Journal Name
	private String rowId;
	
	private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	/**
	 * Six object references are counted toward the fixed per-instance overhead, independent of
	 * which fields are null.
	 */
	private static final int objectReferencesEstimate = 6 * memoryEstimater.getObjectReferenceSize();
	private static final int actualDataFixedEstimate = 12;
	/**
	 * Computed once per class: object overhead plus 12 bytes of fixed data plus the reference
	 * estimate.
	 */
	private static final int fixedOverhead 
	= memoryEstimater.getObjectOverhead() 
			+ actualDataFixedEstimate 
			+ objectReferencesEstimate;
	
	/**
	 * Package private so only classes of this package, such as the builder, can create it.
	 */	
	OracleRowMetaInfo() {
		super();
	}

	/**
	 * @return The job name
	 */
	@Override
	public String getJobName() {
		return jobName;
	}

	/**
	 * @param jobName The job name to set
	 */
	public void setJobName(String jobName) {
		// The cached estimate is dropped before the field changes, so the next getMemoryEstimate
		// call recomputes it with the new string length.
		this.invalidateMemoryEstimate();
		this.jobName = jobName;
	}

	/**
	 * @return the jobNumber
	 */
	@Override
	public String getJobNumber() {
		return jobNumber;
	}

	/**
	 * @param jobNumber the jobNumber to set
	 */
	public void setJobNumber(String jobNumber) {
		this.invalidateMemoryEstimate();
		this.jobNumber = jobNumber;
	}

	/**
	 * @return the jobUser
	 */
	@Override
	public String getJobUser() {
		return jobUser;
	}

	/**
	 * @param jobUser the jobUser to set
	 */
	public void setJobUser(String jobUser) {
		this.invalidateMemoryEstimate();
		this.jobUser = jobUser;
	}

	/**
	 * @return the journal Name
	 */
	public String getJournal() {
		return journal;
	}

	/**
	 * @param journal The journal Name to set
	 */
	public void setJournal(String journal) {
		this.invalidateMemoryEstimate();
		this.journal = journal;
	}

	/**
	 * @return the rowId
	 */
	public String getRowId() {
		return rowId;
	}

	/**
	 * @param rowid to set
	 */
	public void setRowId(String rowid) {
		this.rowId = rowid;
	}

	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {

		// Parent fields are written first, then jobName, jobUser, journal, jobNumber, program and
		// rowId, in that order. readObject must consume them in exactly this order.
		super.writeObject(outBuffer);
		TSUtils.putStringToByteBuffer(outBuffer, this.getJobName());
		TSUtils.putStringToByteBuffer(outBuffer, this.getJobUser());
		TSUtils.putStringToByteBuffer(outBuffer, this.getJournal());
		TSUtils.putStringToByteBuffer(outBuffer, this.getJobNumber());
		TSUtils.putStringToByteBuffer(outBuffer, this.getProgram());
		TSUtils.putStringToByteBuffer(outBuffer, this.getRowId());
	}

	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) {
		// Must mirror writeObject field for field. Reordering either method shifts every following
		// string into the wrong field.
		super.readObject(inBuffer);
		this.setJobName(TSUtils.getStringFromByteBuffer(inBuffer));
		this.setJobUser(TSUtils.getStringFromByteBuffer(inBuffer));
		this.setJournal(TSUtils.getStringFromByteBuffer(inBuffer));
		this.setJobNumber(TSUtils.getStringFromByteBuffer(inBuffer));
		this.setProgram(TSUtils.getStringFromByteBuffer(inBuffer));
		this.setRowId(TSUtils.getStringFromByteBuffer(inBuffer));
	}

	@Override
	public String toString() {
		StringBuilder builderInterface = new StringBuilder(super.toString());

		builderInterface.append("Job name {").append(this.getJobName()).append("} ")
						.append("Job User {").append(this.getJobUser()).append("} ")
						.append("Journal Name {").append(this.getJournal()).append("} ")
						.append("User name {").append(this.getUserName()).append("} ")
						.append("Program name {").append(this.getProgram()).append("} ");

		return builderInterface.toString();
	}
	
	@Override
	public long getMemoryEstimate() {
		// -1 means no cached value. The result is kept in memoryEstimate until a setter
		// invalidates it.
		if (memoryEstimate == -1) {
			// Starts from the parent estimate. Null strings add nothing beyond the reference
			// already counted in fixedOverhead.
			int computedSize = (int)super.getMemoryEstimate();
			computedSize += fixedOverhead;
			if(null != jobName){
				computedSize += memoryEstimater.getStringMemoryEstimate(jobName.length());
			}
			if(null != jobUser){
				computedSize += memoryEstimater.getStringMemoryEstimate(jobUser.length());
			}
			if(null != jobNumber){
				computedSize += memoryEstimater.getStringMemoryEstimate(jobNumber.length());
			}
			if(null != journal){
				computedSize += memoryEstimater.getStringMemoryEstimate(journal.length());
			}
			// The raw sum is rounded by the estimater before being cached and returned.
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;		
	}

}
