package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.TimeZone;

public class Utility implements SybaseConstants {

    /**
     * 70 years of 365 days plus 17 leap days: 25550 + 17 = 25567.
     */
    private static final long DAYS_BETWEEN_1900_AND_1970 = 25567;
    /* Days from Jan 1, 0000 to Jan 1, 1970.
     */
    private static final long DAYS_BETWEEN_0000_AND_1970 = 719528;

    /**
     * 86,400,000 still fits in an int. The microsecond constant below needs 1000L because
     * 86,400,000,000 would overflow int arithmetic.
     */
    private static final long MILLISECONDS_PER_DAY = 1000*60*60*24;
    private static final long MILLISECONDS_PER_MINUTE = 1000*60;
    private static final long MICROSECONDS_PER_DAY = 1000L*1000*24*3600;

    /**
     * Holder to help us interpret the data coming out of getAvailableSupplementalLogging
     */
    static class SupplementalLogging {
        public boolean hasReplFlag;
        public boolean hasUpdTrig;

        private SupplementalLogging( boolean repFlag, boolean updTrig) {
            hasReplFlag = repFlag;
            hasUpdTrig = updTrig;
        }
    }

    /*
     * Combines two numbers into one, with num1 in the left four bytes.
     *
     * @param num1
     *            value for the left four bytes.
     * @param num2
     *            value added to the shifted num1.
     * @return long
     *            the combined number.
     */
    public static long getCompoundNumber(long num1, long num2) {
        // num2 is added, not masked. The inverse split below only recovers both parts when num2 is
        // within 0..0xFFFFFFFF. For example, (1, 2) gives 0x100000002.
        long composedNum = num1;
        composedNum <<= 32;
        composedNum += num2;
        return composedNum;
    }

    /*
     * Get the left four bytes of number.
     *
     * @param num
     *            64-bit integer of local representation.
     * @return long
     *            It contains the left 4 bytes of the number.
     */
    public static long getLeft4Bytes(long num) {
        // The unsigned shift keeps the result within 0..0xFFFFFFFF even when the sign bit is set.
        return num >>> 32;
    }

    /*
     * Get the right four bytes of number.
     *
     * @param number
     *            64-bit integer of local representation.
     * @return long
     *            It contains the right 4 bytes of the number.
     */
    public static long getRight4Bytes(long number) {
        // The mask returns the low 32 bits as a non-negative long.
        return number & 0xffffffffL;
    }

    /**
     * Any code not listed maps to "UNKNOWN_OP".
     */
    public static String getOpCodeAsString(int opCode) {
        String opCodeString = "UNKNOWN_OP";
        switch(opCode) {
        case 0:
            opCodeString = "BEGIN_TRANS";
            break;
        case 4:
            opCodeString = "APL_INSERT";
            break;
        case 5:
            opCodeString = "APL_DELETE";
            break;
        case 6:
            opCodeString = "INSIND";
            break;
        case 7:
            opCodeString = "IINSERT";
            break;
        case 9:
            opCodeString = "APL_UPDATE";
            break;
        case 11:
            opCodeString = "INOOP";
            break;
        case 12:
            opCodeString = "DNOOP";
            break;
        case 13:
            opCodeString = "ALLOC";
            break;
        case 17:
            opCodeString = "CHECKPOINT";
            break;
        case 25:
            opCodeString = "PGCHGSYSIND";
            break;
        case 26:
            opCodeString = "CLR";
            break;
        case 30:
            opCodeString = "END_TRANS";
            break;
        case 32:
            opCodeString = "TEXTINSERT";
            break;
        case 36:
            opCodeString = "TEXTDELETE";
            break;
        case 46:
            opCodeString = "TRANCATE_TABLE";
            break;
        case 49:
            opCodeString = "ROWIMAGE";
            break;
        case 54:
            opCodeString = "LOGDEALLOC";
            break;
        case 58:
            opCodeString = "OBJINFO";
            break;
        case 63:
            opCodeString = "DOL_INSERT";
            break;
        case 64:
            opCodeString = "DOL_INSIND";
            break;
        case 65:
            opCodeString = "DOL_UPDATE";
            break;
        case 66:
            opCodeString = "DOL_DELETE";
            break;
        case 68:
            opCodeString = "DOL_UNOOP";
            break;
        case 70:
            opCodeString = "DOL_DNOOP";
            break;
        }

        return opCodeString;
    }

    /**
     * The three-argument overloads read at the current position and then leave the buffer just
     * past length bytes, whatever the length is.
     */
    public static long getUTCTimeMillis(TimeZone localTimeZone,
            ByteBuffer buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMillis(localTimeZone, buffer, position, length);
    }

