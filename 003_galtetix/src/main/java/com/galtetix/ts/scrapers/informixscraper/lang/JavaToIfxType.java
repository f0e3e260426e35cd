/*
 * Converts Java values into the byte forms used for Informix columns. Integers and floating-point
 * values are written big-endian by shifting. Strings go through charset encoders that are cached
 * in instance fields and get a length prefix. Dates, times, timestamps and intervals are first
 * split into fields and packed into a Decimal, whose javaToIfx produces the bytes. Only the string
 * converters need an instance, because they share the cached encoders through doConversion; the
 * other converters are static.
 */
package com.galtetix.ts.scrapers.informixscraper.lang;

import com.informix.util.IfxErrMsg;
import com.informix.util.memoryUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * doConversion resets and reuses the two cached encoders, so concurrent string conversions on one
 * instance would share encoder state.
 */
public final class JavaToIfxType
{

	/********************************************************
	 * Informix Types :

		SMALLFLOAT/FLOAT	Java		Conv to IFX fm Java
		-------------------------------------------------------------
		SMALLFLOAT		float		JavaToIfxReal()
		FLOAT			double		JavaToIfxDouble()
		BIGINT			long		JavaToIfxLongBigInt()

		INTEGER			Java		Conv to IFX fm Java
		-------------------------------------------------------------
		SMALLINT		short		JavaToIfxSmallInt()
		INTEGER			int		JavaToIfxInt()
		SERIAL			int		JavaToIfxInt()
		SERIAL8			long		JavaToIfxLongInt()

		CHARACTER		Java		Conv to IFX fm Java
		-------------------------------------------------------------
		CHAR			String		JavaToIfxChar()
		VARCHAR			String		JavaToIfxVarChar()
		LVARCHAR		String		JavaToIfxLvarchar()

		DECIMAL			Java		Conv to IFX fm Java
		-------------------------------------------------------------
		DECIMAL/MONEY		BigDecimal	JavaToIfxDecimal()

		DATE			Java				Conv to IFX fm Java
		-------------------------------------------------------------
		DATETIME		java.sql.Timestamp		JavaToIfxDateTime()
		DATE			java.sql.Date			JavaToIfxDate()
		TIME			java.sql.Time			JavaToIfxDateTime()
		INTERVAL		IntervalDF, IntervalYM		JavaToIfxInterval()
	*/


	//integer = 4 bytes
	public static final	int IFX_INT_SIZE = 4;
	public static final int BYTESHIFT = 8;
	public static final int BYTEMASK = 255;

	/**
	 * Writes the int big-endian, most significant byte first: 0x01020304 gives {1,2,3,4}, and -1
	 * gives four 0xFF bytes, since each cast keeps the low 8 bits of the arithmetic shift.
	 */
	public static byte[]
	JavaToIfxInt( int i )
	{
		byte[] b = new byte[4];
		b[0] = (byte)( i >> 24 );
		b[1] = (byte)( i >> 16 );
		b[2] = (byte)( i >> 8 );
		b[3] = (byte)i;
		return b;
	}

	//sign (2 bytes) followed by two 4 byte halves
	public static final	int IFX_LGINT_SIZE = 10;
	public static final	int IFX_SMINT_SIZE = 2;
	public static final	int IFX_SMFLOAT_SIZE = 4;
	public static final	int IFX_LONG_SIZE = 8;
	public static final 	int IFX_DOUBLE_SIZE = 8;

	public static final int DefDblScale = 10;
	public static final int DefFltScale = 10;

	/**
	 * Charset used when no database encoding is given; doConversion compares against this exact
	 * name to choose defenc rather than enc.
	 */
	static final String defaultEncoding = "ISO8859_1";
	/**
	 * Created on the first conversion with a non-default charset name, then reused for every later
	 * non-default conversion on this instance.
	 */
	CharsetEncoder enc = null;
	CharsetEncoder defenc = null;

