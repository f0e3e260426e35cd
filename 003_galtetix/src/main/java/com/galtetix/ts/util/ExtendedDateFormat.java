package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date format for timestamps with fractions of a second down to picoseconds.
 * This class is not a replacement of {@link SimpleDateFormat}. It uses {@link SimpleDateFormat} to handle the normal part of the timestamp pattern.
 * 
 * Besides the SimpleDateFormat pattern letters, patterns like yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp are supported
 * Where 
 * {@code S} - milliseconds
 * {@code N} - microseconds
 * {@code n} - nanoseconds
 * {@code p} - picoseconds
 * {@code T} - time zone offset as [+-]HH:MM
 *
 * Each fraction field allows at most 3 letters.
 */
public class ExtendedDateFormat implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private static final int UNKNOWN = -1;
	
	/**
	 * Millisecond Entry
	 */
	private static final char MILLIS = 'S';
	/**
	 * Microsecond Entry
	 */
	private static final char MICRO = 'N';
	/**
	 * Nanosecond Entry
	 */
	private static final char NANO = 'n';
	/**
	 * Picosecond Entry
	 */
	private static final char PICO = 'p';

	private static final char TIME_ZONE = 'T';
	
	private static final char EPOCH = 'G';
	

	private static char[] NUMBER = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	
	// Format for timestamp to hold extended timestamp
	private SimpleDateFormat simpleDateFormat;
	
	// Used pattern
	private String pattern;

	// Compiled pattern for extended timestamp to parse and format string
	private List<Field> compiledPattern;

	private static final char SINGLE_QUOTE = '\'';

	// Data length added by the fields handled by this class
	// @see {@link Field#dataLength} - Indicate for each field how much length it will occupy 
	private int extendedFormatDataLength;
	
	// Pattern after removing the fields handled by this class
	private String simpleDateFormatPattern;
	/**
	 * Indicates not initialized state
	 */
	private static final char NOT_INITIALIZED = Character.MAX_VALUE;

	/**
	 * Indicates if the pattern ends with a fraction of a second
	 */
	private boolean endsInFractionalSecond;
	
	
	// Punctuation characters during pattern compilation
	
	private static final char COMA = ','; // comma
	private static final char COLON = ':'; // colon
	private static final char DOT = '.'; // dot
	private static final char SEMICOLON = ';'; // semicolon
	private static final char QUESTION = '?'; // question mark
	private static final char SQUARE_BRACKET_OPEN = '['; // square bracket open
	private static final char SQUARE_BRACKET_CLOSE = ']'; // square bracket close
	private static final char CURLY_BRACKET_OPEN = '{'; // curly bracket open
	private static final char CURLY_BRACKET_CLOSE = '}';// curly bracket close
	private static final char MINUS = '-';
	private static final char PLUS = '+';
	private static final char SPACE = ' ';
	
	/**
	 * Entries
	 */
	private static String formatEntries;
	/**
	 * Exceptions to the format entries like 'G'
	 */
	private static String exceptionalEntries;

	static
	{
		// Punctuation is included so that separators next to extended fields can become fields.
		formatEntries = new String(new char[]{MILLIS, MICRO, NANO, PICO, TIME_ZONE, EPOCH, COMA, COLON, DOT, SEMICOLON, QUESTION, SQUARE_BRACKET_CLOSE, SQUARE_BRACKET_OPEN, CURLY_BRACKET_OPEN, CURLY_BRACKET_CLOSE, MINUS, PLUS, SPACE});
		exceptionalEntries = new String(new char[]{EPOCH});
	}
	/**
	 * Default timezone of the JVM
	 */
	private final TimeZone DEFAULT_TIMEZONE = TzRegionRegistry.findByTimezoneName(TimeZone.getDefault().getID()).getTimezone();
	/**
	 * Data Length
	 */
	private int dataLength;
	
	/**
	 * Constructor for extended date format
	 * @param pattern Pattern used for this formatting
	 */
	public ExtendedDateFormat(String pattern)
	{
		applyPattern(pattern);
	}

	/**
	 * Empty constructor
	 * 
	 * If this constructor invoked then pattern can be passed whenever required using applyPattern method
	 * @see ExtendedDateFormat#applyPattern(String)
	 */
	public ExtendedDateFormat()
	{
	}

	/**
	 * Apply format pattern to this date format
	 * @param pattern pattern for the extended date format
	 */
	public void applyPattern(String pattern)
	{
		// Until a pattern has been applied, format, parse and setTimeZone fail because the
		// formatter fields are still null.
		if (pattern == null)
		{
			throw new NullPointerException();
		}

		// No need of initialization. It is already initialized
		if (this.pattern != null)
		{
			// Need not compile and recompile again. already initialized with the same parameter
			if (this.pattern.equals(pattern))
			{
				// Reapplying the same pattern keeps the compiled state and any time zone already
				// set.
				return;
			}
		}

		// The order below matters. compilePattern also sets dataLength and endsInFractionalSecond,
		// and stripCompiledPattern reads the compiledPattern field, so that field must be assigned
		// before stripping.
		this.pattern = pattern;

		// Compiled pattern to parse extended this SimpleDateFormat should understand. So other parts can be used easily
		compiledPattern = compilePattern(pattern);

		// Data length calculated from compiled pattern
		extendedFormatDataLength = calculateExtendedDateFormatDataLength(compiledPattern);

		// Simple date format compatible pattern string
		String tmpSimpleDateFormatPattern = stripCompiledPattern(pattern);

		// For example, "HH:mm:ss.SSSNNN" strips to "HH:mm:ss". The dot, SSS and NNN are all
		// handled by this class.
		simpleDateFormatPattern = tmpSimpleDateFormatPattern;

		// Simple date format which uses Simple date format pattern 
		simpleDateFormat = new SimpleDateFormat(simpleDateFormatPattern, Locale.US);

		// Every pattern change makes a new SimpleDateFormat, so a time zone set earlier through
		// setTimeZone is dropped. Locale.US keeps the era text in English, which the two-character
		// G field relies on.
		simpleDateFormat.applyPattern(simpleDateFormatPattern);
	}

	/**
	 * Calculate the data length for this extended format from compiled pattern
	 * @param compiledPattern
	 * @return
	 */
	private int calculateExtendedDateFormatDataLength(List<Field> compiledPattern)
	{
		int dataLength = 0;
		
		for (Field field : compiledPattern) 
		{
			if (field.isHandledByChild())
			{
				dataLength += field.getDataLength();	
			}
		}
		
		return dataLength;
	}

	/**
	 * Format Extended timestamp with this formatter and return string
	 * @param extendedTimestamp
	 * @return
	 */
	public final String format(ExtendedTimestamp extendedTimestamp)
	{
		// Simple date format timestamp 
		Timestamp timestamp = new Timestamp(extendedTimestamp.getTime());
		// picos is the fraction of the second in picoseconds and must lie in 0..999,999,999,999,
		// since setNanos rejects values outside 0..999,999,999. For example, 123456789012 picos
		// gives 123456789 nanos.
		long picos = extendedTimestamp.getPicos();
		long nanos = picos / 1000L;
		
		// The stripped pattern has no S, so the SimpleDateFormat output carries no fraction; every
		// sub-second digit is written by the fields.
		timestamp.setNanos((int) nanos);
		// Simple date format timestamp string
		String simpleDateFormattedString = simpleDateFormat.format(timestamp);

		if (compiledPattern.size() == 0)
		{
			return simpleDateFormattedString;
		}
		
		// This is the expected full output length. Each child field adds its data length: a
		// Punctuation field adds 1, T adds 6, and a fraction field adds its letter count.
		int length = simpleDateFormattedString.length() + extendedFormatDataLength;
		
		StringBuilder formattedDate = new StringBuilder(length);
		
		// Index for simple date format fields in simpleDateFormattedString
		int j = 0;
		
		// Run through compiled patterns one by one 
		for (Field field : compiledPattern) 
		{
			// Length for formatted date so far
			int formattedDateLength = formattedDate.length();
			
			// If field is already handled by Simple date format just copy that from simpleDateFormattedString to formattedDate
			if (field.isHandledByParent())
			{
				// Era text is copied straight from the SimpleDateFormat output.
				for (int k = 0; k < field.getDataLength(); k++)
				{
					formattedDate.append(simpleDateFormattedString.charAt(j));
					j++;
				}
			}
			else
			{
				// Extended date format specific data
				for (int i = formattedDateLength; i < length; i++)
				{
					// This is the place to add this specific to this fields and copy that inside formattedDate
					if (field.getOffset() == i)
					{
						if (field.isEntry(TIME_ZONE))
						{
							if (extendedTimestamp.isTimezoneRegionKnown())
							{
								// The offset is in milliseconds and is written as ±HH:MM.
								field.format(formattedDate, extendedTimestamp.getOffset());
							}
							else
							{
								field.format(formattedDate, extendedTimestamp.getOffset());
							}
						}
						else
						{
							field.format(formattedDate, picos);
						}
						
						i += field.getDataLength();
						break;
					}

					// SimpleDateFormat characters are copied one by one until the output reaches
					// this field's printed offset.
					formattedDate.append(simpleDateFormattedString.charAt(j));
					j++;
				}
			}
		}

		// In case part of the simpleDateFormattedString is yet to appended. It may happens of there is a single quote and nothing inside that.
		if (formattedDate.length() < length)
		{
			// Copies the SimpleDateFormat text that follows the last extended field.
			formattedDate.append(simpleDateFormattedString.substring(j));
		}

		return formattedDate.toString();
	}

	/**
	 * Remove compiled pattern items from this date format
	 * @return Simple date format compatible pattern with simple date format in this
	 */
	private String stripCompiledPattern(String pattern)
	{
		StringBuilder builder = new StringBuilder();

		// compiledPattern order Index
		int compiledPatternIndex = 0;

		int length = pattern.length();
		
		int compiledPatternSize = compiledPattern.size();

		for (int i = 0; i < length; i++)
		{
			Field field = null;

			if (compiledPatternIndex < compiledPatternSize)
			{
				field = compiledPattern.get(compiledPatternIndex);
			}

			// Child fields drop all their pattern letters. G is kept because SimpleDateFormat
			// prints the era itself.
			if (field != null && field.getPatternOffset() == i && !field.isHandledByParent())
			{

				i += field.patternLength - 1;

				compiledPatternIndex++;
			}
			else
			{
				builder.append(pattern.charAt(i));

				if (field != null && field.getPatternOffset() == i)
				{
					if (field.isHandledByParent())
					{
						compiledPatternIndex++;
					}
				}

			}
		}

		return builder.toString();
	}

	/**
	 * Remove compiled pattern items from this date format
	 * @param timestampString Timestamp string
	 * @return Simple date format compatible pattern with simple date format in this
	 */
	private String stripCompiledPatternFromTimestamp(String timestampString)
	{
		StringBuilder builder = new StringBuilder();

		// compiledPattern order Index
		int compiledPatternIndex = 0;

		int length = timestampString.length();

		int compiledPatternSize = compiledPattern.size();

		for (int i = 0; i < length; i++)
		{
			Field field = null;

			if (compiledPatternIndex < compiledPatternSize)
			{
				field = compiledPattern.get(compiledPatternIndex);
			}

			// Fields are matched by printed offset. Text of child fields is dropped and era text
			// is kept, so the result lines up with the stripped pattern. With "HH:mm:ss.SSSNNN",
			// "10:20:30.123456" becomes "10:20:30".
			if (field != null && field.getOffset() == i)
			{
				if (field.isHandledByParent())
				{
					// Stops at the end of input that is shorter than the field.
					for (int j = 0; j < field.getDataLength() && (i + j) < length; j++)
					{
						builder.append(timestampString.charAt(i + j));
					}
				}

				i = i + field.getDataLength() - 1;

				compiledPatternIndex++;
			}
			else
			{
				builder.append(timestampString.charAt(i));
			}
		}

		return builder.toString();
	}

	/**
	 * Parse the string into the Extended timestamp
	 * @param timestampString Timestamp String
	 * @return
	 * @throws ParseException
	 */
	public ExtendedTimestamp parse(String timestampString) throws ParseException
	{
		if (timestampString == null)
		{
			// A null input gives a null result.
			return null;
		}
		
		String simpleDateText = timestampString;

		// If the timestamp string is longer than what we are trying to parse changing it accordingly
		if (endsInFractionalSecond && timestampString.length() > dataLength)
		{
			// Extra trailing digits are dropped. The pattern "HH:mm:ss.SSS" has data length 12, so
			// "10:20:30.123456" becomes "10:20:30.123".
			timestampString = timestampString.substring(0, dataLength);
		}

		// Replace the timestamp string to filter out non Simple Date Format based patterns
		if (compiledPattern.size() != 0)
		{
			simpleDateText = stripCompiledPatternFromTimestamp(timestampString);
		}

		// Parse filtered out string
		Date date = simpleDateFormat.parse(simpleDateText);

		ExtendedTimestamp result = null;

		// With no extended fields, precision is whatever SimpleDateFormat parsed.
		if (compiledPattern.size() == 0)
		{
			result = new ExtendedTimestamp(date.getTime());
			return result;
		}

		long picos = 0l;
		
		int zoneOffset = 0;
		
		boolean hasOffset = false;

		for (Field field : compiledPattern) 
		{
			try 
			{
				// The offset comes back in milliseconds; for example, "+05:30" gives 19800000.
				if (field.isEntry(TIME_ZONE))
				{
					// Complete the result passed on parsed data
					zoneOffset = (int) field.parse(timestampString);

					hasOffset = true;
				}
				else
				{
					// Need not store epoch separately
					if (!field.isHandledByParent())
					{
						// Each fraction field adds its digits scaled to picoseconds. With SSSNNN,
						// "123456" gives 123000000000 + 456000000 = 123456000000. Epoch is skipped
						// because its parse always throws.
						picos += field.parse(timestampString);
					}

				}
			} catch (NecessityException e) 
			{
				// Both failure kinds are rethrown as NecessityException carrying the input text.
				throw new NecessityException("Error parsing timestamp "+ timestampString, e);
			}
			catch (DataParseException e) 
			{
				throw new NecessityException("Error parsing timestamp "+ timestampString, e);
			}
		}

		if (hasOffset)
		{
			// A zone offset is stored only when the pattern has T.
			result = new ExtendedTimestamp(date.getTime(), picos, zoneOffset);
		}
		else
		{
			result = new ExtendedTimestamp(date.getTime(), picos);
		}

		return result;

	}

	/**
	 * Represents each of the element of the compiled pattern.
	 */
	private abstract static class Field implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Pattern offset
		 */
		private int patternOffset;
		
		/**
		 * Data offset. Used in formatting and parsing
		 */

		private int dataOffset;
		
		/**
		 * Pattern Length
		 */
		private int patternLength;
		
		/**
		 * Data Length
		 */
		private int dataLength;
		
		/**
		 * Entry
		 */
		private char entry;
		
		/**
		 * Number of single quotes before this field in the pattern
		 */
		private int numberOfQuotesEscapingText;

		/**
		 * Construct timestamp field
		 * @param patternOffset Pattern Offset
		 * @param dataOffset Data Offset
		 * @param patternLength Pattern Length
		 * @param dataLength Data Length
		 * @param entry Entry (Like S. N, ....)
		 * @param nrOfQuotes Number of single quotes before this field in the pattern
		 */
		protected Field(int patternOffset, int dataOffset, int patternLength, int dataLength, char entry, int nrOfQuotes)
		{
			this.patternOffset = patternOffset;
			this.dataOffset = dataOffset;
			this.patternLength = patternLength;
			this.dataLength = dataLength;
			this.entry = entry;
			this.numberOfQuotesEscapingText = nrOfQuotes;
		}

		/**
		 * Get Pattern offset
		 * @return Offset in Pattern (before compilation)
		 */
		protected int getPatternOffset() 
		{
			return patternOffset;
		}

		/**
		 * Get Data Offset
		 * @return Offset in data
		 */
		protected int getDataOffset() 
		{
			return dataOffset;
		}

		/**
		 * Get Offset
		 * @return Offset
		 */
		public int getOffset()
		{
			// This is the position in the printed text. Quote characters are counted in dataOffset
			// but not printed, so they are subtracted here.
			return dataOffset - numberOfQuotesEscapingText;
		}
		
		/**
		 * Is handled by parent {@link SimpleDateFormat}
		 * @return
		 */
		public boolean isHandledByParent()
		{
			return (entry == EPOCH);
		}

		/**
		 * Is handled by child {@link ExtendedDateFormat}
		 * @return
		 */
		public boolean isHandledByChild()
		{
			return !isHandledByParent();
		}
		
		/**
		 * Initialize value from the string data in case offset is absolute to this
		 * @param data
		 * @return Initialized value
		 * @throws DataParseException 
		 */
		public abstract long parse(String data)  throws DataParseException;
		
		
		/**
		 * Format date into string by this field
		 * @param formattedDate formatted date
		 * @param picos picosecond for the timestamp
		 */
		public abstract void format(StringBuilder formattedDate, long picos);
		
		/**
		 * Increment pattern length
		 * @param incrementBy increment by the value
		 */
		public void incrementPatternLength(int incrementBy)
		{
			patternLength += incrementBy;
			
			// At most three letters per fraction field. A fourth throws, and compilePattern
			// rewraps it as "Illegal pattern".
			if ((entry == MILLIS || entry == MICRO || entry == NANO || entry == PICO) && patternLength > 3)
			{
				throw new IllegalArgumentException("Invalid pattern. Maximum 3 items permitted for microseconds, nanoseconds or picoseconds");
			}
		}
		
		
		/**
		 * Increment data length
		 * @param incrementBy increment by the value
		 */
		public void incrementDataLength(int incrementBy)
		{
			dataLength += incrementBy;
			
			if ((entry == MILLIS || entry == MICRO || entry == NANO || entry == PICO) && dataLength > 3)
			{
				throw new IllegalArgumentException("Invalid pattern. Maximum 3 items permitted for microseconds, nanoseconds or picoseconds");
			}
		}
		/**
		 * Checks is this field compiled from the given entry
		 * @param thatEntry
		 * @return true if this field has the content for the given entry.
		 */
		public boolean isEntry(char thatEntry)
		{
			return entry == thatEntry;
		}

		/**
		 * Get the entry character for this field
		 * @return
		 */
		protected char getEntry()
		{
			return entry;
		}
		
		/**
		 * Get the data length taken by this field
		 * @return data length
		 */
		protected int getDataLength() 
		{
			return dataLength;
		}
		
		/**
		 * Format date string from data element
		 * @param formattedDate Formatted date
		 * @param elem element
		 * @param significantElem
		 */
		public void format(StringBuilder formattedDate, long elem, long significantElem)
		{
			format(formattedDate, elem, patternLength, significantElem);
		}

		
		/**
		 * Format date string from data element
		 * @param formattedDate Formatted date
		 * @param elem element
		 * @param patternLength number of digits to write for this element
		 * @param significantElem
		 */
		public void format(StringBuilder formattedDate, long elem, int patternLength, long significantElem)
		{
			for (int i = 0; i < patternLength; i++)
			{
				// Writes patternLength digits from the most significant down, truncating rather
				// than rounding. With significantElem 10 and elem 23 this writes "2" then "3".
				int number =  (int) (elem / significantElem);
				
				// A digit above 9 means elem was at least ten times significantElem.
				if(number > 9) {
					throw new NecessityException("Incorrect calculation for nanos for entry " + formattedDate + " current value" + number + " elem " + elem + " significantElem" + significantElem );
				}
				formattedDate.append(NUMBER[number]);
				
				elem = elem % significantElem;
				
				significantElem = significantElem / 10;
			}
		}
		
		/**
		 * Get the value from the pattern and multi by the multiplier
		 * @param elem element
		 * @param multiplier Multiplier
		 * @return Parsed value
		 */
		public long parse(String elem, long multiplier)
		{
			// Initial value from the string
			long parsedValue = 0l;
			
			int dataLength = elem.length();
			
			// Digits are read at the field's printed position. Missing
			// trailing digits count as zero, so "12" for SSS gives 120000000000.
			int offset = getOffset();
			for (int i = offset; i < offset + patternLength && i < dataLength; i++)
			{
				char element = elem.charAt(i);
				
				parsedValue += (multiplier * (Character.getNumericValue(element)));
				
				multiplier = multiplier / 10l;
			}
			
			return parsedValue;
		}
	}
	

	/**
	 * A separator placed just before extended fields. It is removed from both the SimpleDateFormat
	 * pattern and the parsed text, and format writes it back.
	 */
	private static class Punctuation extends Field 
	{
		private static final long serialVersionUID = 1L;
		
		Punctuation(int patternOffset, int dataOffset, int patternLength, int dataLength, char entry, int nrQuotes)
		{
			super(patternOffset, dataOffset, patternLength, dataLength, entry, nrQuotes);
		}
		@Override
		public long parse(String data)
		{
			// Contributes no picoseconds.
			return 0;
		}
		
		@Override
		public void format(StringBuilder formattedDate, long picos)
		{
			formattedDate.append(getEntry());
		}

		@Override
		public boolean isEntry(char entry)
		{
			// Always false, so ensureFieldNotPresent ignores separators and they may repeat. The T
			// check in parse also never matches them.
			return false;
		}
	}

	/**
	 * Represents the era field, which is handled by {@link SimpleDateFormat}
	 */
	static class Epoch extends Field
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Construct era field
		 * @param patternOffset Pattern Offset
		 * @param dataOffset Data Offset
		 * @param patternLength Pattern Length
		 * @param dataLength Data Length
		 * @param nrQuotes Number of single quotes before this field in the pattern
		 */
		Epoch(int patternOffset, int dataOffset, int patternLength, int dataLength, int nrQuotes)
		{
			super(patternOffset, dataOffset, patternLength, dataLength, EPOCH, nrQuotes);
		}
		
		/**
		 * ExtendedDateFormat.parse skips parent-handled fields and format copies their text, so
		 * this is never reached from there.
		 */
		@Override
		public long parse(String data)  throws DataParseException
		{
			throw new NecessityException();
		}

		@Override
		public void format(StringBuilder formattedDate, long epoch)
		{
			throw new NecessityException();
		}
	}
	
	
	/**
	 * Represents the time zone offset as [+-]HH:MM
	 */
	static class TimestampOffset extends Field
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Construct time zone offset field
		 * @param patternOffset Pattern Offset
		 * @param dataOffset Data Offset
		 * @param patternLength Pattern Length
		 * @param dataLength Data Length
		 * @param nrOfQuotes Number of single quotes before this field in the pattern
		 */
		TimestampOffset(int patternOffset, int dataOffset, int patternLength, int dataLength, int nrOfQuotes)
		{
			super(patternOffset, dataOffset, patternLength, dataLength, TIME_ZONE, nrOfQuotes);
		}
		
		TimestampOffset()
		{
			// A default offset field at position 0, one pattern letter, six data characters.
			this(0, 0, 1, "+00:00".length(), 0);
		}
		
		@Override
		public long parse(String data)  throws DataParseException
		{
			 int offsetMillis = 0;
			 
			try
			{
				int offset = getOffset();
				int length = data.length();
				
				// Text that is too short for "+HH:MM" fails with DataParseException.
				if(offset > length)
				{
					throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetNull));
				}
				else if((offset + getDataLength()) > length)
				{
					throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetShort, new String[]{data.substring(offset)}));
				}
				
				String offsetString = data.substring(offset, offset + "+00:00".length());
				
				int signum = 1;
				
				// The sign is mandatory.
				if (data.charAt(offset) != '-' && data.charAt(offset) != '+')
				{
					throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetSign, new String[]{offsetString}));
				}
				
				if (data.charAt(offset) == '-')
				{
					signum *= -1;
				}
				
				// Hours are characters 1-2 and minutes 4-5. Character 3 is not checked.
				String hourString = offsetString.substring(1, 3);
				String minuteString = offsetString.substring(4, 6);
				
				int hour;
				int minute;
				
				try
				{
					  hour = Integer.parseInt(hourString);
					  
					  if (hour > 23)
					  {
						  throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidHours, new String[]{offsetString}));
					  }
					  
					  minute  = Integer.parseInt(minuteString);
					  
					  if (minute > 59)
					  {
						  throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidMinutes,new String[]{offsetString}));
					  }
				}
				catch(NumberFormatException e)
				{
					throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetNotDigit, new String[]{offsetString}, TSUtils.getLocalizableExceptionMessage(e)), e);
				}
				
				// For example, "-05:30" gives -(5 × 60 + 30) × 60000 = -19800000.
				offsetMillis = signum * (hour * 60 + minute) * 60 * 1000;
			}
			catch(DataParseException e)
			{
				// Every failure is rewrapped as a single "cannot parse" error.
				throw new DataParseException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetCanNotParse, TSUtils.getLocalizableExceptionMessage(e)), e);
			}
			
			return offsetMillis;
		}
		
		
		@Override
		public void format(StringBuilder formattedDate, long offset)
		{
			if (offset < 0)
			{
				formattedDate.append('-');
				offset *= -1;
			}
			else
			{
				formattedDate.append('+');
			}
			
			// The offset is in milliseconds and must be under 24 hours. 19800000 gives hour 5,
			// minute 30, written as "+05:30".
			int hour = (int) offset / (60 * 60 * 1000);
			
			if (hour > 23)
			{
				throw new NecessityException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidHours, new String[]{String.valueOf(offset)}).getEnglishString());
			}
			
			super.format(formattedDate, hour, 2, 10l);
			
			int minute =  (int) (offset % (60 * 60 * 1000)) / (60 * 1000);
			
			formattedDate.append(COLON);
			
			if (minute > 59)
			{
				throw new NecessityException(new LocalizableString(ResourceKey.ExtendedTimestamp_ParseRawOffsetInvalidMinutes, new String[]{String.valueOf(offset)}).getEnglishString());
			}
			super.format(formattedDate, minute, 2, 10l);
			
		}
	}
	
	/**
	 * Represents the milliseconds ({@code S})
	 */
	private static class MillisField extends Field
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Construct millisecond field
		 * @param patternOffset Pattern Offset
		 * @param dataOffset Data Offset
		 * @param patternLength Pattern Length
		 * @param dataLength Data Length
		 * @param nrQuotes Number of single quotes before this field in the pattern
		 */
		MillisField(int patternOffset, int dataOffset, int patternLength, int dataLength, int nrQuotes)
		{
			super(patternOffset, dataOffset, patternLength, dataLength, MILLIS, nrQuotes);
		}
		
		@Override
		public void format(StringBuilder formattedDate, long picos)
		{
			// Example: 123456789012 stays 123456789012 after the modulo and writes "123".
			long elem = picos % 1000000000000l;
			long significantElem = 100000000000l;
			
			super.format(formattedDate, elem, significantElem);
		}
		
		@Override
		public long parse(String  data)
		{
			// "123" gives 1×10^11 + 2×10^10 + 3×10^9 = 123000000000.
			return super.parse(data, 100000000000l);
		}
	}
	
	
	/**
	 * Represents the microseconds ({@code N})
	 */
	private static class MicroField extends Field
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Construct microsecond field
		 * @param patternOffset Pattern Offset
		 * @param dataOffset Data Offset
		 * @param patternLength Pattern Length
		 * @param dataLength Data Length
		 * @param nrQuotes Number of single quotes before this field in the pattern
		 */
		MicroField(int patternOffset, int dataOffset, int patternLength, int dataLength, int nrQuotes)
		{
			super(patternOffset, dataOffset, patternLength, dataLength, MICRO, nrQuotes);
		}
		
		@Override
		public void format(StringBuilder formattedDate, long picos)
		{
			// 123456789012 % 10^9 = 456789012, which writes "456".
			long elem = picos % 1000000000l;
			int significantElem = 100000000;
			super.format(formattedDate, elem, significantElem);
		}
		
		@Override
		public long parse(String  data)
		{
			// "456" gives 456000000.
			return super.parse(data, 100000000l);
		}
	}
	
	/**
	 * Represents the nanoseconds ({@code n})
	 */
	private static class NanoField extends Field
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Construct nanosecond field
		 * @param patternOffset Pattern Offset
		 * @param dataOffset Data Offset
		 * @param patternLength Pattern Length
		 * @param dataLength Data Length
		 * @param nrQuotes Number of single quotes before this field in the pattern
		 */
		NanoField(int patternOffset, int dataOffset, int patternLength, int dataLength, int nrQuotes)
		{
			super(patternOffset, dataOffset, patternLength, dataLength, NANO, nrQuotes);
		}
		
		@Override
		public void format(StringBuilder formattedDate, long picos)
		{
			// 123456789012 % 10^6 = 789012, which writes "789".
			long elem = picos % 1000000;
			int significantElem = 100000;
			super.format(formattedDate, elem, significantElem);
		}
		
		@Override
		public long parse(String  data)
		{
			// "789" gives 789000.
			return super.parse(data, 100000);
		}
	}
	
	
	/**
	 * Represents the picoseconds ({@code p})
	 */
	private static class PicoField extends Field
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Construct picosecond field
		 * @param patternOffset Pattern Offset
		 * @param dataOffset Data Offset
		 * @param patternLength Pattern Length
		 * @param dataLength Data Length
		 * @param nrQuotes Number of single quotes before this field in the pattern
		 */
		PicoField(int patternOffset, int dataOffset, int patternLength, int dataLength, int nrQuotes)
		{
			super(patternOffset, dataOffset, patternLength, dataLength, PICO, nrQuotes);
		}
		
		@Override
		public void format(StringBuilder formattedDate, long picos)
		{
			// 123456789012 % 1000 = 12, which writes "012".
			long elem = picos % 1000;
			int significantElem = 100;
			super.format(formattedDate, elem, significantElem);
		}
		
		@Override
		public long parse(String  data)
		{
			// "012" gives 12.
			return super.parse(data, 100);
		}
	}
	
	/**
	 * Patterns for extended date format
	 * @param pattern Pattern
	 * @return Compiled pattern
	 */
	private List<Field> compilePattern(String pattern)
	{
		try
		{
			List<Field> compiledPattern = new ArrayList<Field>();
	
			int dataOffset = 0;
			int length = pattern.length();
	
			Field field = null;
			
			boolean isQuoted = false;
			int nrQuotes = 0;
			
			for (int i = 0; i < length; i++)
			{
				char c = pattern.charAt(i);
	
				if (c == SINGLE_QUOTE)
				{
					// Every quote is counted so that getOffset can subtract it, because
					// SimpleDateFormat never prints the quote characters themselves.
					nrQuotes++;
					
					if (i < length - 1)
					{
						char nextTag = pattern.charAt(i + 1);
	
						if (nextTag == SINGLE_QUOTE)
						{
							// A doubled quote prints one quote character. dataOffset grows by 2
							// and nrQuotes by 1, so the printed offset moves by 1.
							i++;
							dataOffset += 2;
							continue;
						}
					}
	
					isQuoted = !isQuoted;
				}
				
				if (isQuoted)
				{
					if (field != null)
					{
						compiledPattern.add(field);
						dataOffset += field.getDataLength() - field.patternLength;
						field = null;
					}
					else
					{
						dataOffset++;
					}
				}
				else
				{
					// Ask if the characters matching
					if (formatEntries.indexOf(c) != -1)
					{
						if (field != null)
						{
							if (!field.isEntry(c))
							{
								compiledPattern.add(field);
								// dataOffset has already advanced once per pattern letter, so a
								// finished field adds its data length minus its pattern length. T
								// adds 5 (one letter, six characters), G adds 1, and the fraction
								// fields add 0.
								dataOffset += field.getDataLength() - field.patternLength;
								field = null;
							}
						}
						
						switch(c)
						{
							case MILLIS:
								if (field == null)
								{
									// Letters of one field must be adjacent. "SS.SS" throws here,
									// because an S field already exists.
									ensureFieldNotPresent(compiledPattern, MILLIS);
									field = new MillisField(i, dataOffset, 0, 0, nrQuotes);
								}
								field.incrementPatternLength(1);
								field.incrementDataLength(1);
								break;
	
								case MICRO:
								if (field == null)
								{
									ensureFieldNotPresent(compiledPattern, MICRO);
									field = new MicroField(i, dataOffset, 0, 0, nrQuotes);
								}
								field.incrementPatternLength(1);
								field.incrementDataLength(1);
								break;
	
							case NANO:
								if (field == null)
								{
									ensureFieldNotPresent(compiledPattern, NANO);
									field = new NanoField(i, dataOffset, 0, 0, nrQuotes);
								}
								field.incrementPatternLength(1);
								field.incrementDataLength(1);
								break;
								
								
							case TIME_ZONE:
								if (field == null)
								{
									ensureFieldNotPresent(compiledPattern, TIME_ZONE);
									// T is one pattern letter but stands for six characters,
									// "+HH:MM".
									field = new TimestampOffset(i, dataOffset, 1, 6, nrQuotes);
								}
								break;
					    			
							case EPOCH:
								if (field == null)
								{
									ensureFieldNotPresent(compiledPattern, EPOCH);
									// Two data characters match the Locale.US era text "AD" or
									// "BC".
									field = new Epoch(i, dataOffset, 1, 2, nrQuotes);
								}
								break;
	
							case PICO:
								if (field == null )
								{
									ensureFieldNotPresent(compiledPattern, PICO);
									field = new PicoField(i, dataOffset, 0, 0, nrQuotes);
								}
								field.incrementPatternLength(1);
								field.incrementDataLength(1);
								break;
	
							case COMA:
							case COLON:
							case DOT:
							case SEMICOLON:
							case QUESTION:
							case SQUARE_BRACKET_CLOSE:
							case SQUARE_BRACKET_OPEN:
							case CURLY_BRACKET_OPEN:
							case CURLY_BRACKET_CLOSE:
							case MINUS:
							case PLUS:
							case SPACE:
								// Punctuation only if not grouped with another punctuation
								if (field == null)
								{
									// A separator becomes its own Punctuation field only if three
									// things hold. No SimpleDateFormat letter may follow it before
									// the next space or the end of the pattern. It must not be the
									// last pattern character. It must not be followed by a quote.
									// In "HH:mm:ss.SSS" the dot qualifies, so it is removed
									// together with SSS and written back by format. The colons are
									// followed by letters, so they stay in the SimpleDateFormat
									// pattern.
									String leftOverPattern = pattern.substring(i + 1);
									boolean isNextSimpleDateFormatElementSpace = false ; 
									boolean isLastSimpleDateFormatPunctuationCharacter = true;
									for (int j = 0; j < leftOverPattern.length(); j++)
									{
										char nextChar = leftOverPattern.charAt(j);
										
										// G is listed in formatEntries but counts here as
										// SimpleDateFormat text, so a separator before G stays in
										// the SimpleDateFormat pattern.
										if (formatEntries.indexOf(nextChar) == -1 || (exceptionalEntries.indexOf(nextChar) != -1))
										{
											isLastSimpleDateFormatPunctuationCharacter = false;
											break;
										}
										
										if (nextChar == SPACE)
										{
											isNextSimpleDateFormatElementSpace = true;
											break;
										}
									}
									// Punctuation field only if not followed by a quote
									if ((isNextSimpleDateFormatElementSpace||isLastSimpleDateFormatPunctuationCharacter) && (i + 1) < length)
									{
										char nextChar = pattern.charAt(i + 1);
										if(nextChar!=SINGLE_QUOTE)
										{
											field = new Punctuation(i, dataOffset, 1, 1, c, nrQuotes);
											compiledPattern.add(field);
											dataOffset += field.getDataLength() - field.patternLength;
											field = null;
										}
									}
								}
								break;
							default:
								break;
						}
					}
					else if (field != null)
					{
						compiledPattern.add(field);
						dataOffset += field.getDataLength() - field.patternLength;
						field = null;
					}
	
					// Every unquoted pattern character advances the data position by one,
					// including characters that end up inside a field.
					dataOffset++;
				}
			}
	
			if (field != null)
			{
				compiledPattern.add(field);
				dataOffset += field.getDataLength() - field.patternLength;
			}
			
			// Set as a side effect of compiling; parse cuts longer input to this length.
			dataLength = dataOffset - nrQuotes;
	
			// An empty pattern fails here with StringIndexOutOfBoundsException, which the handler
			// below does not catch.
			char lastElement = pattern.charAt(pattern.length() - 1);
			
			endsInFractionalSecond = false;
			
			// Only the last pattern character is checked, so a trailing quote or separator leaves
			// the flag unset and no truncation happens.
			if (lastElement == MILLIS || lastElement == MICRO || lastElement == NANO || lastElement == PICO)
			{
				endsInFractionalSecond = true;
			}
	
		
			return compiledPattern;
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException("Illegal pattern " + pattern, e);
		}
	}
	

	/**
	 * Make sure the entry is not already present in the compiled pattern; its letters must be adjacent.
	 * @param compiledPattern
	 * @param entry
	 */
	private void ensureFieldNotPresent(List<Field> compiledPattern, char entry)
	{
		for (Field field : compiledPattern) 
		{
			if (field.isEntry(entry))
			{
				throw new IllegalArgumentException("Unsupported non adjacent format");	
			}
		}
		
	}

	public void setTimeZone(TimeZone timeZone)
	{
		// Requires a pattern to have been applied first, and must be called again after any
		// pattern change.
		simpleDateFormat.setTimeZone(timeZone);
		
	}

	
}
