/*
 * Implements the runtime helpers behind derived-expression built-ins: string functions, numeric
 * and date/time conversions, arithmetic on mixed boxed values, ordering of two values of different
 * types, calls to user exits, and conversion of parser errors into localizable exceptions. Date
 * and time text is produced by static formatters that a property listener can rebuild, and both
 * sides use them only while holding the class lock. User exit function objects are cached per
 * subscription name under LOCK. Many built-ins write into a caller-supplied StringBuilder or a
 * TempBase scratch object and return it, so a result stays valid only until the next call that
 * reuses that buffer; clone hands out fresh scratch objects through newCopy. Failures surface as
 * DEException carrying a resource key.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTable;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.SimpleArrayList;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helper methods for the DE java classes
 */
public class DEUtil {
  //Patterns for date/time type variables
  private static String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss.";
  /**
   * Starts equal to DATETIME_FORMAT and is replaced from TsProperties in the static initializer;
   * the change listener below has no branch for it.
   */
  private static String DATETIMETZ_FORMAT = "yyyy-MM-dd HH:mm:ss.";
  private static String DATE_FORMAT = "yyyy-MM-dd";
  private static String TIME_FORMAT = "HH:mm:ss";

  //Formatters for the date/time type variables as strings;
  //they are only used while holding the class lock.
  private static ExtendedDateFormat DATETIME_FORMATTER;
  /**
   * Used by formatDateTime for ExtendedTimestamp values that carry zone or offset information; the
   * other formatters handle times, plain timestamps and dates.
   */
  private static ExtendedDateFormat DATETIMETZ_FORMATTER;
  private static SimpleDateFormat DATE_FORMATTER;
  private static SimpleDateFormat TIME_FORMATTER;

  /**
   * One wrapper per subscription name, created on first use by userfunc and never removed in this
   * class; all reads and writes go through LOCK.
   */
  private static HashMap<String, DeUserExitWrapper> userExitWraperCache = new HashMap<String, DeUserExitWrapper>();
  private static Object LOCK = new Object();