    public static long getUTCTimeMillis(TimeZone localTimeZone,
            ByteArrayDbOrderDecoder buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMillis(localTimeZone, buffer, position, length);
    }

    public static long getUTCTimeMicros(TimeZone localTimeZone,
            ByteArrayDbOrderDecoder buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMicros(localTimeZone, buffer, position, length);
    }

    public static long getUTCTimeMillisForDate(TimeZone localTimeZone,
            ByteBuffer buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMillisForDate(localTimeZone, buffer, position, length);
    }

    public static long getUTCTimeMillisForDate(TimeZone localTimeZone,
            ByteArrayDbOrderDecoder buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMillisForDate(localTimeZone, buffer, position, length);
    }

    public static long getUTCTimeMillisForTime(TimeZone localTimeZone,
            ByteBuffer buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMillisForTime(localTimeZone, buffer, position, length);
    }

    public static long getUTCTimeMillisForTime(TimeZone localTimeZone,
            ByteArrayDbOrderDecoder buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMillisForTime(localTimeZone, buffer, position, length);
    }

    public static long getUTCTimeMicrosForTime(TimeZone localTimeZone,
            ByteArrayDbOrderDecoder buffer,
            int length) {
        int position = buffer.position();
        /*
         * Advance the buffer past the value; the read below uses the saved position
         */
        buffer.position(position + length);
        return getUTCTimeMicrosForTime(localTimeZone, buffer, position, length);
    }

    public static String getNativeString(ByteArrayDbOrderDecoder buffer) {
        return getNativeString(buffer, 0, buffer.capacity());
    }

    /**
     * Leaves the buffer positioned at offset + len. The bytes are decoded with the platform
     * default charset.
     */
    public static String getNativeString(ByteArrayDbOrderDecoder buffer, int offset, int len) {
        byte []bytes = new byte[len];
        buffer.position(offset);
        buffer.get(bytes);
        return new String(bytes);
    }

    /**
     * Reads from index 0 up to the capacity and ignores the current position. If the limit is
     * below the capacity, get throws BufferUnderflowException.
     */
    public static String getNativeString(ByteBuffer buffer) {
        return getNativeString(buffer, 0, buffer.capacity());
    }

    public static String getNativeString(ByteBuffer buffer, int offset, int len) {
        byte []bytes = new byte[len];
        buffer.position(offset);
        buffer.get(bytes);
        return new String(bytes);
    }

    /**
     * This method formats 2 fields of data as a hex timestamp string
     * @param dbOrderBuffer - The buffer holding the data
     * @param high_offset - The offset of the first two bytes we want
     * @param low_offset - The offset of the next four bytes
     * @return the two parts in hex, separated by a space
     */
    public static String parseTimestamp(ByteBuffer dbOrderBuffer, int high_offset, int low_offset) {
        int part1;
        long part2;
        // Both parts are masked to unsigned and printed in hex without padding. For example,
        // 0xFFFF and 0x2A give "0xffff 0x2a".
        part1 = dbOrderBuffer.getShort(high_offset) & 0xFFFF;
        part2 = dbOrderBuffer.getInt(low_offset) & 0xFFFFFFFFl;
        return "0x" + Integer.toHexString(part1) + " 0x" + Long.toHexString(part2);
    }

    /**
     * With length 4, the value is an unsigned day count since 1900 plus minutes since midnight.
     * With length 8, it is a signed day count plus an unsigned count of 1/300-second ticks, so 300
     * ticks = 1000 ms. Any other length leaves days at 0, which is local midnight 1900-01-01, or
     * -2,208,988,800,000 ms before the zone adjustment.
     */
    public static long getUTCTimeMillis(TimeZone localTimeZone, ByteBuffer buffer, int offset, int length) {
        long localTime = 0;
        long days = 0;
        long time = 0;

        if (length == 4) {
            days = (buffer.getShort(offset)) & 0xffff;
            time = (buffer.getShort(offset+2)) & 0xffff; // convert to unsigned long
            localTime += time * MILLISECONDS_PER_MINUTE;
        }
        else if (length == 8) {
            days = buffer.getInt(offset);
            time = buffer.getInt(offset+4) & 0xffffffffl; // convert to unsigned long
            // Multiplying before dividing keeps the precision, but the result still truncates. For
            // example, 1 tick gives 3 ms, not 3.33 ms.
            localTime += time * 1000 / 300;
        }

/* subtract days between 1900 and 1970
 */
        localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

        // The raw offset gives a first UTC estimate, and getOffset at that instant then adds
        // daylight saving. For example, in a zone with a +1h raw offset and +2h in summer, local
        // 12:00 becomes 10:00 UTC. Close to a transition, the estimate can land on the other side
        // of it.
        long rawUTCTime = localTime - localTimeZone.getRawOffset();
        return localTime - localTimeZone.getOffset(rawUTCTime);
    }