	protected static final boolean TruncateFractSec = true;
	/**
	 * Fixed time-unit factors: nanoseconds, milliseconds, seconds, minutes and months per larger
	 * unit.
	 */
	static final int NanosPerSecond = 1000000000;
	static final int MilliPerSecond = 1000;
	static final int SecondsPerMinute = 60;
	static final int SecondsPerHour = 3600;
	static final int SecondsPerDay = 86400;
	static final int MonthsPerYear = 12;

	public byte[]
	JavaToIfxChar( String s ) throws IOException
	{
		//get length of string...
		int x = s.length();

		//create a byte array: 2 byte length prefix followed by the data
		byte[] b = new byte[ x+2 ];

		// ISO-8859-1 gives one byte per mappable char, so temp holds exactly x bytes; a char it
		// cannot map makes doConversion throw IOException rather than return a shorter array.
		byte[] temp = doConversion( s,defaultEncoding);
		// Two-byte big-endian length prefix holding the char count: "AB" becomes {0,2,'A','B'}.
		b[0] = (byte) (x>>8 & 0xff);
		b[1] = (byte) (x & 0xff);

		System.arraycopy( temp, 0, b, 2, x );

		return b;
	}

	/** This method supports db encoded data(ASCII,non database
         ** encoded, and other languages data) */
	public byte[]
	JavaToIfxChar( String s,String dbEnc ) throws IOException
	{
                // Here the prefix counts encoded bytes, not chars, so multibyte charsets are
                // measured correctly: "é" in UTF-8 gives {0,2,0xC3,0xA9}.
                byte[] temp = null;

                if(dbEnc != null){
                   /* With NOCODING the string's bytes are sent
                    * to the server as they are, in the platform
                    * default encoding.
                    */
                   if( dbEnc.equals("NOCODING")){
                       // String.getBytes() uses the JVM's default charset, so the bytes depend on
                       // the platform settings.
                       temp = s.getBytes();
                   }else{
                       temp = doConversion( s,dbEnc);
                   }
                }else{
                   temp = doConversion( s,defaultEncoding);
                }
		//get length of encoded data...
		int x = temp.length;

		//create a byte array: 2 byte length prefix followed by the data
		byte[] b = new byte[ x+2 ];

		// A 300-byte payload gives the prefix {1,44}, i.e. 1*256+44.
		b[0] = (byte) (x>>8 & 0xff);
		b[1] = (byte) (x & 0xff);

		System.arraycopy( temp, 0, b, 2, x );

  		return b;

	}

	/**
	 * Returns leng+1 bytes: one length byte, then the encoded data cut to leng bytes, with zeros
	 * after it. For example, "hello" with leng 3 gives {3,'h','e','l'}, and "hi" with leng 4 gives
	 * {2,'h','i',0,0}.
	 */
	public byte[]
	JavaToIfxVarChar( String s,String dbEnc,int leng ) throws IOException
	{
            byte[] temp = null;

            if(dbEnc != null){
                temp = doConversion( s,dbEnc);
            }else{
                temp = doConversion( s,defaultEncoding);
            }

		//create a byte array: 1 byte length prefix, data truncated to leng
	    int x = temp.length;
	    // The array is sized from leng, not from the data, so the result length does not depend on
	    // the string; a negative leng throws NegativeArraySizeException.
	    byte[] b = new byte[leng+1];
	    memoryUtil.byfill(b, (byte)0);
	    int y = Math.min(x,leng);
	    b[0] = (byte) (y & 0xff);
	    System.arraycopy( temp, 0, b, 1,y );

      return b;
	}

	/**
	 * Returns the encoded bytes with no length prefix, unlike the CHAR and VARCHAR forms.
	 */
	public byte[]
	JavaToIfxLvarchar( String s,String dbEnc ) throws IOException
	{
            byte[] b = null;
            if(dbEnc != null){
                b = doConversion( s,dbEnc);
            }else{
                b = doConversion( s,defaultEncoding);
            }
	    return b;
	}
	public static byte[]
	JavaToIfxDate( Date d )
	{

		// The day count from IfxToJavaType is sent as a plain 4-byte big-endian INTEGER.
		int dtVal = IfxToJavaType.convertDateToDays( d );
		return JavaToIfxInt( dtVal );
	}

