package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.TimeZone;

/**
 * A Timestamp with a picosecond fraction and a GMT offset in milliseconds. The superclass nanos is
 * always kept equal to picos / 1000.
 */
public class Timestamp12 extends Timestamp implements Serializable
{

	private static final long serialVersionUID = 1L;

	/** The timestamp's fraction onto second. */
	private long picos;

	/** Used for internal use. */
	private static final String INTERNAL_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp T G";
	private ExtendedDateFormat extendedDateFormat = new ExtendedDateFormat(INTERNAL_FORMAT);

	/**
	 * Format of the String in valueOf (such as 2010-01-01 12:09:20.000000000258).
	 */
	private static final ExtendedDateFormat VALUE_OF_FORMAT = new ExtendedDateFormat( "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp" );

	/**
	 * Resolved once at class load from the JVM default zone. Constructors without an explicit
	 * offset take it from this zone at the given instant.
	 */
	private static final TimeZone DEFAULT_TIMEZONE = TzRegionRegistry.findByTimezoneName( TimeZone.getDefault().getID() ).getTimezone();

	/**
	 * The offset of the timezone from GMT (in milliseconds).
	 * 
	 * The value of 360000000 means that the offset is not defined.
	 * 
	 */
	private static final int OFFSET_NOT_PRESENT = 360000000; // 3.6e+8
	/**
	 * Every constructor replaces this. The marker lies outside MIN_OFFSET..MAX_OFFSET, so
	 * setOffset can never store it.
	 */
	private int offset = OFFSET_NOT_PRESENT;

	/** Milliseconds in one second. Used for data calculation with Timestamp offset. */
	public static final int MILLISECONDS_IN_SECOND = 1000;

	/** Milliseconds in one minute. Used for data calculation with Timestamp offset. */
	public static final int MILLISECONDS_IN_MINUTE = 60 * MILLISECONDS_IN_SECOND;

	/** Milliseconds in one hour. Used for data calculation with Timestamp offset. */
	public static final int MILLISECONDS_IN_HOUR = 60 * MILLISECONDS_IN_MINUTE;

	/** The maximum allowed value for a timezone offset: +23:59h. */
	public static final int MAX_OFFSET = 86340000;

	/** The minimum allowed value for the timezone offset: -23:59h. */
	public static final int MIN_OFFSET = - 86340000;

	/**
	 * Parsed by Timestamp.valueOf in the JVM default zone, so the AD boundary is local midnight of
	 * year 1.
	 */
	private static final Timestamp MINIMUM_AD_TIMESTAMP = Timestamp.valueOf( "0001-01-01 00:00:00.0" );

	/**
	 * Constructs a <code>Timestamp</code> object using a milliseconds time value.
	 * The fractional parts of second is computed from milliseconds.
	 * 
	 * @param time {@code milliseconds} (since January 1, 1970, 00:00:00 GMT)
	 */
	public Timestamp12( long time )
	{
		super( time );
		// super(time) fills nanos from the millisecond remainder. For example, 123 ms gives nanos
		// 123000000 and picos 123000000000.
		setPicos( super.getNanos() * 1000L );
		setOffset( DEFAULT_TIMEZONE.getOffset( time ) );
	}

	/**
	 * Constructs a <code>Timestamp</code> object using milliseconds, picoseconds,
	 * and offset values.
	 * 
	 * @param time {@code milliseconds} (since January 1, 1970, 00:00:00 GMT)
	 * @param picos - {@code picos fraction} of a second
	 * @param offset - offset of UTC time
	 */
	public Timestamp12( long time, long picos, int offset )
	{
		super( time );

		setNanos( (int)(picos / 1000L) );
		// This call must follow setNanos, because setNanos resets picos to nanos × 1000 and drops
		// the sub-nanosecond digits.
		setPicos( picos );

		setOffset( offset );
	}


	public Timestamp12( long time, long picos )
	{
		// The offset is taken at this instant, so daylight saving in the default zone applies.
		this( time, picos, DEFAULT_TIMEZONE.getOffset( time ) );
	}


	/**
	 *
	 * Sets this <code>Timestamp</code> object's fractional seconds component to the
	 * specified picoseconds value.
	 *
	 * This method modifies both the "nanos" and "picos" values.
	 *
	 * @param the picos value to be stored in this <code>Timestamp</code> object's picos
	 * component
	 * @exception IllegalArgumentException if the given argument is greater than 999999999999
	 *            or less than 0
	 */

	public void setPicos( long picos )
	{
		// Valid range is one second less one picosecond.
		if ( (picos < 0) || (picos > 999999999999L) )
			throw new IllegalArgumentException( "Illegal picos: " + picos );

		setNanos( (int)(picos / 1000L) );
		// Assigned after setNanos, which has just overwritten picos. For example, 123456789012
		// gives nanos 123456789; setNanos stores 123456789000, and this line restores ...012.
		this.picos = picos;
	}

