package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.TimeZone;

/**
 * This is a timestamp class for Transformation Server. 
 * It has 12 digits of fractional second (picoseconds)
 * and it is based on the date format for timestamps specified by SQL99: "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp T G"
 * The additional field 'NNNnnnppp' represents the three digits each of nanoseconds, microseconds and picoseconds.
 * Upon output, the time zone type is replaced by an offset. For e.g., Instead of PST, -08:00 is displayed. 
 * Also, G can take only two values : AD or BC.
 */
public class Timestamp12 extends Timestamp implements Serializable {
	static final private long serialVersionUID = 1L;
	
	private long picos;

	private final static String INTERNAL_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp T G"; 
	
	private ExtendedDateFormat extendedDateFormat = new ExtendedDateFormat(INTERNAL_FORMAT); 
	
	private final static ExtendedDateFormat VALUE_OF_FORMAT = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp");
	
	/**
	 * This is resolved once at class load, so later changes to the JVM default zone are not seen.
	 */
	private final static TimeZone DEFAULT_TIMEZONE = TzRegionRegistry.findByTimezoneName(TimeZone.getDefault().getID())
																	.getTimezone();
	
	/** The UTC offset in milliseconds. */
	private int offset = OFFSET_NOT_PRESENT;
	
	/** Indicates the offset is missing (100 hours) */
	private static final int OFFSET_NOT_PRESENT = 360000000;

	/** Number of milliseconds in one second. */
	public static final int MILLISECONDS_IN_SECOND = 1000;
	
	/** Number of milliseconds in one minute. */
	public static final int MILLISECONDS_IN_MINUTE = 60 * MILLISECONDS_IN_SECOND;
	
	/** Number of milliseconds in one hour. */
	public static final int MILLISECONDS_IN_HOUR = 60 * MILLISECONDS_IN_MINUTE;
	
	/** The maximum allowed offset, representing 23h 59m 00s (i.e. one minute to midnight). */
	public static final int MAX_OFFSET = 23 * MILLISECONDS_IN_HOUR + 59 * MILLISECONDS_IN_MINUTE;
	
	/** The minimum allowed offset, representing -23h 59m 00s. */
	public static final int MIN_OFFSET = -MAX_OFFSET;
	
	/** Represents 0001-01-01 00:00:00.0(0) 0:CE */
	final private static Timestamp MINIMUM_AD_TIMESTAMP = Timestamp.valueOf("0001-01-01 00:00:00.0");
	
	/**
	 * Constructor sets the default timezone. The offset calculated for this 
	 * constructor will actually be valid only the given time
	 *  
	 */
	public Timestamp12(long time) {
		super(time);
		// Only millisecond precision is known here. A time ending in 123 ms gives nanos 123000000
		// and picos 123000000000.
		setPicos(super.getNanos()*1000L);
		setOffset(DEFAULT_TIMEZONE.getOffset(time));
    }
	
	/**
	 * Constructor sets the UTC offset
	 */
	public Timestamp12(long time, long picos, int offset) {
		super(time);
		// setPicos below sets nanos again and keeps the full picosecond value.
		setNanos((int)(picos/1000));
		setPicos(picos);
		setOffset(offset);
    }
	
	/**
	 * Constructor sets the default timezone
	 */
	public Timestamp12(long time, long picos) {
		this(time, picos, DEFAULT_TIMEZONE.getOffset(time));
    }

	/**
	 * Sets the picoseconds part and then updated nanosecond value
	 */
	public void setPicos(long picos) {
		// Allowed range is 0 to 999999999999, one second less one picosecond.
		if ((picos<0) || (picos > 999999999999L)) {
			throw new IllegalArgumentException("Illegal picos: " + picos);
		} else {
			// Order matters: setNanos overwrites picos with nanos*1000, and the assignment after
			// it restores the sub-nanosecond digits. For example, 123456789012 gives nanos
			// 123456789, then picos is put back to 123456789012.
			setNanos((int)(picos/1000));
			this.picos = picos;
		}	
	}

	/**
	 * Returns the picoseconds portion of the picos.
	 */
	public long getPicos() {
		return picos;
	}
	
	/**
	 * Over rides the setNanos functions of super
	 */
	@Override
	public void setNanos(int nanos) {
		super.setNanos(nanos);
		// Any picosecond digits below the nanosecond are dropped here.
		this.picos = nanos*1000L;
	}