	/////////////////////
	// DATETIME types   //
	/////////////////////

	public static byte[]	DATETIME_PREC = new byte[2];
	public static short	DP_SHORT;

	/**
	 * Fills DATETIME_PREC once at class load; DP_SHORT then reads its two bytes as a big-endian
	 * short.
	 */
	static
	{
		Decimal.encodeDateTimePrecision( DATETIME_PREC, (byte)0, (byte)15 );
		DP_SHORT = (short)( DATETIME_PREC[0] * 256 + DATETIME_PREC[1] );
	}

	/**
	 * Turns nanoseconds into a 5-char string of 10-microsecond units. nano / 10000 is truncated to
	 * an int, and its digits are copied right-aligned into s. For example, 123456789 gives 12345,
	 * which becomes "12345". Positions the loop does not reach keep the fill written by
	 * Decimal.charfill. nano must be below 1,000,000,000, which Timestamp.getNanos ensures; six
	 * digits would index before s[0].
	 */
	public static String
	convertNanosToFract(int nano)
	{

		char[] s = new char[5];
		double reducedNano = nano / 10000.0 + 0.0;
		String st = Integer.toString((int)reducedNano);
		Decimal.charfill(s, 0, 4, '0');
		int minS = st.length() - 6;
		for (int j = 4, i = st.length() - 1;
	         i >= 0;
		     i--, j--)
		    {
			if (i >= minS)
			    {
				s[j] = st.charAt(i);
			    }
		    }

		return new String( s );
	}


	public static Decimal
	convertTimestampToDecimal( Timestamp t )
	{
		// A null calendar makes the two-argument form use Calendar.getInstance(), i.e. the default
		// time zone.
		return convertTimestampToDecimal( t, (Calendar)null );
	}

	/**
	* Converts Timestamp value to Decimal value.
	* @param t Timestamp value.
	* @param cal Calendar value.
	* @return Decimal value.
	*/
	public static Decimal
	convertTimestampToDecimal( Timestamp t, Calendar cal )
	{
		// A calendar passed in is changed, because setTime replaces its current time.
		Calendar Cal = cal;
		if( Cal == null )
			Cal = Calendar.getInstance();
		Cal.setTime( t );

		int yr    = Cal.get( Calendar.YEAR   );


		// months start at zero index....
		int month = Cal.get( Calendar.MONTH  ) + 1;


		int day   = Cal.get( Calendar.DATE   );

		int hour  = Cal.get( Calendar.HOUR_OF_DAY );

		int minute = Cal.get( Calendar.MINUTE );

		int second = Cal.get( Calendar.SECOND );

		// Nanos come from the Timestamp itself because Calendar only carries milliseconds;
		// 123456789 ns is passed on as 12345 units.
		int nanos = t.getNanos();

		// fractional seconds are passed in units of 10 microseconds
		return new Decimal( yr, month, day, hour, minute, second, nanos/10000 );
	}

	public static Decimal
	convertTimeToDecimal( Time t )
	{
		// Only hour, minute and second are read; the date part of the Time is dropped and year,
		// month and day are passed as 0.
		Calendar Cal = Calendar.getInstance();
		Cal.setTime( t );

		int hour   = Cal.get( Calendar.HOUR_OF_DAY );
		int minute = Cal.get( Calendar.MINUTE );
		int second = Cal.get( Calendar.SECOND );

		//time values carry no fractional seconds
		return new Decimal( 0,0,0, hour, minute, second, 0 );
	}


