/*
 * Logs each replication event it receives to standard output. It prints a header with the table
 * path, table name and decoded event name, then the data, source data, before and source before
 * images, each listed column by column. The publisher calls init, then processReplicationEvent for
 * each event, then finish; init and finish do nothing here.
 */
package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;

public class Timestamp12UserExitSample implements UserExitIF
{
	/**
	 * Turns an event code into a readable name. For example, 2097152 >> 16 is 32, giving
	 * AFTER_DELETE_EVENT, while 16 shifts to 0 and stays BEFORE_INSERT_EVENT.
	 */
	private String getEventName(int eventType)
	{
		// after events carry the base event code in the upper 16 bits
		int afterEvent = (eventType >> 16);
		String name = "BEFORE_";
		if (afterEvent > 0)
		{
			eventType = afterEvent;
			name = "AFTER_";
		}
		switch (eventType)
		{
		case 16:
			return name + "INSERT_EVENT";
		case 32:
			return name + "DELETE_EVENT";
		case 64:
			return name + "UPDATE_EVENT";
		}
		// Codes with no matching case fall back to their decimal form, taken after the shift when
		// one applied, so 131072 yields "2".
		return eventType + "";
	}

	// delete, insert and after delete events
	private static final int[] m_eventsToSubscribe =
	{ 32, 16, 2097152 };

	public Timestamp12UserExitSample()
	{
	}

	public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
	{
	}

	public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException
	{
		System.out.println("\n---------------------------\n" + "User exit called for table " + "(" + p_Event.getTablePath() + ") " + p_Event.getTableName() + ", event " + getEventName(p_Event.getEventType()));
		try
		{
			printDataImage("Data", p_Event.getData());
			printDataImage("Source Data", p_Event.getSourceData());
			printDataImage("Before Data", p_Event.getBeforeData());
			printDataImage("Source Before Data", p_Event.getSourceBeforeData());
		}
		catch (DataTypeConversionException exc)
		{
			// A failed value conversion is rethrown as a UserExitException carrying only the
			// message; the finally block still prints the closing separator.
			throw new UserExitException(exc.getMessage());
		}
		finally
		{
			System.out.println("---------------------------");
		}
		return true;
	}

	public void finish()
	{
	}

	private void printDataImage(String label, DataRecordIF image) throws DataTypeConversionException
	{
		if (image == null)
		{
			System.out.println(label + " Image is not available");
		}
		else
		{
			System.out.println(label + " Image:");
			// Columns are numbered from 1 through getColumnCount inclusive.
			for (int i = 1; i <= image.getColumnCount(); i++)
			{
				System.out.println(image.getColumnName(i) + " = " + image.getObject(i));
			}
		}
	}

}