  static {
    //Load property change listners etc as needed
    try {
      // If any TsProperties call throws an Error, the remaining assignments and the listener
      // registration are skipped, and the formats already read (or the defaults) stay in place.
      DATETIME_FORMAT = TsProperties.getTimestampFormat();
      DATETIMETZ_FORMAT = TsProperties.getTimestampTzFormat();
      DATE_FORMAT = TsProperties.getDateFormat();
      TIME_FORMAT = TsProperties.getTimeFormat();

      //register Property change listener
      TsProperties.addChangeListener(new TimestampPropertyChangeListener());
    } catch (java.lang.Error ex) {
      // keep the default formats
    }

    // Built after the try so the formatters exist even when loading the properties failed.
    DATETIME_FORMATTER = new ExtendedDateFormat(DATETIME_FORMAT);
    DATETIMETZ_FORMATTER = new ExtendedDateFormat(DATETIMETZ_FORMAT);

    DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);
    TIME_FORMATTER = new SimpleDateFormat(TIME_FORMAT);
  }

  /**
   * Rebuilds a formatter when its user override property changes. Each swap holds the class lock,
   * the same lock formatDateTime holds while formatting, so a format call never sees a pattern
   * string and formatter that disagree. Other property changes are ignored.
   */
  private final static class TimestampPropertyChangeListener implements TsPropertyChangeListener {
    public void propertyChanged(TsPropertyDef propDef,
        String subscriptionName, DbTableName tsTableName, Object oldValue,
        Object newValue) {
      // Compared by identity against the property definition constants; newValue must be non-null
      // or toString throws.
      if (propDef == TsProperties.USER_OVERRIDE_TIMESTAMP_FORMAT) {
        synchronized (DEUtil.class) {
          DATETIME_FORMAT = newValue.toString();
          DATETIME_FORMATTER = new ExtendedDateFormat(DATETIME_FORMAT);
        }
      } else if (propDef == TsProperties.USER_OVERRIDE_DATE_FORMAT) {
        synchronized (DEUtil.class) {
          DATE_FORMAT = newValue.toString();
          DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);
        }
      } else if (propDef == TsProperties.USER_OVERRIDE_TIME_FORMAT) {
        synchronized (DEUtil.class) {
          TIME_FORMAT = newValue.toString();
          TIME_FORMATTER = new SimpleDateFormat(TIME_FORMAT);
        }
      }
    }
  }

  /**
   * Parse the literal string replacing all occurrences of <<####>> with
   * the corresponding ASCII character
   */
  public static String parseDoubleBrackets(String literal) {
    // Drops the first and last character, the literal's delimiters; an input shorter than two
    // characters makes substring throw.
    literal = literal.substring(1, literal.length() - 1);
    // Example: the literal 'A<<66>>C' becomes A<<66>>C here and then ABC, since 66 is 'B' in
    // ASCII.
    int i = literal.indexOf("<<");

    // Short circuit here for performance rather than initializing StringBuilder
    // and such.
    if (i == -1)
      return literal;

    StringBuilder newStr = new StringBuilder(literal);
    String tmpStr;
    int j, num;
    // Each pass resumes the search one position after the current "<<", whether or not it was
    // replaced, so a marker left in place is not found again.
    while (i != -1) {
      // get j & check next'i' value & replace the 'i' & 'j' region as per
      // the 'num' value
      j = newStr.indexOf(">>", i);
      // An unterminated "<<" stops processing; the rest of the text is returned as it stands.
      if (j == -1)
        return newStr.toString();

      // get num & only replace values in the range 0..127
      try {
        // Non-numeric content throws NumberFormatException, which is traced and leaves that marker
        // unchanged; values outside 0..127 are also left unchanged.
        num = Integer.parseInt(newStr.substring(i + 2, j));
        if ((num >= 0) && (num <= 127)) {
          byte[] b = { (byte) num };
          tmpStr = new String(b, CharsetRegistry
              .getUtf8CharsetCharacteristics().getCharset());
          // The range i..j+2 covers the whole "<<num>>" marker including the closing ">>", and the
          // single decoded character replaces it.
          newStr = newStr.replace(i, j + 2, tmpStr);
        }
      } catch (Exception e) {
        Trace.trace(e);
      }

      // get next value from adjusted position
      i = newStr.indexOf("<<", ++i);
    }
    return newStr.toString();
  }

  /**
   * Retrieves the data for a column in a given table for the current
   * enrichment fields.
   */
  public static Object getcol(DEEvaluateDataSourceIF dataSource,
      Object colObj, String defEncoding, Object tableObj, Object defaultValue,
      boolean useDefaultVal, SimpleArrayList<Object> enrichFields,
      HashMap<String, String> colEncodingSpecList,
      DerivedExpressionSubscriptionTable deSubTable) {
    // The argument number in the message is 1-based: the column is argument 1 and the table is
    // argument 2.
    if (colObj == null)
      throw new DEException(ResourceKey.DEDataBuiltInToDate_InvalidArgumentType,
          new Object[] { "1", "NULL" });

    if (tableObj == null)
      throw new DEException(ResourceKey.DEDataBuiltInToDate_InvalidArgumentType,
          new Object[] { "2", "NULL" });

    // enrichFields is a flat list of alternating name and value entries; for example ["CITY",
    // "Paris", "ZIP", 75001] yields the map CITY to Paris and ZIP to 75001. A later duplicate name
    // overwrites the earlier value.
    HashMap<String, Object> fields = new HashMap<String, Object>();

    int i = 0;
    while (i < enrichFields.size()) {
      try {
        // The index moves forward twice per pass, once for the name and once for the value; if
        // either read fails, the error reports the running index and the list size.
        String tmp = enrichFields.get(i++).toString();
        fields.put(tmp, enrichFields.get(i++));
      } catch (Exception e) {
        throw new DEException(
            ResourceKey.DEDataBuiltIn_UnableToProcessFieldOrStringArgument,
            new Object[] { Integer.toString(i++),
                Integer.toString(enrichFields.size()) });
      }
    }

    try {
      // A StringBuilder default is turned into a String before it goes to the data source, so
      // later edits to the builder cannot change the value passed.
      if (defaultValue instanceof StringBuilder)
        defaultValue = defaultValue.toString();
      // Note that the fifth argument is the negation of useDefaultVal. Any exception from the data
      // source is wrapped in a DEException.
      return dataSource.getColumn(colObj.toString(), tableObj.toString(),
          defEncoding, defaultValue, !useDefaultVal, fields,
          colEncodingSpecList, deSubTable);
    } catch (Exception e) {
      throw new DEException(e);
    }
  }

  /**
   * Class to hold objects that can be re-used rather than having to
   * recreate them every time a statement calls the builtIn function a
   * given operation.
   *
   * NOTE: To prevent the need to check if anything exists, this class
   * and all inheriting classes need to be able to initialize themselves
   */
  abstract static class TempBase {
    /**
     * Returns a new, independent scratch object of the same kind; clone calls it so that copies
     * never share buffers.
     */
    public abstract Object newCopy();
  }

  /**
   * Holds one Java-function object and one stored-procedure function object per subscription; the
   * stored-procedure variant is chosen once, when the wrapper is built.
   */
  private static class DeUserExitWrapper {
    private DEJavaFunction javaFunction = new DEJavaFunction();
    private DEStoredProcedureFunction storedProcedureFunction = getDeStoredProcedureFunction();

    private DEStoredProcedureFunction getDeStoredProcedureFunction() {
      // Example: on TSUDB with DB2 9.7 or later and the timestamp class on the classpath, the
      // Timestamp12 variant is used; otherwise the DB2 variant; Oracle trigger or redo uses the
      // Oracle variant; any other product gets the base class.
      switch (TransformationServerProduct.getProduct()) {
        case TransformationServerProduct.TSUDB:
          if (TsUdbEnvironment.isDb2Udb97AndUp()
              && TsUdbEnvironment.isDbTimestampInClassPath())
            return new DEDb2Timestamp12StoredProcedureFunction(); // Handles new Timestamp types like DbTimestamp12.
          else
           return new DEDb2StoredProcedureFunction();

        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSORACLE_REDO:
          return new DEOracleStoredProcedureFunction();

        default:
          return new DEStoredProcedureFunction();
      }
    }

    public DEJavaFunction getJavaFunction() {
      return javaFunction;
    }

    public DEStoredProcedureFunction getStoredProcedureFunction() {
      return storedProcedureFunction;
    }
  }

  /**
   * Executes a user program with the specified parameters. Depending
   * on the function type, this will either call a Java program or a
   * stored procedure.
   */
  public static Object userfunc(DEEvaluateDataSourceIF dataSource,
      Object functionTypeObj, Object functionNameObj, Object[] parameters,
      DerivedExpressionSubscriptionTableLookup lookup) {

    // Looking up and creating the wrapper under LOCK stops two threads that reach the same
    // subscription first from creating two wrappers; the wrapper is then used outside the lock.
    DeUserExitWrapper wrapper = null;
    synchronized (LOCK) {
      wrapper = userExitWraperCache.get(lookup.getSubscriptionName());
      if (null == wrapper) {
        wrapper = new DeUserExitWrapper();
        userExitWraperCache.put(lookup.getSubscriptionName(), wrapper);
      }
    }
    DEUserExitFunctionIF userFunction = null;

    // The type is matched case-insensitively, so "java" and "Java" both select the Java function;
    // null or any other type is rejected as unsupported.
    String functionType = functionTypeObj != null ? functionTypeObj.toString()
        .toUpperCase() : null;

    if ((functionType != null)
        && (functionType.equals("JAVA") || functionType
            .equals("STOREDPROC"))) {
      userFunction = functionType.equals("JAVA") ? wrapper
          .getJavaFunction() : wrapper.getStoredProcedureFunction();
    } else {
      throw new DEException(
          ResourceKey.DEDataBuiltInUserFunc_UserExitFunctionTypeUnsupported,
          functionType);
    }

    Object ret = null;

    try {
      // The inner try turns throwables raised by the user code into LocalizableUserExitException,
      // and the outer try wraps that exception and the user exit exceptions in DEException. The
      // catch order matters: AssertionError, LinkageError, VirtualMachineError and ThreadDeath are
      // all Errors and must come before the generic Error clause to get their own handling.
      try {
        // A null function name fails here with a NullPointerException, which the RuntimeException
        // clause reports as a user exit runtime error.
        ret = userFunction.execute(dataSource, functionNameObj.toString(),
            parameters);
      } catch (java.lang.RuntimeException ex) {
        Trace.traceAlways(ex);
        // Catch Runtime Exception to prevent NullPointerException
        // or Error because of leniency in UserExit implementation
        throw new LocalizableUserExitException(
            new LocalizableString(
                ResourceKey.DEDataBuiltInUserFunc_UserExitRuntimeException,
                new Object[] { TransformationServerProduct.getProductName() },
                TSUtils.getLocalizableExceptionMessage(ex)), ex);
      } catch (java.lang.AssertionError ex) {
        Trace.traceAlways(ex);
        // Catch Assertion Error because of leniency in UserExit implementation
        throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.DEDataBuiltInUserFunc_AssertionFailed, TSUtils
                .getLocalizableExceptionMessage(ex)), ex);
      } catch (java.lang.LinkageError ex) {
        Trace.traceAlways(ex);
        // This is thrown if any of the userExit class or the methods
        // are not found.
        throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.DEDataBuiltInUserFunc_InvalidUserExit,
            new Object[] { TransformationServerProduct.getProductName() }, TSUtils
                .getLocalizableExceptionMessage(ex)), ex);
      } catch (java.lang.VirtualMachineError ex) {
        // re-throw fatal errors that don't need to localizable exceptions
        throw ex;
      } catch (java.lang.ThreadDeath ex) {
        // only trace it; the result stays as it is
        Trace.traceAlways(ex);
      } catch (java.lang.Error ex) {
        Trace.traceAlways(ex);
        // Catch all errors thrown by any user exits and throw the exception
        // containing localized messages.
        throw new LocalizableUserExitException(new LocalizableString(
            ResourceKey.UserExit_Error,
            new Object[] { TransformationServerProduct.getProductName() }, TSUtils
                .getLocalizableExceptionMessage(ex)), ex);
      }
    } catch (UserExitInvokeException e) {
      throw new DEException(new LocalizableString(
          ResourceKey.DEDataBuiltInUserFunc_ErrorInvokingUserExit,
          new Object[] { TransformationServerProduct.getProductName() }, TSUtils
              .getLocalizableExceptionMessage(e)), e);
    } catch (UserExitInvalidArgumentException e) {
      throw new DEException(new LocalizableString(
          ResourceKey.DEDataBuiltInUserFunc_InvalidUserExitArguments, TSUtils
              .getLocalizableExceptionMessage(e)), e);
    } catch (LocalizableUserExitException e) {
      throw new DEException(new LocalizableString(
          ResourceKey.DEDataBuiltInUserFunc_ErrorInvokingUserExit,
          new Object[] { TransformationServerProduct.getProductName() }, e
              .getLocalizableMessage()), e);
    }

    // Null when the exit returned null or when ThreadDeath was caught and only traced.
    return ret;
  }

  /**
   * Returns the string value for the current date in a variable
   * formatted way.
   */
  public static StringBuilder curDate(String timezoneObj, String dateFormat,
      CurDateTemp tempObj) {
    // A null pattern falls back to year-month-day; any other pattern must be valid for
    // SimpleDateFormat.
    dateFormat = dateFormat == null ? "yyyy-MM-dd" : dateFormat;
    // Clears the output builder; the formatter keeps the pattern and zone from the previous call
    // until they are set again below.
    tempObj.init();
    try {
      // An invalid pattern throws IllegalArgumentException, reported as a parse error of %CURDATE.
      tempObj.df.applyPattern(dateFormat);
    } catch (Exception e) {
      throw new DEException(ResourceKey.DEDataBuiltIn_ErrorParsingInputToBuiltIn,
          new Object[] { "%CURDATE", e.getMessage() });
    }

    // The same Date object is reused and given the current time on each call.
    tempObj.date.setTime(System.currentTimeMillis());

    // null or *LOC selects the JVM default zone, *GMT or *UTC selects UTC, and *SYS selects the
    // original system zone; any other value leaves the zone from this temp's previous call in
    // place.
    if (timezoneObj == null || timezoneObj.equals("*LOC"))
      tempObj.df.setTimeZone(TimeZone.getDefault());
    else if (timezoneObj.equals("*GMT")
        || timezoneObj.equals("*UTC"))
      tempObj.df.setTimeZone(TzRegionRegistry.getUtcTimezone().getTimezone());
    else if (timezoneObj.equals("*SYS")) {
      TimeZone sysTimeZone = TSDateTimeUtils.getOriginalSystemTimeZone();

      tempObj.df.setTimeZone(sysTimeZone);
    }

    // The caller receives the temp's own builder, which the next curDate call with the same temp
    // overwrites.
    tempObj.sb.append(tempObj.df.format(tempObj.date));
    return tempObj.sb;
  }

  /**
   * Scratch objects for curDate. init clears only the builder, and curDate re-applies the pattern
   * on every call.
   */
  static class CurDateTemp extends TempBase {
    StringBuilder sb = new StringBuilder();
    SimpleDateFormat df = new SimpleDateFormat();
    Date date = new Date();

    final void init() {
      sb.setLength(0);
    }

    public Object newCopy() {
      return new CurDateTemp();
    }
  }

  /**
   * Clears sb first, so anything the caller had in it is lost. The branch order matters: Time and
   * Timestamp are subclasses of java.util.Date and would otherwise reach the date-only branch, and
   * ExtendedTimestamp is tested before plain Timestamp.
   */
  private static StringBuilder formatDateTime(Object dateTime, StringBuilder sb) {
    sb.setLength(0);

    // format the date/time or timestamp input as a string using the
    // DATETIME_FORMATTER or DATE_FORMATTER objects.
    // In order to format the date/time to its string version, calling
    // this method is thread safe
    synchronized (DEUtil.class) {
      if (dateTime instanceof Time) {
        Time t = (Time) dateTime;

        sb.append(TIME_FORMATTER.format(t));
      } else if (dateTime instanceof ExtendedTimestamp) {
        ExtendedTimestamp ts = (ExtendedTimestamp) dateTime;
        // Timestamps in the BC epoch get a leading '-' before the formatted text.
        if (ts.isBcEpochTimestamp())
          sb.append("-");

        if (ts.hasTimeZoneOrOffsetInformation())
          sb.append(DATETIMETZ_FORMATTER.format(ts));
        else
          sb.append(DATETIME_FORMATTER.format(ts));
      } else if (dateTime instanceof Timestamp) {
        Timestamp ts = (Timestamp) dateTime;
        // Nanoseconds times 1000 is the same picosecond value that toCharFormat passes to
        // setPicos. The 1000L keeps the product in a long, since 999999999 times 1000 overflows an
        // int.
        ExtendedTimestamp et = new ExtendedTimestamp(ts.getTime(), ts.getNanos() * 1000L);
        sb.append(DATETIME_FORMATTER.format(et));
      } else {
        // Any other value must be a java.util.Date or the cast throws; toChar only calls this for
        // dates.
        Date dt = (Date) dateTime;

        sb.append(DATE_FORMATTER.format(dt));
      }
    }

    return sb;
  }

  /**
   * Converts the specified numeric or date object to a character
   * string of the corresponding length and applying decimal precison
   * if specified.
   */
  public static StringBuilder toChar(Object expr, Object sizeObj,
      Object decObj, StringBuilder sb) {
    // Null in, null out. sizeObj must be a Number, and a length below 1 is rejected.
    if (expr == null)
      return null;

    int dec = -1;
    int size = ((Number) sizeObj).intValue();
    if (size < 1)
      throw new DEException(ResourceKey.DEDataBuiltIn_ToCharParameterContainsInvalidLength);

    if (decObj != null) {
      dec = ((Number) decObj).intValue();
    }

    // The padding character comes from DEObject for this value and may be changed to a space below
    // for DecFloat specials.
    char paddingChar = DEObject.getPaddingChar(expr);
    boolean modifyPadding = true;
    boolean isNegative = false;
    boolean containDecimal = false;
    boolean isDecFloatSpecial = false;
    boolean isNegativeZero = false;

    // Dates are formatted with the shared formatters, which clear sb, and padded on the right;
    // other non-numbers are appended to sb as it stands.
    if (!(expr instanceof Number))
      if (expr instanceof java.util.Date) {
        modifyPadding = false;
        sb = formatDateTime(expr, sb);
      } else
        sb.append(expr);
    else {
      BigDecimal originalObjDec = null;
      BigDecimalDecfloat originalObjDecfloat = null;
      // Sign detection: a DecFloat negative zero counts as negative, other DecFloat specials
      // switch to space padding, other BigDecimals use compareTo, and all remaining Numbers use
      // doubleValue.
      if (expr instanceof BigDecimal) {
        originalObjDec = (BigDecimal) expr;
        if (expr instanceof BigDecimalDecfloat) {
          originalObjDecfloat = (BigDecimalDecfloat) expr;
          if (originalObjDecfloat.isNegativeZero()) {
            isNegative = true;
            isNegativeZero = true;
          } else if (originalObjDecfloat.isSpecial()) {
            isDecFloatSpecial = true;
            paddingChar = ' ';

            // See if this is a negative value and update the flag
          } else if (originalObjDec.compareTo(BigDecimal.ZERO) == -1)
            isNegative = true;
        } else if (originalObjDec.compareTo(BigDecimal.ZERO) == -1)
          isNegative = true;
      } else if (((Number) expr).doubleValue() < 0)
        isNegative = true;

      // A negative dec means no precision was given, so the value's own text is used.
      if (dec < 0) {
        // Float and Double always pad on the right. ".0" is added when toString produces no
        // decimal point.
        if (expr instanceof Float || expr instanceof Double) {
          modifyPadding = false;
          containDecimal = true;
          sb.append(expr);

          // Make sure to add ".0" in case toString() doesn't add
          // it such as in floating point variables
          int decpt = sb.indexOf(".");
          if (decpt == -1)
            sb.append(".0");
        } else if (expr instanceof BigDecimal) {
          BigDecimal origObj = (BigDecimal) expr;
          // Only a BigDecimal with a positive scale counts as having a decimal part. For example,
          // 12.50 (scale 2) pads on the right, while 1E+3 (scale -3) is integral and pads on the
          // left.
          containDecimal = !isDecFloatSpecial && origObj.scale() > 0 ? true
              : false;
          modifyPadding = !(containDecimal || isDecFloatSpecial) ? true : false;
          sb.append(expr);

          // Make sure to add ".0" in case toString() doesn't add
          // it such as in extremely large big decimals
          if (containDecimal) {
            // BigDecimal.toString may use scientific notation with no '.', so one is added when
            // the value has a fractional scale.
            int decpt = sb.indexOf(".");
            if (decpt == -1)
              sb.append(".0");
          }
        } else
          sb.append(expr);
      } else {
        // Fixed precision: the fraction always has exactly dec digits, so 3.14159 with dec 2 gives
        // 3.14 and 7 gives 7.00. A grouping size of 1000 leaves ordinary values without
        // separators.
        DecimalFormat format = new DecimalFormat();
        format.setGroupingSize(1000);
        format.setMinimumFractionDigits(dec);
        format.setMaximumFractionDigits(dec);

        // Don't format and convert to string if it's a dec float special
        // or a negative zero
        if (isDecFloatSpecial || isNegativeZero)
          sb.append(originalObjDec);
        else
          sb.append(format.format(expr));
      }
    }

    // Fits the text to exactly size characters. Shorter text is padded: left padding for integral
    // values, right padding for spaces and unformatted decimals. Longer text keeps its leftmost
    // size characters, so 12345 with size 3 gives 123.
    int len = sb.length();
    if (size > len) {
      if (paddingChar == ' ' || (containDecimal && dec < 0))
        modifyPadding = false;

      // If it's negative, remove the '-' char
      if (isNegative == true)
        sb.delete(0, 1);

      sb = padString(size - len, paddingChar, sb,
          modifyPadding ? PREPEND : APPEND);

      // Re-insert -char
      if (isNegative == true)
        sb.insert(0, "-");
    } else if (size < len)
      sb.setLength(size);

    return sb;
  }

  /**
   * Scratch objects for toCharFormat. Both format objects keep their last pattern, and
   * toCharFormat applies a new one on every call.
   */
  static class ToCharTemp extends TempBase {
    StringBuffer sb = new StringBuffer();
    ExtendedDateFormat df = new ExtendedDateFormat();
    DecimalFormat decFormat = new DecimalFormat();

    final void init() {
      sb.setLength(0);
    }

    public Object newCopy() {
      return new ToCharTemp();
    }
  }

  /**
   * Position flags for padString; any value other than APPEND inserts at the front.
   */
  private static int PREPEND = 1;
  private static int APPEND = 2;

  /**
   * Converts the specified numeric or date object to a character
   * string of the corresponding length using the given format.
   */
  public static StringBuilder toCharFormat(Object expr, Object formatObj,
      StringBuilder sb, ToCharTemp tempObj) {
    // Reset before the null checks. Null expr or null format returns null, and sb is left
    // untouched.
    tempObj.init();
    try {
      if (expr == null)
        return null;

      if (formatObj == null)
        return null;

      // For numbers the format is a DecimalFormat pattern; for example, "#,##0.00" applied to
      // 1234.5 gives 1,234.50. DecFloat specials skip the pattern and are appended through
      // toString.
      if (expr instanceof Number) {
        // Check for special values
        boolean isDecFloatSpecial = false;
        if (expr instanceof BigDecimalDecfloat) {
          BigDecimalDecfloat originalObjDecfloat = (BigDecimalDecfloat) expr;
          if (originalObjDecfloat.isSpecial()) {
            isDecFloatSpecial = true;
          }
        }

        // Only change the pattern in a decimal format if
        // it's not a DecFloat special.
        if (isDecFloatSpecial == false) {
          tempObj.decFormat.applyPattern(formatObj.toString());
          sb.append(tempObj.decFormat.format(expr));
        } else {
          sb.append(expr);
        }

      }
      // only objects positively identified as dates are formatted as dates
      else if (DEObject.isDate(expr)) {
           ExtendedTimestamp val = null;
        if (expr instanceof ExtendedTimestamp) {
          val = (ExtendedTimestamp) expr;
        } else {
          java.util.Date tm = (java.util.Date) expr;
          val = new ExtendedTimestamp(tm.getTime());
          if (tm instanceof Timestamp) {
            long picoseconds = ((Timestamp) tm).getNanos() * 1000L;
            val.setPicos(picoseconds);
          }
        }
        tempObj.df.applyPattern(formatObj.toString());
        sb.append(tempObj.df.format(val));
      } else {
        // Values that are neither numbers nor dates are appended unchanged and the format is
        // ignored.
        sb.append(expr);
      }

    } catch (Exception e) {
      // An error on a date names the rejected pattern; any other error is reported as a parse
      // error of %TOCHARFORMAT.
      if(DEObject.isDate(expr)){
        throw new DEException(
            new LocalizableString(
                ResourceKey.DEDateContainer_InvalidDateFormatRequested, new String[] { formatObj.toString() }),
                e);
      }else{
        throw new DEException(ResourceKey.DEDataBuiltIn_ErrorParsingInputToBuiltIn,
            new Object[] { "%TOCHARFORMAT", e.getMessage() });
      }
    }

    return sb;
  }

  /**
   * Only checks that the pattern can be applied, and nothing is formatted. It uses its own new
   * ToCharTemp, so it shares no state with callers. It returns true or throws the same exceptions
   * as toCharFormat; null inputs and values that are neither numbers nor dates pass.
   */
  public static boolean verifyToCharFormat(Object expr, Object formatObj) {
    ToCharTemp tempObj = new ToCharTemp();
    try {
      if (expr == null)
        return true;

      if (formatObj == null)
        return true;
      if (expr instanceof Number) {
        tempObj.decFormat.applyPattern(formatObj.toString());
      }
      // only objects positively identified as dates are checked as dates
      else if (DEObject.isDate(expr)) {
        tempObj.df.applyPattern(formatObj.toString());
      }
    } catch (Exception e) {
      if(DEObject.isDate(expr)){
        throw new DEException(
            new LocalizableString(
                ResourceKey.DEDateContainer_InvalidDateFormatRequested, new String[] { formatObj.toString() }),
                e);
      }else{
        throw new DEException(ResourceKey.DEDataBuiltIn_ErrorParsingInputToBuiltIn,
            new Object[] { "%TOCHARFORMAT", e.getMessage() });
      }
    }
    return true;
  }

  /**
   * Replaces specified strings with other specified strings
   */
  public static StringBuilder replace(Object input, Object leadTrail,
      Object src, Object tgt, StringBuilder text) {
    // Null input returns null. A failure while building the translation map from src and tgt,
    // including a null src or tgt, is reported as a parse error of %REPLACE().
    if (input == null)
      return null;

    DETranslationMap dtmTxn;

    try {
      dtmTxn = new DETranslationMap(src.toString(), tgt.toString());
    } catch (Exception e) {
      throw new DEException(ResourceKey.DEDataBuiltIn_ErrorParsingInputToBuiltIn,
          new Object[] { "%REPLACE()", e.getMessage() });
    }

    // The option is matched exactly and is case-sensitive: *ALL, *TRAIL or *LEAD picks which part
    // of the input is translated, and anything else is rejected.
    String f = leadTrail.toString();
    String n = input.toString();
    if (f.equals("*ALL"))
      text.append(dtmTxn.translateAll(n));
    else if (f.equals("*TRAIL"))
      text.append(dtmTxn.translateTrailing(n));
    else if (f.equals("*LEAD"))
      text.append(dtmTxn.translateLeading(n));
    else
      throw new DEException(ResourceKey.DEDataBuiltInReplace_OptionMustBeOneOf, f);

    return text;
  }

  /**
   * Maps a date-format code to a SimpleDateFormat pattern, with case-sensitive matching. The
   * century forms map to a four-digit-year pattern; toDate expects one character fewer for codes
   * starting with *C, because the century is a single digit. An unknown code throws an
   * invalid-date-format error.
   */
  static String cvtFormat(String fmt) {
    if (fmt.equals("*YMD"))
      return "yyMMdd";
    else if (fmt.equals("*MDY"))
      return "MMddyy";
    else if (fmt.equals("*DMY"))
      return "ddMMyy";
    else if (fmt.equals("*YM"))
      return "yyMM";
    else if (fmt.equals("*YYMD"))
      return "yyyyMMdd";
    else if (fmt.equals("*CYMD"))
      return "yyyyMMdd";
    else if (fmt.equals("*MY"))
      return "MMyy";
    else if (fmt.equals("*JUL"))
      return "yyDDD";
    else if (fmt.equals("*CJUL"))
      return "yyyyDDD";
    else if (fmt.equals("*YJUL"))
      return "yyyyDDD";
    else
      throw new DEException(
          ResourceKey.DEDateContainer_InvalidDateFormatRequested,
          new String[] { fmt });
  }

  /**
   * Fallback date returned or attached by toDate when input cannot be parsed, and used by
   * toDateTime when toDate throws.
   */
  static java.sql.Date DEFAULT_DATE() {
    return TSDateTimeUtils.createDate(1, 0, 1);
  }

  /**
   * Null and BigDecimal values pass through; everything else is parsed from its trimmed text, and
   * unparsable text becomes zero. For example, " 12.5 " gives 12.5 and "abc" gives 0.
   */
  public static BigDecimal toNumber(Object expr) {
    if (expr == null || expr instanceof BigDecimal)
      return (BigDecimal) expr;
    try {
      return new BigDecimal(expr.toString().trim());
    } catch (Exception e) {
      return new BigDecimal(0);
    }
  }

  /**
   * Adds size copies of padChar to tempStr and returns that same builder; zero or a negative size
   * adds nothing.
   */
  private static StringBuilder padString(int size, char padChar,
      StringBuilder tempStr, int position) {
    for (int i = 0; i < size; i++) {
      if (position == APPEND)
        tempStr.append(padChar);
      else
        tempStr.insert(0, padChar);
    }

    return tempStr;
  }

  /**
   * Scratch objects for toDate and century. init clears both builders and resets the parse
   * position. The formatter and dateOutput are reused, so the date toDate returns is overwritten
   * by the next call with the same temp.
   */
  static class ToDateTemp extends TempBase {
    StringBuilder tempStr = new StringBuilder();
    StringBuilder dateStr = new StringBuilder();
    SimpleDateFormat df = new SimpleDateFormat();
    ParsePosition pos = new ParsePosition(0);
    java.sql.Date dateOutput = new java.sql.Date(0);

    final void init() {
      tempStr.setLength(0);
      dateStr.setLength(0);
      pos.setIndex(0);
    }

    public Object newCopy() {
      return new ToDateTemp();
    }
  }

  /**
   * Converts the specified date value into a SQL date.
   */
  public static java.sql.Date toDate(Object expr, StringBuilder formatSB,
      ToDateTemp tempObj) {
    // Null and java.sql.Date values are returned as they are, without touching the temp.
    if (expr == null || expr instanceof java.sql.Date)
      return (java.sql.Date) expr;

    tempObj.init();

    StringBuilder text = tempObj.dateStr;
    SimpleDateFormat df = tempObj.df;
    ParsePosition pos = tempObj.pos;

    // Removes separators: if the text has any '-', only '-' is removed; otherwise '/' is removed.
    // For example, YY/MM/DD becomes YYMMDD.
    String input = expr.toString().trim();
    StringTokenizer st = null;
    if (input.indexOf('-') != -1)
      st = new StringTokenizer(input, "-");
    else if (input.indexOf('/') != -1)
      st = new StringTokenizer(input, "/");

    if (st != null) {
      while (st.hasMoreTokens())
        text.append(st.nextToken());
    } else
      text.append(input);

    // The expected length comes from the pattern, minus one for *C codes; for example, *CYMD
    // expects 7 digits (C plus YYMMDD) against the 8-character pattern.
    String format = cvtFormat(formatSB.toString());
    int newlen = format.length();
    if (formatSB.indexOf("*C") == 0)
      newlen--;

    // Shorter input is left-padded with zeros; with *YMD, five digits get one leading zero.
    // padString fills tempStr, which is then inserted into text.
    int size = newlen - text.length();
    if (size > 0)
      text.insert(0, padString(size, '0', tempObj.tempStr, APPEND));
    // Text still outside 5 to 8 characters after padding is rejected, with the default date
    // attached to the exception.
    if (text.length() < 5 || text.length() > 8)
      throw new DEException(false,
          ResourceKey.DEDataBuiltIn_ToDateParameterContainsInvalidDate,
          DEFAULT_DATE());

    // The century digit becomes a full century prefix: '0' gives "19" and any other digit "20", so
    // C followed by YYMMDD turns into a four-digit year that matches the yyyy pattern.
    if (formatSB.indexOf("*C") == 0) {
      char tmpchar = text.charAt(0);
      text.deleteCharAt(0).insert(0, (tmpchar == '0' ? "19" : "20"));
    }

    // Non-lenient parsing makes a month or day out of range fail rather than roll over into the
    // next month or year.
    df.applyPattern(format);
    df.setLenient(false);

    Date date;
    // The ParsePosition overload returns null on failure instead of throwing, which leads to the
    // default date.
    date = df.parse(text.toString(), pos);

    if (date == null)
      return DEFAULT_DATE();
    tempObj.dateOutput.setTime(date.getTime());
    return tempObj.dateOutput;
  }

  /**
   * Converts the specified time value into a SQL time
   */
  private static Time toTime(Time time, Object timeo, ToDateTimeTemp tempObj) {
    String format = "HH:mm:ss";

    tempObj.init();

    StringBuilder tempStr = tempObj.dateStr;
    tempStr.append(timeo);

    // Text shorter than 5 characters is zero-padded to 5; for example, 930 becomes 00930.
    if (tempStr.length() < 5)
      tempStr.insert(0, padString(5 - tempStr.length(), '0', tempObj.tempStr,
          APPEND));
    // Five characters use a one-digit hour and six use two, so 93015 gives 9:30:15 and 143015
    // gives 14:30:15; longer text keeps the colon pattern.
    if (tempStr.length() == 5)
      format = "Hmmss";
    else if (tempStr.length() == 6)
      format = "HHmmss";

    tempObj.df.applyPattern(format);
    java.util.Date d = tempObj.df.parse(tempStr.toString(), tempObj.pos);
    if (d == null)
      return null;

    // The result is written into the temp's reusable Time object.
    tempObj.time.setTime(d.getTime());
    return tempObj.time;
  }

  /**
   * Converts the specified time value into a SQL time
   */
  private static Time toTime(int expr) {
    int ss = expr % 100;
    int tmp = expr / 100;
    int mm = tmp % 100;
    tmp /= 100;
    int hh = tmp % 100;

    // If any part is out of range, including negatives from the remainder of a negative input, all
    // three are reset to midnight.
    if (hh < 0 || hh > 23 || mm < 0 || mm > 59 || ss < 0 || ss > 59) {
      ss = mm = hh = 0;
    }
    return TSDateTimeUtils.createTime(hh, mm, ss);
  }

  /**
   * Extends the date scratch objects, so toDate and both toTime helpers share the same builders,
   * formatter and init during one toDateTime call.
   */
  static class ToDateTimeTemp extends ToDateTemp {
    Time time = new Time(0L);
    ExtendedTimestamp ts = new ExtendedTimestamp(0L);
    Calendar cal = TSDateTimeUtils.createCalendar();
    Calendar timeCal = TSDateTimeUtils.createCalendar();

    public Object newCopy() {
      return new ToDateTimeTemp();
    }
  }

  /**
   * Converts the specified date and time value into a SQL timestamp.
   */
  public static ExtendedTimestamp toDateTime(Object dateObj,
      StringBuilder formatObj, Object timeObj, ToDateTimeTemp tempObj) {
    // Null and ExtendedTimestamp values pass through; anything else is combined from a date part
    // and a time part.
    if (dateObj == null || dateObj instanceof ExtendedTimestamp)
      return (ExtendedTimestamp) dateObj;

    tempObj.init();

    ExtendedTimestamp ts = tempObj.ts;

    Calendar cal = tempObj.cal;
    Calendar timeCal = tempObj.timeCal;

    // get date and time from dateObj and timeObj
    java.sql.Date date;
    // toDate calls init again, but its result is in dateOutput, which init does not clear. Any
    // date failure, such as an unknown format code or a bad length, falls back to the default
    // date.
    try {
      date = toDate(dateObj, formatObj, tempObj);
    } catch (Exception e) {
      // Unable to convert the date so just default it
      date = DEFAULT_DATE();
    }
    cal.setTime(date);

    // The time must parse; otherwise the error names %TODATETIME and the time input.
    Time time = toTime(tempObj.time, timeObj, tempObj);

    // throw an exception if time could not be converted
    if (time == null) {
      String errorStr = "null";
      if (timeObj != null)
        errorStr = timeObj.toString();
      throw new DEException(ResourceKey.DEDataBuiltIn_ErrorParsingInputToBuiltIn,
          new Object[] { "%TODATETIME", errorStr });
    }
    timeCal.setTime(time);

    // set hour, min and sec fields to date
    cal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
    cal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
    cal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));

    // set time in ms to ts
    ts.setTime(cal.getTime().getTime());

    return ts;
  }

  /**
   * Delegates the conversion to TSDateTimeUtils and wraps its checked CustomerDatabaseException in
   * a DEException.
   */
  public static ExtendedTimestamp toDifferentTimezone(Object src,
      String targetTimezone, SimpleArrayList<ExtendedTimestamp> sentinelTsList,
      DEUtil.ToDateTimeTemp tempObj) {
    try {
      return TSDateTimeUtils.toDifferentTimezone(src, targetTimezone,
          sentinelTsList);
    } catch (CustomerDatabaseException cde) {
      throw new DEException(cde);
    }
  }

  /**
   * Converts given object to Time object.
   */
  public static Time toTime(Object expr, ToDateTimeTemp tempObj) {
    // Null and Time values pass through. Numbers are read as HHMMSS after intValue, which drops
    // any fraction.
    if (expr == null || expr instanceof Time)
      return (Time) expr;

    if (expr instanceof Number)
      return toTime(((Number) expr).intValue());

    tempObj.init();
    // Trimmed and upper-cased before the meridiem suffix is removed; for example, "9:30 pm"
    // becomes 9:30 with the evening flag set.
    String timeStr = expr.toString().trim().toUpperCase();
    boolean isEvening = false;
    boolean isMorning = false;

    if (timeStr.endsWith("A")) {
      isMorning = true;
      timeStr = timeStr.substring(0, timeStr.length() - 1).trim();
    } else if (timeStr.endsWith("AM")) {
      isMorning = true;
      timeStr = timeStr.substring(0, timeStr.length() - 2).trim();
    } else if (timeStr.endsWith("P")) {
      isEvening = true;
      timeStr = timeStr.substring(0, timeStr.length() - 1).trim();
    } else if (timeStr.endsWith("PM")) {
      isEvening = true;
      timeStr = timeStr.substring(0, timeStr.length() - 2).trim();
    }

    int i;
    // Finds the first separator, which may be ':', space, ',' or '.'; that character alone then
    // splits the text.
    for (i = 0; i < timeStr.length(); i++) {
      int ch = timeStr.charAt(i);
      if (ch == ':' || ch == ' ' || ch == ',' || ch == '.')
        break;
    }

    // With no separator, the text is parsed as digits. The hour is then adjusted by twelve hours:
    // 093000P gives 21:30:00 and 120000A gives 00:00:00.
    if (i == timeStr.length()) {
      Time time;
      time = toTime(tempObj.time, timeStr, tempObj);
      if (time == null)
        throw new DEException(ResourceKey.DEDataBuiltIn_ErrorParsingInputToBuiltIn,
            new Object[] { "%TOTIME", expr.toString() });
      if (isEvening || isMorning) {
        tempObj.timeCal.setTime(time);
        int hour = tempObj.timeCal.get(Calendar.HOUR_OF_DAY);
        if (isEvening && hour < 12)
          time.setTime(time.getTime() + 12L * 60 * 60 * 1000);
        else if (isMorning && hour == 12)
          time.setTime(time.getTime() - 12L * 60 * 60 * 1000);
      }
      return time;
    }

    // Pattern.quote is needed because '.' is a regex metacharacter. At most three parts are kept,
    // so 7.45 gives 07:45:00.
    String toks[] = timeStr.split(Pattern.quote(String.valueOf(timeStr.charAt(i))), 3);
    int h = 0, m = 0, s = 0;
    try {
      if (toks.length > 0)
        h = Integer.parseInt(toks[0]);
      if (toks.length > 1)
        m = Integer.parseInt(toks[1]);
      if (toks.length > 2)
        s = Integer.parseInt(toks[2]);
      // Out-of-range parts are reset to zero one at a time, while a non-numeric part resets all
      // three in the catch below.
      if (h < 0 || h > 23)
        h = 0;
      if (m < 0 || m > 59)
        m = 0;
      if (s < 0 || s > 59)
        s = 0;

      // The meridiem adjustment comes after the range checks, so 12 AM becomes hour 0 and 1 PM
      // becomes hour 13.
      if (isEvening && h < 12)
        h += 12;
      else if (isMorning && h == 12)
        h = 0;
    } catch (Exception e) {
      h = m = s = 0;
    }
    return TSDateTimeUtils.createTime(h, m, s);
  }

  /**
   * Widens a two-digit year in a coded date to four digits. It returns null when the value or the
   * format code is null.
   */
  public static Object century(Object exp, StringBuilder adjFormat,
      Object adjYear, ToDateTemp tempObj) {
    if (exp == null || adjFormat == null)
      return null;

    tempObj.init();

    StringBuilder text = tempObj.dateStr;
    text.append(exp.toString().trim());

    String format = cvtFormat(adjFormat.toString());
    tempObj.df.applyPattern(format);

    int century = 0;
    // Only a value from 1 to 98 moves the start of the two-digit-year window, which
    // SimpleDateFormat uses to decide which century a two-digit year belongs to.
    if (adjYear != null)
      century = ((Number) adjYear).intValue();

    // move the start of the two digit year range
    if (century > 0 && century < 99)
      tempObj.df.set2DigitYearStart(TSDateTimeUtils.createDate(century, 1, 1));
    // Zero-pads on the left to the pattern length; a five-digit *YMD value gets one leading zero.
    int size = format.length() - text.length();
    if (size > 0)
      text = padString(size, '0', text, PREPEND);
    Date date = tempObj.df.parse(text.toString(), tempObj.pos);
    // The formatter with the moved window is replaced by a fresh one, so the shifted window does
    // not affect later calls that use this temp.
    if (century > 0 && century < 99)
      tempObj.df = new SimpleDateFormat();

    if (date == null)
      throw new DEException(ResourceKey.DEDataBuiltIn_CenturyParameterContainsInvalidDate);

    // Clears dateStr before the result is written. Replacing "yy" with "yyyy" turns yyMMdd into
    // yyyyMMdd, so the output carries the full year.
    tempObj.init();
    tempObj.df.applyPattern(format.replaceAll("yy", "yyyy"));
    String ret = tempObj.df.format(date);

    // Numeric input gives an Integer of the widened digits; other input gives the temp's reusable
    // builder.
    if (exp instanceof Number)
      return Integer.parseInt(ret);
    tempObj.dateStr.append(ret);
    return tempObj.dateStr;
  }

  /**
   * Appends to text and trims from its end. Character.isSpaceChar covers Unicode space separators
   * but not tabs or newlines, so "ab  " becomes "ab".
   */
  public static StringBuilder rtrim(Object input, StringBuilder text) {
    if (input == null)
      return null;

    text.append(input);
    int k = text.length() - 1;
    while (k >= 0 && Character.isSpaceChar(text.charAt(k)))
      k--;
    // When everything is spaces, k ends at -1 and the length becomes 0.
    text.setLength(Math.max(k + 1, 0));
    return text;
  }

  /**
   * Leading spaces are counted from the start of the builder, not from where input was appended,
   * and text made only of spaces becomes empty.
   */
  public static StringBuilder ltrim(Object input, StringBuilder text) {
    if (input == null)
      return null;

    text.append(input);
    if (text.length() == 0)
      return text;

    int k = 0;
    while (k < text.length() && Character.isSpaceChar(text.charAt(k)))
      k++;
    if (k < text.length())
      text.delete(0, k);
    else
      text.setLength(0);
    return text;
  }

  /**
   * Uses the default-locale toLowerCase and appends to any existing content of text.
   */
  public static StringBuilder lower(Object input, StringBuilder text) {
    if (input == null)
      return null;
    text.append(input.toString().toLowerCase());
    return text;
  }

  /**
   * Uses the default-locale toUpperCase and appends to any existing content of text.
   */
  public static StringBuilder upper(Object input, StringBuilder text) {
    if (input == null)
      return null;

    text.append(input.toString().toUpperCase());
    return text;
  }

  /**
   * Wraps the long as a BigDecimal with scale 0.
   */
  public static BigDecimal order(long parsedValue) {
    return new BigDecimal(parsedValue);
  }

  /**
   * Whitespace delimiters come back as tokens, so spacing is kept. Each token is lower-cased and
   * its first character upper-cased, so "hELLO wORLD" becomes "Hello World".
   */
  public static StringBuilder proper(Object input, StringBuilder text) {
    if (input == null)
      return null;
    String str = input.toString();
    StringTokenizer st = new StringTokenizer(str, " \t\n\r", true);
    while (st.hasMoreTokens()) {
      String tmp = st.nextToken().toLowerCase();
      text.append(tmp);
      // The index is counted back from the end of text, so earlier content in the builder is not
      // affected; tokens are never empty, so charAt(0) is safe.
      text.setCharAt(text.length() - tmp.length(), Character.toUpperCase(tmp
          .charAt(0)));
    }
    return text;
  }

  /**
   * The start is 1-based, and the result is always padded with spaces to len characters. For
   * ABCDE: start 2, len 3 gives BCD; start 4, len 4 gives DE plus two spaces; start 7, len 2 gives
   * two spaces.
   */
  public static StringBuilder substring(Object input, Object start,
      Object numChars, StringBuilder resString) {
    if (input == null)
      return null;

    if (start == null || numChars == null)
      throw new DEException(ResourceKey.DEDataBuiltInSubString_InvalidPositionOrLengthInSubstring);

    int start_pos = ((Number) start).intValue();
    int len = ((Number) numChars).intValue();

    // A start below 1 is rejected, as are a null start or a null length.
    if (start_pos < 1)
      throw new DEException(ResourceKey.DEDataBuiltInSubString_InvalidPositionOrLengthInSubstring);

    String resStr = input.toString();
    int strLen = resStr.length();
    if (start_pos > strLen)
      resString = padString(len, ' ', resString, APPEND);
    else if (start_pos + len - 1 > strLen) {
      // The slice is taken by deleting from the start of resString, so it works on the whole
      // builder, not just the appended input.
      resString.append(resStr);
      resString.delete(0, start_pos - 1);
      resString = padString(start_pos + len - 1 - strLen, ' ', resString,
          APPEND);
    } else {
      resString.append(resStr);
      resString.setLength(start_pos + len - 1);
      resString.delete(0, start_pos - 1);
    }
    return resString;
  }

  /**
   * Builds a localizable parse exception from the given ParseException,
   * following the layout of its generic message.
   */
  public static DEParseException createDEParseException(ParseException pe) {
    // Builds the message parts in the layout ParseException uses: each expected token sequence
    // goes on its own line and gets "..." when it does not end with token kind 0, the end of
    // input. maxSize tracks the longest sequence.
    StringBuilder expected = new StringBuilder();
    int maxSize = 0;
    for (int i = 0; i < pe.expectedTokenSequences.length; i++) {
      if (maxSize < pe.expectedTokenSequences[i].length)
        maxSize = pe.expectedTokenSequences[i].length;
      for (int j = 0; j < pe.expectedTokenSequences[i].length; j++) {
        expected.append(pe.tokenImage[pe.expectedTokenSequences[i][j]]).append(
            ' ');
      }
      if (pe.expectedTokenSequences[i][pe.expectedTokenSequences[i].length - 1] != 0) {
        expected.append("...");
      }
      expected.append(pe.eol).append("    ");
    }

    // Collects up to maxSize tokens after the last one consumed, and stops at the end-of-input
    // image.
    Token t = pe.currentToken.next;
    StringBuilder tmpVal = new StringBuilder();
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) {
        tmpVal.append(" ");
      }
      if (t.kind == 0) {
        tmpVal.append(pe.tokenImage[0]);
        break;
      }
      tmpVal.append(ParseException.add_escapes(t.image));
      t = t.next;
    }

    // determine the list of expected tokens that we should display
    ResourceKey expectingKey = pe.expectedTokenSequences.length == 1 ? ResourceKey.ParseException_Expecting1
        : ResourceKey.ParseException_Expecting2;
    LocalizableString cause = new LocalizableString(
        expectingKey, new Object[] { pe.eol + expected.toString() });

    // The line and column come from the first token that was not consumed.
    return new DEParseException(
        ResourceKey.ParseException_InputArgument,
        new Object[] { new String(tmpVal), pe.currentToken.next.beginLine + "",
            pe.currentToken.next.beginColumn + "", pe.eol }, cause);
  }

  /**
   * Builds a localizable parse exception from the given lexical
   * TokenMgrError.
   */
  public static DEParseException createDEParseException(TokenMgrError tm) {
    // The end of input gets its own message; otherwise the message shows the escaped character,
    // its numeric code and the escaped text that came before it.
    LocalizableString specString;
    if (tm.EOFSeen) {
      specString = new LocalizableString(ResourceKey.TokenMgrError_EOF);
    } else {
      specString = new LocalizableString(ResourceKey.TokenMgrError_ErrorMsg,
          new Object[] {TokenMgrError.addEscapes(String.valueOf(tm.curChar)),
              Integer.valueOf(tm.curChar), TokenMgrError.addEscapes(tm.errorAfter) });
    }

    return new DEParseException(specString);
  }

  /**
   * Implements the + operator between the two specified objects.
   */
  public static BigDecimal add(Object a, Object b) {
    // A null operand, or a DecFloat special other than negative zero, makes the result null.
    // Addition is exact, and the result takes the larger of the two scales.
    try {
      BigDecimal tA = asBigDecimal(a), tB = asBigDecimal(b);
      if (tA == null || tB == null)
        return null;

      return tA.add(tB);
    } catch (Exception e) {
      throw new DEException(e);
    }
  }

  /**
   * Implements the - operator between the two specified objects.
   */
  public static BigDecimal subtract(Object a, Object b) {
    // Exact subtraction with the same null rules as add.
    try {
      BigDecimal tA = asBigDecimal(a), tB = asBigDecimal(b);
      if (tA == null || tB == null)
        return null;

      return tA.subtract(tB);
    } catch (Exception e) {
      throw new DEException(e);
    }
  }

  /**
   * Implements the * operator between the two specified objects.
   */
  public static BigDecimal multiply(Object a, Object b) {
    // Exact multiplication with the same null rules as add; the scales add up, so 1.5 times 2.25
    // gives 3.375.
    try {
      BigDecimal tA = asBigDecimal(a), tB = asBigDecimal(b);
      if (tA == null || tB == null)
        return null;

      return tA.multiply(tB);
    } catch (Exception e) {
      throw new DEException(e);
    }
  }

  /**
   * Implements the - operator of the specified object.
   */
  public static BigDecimal negate(Object a) {
    // DecFloat specials negate themselves so their special form is kept. Any zero becomes the
    // shared negative-zero constant so the sign survives, and all other values negate as plain
    // BigDecimals.
    try {

      if (a == null) {
        return null;
      }

      // For Decimal Float numbers, special values are negated
      // with their own negate.
      if (a instanceof BigDecimalDecfloat) {
        BigDecimalDecfloat a1 = (BigDecimalDecfloat)a;
        if (a1.isSpecial()) {
          return a1.negate();
        }
      }

      // First convert the value to BigDecimal.
      BigDecimal a1 = asBigDecimal(a);

      if (a1 == null) {
        return null;
      }

      if (a1.compareTo(BigDecimal.ZERO) == 0) {
        return BigDecimalDecfloat.BdNegativeZero;
      }

      return a1.negate();
    } catch (Exception e) {
      throw new DEException(e);
    }
  }

  /**
   * Implements the / operator between the two specified objects.
   */
  public static BigDecimal divide(Object a, Object b) {
    // A zero divisor is detected through doubleValue. DECIMAL128 rounds to 34 significant digits,
    // half-even, so 1/3 returns 0.333…3 instead of the ArithmeticException an exact divide would
    // throw.
    try {
      BigDecimal tA = asBigDecimal(a), tB = asBigDecimal(b);
      if (tA == null || tB == null)
        return null;

      if (tB.doubleValue() == 0.0)
        throw new DEException(ResourceKey.DEDataObjectBase_DivisionByZeroUndefined);

      return tA.divide(tB, MathContext.DECIMAL128);
    } catch (Exception e) {
      throw new DEException(e);
    }
  }

  /**
   * Converts the specified object to a BigDecimal.
   */
  public static BigDecimal asBigDecimal(Object o) {
    // A non-special DecFloat becomes a plain BigDecimal with the same digits and scale, while
    // negative zero falls through to the double conversion below. Strings are parsed exactly.
    // Booleans give 1 or 0 and Characters their code. Other Numbers go through double, so Long
    // 9007199254740993 becomes 9007199254740992. A non-Number fails its cast and is reported as an
    // invalid decimal.
    try {
      if (o == null)
        return null;
      if (o instanceof BigDecimalDecfloat) {
        // Special values other than negative zero have no BigDecimal value
        BigDecimalDecfloat bddf = (BigDecimalDecfloat) o;
        if (bddf.isSpecial() && ! bddf.isNegativeZero()) {
          return null;
        }
        if (!bddf.isSpecial()) {
          return new BigDecimal(bddf.unscaledValue(), bddf.scale());
        }
      } else if (o instanceof BigDecimal) {
        return (BigDecimal) o;
      } else if (o instanceof String) {
        return new BigDecimal((String) o);
      }

      double v = 0;
      if (o instanceof Boolean)
        v = ((Boolean) o).booleanValue() ? 1 : 0;
      else if (o instanceof Character)
        v = (double) ((Character) o).charValue();
      else
        v = ((Number) o).doubleValue();

      return new BigDecimal(v);
    } catch (Exception e) {
      throw new DEException(ResourceKey.DEUtil_InvalidDecimal, new Object[] { o });
    }
  }

  private static enum JavaType {
    UNKNOWN, STRING, STRINGBUILDER, CHAR, NUMBER, FLOAT, BIGINT, BIGDEC, TIME, DATE, TIMESTAMP, BOOLEAN, DOUBLE
  }

  /**
   * The subclass tests come before the generic Number test so that Double, Float, BigInteger and
   * BigDecimal (including DecFloat) get their own kinds. null and non-SQL dates give UNKNOWN.
   */
  static JavaType getType(Object obj) {
    if (obj instanceof Boolean)
      return JavaType.BOOLEAN;
    if (obj instanceof Double)
      return JavaType.DOUBLE;
    if (obj instanceof Float)
      return JavaType.FLOAT;
    if (obj instanceof BigInteger)
      return JavaType.BIGINT;
    if (obj instanceof BigDecimal)
      return JavaType.BIGDEC;
    if (obj instanceof Number)
      return JavaType.NUMBER;
    if (obj instanceof Character)
      return JavaType.CHAR;
    if (obj instanceof String)
      return JavaType.STRING;
    if (obj instanceof StringBuilder)
      return JavaType.STRINGBUILDER;
    if (obj instanceof java.sql.Time)
      return JavaType.TIME;
    if (obj instanceof java.sql.Timestamp)
      return JavaType.TIMESTAMP;
    if (obj instanceof java.sql.Date)
      return JavaType.DATE;

    return JavaType.UNKNOWN;
  }

  /**
   * return a new (different) instance of this object. For immutable
   * objects (String, Integer, Boolean, etc.), you can return the same
   * object.
   */
  public static Object clone(Object in) {
    // TempBase values get a fresh scratch object. Boxed numbers, strings and SQL dates get new
    // instances. DecFloat is reparsed from its text to keep its subtype, and BigInteger and
    // BigDecimal go through text to keep their exact value and scale.
    if (in instanceof TempBase)
      return ((TempBase) in).newCopy();

    if (in instanceof Boolean)
      return new Boolean(((Boolean) in).booleanValue());
    if (in instanceof Double)
      return new Double(((Double) in).doubleValue());
    if (in instanceof Float)
      return new Float(((Float) in).floatValue());
    if (in instanceof BigInteger)
      return new BigInteger(in.toString());
    if (in instanceof BigDecimalDecfloat)
      return BigDecimalDecfloat.convertStringToDecfloat(in.toString());
    if (in instanceof BigDecimal)
      return new BigDecimal(in.toString());
    if (in instanceof java.lang.Integer)
      return new Integer(((Integer) in).intValue());
    if (in instanceof java.lang.Short)
      return new Short(((Short) in).shortValue());
    if (in instanceof java.lang.Long)
      return new Long(((Long) in).longValue());
    if (in instanceof java.lang.Character)
      return new Character(((Character) in).charValue());
    if (in instanceof java.lang.String)
      return new String(in.toString());
    if (in instanceof java.lang.StringBuilder)
      return new StringBuilder(in.toString());
    if (in instanceof java.sql.Time)
      return new Time(((Time) in).getTime());
    if (in instanceof java.sql.Timestamp)
      return new java.sql.Timestamp(((java.sql.Timestamp) in).getTime());
    if (in instanceof java.sql.Date)
      return new java.sql.Date(((java.sql.Date) in).getTime());

    // Strictly speaking this could return a mutable
    // object but since the mutation concept won't be
    // applied to these objects, it's ok.
    return in;
  }

  /**
   * Argument order is reversed, so the result is positive when b is larger, the same convention
   * objCompare uses.
   */
  private static int compare(Float a, Float b) {
    return b.compareTo(a);
  }

  private static int compare(Double a, Double b) {
    return b.compareTo(a);
  }

  /**
   * compare two strings ignoring trailing spaces
   * @return positive if b is larger; negative if a is larger; zero if equal
   */
  private static int compare(String a, String b) {
    // Ignore trailing spaces in the comparison
    a = Utils.trimUnicodeSpaces(a, Utils.TrimLocation.TRAILING);
    // Trailing Unicode spaces are ignored, so "ab  " and "ab" compare as equal.
    b = Utils.trimUnicodeSpaces(b, Utils.TrimLocation.TRAILING);
    return b.compareTo(a);
  }

  /**
   * Compares the two specified objects and return the difference
   */
  public static int objCompare(Object src, Object tgt) {

    // Wrappers are unwrapped first: string wrappers through toString and the others through
    // asObject.
    if (src instanceof ReusableDataWrapper) {
        if (src instanceof StringDataWrapper)
          src = src.toString();
        else
          src = ((ReusableDataWrapper) src).asObject();
    }

    if (tgt instanceof ReusableDataWrapper) {
        if (tgt instanceof StringDataWrapper)
          tgt = tgt.toString();
        else
          tgt = ((ReusableDataWrapper) tgt).asObject();
    }

    // The result is positive when tgt is larger, negative when src is larger, and 0 when they are
    // equal. A null sorts below any value, and two nulls are equal.
    try {
      if (src == null)
        return tgt == null ? 0 : 1;
      if (tgt == null)
        return -1;
      // Dispatches on the type of src and then the type of tgt. A pair with no case, such as a
      // date with a string, leaves the switch and ends in the incompatible-types error.
      switch (getType(src)) {
      case BOOLEAN:
        switch (getType(tgt)) {
        case BOOLEAN:
          // Booleans compare as their text, so false sorts below true.
          return compare(src.toString(), tgt.toString());
        }
        break;
      case STRING:
      case STRINGBUILDER:
        switch (getType(tgt)) {
        case CHAR:
        case STRING:
        case STRINGBUILDER:
          return compare(src.toString(), tgt.toString());
        }
        break;
      case CHAR:
        switch (getType(tgt)) {
        case CHAR:
          // Characters compare by code, so 'A' against the number 65 gives 0.
          return ((Character) tgt).charValue() - ((Character) src).charValue();
        case NUMBER:
          return ((Number) tgt).intValue() - ((Character) src).charValue();
        case FLOAT: {
          float f = ((Float) tgt).floatValue() - ((Character) src).charValue();
          // Floating differences are truncated to int, and a zero truncation falls back to the
          // sign; tgt 65.4f against 'A' gives 0.4, which truncates to 0 and returns 1.
          return (int)f != 0 ? (int)f : f>0?1:(f<0?-1:0);
        }
        case DOUBLE: {
          double f = ((Double) tgt).doubleValue()
              - ((Character) src).charValue();
          return (int)f != 0 ? (int)f : f>0?1:(f<0?-1:0);
        }
        case BIGINT:
          String s = String.valueOf((int) ((Character) src).charValue());
          return ((BigInteger) tgt).compareTo(new BigInteger(s));
        case BIGDEC:
          return ((BigDecimal) tgt).compareTo(new BigDecimal(
              (double) (((Character) src).charValue())));
        case STRING:
        case STRINGBUILDER:
          return compare(src.toString(), tgt.toString());
        }
        break;
      case NUMBER:

        switch (getType(tgt)) {
        case NUMBER: {
          // The long difference is reduced to its sign so large values are not cut down to int.
          long diff = ((Number) tgt).longValue() - ((Number) src).longValue();
          return diff > 0 ? 1 : diff < 0 ? -1 : 0;
        }
        case FLOAT: {
          float f = ((Float) tgt).floatValue() - ((Number) src).longValue();
          return (int)f != 0 ? (int)f : f>0?1:(f<0?-1:0);
        }
        case DOUBLE: {
          double f = ((Double) tgt).doubleValue() - ((Number) src).longValue();
          return (int)f != 0 ? (int)f : f>0?1:(f<0?-1:0);
        }
        case BIGINT:
          String s = String.valueOf(((Number) src).longValue());
          return ((BigInteger) tgt).compareTo(new BigInteger(s));
        case BIGDEC:
          return ((BigDecimal) tgt).compareTo(new BigDecimal(
              (double) (((Number) src).longValue())));
        case CHAR:
          try {
            // The pair is handled by the case for the other operand's type, and the sign is
            // flipped; if that swapped call throws, the break leads to the incompatible-types
            // error.
            return reverseCmp(objCompare(tgt, src));
          } catch (Exception e) {
            break;
          }
        }
        break;
      case FLOAT:
        switch (getType(tgt)) {
        case NUMBER:
        case CHAR:
          try {
            return reverseCmp(objCompare(tgt, src));
          } catch (Exception e) {
            break;
          }
        case FLOAT:
          return compare((Float) src, (Float) tgt);
        case DOUBLE: {
          // The float goes through its text so it is not widened in binary: 0.1f equals 0.1d here,
          // while plain widening would give 0.10000000149011612.
          String s = String.valueOf(((Number) src).floatValue());
          return compare(new Double(s), (Double) tgt);
        }
        case BIGINT:
          // A BigInteger target becomes a BigDecimal and is then compared by the BIGDEC case.
          tgt = new BigDecimal((BigInteger) tgt);
          // falls through
        case BIGDEC: {
          String s = String.valueOf(((Number) src).floatValue());
          return ((BigDecimal) tgt).compareTo(new BigDecimal(s));
        }
        }
        break;
      case BIGDEC:
        switch (getType(tgt)) {
        case NUMBER:
        case FLOAT:
        case CHAR:
        case BIGINT:
        case DOUBLE:
          try {
            return reverseCmp(objCompare(tgt, src));
          } catch (Exception e) {
            break;
          }
        case BIGDEC:

          // When src is a DecimalFloat and tgt is not,
          // the compareTo at the end may not actually do what
          // it is supposed to do. Simple solution is to
          // reverse the src and tgt, just like we do above.
          if (src instanceof BigDecimalDecfloat &&
              ! (tgt instanceof BigDecimalDecfloat)) {
            // Swapping makes the DecFloat the receiver of compareTo, so its own comparison handles
            // the mixed pair.
            try {
              return reverseCmp(objCompare(tgt, src));
            } catch (Exception e) {
              break;
            }
          }

          return ((BigDecimal) tgt).compareTo((BigDecimal) src);
        }
        break;
      case DOUBLE:
        switch (getType(tgt)) {
        case NUMBER:
        case FLOAT:
        case CHAR:
          try {
            return reverseCmp(objCompare(tgt, src));
          } catch (Exception e) {
            break;
          }
        case DOUBLE:
          return compare((Double) src, (Double) tgt);
        case BIGINT:
          tgt = new BigDecimal((BigInteger) tgt);
          // falls through
        case BIGDEC: {
          // new BigDecimal(double) keeps the exact binary value of the double, so 0.1 is slightly
          // above the decimal 0.1.
          double f = ((Double) src).doubleValue();
          BigDecimal x = new BigDecimal(f);
          return ((BigDecimal) tgt).compareTo(x);
        }
        }
        break;
      case BIGINT:
        switch (getType(tgt)) {
        case NUMBER:
        case FLOAT:
        case DOUBLE:
        case CHAR:
          try {
            return reverseCmp(objCompare(tgt, src));
          } catch (Exception e) {
            break;
          }
        case BIGINT:
          return ((BigInteger) tgt).compareTo((BigInteger) src);
        case BIGDEC:
          return ((BigDecimal) tgt)
              .compareTo(new BigDecimal((BigInteger) src));
        }
        break;
      case DATE:
        switch (getType(tgt)) {
        case DATE:
          return ((Date) tgt).compareTo((Date) src);
        }
        break;
      case TIME:
        switch (getType(tgt)) {
        case TIME:
          return ((Time) tgt).compareTo((Time) src);
        }
        break;
      case TIMESTAMP:
        switch (getType(tgt)) {
        case TIMESTAMP:
          // Timestamp's compareTo runs in src-to-tgt order, so the result is reversed to match the
          // convention.
          int cmp = ((java.sql.Timestamp) src)
              .compareTo((java.util.Date) tgt);
          return reverseCmp(cmp);
        }
        break;
      }
    } catch (Exception e) {
      // Runtime failures inside any comparison, such as a cast failure, are wrapped in a
      // DEException.
      throw new DEException(e);
    }

    // The types cannot be compared with each other
    throw new DEException(
        ResourceKey.DEDataObjectBase_SourceAndTargetTypeIncompatible,
        new Object[] { tgt.getClass().getName(), src.getClass().getName() });
  }

  /**
   * Reduces any comparison result to -1, 0 or 1 and flips its sign, for the swapped comparisons
   * above.
   */
  private static int reverseCmp(int r) {
    if (r > 0)
      return -1;
    if (r < 0)
      return 1;
    return 0;
  }
}
