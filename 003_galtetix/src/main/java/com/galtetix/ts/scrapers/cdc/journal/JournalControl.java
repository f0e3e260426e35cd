/*
 * Defines the read-only view of one journal control record: subclasses supply each field through
 * the abstract getters, and the concrete methods here build on them. toString calls every getter
 * once to print all fields. The two is...Initialized checks tell a real value apart from the
 * default that JournalControlFieldRegistry gives for the member and record-number fields.
 */
package com.galtetix.ts.scrapers.cdc.journal;

import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;

import java.sql.Timestamp;

public abstract class JournalControl
  {
	protected JournalControl()
	  {
	  }

	/**
	 * @return the sourceRelativeRecordNumber
	 */
	public abstract int getSourceRelativeRecordNumber();

	public abstract String getJobName();

	public abstract String getJobNumber();

	public abstract String getJobUser();

	public abstract String getJournal();

	public abstract String getLibrary();

	public abstract String getMember();

	public abstract String getJfcObjectName();

	public abstract String getProgram();

	public abstract String getSystem();

	public abstract long getCommitCycleId();

	public abstract char getCode();

	public abstract String getEntityType();

	public abstract long getTimeInMilliseconds();

	public abstract String getUserName();

	/**
	 * Output starts with Object's class@hash text with no separator, and if any getter throws, the
	 * whole call throws.
	 */
	public String toString()
	  {
		StringBuilder builderInterface = new StringBuilder(super.toString());
		builderInterface.append("Object name: {").append(getJfcObjectName())
				.append("} ").append("Job name {").append(getJobName())
				.append("} ").append("Job User {").append(getJobUser())
				.append("} ").append("Journal Name {").append(getJournal())
				.append("} ").append("Library name {").append(getLibrary())
				.append("} ").append("Member name {").append(getMember())
				.append("} ").append("Program name {").append(getProgram())
				.append("} ").append("Source relative record Number {")
				.append(getSourceRelativeRecordNumber()).append("} ")
				.append("System {").append(getSystem()).append("} ")
				.append("Commit cycle id {").append(getCommitCycleId())
				.append("} ").append("Operation {").append(getCode())
				.append("} ").append("Entity type {").append(getEntityType())
				.append("} ").append("Time in milliseconds {")
				.append(getTimeInMilliseconds()).append("} ")
				.append("Time in milliseconds converted to Timestamp {")
				.append(new Timestamp(getTimeInMilliseconds()))
				.append("} ").append("User Name {").append(getUserName())
				.append("} ");
		return builderInterface.toString();
	  }

	public boolean isMemberInitialized()
	  {
		String m = getMember();
		// A null member and a member equal to the registry default both count as not initialized.
		return m != null && !m
				.equals(JournalControlFieldRegistry.JRN_CONTROL_MEMBER
						.getDefaultValue());
	  }

	public boolean isSourceRelativeRecordNumberInitialized()
	  {
		// Calls the getter once more, so an implementation that counts up on each call moves on by
		// one; the cast unboxes the registry default, which must be an Integer.
		return getSourceRelativeRecordNumber() != (Integer) JournalControlFieldRegistry.JRN_CONTROL_CNTRRN
				.getDefaultValue();
	  }

  }
