/*
 * Logs replication events like the console sample, but also copies every line to a file named by
 * the publisher parameter, opened in append mode. init trims the parameter, treats a blank one as
 * none, and subscribes to the events in m_eventsToSubscribe. Each public call opens the file
 * through openOutput and releases it through closeOutput. The PrintWriter has no autoflush, so its
 * buffered lines reach the file when it is closed.
 */
package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public class UserExitSample implements UserExitIF
{
	/**
	 * Output file path after init has trimmed it; null means lines go to the console only.
	 */
	private String m_Parameter = null;
	private PrintWriter m_outputFile = null;
	// delete, insert, before refresh, after refresh and after delete events
	private static final int[] m_eventsToSubscribe =
	{ ReplicationEventTypes.BEFORE_DELETE_EVENT, ReplicationEventTypes.BEFORE_INSERT_EVENT, ReplicationEventTypes.BEFORE_REFRESH_EVENT,
		ReplicationEventTypes.AFTER_REFRESH_EVENT, ReplicationEventTypes.AFTER_DELETE_EVENT };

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
		// The extra cases cover truncate and refresh: 131072 >> 16 is 2, so it reads
		// AFTER_REFRESH_EVENT, while 2 on its own reads BEFORE_REFRESH_EVENT.
		case 1:
			return name + "TRUNCATE_EVENT";
		case 2:
			return name + "REFRESH_EVENT";
		}
		return eventType + "";
	}

	/**
	 * Clears the reference even when close throws, so a later open never reuses a closed writer.
	 */
	private void closeOutput()
	{
		try
		{
			if (m_outputFile != null)
			{
				m_outputFile.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		m_outputFile = null;
	}

	/**
	 * Closes any writer still held, so only one is open at a time. If the file cannot be opened,
	 * the error is printed and m_outputFile stays null, which leaves out writing only to the
	 * console.
	 */
	private void openOutput()
	{
		closeOutput();
		try
		{
			if (m_Parameter != null)
			{
				// open the file as append
				FileOutputStream fos = new FileOutputStream(m_Parameter, true);
				m_outputFile = new PrintWriter(fos);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void out(String msg)
	{
		System.out.println(msg);
		if (m_outputFile != null)
		{
			m_outputFile.println(msg);
		};
	}

	public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
	{
		m_Parameter = p_Publisher.getParameter();
		// This header shows the untrimmed parameter and is written before openOutput runs.
		out("\n" + "=== User exit is initialized with parameter \"" + m_Parameter + "\"");
		if (m_Parameter != null)
		{
			m_Parameter = m_Parameter.trim();
			if (m_Parameter.length() == 0)
			{
				m_Parameter = null;
			}
		}
		// Opening here creates the file if it does not exist; nothing is written to it before it
		// is closed again at the end of init.
		openOutput();
		for (int i = 0; i < m_eventsToSubscribe.length; i++)
		{
			p_Publisher.subscribeEvent(m_eventsToSubscribe[i]);
		}
		closeOutput();
	}

	public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException
	{
		openOutput();
		out("\n---------------------------\n" + "User exit called for table " + "(" + p_Event.getTablePath() + ") " + p_Event.getTableName() + ", event " + getEventName(p_Event.getEventType()));
		try
		{
			printDataImage("Data", p_Event.getData());
			printDataImage("Source Data", p_Event.getSourceData());
			printDataImage("Before Data", p_Event.getBeforeData());
			printDataImage("Source Before Data", p_Event.getSourceBeforeData());
		}
		catch (DataTypeConversionException exc)
		{
			// Conversion failures are rethrown with their message only; the finally block still
			// writes the separator.
			throw new UserExitException(exc.getMessage());
		}
		finally
		{
			out("---------------------------");
		}
		closeOutput();

		return true;
	}

	public void finish()
	{
	}

	private void printDataImage(String label, DataRecordIF image) throws DataTypeConversionException
	{
		if (image == null)
		{
			out(label + " Image is not available");
		}
		else
		{
			out(label + " Image:");
			for (int i = 1; i <= image.getColumnCount(); i++)
			{
				out(image.getColumnName(i) + " = " + image.getObject(i));
			}
		}
	}

	private void modifyDataImage(DataRecordIF image)
	{
	}
}
