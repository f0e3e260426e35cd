package com.galtetix.ts.target.publication.userexit;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * A timestamp with picosecond precision and a time zone offset,
 * extending java.sql.Timestamp.
 */
public class Timestamp12 extends java.sql.Timestamp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fraction of the second in picoseconds, 0 to 999,999,999,999; the inherited nanos always hold
	 * picos / 1000.
	 */
	private long picos;

	    /**
	     * The default time zone of the machine.
	     */
	    private static final TimeZone DEFAULT_TIMEZONE = TimeZone.getDefault();

	
	/**
     *  This value represents the absence of an offset.
     *  It lies outside the range of valid time offsets.
     */

	 private final static int OFFSET_NOT_PRESENT = 360000000;
	    
	    
	    /** Offset for a Timestamp12 with no offset*/
	    private int offset = OFFSET_NOT_PRESENT;
	    
	    
	    public static final int MILLISECONDS_IN_SECOND = 1000;
		public static final int MILLISECONDS_IN_MINUTE = MILLISECONDS_IN_SECOND * 60;
		public static final int MILLISECONDS_IN_HOUR   = MILLISECONDS_IN_MINUTE * 60;
		/** 23 hours and 59 minutes in milliseconds */
		public static final int MAX_OFFSET   = MILLISECONDS_IN_HOUR * 23 + MILLISECONDS_IN_MINUTE * 59;
		/**
		 * Offsets are symmetric: 23 h 59 min is 82,800,000 + 3,540,000 = 86,340,000 ms, so the
		 * range is -86,340,000 to 86,340,000.
		 */
		public static final int MIN_OFFSET  = -MAX_OFFSET;
		    
		    /**
		     * Timestamp.valueOf reads this as local time in the JVM default zone, so the
		     * boundary's millis depend on that zone.
		     */
		    private static final Timestamp MINIMUM_AD_TIMESTAMP = Timestamp.valueOf("0001-01-01 00:00:00.0");
		    
		    /**
		     * Creates a Timestamp12 object using the time in milliseconds
		     * and the offset of the default time zone of the machine.
		     * 
		     * @param    time in milliseconds
		     */
		    public Timestamp12(long time) {
		        super(time);

		        // super(time) already set nanos from the millisecond fraction; for example, time
		        // ending in 123 ms gives picos 123,000,000,000.
		        setPicos(super.getNanos()*1000L);
		        
		        // set the offset of 'time' in 'DEFAULT_TIMEZONE'
		        setOffset(DEFAULT_TIMEZONE.getOffset(time));
		    }
		    
		    /**
		     * Creates a Timestamp12 object using the time in milliseconds,
		     * the picoseconds part and the given offset.
		     * 
		     * @param    time in milliseconds
		     * @param    picos  - the picoseconds part of the timestamp
		     * @param    offset - the difference in milliseconds between UTC and
		     *                    this time measured in the time zone of the offset.
		     */
		    public Timestamp12(long time, long picos, int offset) {
		        super(time);
		        
		        // Replaces the sub-second part of time. For example, time ending in 500 ms with
		        // picos 250,000,000,000 gives getTime ending in 250 ms. Out-of-range picos fail
		        // here in Timestamp.setNanos before setPicos can check them.
		        setNanos((int)(picos / 1000L));
		    	setPicos(picos);
		    	setOffset(offset);
		    }
		    
		    
		    
		    /**
		     * Creates a Timestamp12 object using the time in milliseconds,
		     * the picoseconds part and the offset of the default time zone
		     * of the machine.
		     * 
		     * @param    time in milliseconds
		     * @param    picos  - the picoseconds part of the timestamp
		     */
		    public Timestamp12(long time, long picos) {
		        // The offset is the default zone's offset at that instant, so daylight saving time
		        // can change it between two times.
		        this(time, picos, DEFAULT_TIMEZONE.getOffset(time));
		    }

		    
		    
		    //***********************************************************************
		    //***********************************************************************
		    //**********************  PROPERTIES  ***********************************
		    //***********************************************************************
		    //***********************************************************************
		    public void setPicos(long p_Picos) {
		        if (p_Picos < 0 || p_Picos > 999999999999L) {
		            throw new IllegalArgumentException("Illegal picos: " + p_Picos);
		        }
		        
		        // This must run before the assignment below, because setNanos overwrites picos
		        // with nanos * 1000 and would drop the last three digits.
		        setNanos((int)(p_Picos / 1000L));
		        this.picos = p_Picos;
		    }
		    
		    /**
		     * Returns the picoseconds component of this <code>Timestamp</code>.
		     *
		     *@return the picoseconds
		     */
		    public long getPicos() {
		        return this.picos;
		    }
		    
		    /**
		     * {@inheritDoc}
		     */
		    public void setNanos(int nanos) {
		        super.setNanos(nanos);
		        // Any sub-nanosecond digits are lost here; callers needing them must call setPicos
		        // afterwards.
		        this.picos = nanos * 1000L;
		    }
		    
		    /**
		     * Sets the offset for the timestamp which is a difference of
		     * milliseconds between UTC and this time measured in 'the time zone of the offset.'
		     * 
		     * @param offset Offset which is a difference of milliseconds 
		     * between UTC and this time measured in 'the time zone of the offset.'
		     */
		    public void setOffset(final int offset) {
		    	// Every constructor passes through this check, so an offset outside
		    	// MIN_OFFSET..MAX_OFFSET never reaches the field.
		    	if (offset < MIN_OFFSET || offset > MAX_OFFSET) {
		            throw new IllegalArgumentException(
		            	"Illegal offset for a timestamp: " + offset);
		    	}
		        this.offset = offset;
		    }
		    
		    /**
		     * Returns the offset of this <code>Timestamp</code> as the difference of
		     * milliseconds between UTC and this time measured in
		     * 'the time zone of the offset.'
		     *
		     * @return the offset in milliseconds
		     */
		    public int getOffset() {
		        return this.offset;
		    }
		    
		    /**
		     * Returns the formatted Timestamp12.
		     * 
		     * @return the formatted string representation.
		     * @see java.sql.Timestamp#toString()
		     */
		    public String toString() {
		        // A new formatter is loaded and created on every call.
		        Timestamp12FormatIF timestamp12FormatIF = 
		            createTimestamp12FormatInstance();
		        
		        return timestamp12FormatIF.format(getTime(), 
		            getPicos(), getOffset());
		    }
		    
		    /**
		     * Utility method which creates the object implementing the  
		     * Timestamp12FormatIF interface by loading the class by name.
		     * 
		     * @return  an object implementing the Timestamp12FormatIF interface
		     */
		    private static Timestamp12FormatIF createTimestamp12FormatInstance() {
		        Timestamp12FormatIF timestamp12FormatIF;
		        try {
		            // The formatter is found by name at run time. A missing or uninstantiable
		            // class becomes an AssertionError, so toString and valueOf throw an Error, not
		            // a checked exception.
		            timestamp12FormatIF = (Timestamp12FormatIF)(Timestamp12FormatIF)
		                Class.forName("com.galtetix.ts.target.publication."
		                    + "userexit.Timestamp12Format").newInstance();
		        }
		        catch (IllegalAccessException e) {
		            throw new AssertionError(e); 
		        }
		        catch (InstantiationException e) {
		            throw new AssertionError(e); 
		        }
		        catch (ClassNotFoundException e) {
		            throw new AssertionError(e); 
		        }
		        return timestamp12FormatIF;
		    }
		    
		    /**
		     * Returns a hash code value for the object, based on
		     * {@link Timestamp#hashCode()}, the offset and the picos.
		     *
		     * @return a hash code value for this Timestamp12 object
		     */
		    public int hashCode() {
		        final int prime = 31;
		        // This stays consistent with equals, because equal objects must share millis,
		        // nanos, offset and picos.
		        int result = super.hashCode();
		        result = prime * result + offset;
		        result = prime * result + (int)(picos ^ (picos >>> 32));
		        return result;
		    }
		    
		    /**
		     * Returns true if this Timestamp12 object is equal to the given other
		     * object. The object must be a Timestamp12 equal as a Timestamp, and
		     * the UTC time (millis minus offset) and picos must be equal.
		     *
		     * @param otherObject the other object
		     * @return a flag indicating whether this Timestamp12 is equals to the
		     *         given other object
		     */
		    public boolean equals(Object otherObject) {
		    
		        if (this == otherObject) {
		           return true;
		        }
		    
		        if (otherObject == null) {
		           return false;
		        } 
		    
		        if (getClass() != otherObject.getClass()) {
		            return false;
		        }
		    
		        // Timestamp.equals requires the same millis and nanos. The UTC check below then
		        // passes only for equal offsets, so the same instant under different offsets is
		        // not equal here, although equalsTo accepts it.
		        if (!super.equals(otherObject)) {
		            return false;
		        }
		        
		        final Timestamp12 otherTimestamp12 = (Timestamp12)otherObject;
		        
		        return equalsTo(otherTimestamp12);
		    }
		    
		    
		    /**
		     * Compares the UTC time (millis minus offset) and the picos.
		     * 
		     * @param otherTimestamp12  - other time stamp to compare us with
		     * @return true if and only if both timestamps are equals
		     */
		    public boolean equalsTo(Timestamp12 otherTimestamp12) {
		        
		        // Subtracting the offset gives UTC. For example, millis 3,600,000 with offset
		        // 3,600,000 matches millis 0 with offset 0. A null argument throws
		        // NullPointerException.
		        long thisUtcMillis = this.getTime() - this.offset;
		        long otherUtcMillis = otherTimestamp12.getTime() - otherTimestamp12.getOffset();

		        if (thisUtcMillis != otherUtcMillis) {
		            return false;
		        }
		            
		        if (this.picos != otherTimestamp12.picos) {
		            return false;
		        }
		        
		        return true;
		    }
		    
		    /**
		     * Tests if this date is after the specified otherTimestamp12,
		     * comparing the UTC time (millis minus offset) and then the picos.
		     *
		     * @param  otherTimestamp12  the other Timestamp12.
		     * @return <code>true</code> if and only if the instant of time
		     *         represented by this Timestamp12 object is strictly
		     *         later than the instant of time represented by
		     *         otherTimestamp12; <code>false</code> otherwise. 
		     */
		    public boolean after(Timestamp12 otherTimestamp12) {
		        
		        // Picos only break ties when the UTC millis are equal.
		        long thisUtcMillis = getUtcTime(this);
		        long otherUtcMillis = getUtcTime(otherTimestamp12);

		        if (thisUtcMillis > otherUtcMillis) {
		            return true;
		        }
		        
		        if (thisUtcMillis == otherUtcMillis) {
		            return this.picos > otherTimestamp12.getPicos();
		        } else {
		            return false;
		        }
		    }
		    
		    /**
		     * Gets the UTC time for the timestamp, i.e. its time minus its offset.
		     * 
		     * @param p_Timestamp12 the Timestamp12 to obtain the UTC time for.
		     * @return time in millisecond for the given Timestamp12 in UTC.
		     */
		    private long getUtcTime(Timestamp12 p_Timestamp12) {
		        long utcMillis = 0L;
		        
		        long curMillis = p_Timestamp12.getTime();
		        
		        utcMillis = curMillis - p_Timestamp12.getOffset();

		        return utcMillis;
		    }

		    /**
		     * Tests if this date is before the specified otherTimestamp12,
		     * comparing the UTC time (millis minus offset) and then the picos.
		     *
		     * @param  otherTimestamp12  the other Timestamp12.
		     * @return <code>true</code> if and only if the instant of time
		     *         represented by this Timestamp12 object is strictly
		     *         earlier than the instant of time represented by
		     *         otherTimestamp12; <code>false</code> otherwise. 
		     */
		    public boolean before(Timestamp12 otherTimestamp12) {
		        long thisUtcMillis = getUtcTime(this);
		        long otherUtcMillis = getUtcTime(otherTimestamp12);

		        if (thisUtcMillis < otherUtcMillis) {
		            return true;
		        }
		        
		        if (thisUtcMillis == otherUtcMillis) {
		            return this.picos < otherTimestamp12.getPicos();
		        } else {
		            return false;
		        }
		    }
		    
		    /**
		     * Compares this Timestamp12 object with the given Timestamp12 object for
		     * order.
		     *
		     * @param otherTimestamp12 - the Timestamp12 to be compared
		     * @return the value 0 if the argument Timestamp12 is equal to this 
		     *         Timestamp12; -1 if this Timestamp12 is before 
		     *         the Timestamp12 argument; and 1 if this
		     *         Timestamp12 is after the Timestamp12 argument.
		     */
		    public int compareTo(Timestamp12 otherTimestamp12) {
		        
		        // This is an overload, not an override of Timestamp.compareTo, so it is used only
		        // when the argument's static type is Timestamp12. It returns exactly -1, 0 or 1,
		        // and 0 agrees with equalsTo, not equals.
		        if (after(otherTimestamp12)) {
		            return 1;
		        }
		        
		        if (before(otherTimestamp12)) {
		            return -1;
		        }
		        
		        return 0;
		        
		    }
		    
		    /**
		     * Parses the given String into a Timestamp12 instance.
		     *
		     * @param p_Value the String to be parse.
		     * @return timestamp12 parsed String but as a Timestamp12
		     */
		    public static Timestamp12 valueOf(String p_Value)
		    {
		        // Parsing rules belong entirely to the formatter that is loaded by name.
		        Timestamp12FormatIF timestamp12FormatIF = 
		            createTimestamp12FormatInstance();
		            
		        return timestamp12FormatIF.parse(p_Value);
		    }
			
		    //*******************************************************************
		    //*********** Utility methods ***************************************
		    //*******************************************************************
		    
		    /**
		     * Checks if the time is not earlier than 1 Jan 0001 00:00,
		     * i.e. in the AD era.
		     *
		     * @return true if the timestamp is in the AD era
		     */
		    public boolean isAdEpochTimestamp(){
		    	boolean result = false;
		    	
		    	long millis = this.getTime();
		    	
		    	// This compares local millis, ignoring the offset, against a boundary taken in the
		    	// default zone.
		    	if (millis >= MINIMUM_AD_TIMESTAMP.getTime()){
		    		result = true;
		    	}
		    	
		    	return result;
		    }
		    
		    /**
		     * Checks if the time is earlier than 1 Jan 0001 00:00,
		     * i.e. in the BC era.
		     *
		     * @return true if the timestamp is in the BC era
		     */
		    public boolean isBcEpochTimestamp()
		    {
		        // Exactly one of the AD and BC checks is true for any timestamp.
		        return (isAdEpochTimestamp() == false);
		    }

}