  /**
   * Same decoding as the ByteBuffer overload above, read through the decoder.
   */
  public static long getUTCTimeMillis(TimeZone localTimeZone, ByteArrayDbOrderDecoder buffer, int offset, int length) {
      long localTime = 0;
      long days = 0;
      long time = 0;

      if (length == 4) {
          days = (buffer.getShort(offset)) & 0xffff;
          time = (buffer.getShort(offset+2)) & 0xffff; // convert to unsigned long
          localTime += time * MILLISECONDS_PER_MINUTE;
      }
      else if (length == 8) {
          days = buffer.getInt(offset);
          time = buffer.getInt(offset+4) & 0xffffffffl; // convert to unsigned long
          localTime += time * 1000 / 300;
      }

      /* subtract days between 1900 and 1970
       */
      localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

      long rawUTCTime = localTime - localTimeZone.getRawOffset();
      return localTime - localTimeZone.getOffset(rawUTCTime);
  }


  /**
   * Only length 8 is read, as microseconds since year 0. No zone adjustment is applied, and
   * localTimeZone is not used. The epoch subtraction is 719528 × 86,400,000,000 =
   * 62,167,219,200,000,000 µs, so that value maps to 0. Any other length yields minus that amount.
   */
  public static long getUTCTimeMicros(TimeZone localTimeZone, ByteArrayDbOrderDecoder buffer, int offset, int length) {
      long localTime = 0;
      long bigDateTimeMicroSeconds = 0;
      if (length == 8) {
          bigDateTimeMicroSeconds = buffer.getLong(offset);
      }

      /* Days between year 0 and Jan 1st 1970 * number of microseconds in a day
       */
      localTime += (bigDateTimeMicroSeconds - (DAYS_BETWEEN_0000_AND_1970 * MICROSECONDS_PER_DAY));

      return localTime;
  }


    /**
     * Always reads 4 bytes as signed days since 1900, whatever the length is, and returns local
     * midnight of that day converted to UTC.
     */
    public static long getUTCTimeMillisForDate(TimeZone localTimeZone,
                                               ByteBuffer buffer,
                                               int offset,
                                               int length) {
        long localTime = 0;
        long days = buffer.getInt(offset);

        /* Subtract days between 1900 and 1970
         */
        localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

        long rawUTCTime = localTime - localTimeZone.getRawOffset();
        return localTime - localTimeZone.getOffset(rawUTCTime);
    }

    public static long getUTCTimeMillisForDate(TimeZone localTimeZone,
                                               ByteArrayDbOrderDecoder buffer,
                                               int offset,
                                               int length) {
        long localTime = 0;
        long days = buffer.getInt(offset);

        /* Subtract days between 1900 and 1970
         */
        localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

        long rawUTCTime = localTime - localTimeZone.getRawOffset();
        return localTime - localTimeZone.getOffset(rawUTCTime);
    }

  /**
   * Always reads 4 bytes of 1/300-second ticks, whatever the length is. The date is fixed at local
   * 1900-01-01, so 3000 ticks give 10,000 ms after that midnight before the zone adjustment.
   */
  public static long getUTCTimeMillisForTime(TimeZone localTimeZone,
                                               ByteBuffer buffer,
                                               int offset,
                                               int length) {
      long localTime = 0;
      long days = 0;
      long time = buffer.getInt(offset) & 0xffffffffl; // convert to unsigned long
      localTime += time * 1000 / 300;

      /* Subtract days between 1900 and 1970
       */
      localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

      long rawUTCTime = localTime - localTimeZone.getRawOffset();
      return localTime - localTimeZone.getOffset(rawUTCTime);
  }

  public static long getUTCTimeMillisForTime(TimeZone localTimeZone,
        ByteArrayDbOrderDecoder buffer,
        int offset,
        int length) {
    long localTime = 0;
    long days = 0;
    long time = buffer.getInt(offset) & 0xffffffffl; // convert to unsigned long
    localTime += time * 1000 / 300;

    /* Subtract days between 1900 and 1970
     */
    localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

    long rawUTCTime = localTime - localTimeZone.getRawOffset();
    return localTime - localTimeZone.getOffset(rawUTCTime);
  }