	/**
	 * Sets the offset or time relative to GMT time zone
	 * The offset is represented as a number of milliseconds (negative for early time, e.g. US-West coast, -8:00 hours)
	 * Offset must lie between MIN_OFFSET and MAX_OFFSET (-23:59 to +23:59 hours)
	 * 
	 * @param offset  
	 */
	public void setOffset(int offset) {
		// The range is ±86,340,000 ms (±23:59). For example, -08:00 is -28,800,000.
		// OFFSET_NOT_PRESENT (360,000,000) is rejected here, so it can only be the initial value.
		if (offset < MIN_OFFSET || offset > MAX_OFFSET) {
			throw new IllegalArgumentException("Illegal offset for a timestamp: " + offset);
		} else {
			this.offset = offset;
		}
	}

	/**
	 * Gets the UTC offset in milliseconds.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Defines its own toString
	 */
	@Override
	public String toString() {
		ExtendedTimestamp extendedTimestamp = new ExtendedTimestamp(this.getTime() , this.getPicos(), this.getOffset());
		return extendedDateFormat.format(extendedTimestamp);
	}
	
	/**
	 * Returns the computed hashcode for the timestamp and its nanos.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Only the time and nanos compared by the inherited equals are part of the hash.
		result = prime * result + getNanos();
		return result;
	}

	/**
	 * There is no need to provide an 'equals(Object)' method. super's implementation will do.
	 */
	public boolean equalsTo(Timestamp12 other) {
		// Compares UTC instants. A local 10:00 at +02:00 (offset 7,200,000) equals 08:00 at offset
		// 0 when picos match.
		if (getTime()-getOffset() != other.getTime()-other.getOffset())
			return false;
		if (picos != other.picos)
			return false;
		return true;
	}
	
	/**
	 * Returns true if this ts12 is later (in real date/time) than the given ts12
	 */
	public boolean after(Timestamp12 other) {
		// Compares UTC milliseconds first. Picos decide only when those are equal.
		long thisUtcTime = getUtcTime(this);
		long otherUtcTime = getUtcTime(other);
		if(thisUtcTime > otherUtcTime){
			return true;
		} else if (thisUtcTime == otherUtcTime) {
			return this.picos > other.getPicos();
		} else {
			return false;
		}
	}

	private long getUtcTime(Timestamp12 ts) {
		long gmtTime = 0;
		long thisTime = ts.getTime();// ts's local time
		// Local time minus offset; widened to long before subtracting.
		gmtTime = thisTime - ((long)ts.getOffset()); //UTC time
		return gmtTime;
	}

	/**
	 * Returns true if this is earlier than the argument ts12
	 */
	public boolean before(Timestamp12 other) {
		long thisUtcTime = getUtcTime(this);
		long otherUtcTime = getUtcTime(other);
		if(thisUtcTime < otherUtcTime){
			return true;
		} else if (thisUtcTime == otherUtcTime) {
			return this.picos < other.getPicos();
		} else {
			return false;
		}
    }
	
	/**
	 * 
	 * @param   ts  the <code>Timestamp12</code> to be compared.
	 * @return  returns 0 if this==ts
	 *          returns 1 if this is after ts
	 *          returns -1 if this is before ts
	 */
	public int compareTo(Timestamp12 ts){
		// Returns 0 only when neither after nor before holds, meaning the same UTC millisecond and
		// the same picos.
		if(this.after(ts)){
			return 1;
		} else if(this.before(ts)){
			return -1;
		} else {
			// They are equal
			return 0;
		}
	}
	
	/**
	 * Parses a timestamp string in the format "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp"
	 * @throws IllegalArgumentException if the string can't be parsed
	 */
	public static Timestamp12 valueOf(String s) {															 
		try {
			ExtendedTimestamp extendedTimestamp = VALUE_OF_FORMAT.parse(s);
			// The parsed string has no offset, so the default zone's offset at that instant is
			// applied.
			return new Timestamp12(extendedTimestamp.getTime(), extendedTimestamp.getPicos());
		} catch (ParseException e) {
			// The ParseException is not chained; only the input string becomes the message.
			throw new IllegalArgumentException(s);
		}
	}
	
	/**
	 * Returns true if this an AD epoch
	 */
	public boolean isAdEpochTimestamp(){
		long thisTimestamp = this.getTime(); 
		// Anything earlier than 0001-01-01 00:00, as read by Timestamp.valueOf in the JVM zone,
		// counts as BC.
		return thisTimestamp >= MINIMUM_AD_TIMESTAMP.getTime();
	}

	/**
	 * Returns true if this a BC epoch
	 */
	public boolean isBcEpochTimestamp(){
		return ! isAdEpochTimestamp();
	}
}