	/**
	 * Builds the digits of a day-to-fraction interval from the start field to the end field. The
	 * leading field is zero-padded to lfprec digits, and later fields to two digits. No separators
	 * are put between fields; only the fraction gets a ".". For example, 93784 seconds from DAY to
	 * SECOND with lfprec 2 gives "01020304", that is 1 day, 2 h, 3 min and 4 s.
	 */
	public static String
	convertIntervalToString( IntervalDF intrvl )
	{
		StringBuilder	retval = new StringBuilder();
		short		qual = intrvl.getQualifier();
		byte		start = IntervalDF.getStartCode( qual );
		byte		end = IntervalDF.getEndCode( qual );
		// The leading-field precision is the total digit length minus the distance between the end
		// and start codes.
		int		lfprec = intrvl.getLength() - (end - start);
		long		secs = intrvl.getSeconds();
		long		nans = intrvl.getNanoSeconds();
		int		i;
		int		currentField;
		String          lfprecString = null;

		// The sign comes from secs, or from nans when secs is zero, so -0.5 s still prints "-";
		// both parts are then made positive.
		if (secs < 0 || (secs == 0 && nans < 0))
		{
		    retval.append("-");
		    secs = -secs;
		    nans = -nans;
		}
		// currentField grows by 2 after day, hour and minute, and by 1 after second. Any code no
		// case matches is handled as the fraction, which sets currentField past end and so ends
		// the loop.
		for (currentField = start;
		     end >= currentField;
		     )
		{
		    int	tmpInt;

		    switch (currentField)
		    {//switch
			case Interval.TU_DAY:
			    tmpInt = (int)Math.floor(secs/86400L);
			    retval.append( stringWithLFP(tmpInt, lfprec) );
			    secs %= 86400;
			    currentField += 2;
			    break;
			case Interval.TU_HOUR:
			    tmpInt = (int)Math.floor(secs/3600L);
			    if (currentField == start)
			    {
			    		retval.append( stringWithLFP(tmpInt, lfprec) );
			    }
			    else
			    {
					if (tmpInt < 10 && currentField != start)
					{ retval.append("0"); }
				 	retval.append(String.valueOf(tmpInt));
			    }
			    secs %= 3600L;
			    currentField += 2;
			    break;
			case Interval.TU_MINUTE:
			    tmpInt = (int)Math.floor(secs/60L);
			    if (currentField == start)
			    {
			 		retval.append( stringWithLFP(tmpInt, lfprec) );
			    }
			    else
			    {
					if (tmpInt < 10 && currentField != start)
					{ retval.append("0"); }
				 	retval.append(String.valueOf(tmpInt));
			    }
			    secs %= 60;
			    currentField += 2;
			    break;
			case Interval.TU_SECOND:
			    if (currentField == start)
			    {
			 		retval.append( stringWithLFP((int)secs, lfprec) );
			    }
			    else
			    {
					if (secs < 10 && currentField != start)
					{ retval.append("0"); }
				 	retval.append(String.valueOf(secs));
			    }
			    currentField++;
			    break;
			default: // fraction
			    retval.append(".");
			    // The loop runs tmpInt+1 = 19 - end times, dropping that many low digits of the
			    // nanosecond count. What is left is padded to end - TU_SECOND digits.
			    tmpInt = 15 - end - 1 + 4;
			    for (i = 0; i<= tmpInt; i++)
			    {
					nans /= 10L;
			    }
				retval.append(stringWithLFP((int)nans, end - Interval.TU_SECOND));
			    currentField = end + 1;
			    break;

		    }//end switch
		}
		return retval.toString();
	}