	/**
	 * Gets this <code>Timestamp</code> object's <code>picos</code> value.
	 * May be used to return the fractional seconds (without the conversion to milliseconds).
	 * The picoseconds are stored in picoseconds, not nanoseconds unlike the superclass.
	 * 
	 * @return this <code>Timestamp</code> object's fractional second component
	 */

	public long getPicos()
	{
		return picos;
	}

	/**
	 * Sets this <code>Timestamp</code> object's fractional seconds component to the
	 * specified nanoseconds value.
	 *
	 * This method modifies the super class's <code>nanos<\code> value and stores the value
	 * in <code>Timestamp12</code> <code>picos</code> value @{code picos = nanos * 1e+3}.
	 */

	@Override
	public void setNanos( int nanos )
	{
		super.setNanos( nanos );
		// Widening to long before multiplying avoids int overflow: 999999999 × 1000 exceeds
		// Integer.MAX_VALUE.
		this.picos = (long)nanos * 1000L;
	}

	/**
	 * Sets this <code>Timestamp</code> object's <code>offset</code> value.
	 * It is the offset between a timestamp and GMT.
	 * It must be between -23:59 and +23:59 expressed in milliseconds.
	 * @param offset -  {@code milliseconds from GMT} (positive east of Greenwich)
	 * @throws IllegalArgumentException if the offset is not in the permitted range
	 */

	public void setOffset( int offset )
	{
		// Bounds are ±(23 × 3600000 + 59 × 60000) = ±86340000 ms.
		if ( (offset < MIN_OFFSET) || (offset > MAX_OFFSET) )
			throw new IllegalArgumentException( "Illegal offset for a timestamp: " + offset );

		this.offset = offset;
	}

	/**
	 * Gets this <code>Timestamp</code> object's <code>offset</code> value.
	 * 
	 * @return this <code>Timestamp</code> object's offset from GMT in milliseconds
	 */

	public int getOffset()
	{
		return offset;
	}

	/**
	 * Formats the timestamp as
	 * <code>yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp T G</code>, with the fraction of the
	 * second in picoseconds, followed by the offset and the era.
	 *
	 * @return a String object in the format above
	 */
	public String toString()
	{
		// The output includes picos, offset and era, so it cannot be read back by valueOf, which
		// expects no offset or era.
		ExtendedTimestamp extendedTimestamp = new ExtendedTimestamp( getTime(), getPicos(),
																	 getOffset() );
		return extendedDateFormat.format( extendedTimestamp );
	}

	/**
	 *
	 * Returns a hash code value for this object. The hash code for a
	 * <code>Timestamp12</code> object is computed from:
	 * <ol>
	 * <li> value of the <code>Date</code> object for millisec
	 * <li> the value of <code>offset<\code> (from GMT)
	 * <li> the value of the picos value (1000*nanos)
	 * </ol>
	 *
	 * @return a hash code value for this object.
	 */
	public int hashCode()
	{
		final int prime = 31;
		// equals requires the same millisecond time and, through equalsTo, the same time − offset.
		// Equal objects therefore share offset and picos, which keeps this hash consistent with
		// equals.
		int result = super.hashCode();
		result = prime * result + offset;
		result = prime * result + (int)(picos ^ (picos >>> 32));

		return result;
	}

	/**
	 * Tests to see if this <code>Timestamp12</code> object is equal to the argument
	 * <code>object</code>. They are equal if they have same time in UTC time zone
	 * and the same picoseconds values.
	 *
	 * @param o the <code>Object<\code>to compare this <code>Timestamp12<\code>
	 *          object against
	 * @return <code>true<\code> if the given <code>Object<\code> is a
	 *         <code>Timestamp12<\code> object having the same milliseconds and
	 *         picoseconds value; <code>false<\code> otherwise.
	 */
	public boolean equals( Object o )
	{
		if ( this == o )
			return true;
		if ( o == null )
			return false;
		if ( getClass() != o.getClass() )
			return false;
		// Timestamp.equals compares millisecond time and nanos. Together with equalsTo, this also
		// requires the same offset and full picos.
		if ( ! super.equals( o ) )
			return false;

		return equalsTo( (Timestamp12)o );
	}

	/**
	 * Tests if this <code>Timestamp12</code> is equal with timestamp <code>o</code>.
	 * @param o timestamp to which this timestamp needs to be compared.
	 * @return {@code true}, if the timestamp <code>instant</code>
	 *          in time represented by {@code t} is equal to argument <code>o</code>;
	 *         {@code false}, if it is not.
	 */

