package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * IDAA Internal1 and internal2 handler class. Internal1 is built from a timestamp, internal2 is the log position.
 * <p>
 * The internal1 string format is as follows:
 * <pre>
 * yyyyMMddHHmmssffffff
 * </pre>
 * which is returned hex encoded from its ASCII bytes.
 * </p>
 */
public class IDAAInternal1AndInternal2Handler
{
	private static final char[] MICRO_ZEROES = "000000".toCharArray();
	private byte[] logPosition;
	private Timestamp timestamp;
	private SimpleDateFormat internal1Format = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Constructor for IDAAInternal1AndInternal2Handler.
	 * 
	 * @param timestamp
	 *            the timestamp containing the microseconds
	 * @param internal1Calendar
	 *            the calendar used to format the internal1 time
	 * @param logPosition
	 *            the IDAA internal2 value
	 */
	public IDAAInternal1AndInternal2Handler(Timestamp timestamp, Calendar internal1Calendar, byte[] logPosition)
	{
		// Only the calendar is checked. A null timestamp later makes getInternal1String return
		// null.
		if (null != internal1Calendar)
		{
			internal1Format.setCalendar(internal1Calendar);
			this.timestamp = timestamp;
			this.logPosition = logPosition;
		}
		else
		{
			throw new NecessityException("Cannot initialize with null.");
		}
	}

	/**
	 * Gets the internal1 string in format yyyyMMddHHmmssffffff, hex encoded from its ASCII bytes.
	 * 
	 * @return the internal 1 string, or null if there is no timestamp
	 */
	public String getInternal1String()
	{
		String internal1String = null;
		if (null != timestamp)
		{
			StringBuilder sb = new StringBuilder(20);
			// Date and time follow the zone of the given calendar. The microseconds come straight
			// from the nanos and do not depend on the zone.
			sb.append(internal1Format.format(timestamp));
			String micros = Integer.toString(timestamp.getNanos() / 1000);
			// left-pad the microseconds with zeroes to six digits
			sb.append(MICRO_ZEROES, 0, MICRO_ZEROES.length - micros.length());
			sb.append(micros);
			try
			{
				// An encoding failure is only traced, and the method then returns null.
				internal1String = Utils.bytesToHexString(sb.toString().getBytes("ASCII"));
			}
			catch (java.io.UnsupportedEncodingException e)
			{
				Trace.traceErrorAlways(e);
			}

		}
		return internal1String;
	}

	/**
	 * Gets the internal2 value.
	 * 
	 * @return the Internal2 byte array
	 */
	public byte[] getInternal2Bytes()
	{
		return logPosition;
	}
}