	/**
	 * Packs the interval fields into b as base-100 digits, one value from 0 to 99 per byte, and
	 * wraps them in a Decimal with the interval's qualifier. The leading field is split into
	 * lfprec digits, two per byte; each later field takes one byte; fraction digits are paired.
	 * For example, a leading value 123 with lfprec 3 gives {1,23}.
	 */
	public static Decimal
	convertIntervalToDecimal( IntervalDF intrvl )
	{
		byte[]	b = new byte[20];
		boolean	sign = false;
		int	tmpInt, mod, subField;
		int	currentField,idx = 0,i,loop;

		short qual = intrvl.getQualifier();
		byte start = IntervalDF.getStartCode( qual );
		byte end = IntervalDF.getEndCode( qual );
		int	lfprec = intrvl.getLength() - (end - start);
		long secs = intrvl.getSeconds();
		long nans = intrvl.getNanoSeconds();

		if (secs < 0L || (secs == 0 && nans < 0))
		{
			sign = true;
			secs = -secs;
			nans = -nans;
		}
		// Start code TU_FRAC is handled as TU_F1 before packing begins.
		if (start == Interval.TU_FRAC)
		{
			start = Interval.TU_F1;
		}

		subField = 0;

		// Each case sets subField to the step to the next field code; the fraction case also adds
		// 10 to currentField, which takes it past end.
		for (currentField = start; end >= currentField; currentField += subField)
		{
			switch (currentField)
			{
			case Interval.TU_DAY:

				tmpInt = (int)(secs/86400L);
				subField = 2;
				secs %= 86400L;
				break;
			case Interval.TU_HOUR:
				tmpInt = (int)(secs/3600L);
				subField = 2;
				secs %= 3600L;
				break;
			case Interval.TU_MINUTE:
				tmpInt = (int)(secs/60L);
				subField = 2;
				secs %= 60L;
				break;
			case Interval.TU_SECOND:
				tmpInt = (int)secs;
				subField = 1;
				break;
			default: // fraction, packed two digits per byte
				tmpInt = 15 - end - 1 + 4;
			    	for (i = 0; i <= tmpInt; i++)
			    	{
				    nans /= 10L;
			    	}
			    	// Each pass takes the top two of the tmpInt remaining digits, using mod =
			    	// 10^(tmpInt-2). A single last digit is scaled by 10 so it fills a whole byte:
			    	// the digits 123 give {12,30}.
			    	for (tmpInt = end - currentField + 1; tmpInt > 0; tmpInt -= 2)
			    	{
					for (mod = 1, loop = tmpInt - 2; loop > 0; loop--)
					{
						mod *= 10;
					}
					if (tmpInt == 1)
					{
						nans *= 10L;
					}
					b[idx] = (byte)(nans / mod);
					nans %= (long)mod;
					idx++;
					}
					currentField += 10;
					break;
			}
			// Only the leading field is spread over several bytes; an odd digit count puts its
			// highest single digit in the first byte. For example, 1234 with lfprec 4 gives
			// {12,34}.
			if(currentField == start)
			{
				if (lfprec % 2 > 0)
				{
					lfprec--;
					for (mod = 1, loop = lfprec; loop > 0; loop--)
					{
						mod *= 10;
					}
					b[idx] = (byte)(tmpInt/mod);
					tmpInt %= mod;
					idx++;
				}
				while (lfprec > 0)
				{
					lfprec -= 2;
					for (mod = 1, loop = lfprec; loop > 0; loop--)
					{
						mod *= 10;
					}
					b[idx] = (byte)(tmpInt/mod);
					tmpInt %= mod;
					idx++;
				}
			}
			else if(currentField <= end)
			{
				b[idx] = (byte)tmpInt;
				idx++;
			}
		}		

		return new Decimal( sign, b, idx, intrvl.getQualifier() );
	}

    /**
     * Left-pads value with zeros to lfprec chars and never cuts a longer value: (7,3) gives "007",
     * (1234,2) gives "1234".
     */
    private static String stringWithLFP(int value,int lfprec)
    {
	   String retval = "";
	   String s = String.valueOf(value);
	   int len = lfprec - s.length();

	    for(int i = len;i > 0;i--)
	    {
		 retval += "0";
  	    }

	    retval += s;
	    return retval;
    }

	/**
	 * Writes the total months as the leading field when the interval starts at MONTH. Otherwise it
	 * writes years, then two-digit leftover months when the end is MONTH. For example, 27 months
	 * from YEAR TO MONTH with lfprec 4 gives "000203".
	 */
	public static String
	convertIntervalToString( IntervalYM intrvl )
	{
		String	s = "";
		StringBuilder	sb = new StringBuilder();
		short	qual = intrvl.getQualifier();
		byte	start = IntervalYM.getStartCode( qual );
		byte	end   = IntervalYM.getEndCode( qual );
		int	lfprec = intrvl.getLength() - (end - start);
		long	months = intrvl.getMonths();

		if (months < 0)
		{
		    months = -months;
		    sb.append("-");
		}
		if (start == Interval.TU_MONTH)
		{
		  	sb.append( stringWithLFP((int)months, lfprec) );
		}
		else
		{
			int years = (int)(months / 12L);
			sb.append( stringWithLFP(years, lfprec) );

			if (end == Interval.TU_MONTH)
			{
				s = String.valueOf(months % 12L);
				if (s.length() == 1)
				{ sb.append("0"); }
				sb.append( s );
			}
		}
		return sb.toString();
	}

