/*
 * Supplies journal control values for rows that come from a refresh, where many journal fields do
 * not exist. The fields a refresh lacks throw AssertionError, which is an Error and so passes
 * through catch (Exception) blocks. The rest return fixed values, the registry's system default, a
 * time taken once, or a per-instance counter.
 */
package com.galtetix.ts.scrapers.cdc.journal;

import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.util.Clock;

import java.sql.Timestamp;

public class RefreshJournalControl extends JournalControl
  {
	private int sourceRelativeRecordNumber;
	private long timeInMilliseconds;

	public RefreshJournalControl()
	  {
		// The time is taken once, so every record numbered by this instance reports the same
		// timestamp.
		this.timeInMilliseconds = Clock.currentTimeMillis();
	  }

	@Override
	public char getCode()
	  {
		// This is the char with value zero, not the digit '0'.
		return 0;
	  }

	@Override
	public long getCommitCycleId()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	@Override
	public String getEntityType()
	  {
		return "RR";
	  }

	@Override
	public String getJfcObjectName()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	@Override
	public String getJobName()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	@Override
	public String getJobNumber()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	@Override
	public String getJobUser()
	  {
		return "=";
	  }

	@Override
	public String getJournal()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	@Override
	public String getLibrary()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	@Override
	public String getMember()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	@Override
	public String getProgram()
	  {
		return "UNKNOWN";
	  }

	// Each call hands out the next record number
	@Override
	public int getSourceRelativeRecordNumber()
	  {
		// Post-increment, so the first call returns 0, the next 1, and so on; past
		// Integer.MAX_VALUE it wraps to a negative number. Calling the inherited
		// isSourceRelativeRecordNumberInitialized also uses up a number.
		return sourceRelativeRecordNumber++;
	  }

	@Override
	public String getSystem()
	  {
		// The registry default must be a String, or this cast throws ClassCastException.
		return (String) JournalControlFieldRegistry.JRN_CONTROL_SYSTEM
				.getDefaultValue();
	  }

	@Override
	public long getTimeInMilliseconds()
	  {
		return timeInMilliseconds;
	  }

	@Override
	public String getUserName()
	  {
		throw new AssertionError(
				"No such journal control field for refresh");
	  }

	/**
	 * Lists only the fields a refresh has, as the inherited toString would throw at the first
	 * missing one, and shows the record number without using one up.
	 */
	@Override
	public String toString()
	  {
		// Rebuilds Object's class@hash prefix by hand, since super.toString() would run
		// JournalControl's version and throw.
		StringBuilder builderInterface = new StringBuilder(getClass().getName() + "@"
				+ Integer.toHexString(hashCode()));
		builderInterface.append("Job User {").append(getJobUser())
				.append("} ").append("Program name {").append(getProgram())
				.append("} ").append("Source relative record Number {")
				.append(sourceRelativeRecordNumber).append("} ")
				.append("System {").append(getSystem()).append("} ")
				.append("Operation {").append(getCode())
				.append("} ").append("Entity type {").append(getEntityType())
				.append("} ").append("Time in milliseconds {")
				.append(timeInMilliseconds).append("} ")
				.append("Time in milliseconds converted to Timestamp {")
				.append(new Timestamp(timeInMilliseconds)).append("} ");
		return builderInterface.toString();
	  }

  }