	public boolean equalsTo( Timestamp12 o )
	{
		// "UTC" here is local time minus offset. For example, time 3600000 with offset 3600000
		// gives 0. Called directly, this matches instants whose local readings differ.
		long utcTime = getTime() - offset;
		long utcTimeO = o.getTime() - o.getOffset();

		if ( utcTime != utcTimeO )
			return false;
		if ( picos != o.picos )
			return false;
		return true;
	}

	/**
	 * Tests if this <code>Timestamp12</code> occurred after the
	 * specified <code>Timestamp12</code> object.
	 * <i>Note: Timestamps are compared in the UTC timezone.</i>
	 * @param o Timestamp12 to which this <code>Timestamp12</code> is
	 *              to be compared.
	 * @return {@code true} if and only if this <code>Timestamp12</code> represents
	 *          the time instant after the time instant represented
	 *          by the <code>o</code> argument;
	 *          {@code false}, otherwise.
	 */

	public boolean after( Timestamp12 o )
	{
		// Compares the UTC milliseconds first. Picos decide only on a tie, and equal picos give
		// false.
		long utcTime = getUtcTime( this );
		long utcTimeO = getUtcTime( o );

		if ( utcTime > utcTimeO )
			return true;
		if ( utcTime == utcTimeO )
		{
			if ( picos > o.getPicos() ) // compare picoseconds
				return true;
			// If picoseconds are equal too,
			// the second timestamp is not greater
		}
		return false; // object timestamp is smaller or the same
	}

	private long getUtcTime( Timestamp12 t )
	{

		long utcTime = 0L;

		long time = t.getTime();
		utcTime = time - t.getOffset();

		return utcTime;
	}

	/**
	 * Tests if this <code>Timestamp12</code> timestamp is before the
	 * specified timestamp object.
	 *
	 * @param o Timestamp12 to which this <code>Timestamp12</code> is
	 *              to be compared.
	 * @return {@code true} if and only if this timestamp represents the time instant
	 *          before the time instant represented by the <code>o</code>
	 *          argument;
	 *          {@code false}, otherwise.
	 */
	public boolean before( Timestamp12 o )
	{
		long utcTime = getUtcTime( this );
		long utcTimeO = getUtcTime( o );

		if ( utcTime < utcTimeO )
			return true;
		if ( utcTime == utcTimeO )
		{
			if ( picos < o.getPicos() )  // compare picoseconds
				return true;
			// If picoseconds are equal too,
			// the second timestamp is not greater
		}
		return false; // object timestamp is greater or the same
	}

	/**
	 * Compares two times in the UTC time zone.
	 * <p>
	 * Compares this <code>Timestamp12</code> object to the given <code>Timestamp12</code>
	 * object.
	 * @param t the <code>Timestamp</code> object to be compared to
	 *          this <code>Timestamp</code> object.
	 * @return the comparison result. 0 if this<code>Timestamp12</code>
	 *         object is equal to the give argument object <code>t</code>;</tt>
	 *         a value less than <tt>0</tt> if this <code>Timestamp12<\code>
	 *         object is before the argument object <code>t</code>;</tt>
	 *         a value greater than <tt>0</tt> if this <code>Timestamp12<\code>
	 *         object is after the argument object <code>t</code>.
	 */
	public int compareTo( Timestamp12 t )
	{
		// Returns 0 whenever time − offset and picos match, even when equals is false because the
		// local millisecond times differ.
		if ( after( t ) )
			return 1;
		else if ( before( t ) )
			return - 1;
		return 0;
	}

	/**
	 *
	 * Converts a String object to a <code>Timestamp12</code> value.
	 *
	 * @param s String textual representation of timestamp in the format
	 * <em>yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp</em>
	 *
	 * @return corresponding <code>Timestamp12<\code> value
	 */

	public static Timestamp12 valueOf( String s )
	{
		Timestamp12 timestamp12 = null;
		try
		{
			// The input carries neither offset nor era. The offset comes from the default zone,
			// and a parse failure surfaces as IllegalArgumentException with the input as message.
			ExtendedTimestamp extendedTimestamp = VALUE_OF_FORMAT.parse( s );
			timestamp12 = new Timestamp12( extendedTimestamp.getTime(),
										   extendedTimestamp.getPicos() );
		}
		catch ( ParseException e )
		{
			throw new IllegalArgumentException( s );
		}
		return timestamp12;
	}

	/**
	 * @return Whether the timestamp is AD epoch timestamp(same as java).
	 */

	public boolean isAdEpochTimestamp()
	{
		long time = getTime();
		// Only milliseconds are compared, so picos and offset play no part.
		return time >= MINIMUM_AD_TIMESTAMP.getTime();
	}

	/**
	 * @return Whether the timestamp is BC epoch timestamp.
	 */

	public boolean isBcEpochTimestamp()
	{
		return ! isAdEpochTimestamp();
	}

} // end class Timestamp12