	/**
	 * Uses the same base-100 packing as the day-to-fraction form. For example, 27 months from YEAR
	 * TO MONTH with lfprec 2 gives {2,3}: 2 years, then 27 % 12 = 3 months in its own byte.
	 */
	public static Decimal
	convertIntervalToDecimal( IntervalYM intrvl )
	{

		byte[] b = new byte[20];
		String	s = "";
		boolean	sign = false;
		int	tmpInt;
		int	lfprec, mod, loop;
		long	months;

		int idx = 0;
		short qual = intrvl.getQualifier();
		byte start = IntervalYM.getStartCode( qual );
		byte end = IntervalYM.getEndCode( qual );
		lfprec = intrvl.getLength() - (end - start);
		months = intrvl.getMonths();

		if (months < 0)
		{
			sign = true;
			months = -months;
		}
		if (start == Interval.TU_MONTH)
		{
			if (lfprec % 2 > 0)
			{
				lfprec--;
				for (mod = 1, loop = lfprec; loop > 0; loop--)
				{
					mod *= 10;
				}
				b[idx] = (byte)(months/mod);
				months %= (long)mod;
				idx++;
			}
			while (lfprec > 0)
			{
				lfprec -= 2;
				for (mod = 1, loop = lfprec; loop > 0; loop--)
				{
					mod *= 10;
				}
				b[idx] = (byte)(months/mod);
				months %= (long)mod;
				idx++;
			}
		}
		else
		{

			tmpInt = (int)(months/12L);
			if (lfprec % 2 > 0)
			{
				lfprec--;
				for (mod = 1, loop = lfprec; loop > 0; loop--)
				{
					mod *= 10;
				}
				b[idx] = (byte)(tmpInt/mod);
				tmpInt %= mod;
				idx++;
			}
			while (lfprec > 0)
			{
				lfprec -= 2;
				for (mod = 1, loop = lfprec; loop > 0; loop--)
				{
					mod *= 10;
				}
				b[idx] = (byte)(tmpInt/mod);
				tmpInt %= mod;
				idx++;
			}
			if (end == Interval.TU_MONTH)
			{
				b[idx] = (byte)(months % 12L);
				idx++;
			}
		}

		return new Decimal( sign, b, idx, intrvl.getQualifier() );
	}

	public static byte[]
	JavaToIfxDateTime( Timestamp t )
	{
		return JavaToIfxDateTime( t, (Calendar)null );
	}
	public static byte[]
	JavaToIfxDateTime( Timestamp t, Calendar cal )
	{
		// The Timestamp is split into fields, and Decimal.javaToIfx turns them into DATETIME
		// bytes.
		return convertTimestampToDecimal(t,cal).javaToIfx();
	}

	/**
	* Converts a Time value to its Informix DATETIME wire form.
	* @param t time value.
	* @return byte array.
	*/
	public static byte[]
	JavaToIfxDateTime( Time t )
	{
		return convertTimeToDecimal( t ).javaToIfx();
	}

	public static byte[]
	JavaToIfxInterval( IntervalDF t )
	{
		return convertIntervalToDecimal(t).javaToIfx();
	}

	public static byte[]
	JavaToIfxInterval( IntervalYM t )
	{
		return convertIntervalToDecimal(t).javaToIfx();
	}

	/**
	 * Returns an all-zero array of ((digits + (end & 1) + 1) / 2) + 1 bytes. The digit count is
	 * the high byte of qual and the end code its low nibble. For example, digits 10 with end 11
	 * gives 7 bytes.
	 */
	public static final byte[] JavaToIfxDecimalNull( short qual )
	{
		byte	dgt_len = (byte)((qual>>8) & 0xff);
		byte	TU_end  = (byte) (qual	   & 0xf);
		byte    len = (byte)( ( dgt_len + (TU_end & 1) + 1 ) / 2 );
		byte[]  ret = new byte[len + 1];
		memoryUtil.byfill(ret, (byte)0);
		return ret;
	}