  /**
   * Microseconds are returned unconverted and without any zone adjustment. Any length other than 8
   * is traced and yields 0.
   */
  public static long getUTCTimeMicrosForTime(TimeZone localTimeZone,
        ByteArrayDbOrderDecoder buffer,
        int offset,
        int length) {
    /* Time data type doesn't have date part. So no need to consider localTime.
     */
    long bigTimeMicroSeconds = 0;
    if (length == 8) {
      bigTimeMicroSeconds = buffer.getLong(offset);
    }
    else {
      Trace.traceAlways("Incorrect length for Bigtime datatype: " + length);
    }

    return bigTimeMicroSeconds;
  }

    /*
     * Returns the dbid of the customer database.
     */
    public static int getDbid(Connection dbConnection) throws SQLException {
        // A missing database is reported as an AssertionError. Handlers that catch SQLException or
        // Exception do not catch it.
        String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
        // The statement is prepared outside the try, so if preparing fails there is nothing to
        // close. If a later step fails, the finally block closes the statement.
        PreparedStatement preparedStatement = dbConnection.prepareStatement("select dbid from master..sysdatabases where name = ?");
        ResultSet resultSet = null;
        try {
            preparedStatement.setString(1, dbName);
            resultSet = preparedStatement.executeQuery();

            if (! resultSet.next()) {
                throw new AssertionError("Database not found: " + dbName);
            }
            return resultSet.getInt(1);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(preparedStatement);
        }
    }

    /*
     * Returns the maximum page size of this Sybase server.
     */
    public static int getPageSize(Connection dbConnection) throws SQLException {
        Statement statement = dbConnection.createStatement();
        ResultSet resultSet = null;
        try {
            resultSet = statement.executeQuery("select @@maxpagesize");
            if (! resultSet.next()) {
                throw new AssertionError("select @@maxpagesize returned no rows");
            }
            return resultSet.getInt(1);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /*
     * Prepares a statement for later use by getDumpId()
     */
    public static PreparedStatement prepareDumpIdStatement(Connection dbConnection, int dbid) throws SQLException {
        // The caller owns the returned statement and must close it. getDumpId only closes its
        // result set, so the statement can be executed repeatedly.
        PreparedStatement dumpDetectionStatement = dbConnection.prepareStatement("select logptr, dumptrdate from master..sysdatabases where dbid = ?");
        dumpDetectionStatement.setInt(1, dbid);
        return dumpDetectionStatement;
    }

    /*
     * From sysdatabases record retrieved by dumpDetectionStatement, returns dumpId.
     */
    public static SybaseLogDumpId getDumpId(PreparedStatement dumpDetectionStatement) throws SQLException, EnvironmentUserException {
        ResultSet resultSet = null;
        try {
            resultSet = dumpDetectionStatement.executeQuery();
            // A missing row is raised as a checked EnvironmentUserException here, unlike getDbid.
            if (! resultSet.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.Utility_noDatabase));
            }
            int pageNo = resultSet.getInt(1);
            Timestamp timestamp = resultSet.getTimestamp(2);
            return new SybaseLogDumpId(pageNo, timestamp);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * Checks the sysstat bits and the updtrig columns of systables on Sybase
     * to determine if the supplemental logging will be available when updating
     * the given tableName in the schema.
     */
    public static SupplementalLogging getAvailableSupplementalLogging(Connection conn, String schema, String tableName) throws SQLException {
        // Returns null when the query yields no row. hasReplFlag comes from bit 0x8000 of sysstat,
        // and hasUpdTrig is true only for a positive updtrig value. Only the first row is read.
        String checkSupplementalLoggingString = SQL_STATEMENTS.get("CDC_SYB_CHECK_SUPPLEMENTAL_LOGGING");
        Object[] checkSupplementalLoggingArgs = new Object[] {schema, tableName};
        // MessageFormat treats apostrophes in the pattern as quoting, and the names are inserted
        // into the SQL as plain text.
        checkSupplementalLoggingString = MessageFormat.format(checkSupplementalLoggingString, checkSupplementalLoggingArgs);

        SupplementalLogging retVal = null;
        Statement checkSupplementalLoggingStmt = null;
        ResultSet checkSupplementalLoggingRS = null;

        try {
            checkSupplementalLoggingStmt = conn.createStatement();
            checkSupplementalLoggingRS = checkSupplementalLoggingStmt.executeQuery(checkSupplementalLoggingString);
            if (checkSupplementalLoggingRS.next()) {
                int sysstat = checkSupplementalLoggingRS.getInt(1);
                int updTrig = checkSupplementalLoggingRS.getInt(2);
                retVal = new SupplementalLogging((sysstat & 0x8000) != 0, updTrig > 0);
            }
        }
        finally {
            DbUtils.closeResultSet(checkSupplementalLoggingRS);
            DbUtils.closeStatement(checkSupplementalLoggingStmt);
        }

        return retVal;
    }
}