	public static final byte[]
	JavaToIfxDecimal( BigDecimal n )
	{
		byte[] b = new byte[18];
		Decimal	d;

		// A null BigDecimal becomes a Decimal built from 18 zero bytes instead of failing.
		if(n == null)
		{
			for (int k = 0; k < 18; k++)
			{
				b[k] = (byte)0;
			}
			d = new Decimal(b);
		}
		else
		{
			d = new Decimal(n);
		}
		return d.javaToIfx();
	}


	public static final byte[]
	JavaToIfxDouble( Double d )
	{
		// A null Double throws NullPointerException on unboxing.
		return JavaToIfxDouble( d.doubleValue() );
	}


	public static final byte[]
	JavaToIfxDouble( double d )
	{
		byte[]	b = new byte[IFX_DOUBLE_SIZE];
		// Sends the IEEE 754 bits big-endian: 1.0 is 0x3FF0000000000000, giving
		// {0x3F,0xF0,0,0,0,0,0,0}. doubleToLongBits turns every NaN into one bit pattern.
		long val = Double.doubleToLongBits(d);
		b[0] = (byte)((val >> 56) & 0xFF);
		b[1] = (byte)((val >> 48) & 0xFF);
		b[2] = (byte)((val >> 40) & 0xFF);
		b[3] = (byte)((val >> 32) & 0xFF);
		b[4] = (byte)((val >> 24) & 0xFF);
		b[5] = (byte)((val >> 16) & 0xFF);
		b[6] = (byte)((val >> 8 ) & 0xFF);
		b[7] = (byte)((val >> 0 ) & 0xFF);

		return b;
	}


	//Over the wire representation for SMALLFLOAT is a (4 byte)32 bit integer..
	public static final byte[] JavaToIfxReal(Float f)
	{
		// A null Float throws NullPointerException on unboxing.
		return JavaToIfxReal(f.floatValue());
	}


	//Over the wire representation for SMALLFLOAT is a (4 byte)32 bit integer..
	public static byte[]
	JavaToIfxReal( float f )
	{
		byte[] b;

		// The float's IEEE 754 bits go out as a 4-byte int: 1.0f gives {0x3F,0x80,0,0}.
		int val = Float.floatToIntBits(f);
		b=JavaToIfxInt(val);
		return b;

	}


	//Over the wire representation for SMALLINT is a (2 byte)16 bit integer
	public static byte[]
	JavaToIfxSmallInt( short s )
	{
		byte[] b;

		b = new byte[ IFX_SMINT_SIZE ];

		// Big-endian two bytes: -2 gives {0xFF,0xFE}.
		b[0] = (byte)( s >> 8);
		b[1] = (byte)s;

		return b;
	}

	/* *********************************************************************** */

	public static byte[]
	JavaToIfxLongInt( long l )
	{

		// Uses sign and magnitude, not two's complement: 10 bytes holding a short sign of 1 or -1,
		// then the low 32 bits of |l|, then the high 32 bits. For example, -5 gives {0xFF,0xFF,
		// 0,0,0,5, 0,0,0,0}.
		byte[] b = new byte[ IFX_LGINT_SIZE ];
		//layout: sign as a short (2 bytes), low int (4 bytes), high int (4 bytes)

		//takes care of the sign - first portion of LongInt rep...
		short sign = (short)1;

		if( l < 0 )
		{
			sign = (short)-1;
			l = -l;
		}
		byte[] bSign, bInt, bUInt;

		bSign = JavaToIfxSmallInt( sign );
		System.arraycopy( bSign, 0, b, 0, IFX_SMINT_SIZE );

		//convert low order bits of LongInt into signed integer....
		long i0 = l;
		// The mask keeps the low 32 bits; the int cast reads them as signed, but the bytes written
		// stay the same. For example, 0x100000002 gives low {0,0,0,2} and high {0,0,0,1}.
		i0 &=  0xffffffffL;
		bInt = JavaToIfxInt( (int)i0 );
		System.arraycopy( bInt, 0, b, 2, IFX_INT_SIZE );

		//then convert the high order bits of the LongInt into a signed
		//integer....
		int i1 = (int)(l>>32);
		bUInt = JavaToIfxInt( i1 );
		System.arraycopy( bUInt, 0, b, 6, IFX_INT_SIZE );

		return b;
	}

	/* *********************************************************************** */

    private byte[] doConversion(String str , String dbEncode) throws IOException
    {

        // Picks defenc when dbEncode equals the default name and enc for any other name, creating
        // each on first use. Malformed or unmappable input then raises CharacterCodingException,
        // which is rethrown as IOException with message -23103.
        if(compareJDKVer("1.4") >= 0){    //1.4 and above versions handling
		    byte[] gbBytes = null;
		    CharsetEncoder cenc = null;
		    if(!dbEncode.equals(defaultEncoding)){
		        if(enc == null){ enc = Charset.forName(dbEncode).newEncoder(); }
                cenc = enc ;
		    }else{
		        if(defenc == null){ defenc = Charset.forName(dbEncode).newEncoder(); }
                cenc = defenc;
		    }
		    cenc.reset();
		    cenc.onMalformedInput(CodingErrorAction.REPORT);
			cenc.onUnmappableCharacter(CodingErrorAction.REPORT);
			try
			{
			    ByteBuffer bb = cenc.encode(CharBuffer.wrap(str));
			    // The encoder's backing array can be larger than its content, so only the first
			    // limit bytes are copied.
			    gbBytes = copyToByteArray(bb.array(),bb.limit());
			} catch (CharacterCodingException e) {
	            throw new IOException(IfxErrMsg.getMessage(-23103,str,null));
			}
		    return gbBytes;
		}
        // Reached only when compareJDKVer ranks java.version below "1.4".
        throw new IOException("Unsupported JDK version exception, Supported JDK version is 1.4 or higher");
	}

	/**
	 * Copies min(l, a.length) bytes into a new array of length l; any remaining bytes stay zero.
	 */
	private static byte[] copyToByteArray(byte[] a,int l)
	{
		byte[] b = new byte[l];
		for (int i = 0; i < Math.min(l,a.length); i++)
            b[i] = a[i];
		return b;
	}

	/**
	 * Drops the leading non-digits of java.version and compares the rest as text, not as numbers.
	 * "1.8.0" against "1.4" is positive since '8' > '4', and "17.0.2" is positive since '7' > '.'.
	 * A version string with no digits compares "" and returns a negative value. A null property or
	 * argument throws Error.
	 */
	protected static int compareJDKVer(String str)
	{
		String tmp_str = null;
		boolean found = false;
		String partialStr = null;
        String jdkVersion = System.getProperty("java.version");
		if(jdkVersion == null || str == null)
		{
		    throw new Error("Error In Comparing JDK Versions");
		}
		int len = jdkVersion.length();
		int i = 0;
		//skip any leading non-digit characters
		while(!found && i<len)
		{
		    char c = jdkVersion.charAt(i);
			if(c >= '0' && c <= '9'){
			    found = true;
			}else{
			    i++;
			}
		}
		partialStr = jdkVersion.substring(i);
		return partialStr.compareTo(str);
	}

	public static byte[]
	JavaToIfxLongBigInt( long val )
	{


	      // Plain 8-byte big-endian two's complement, unlike the 10-byte sign-magnitude form of
	      // JavaToIfxLongInt: 256 gives {0,0,0,0,0,0,1,0}.
	      byte[] b = new byte[ IFX_LONG_SIZE ];
	        b[0] = (byte)( val>>56 );
	        b[1] = (byte)( val>>48 );
	        b[2] = (byte)( val>>40 );
	        b[3] = (byte)( val>>32 );
	        b[4] = (byte)( val>>24 );
	        b[5] = (byte)( val>>16 );
	        b[6] = (byte)( val>>8  );
	        b[7] = (byte)  val;

		return b;
	}

}
