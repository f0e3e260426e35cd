package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Static helpers that convert SQL Server date and time column bytes to and from UTC milliseconds,
 * and that read log positions through DBCC commands.
 */
public final class Utility implements MssqlConstants {
    private static final long FIRST_REC_SG_NO = 0x10L;
    private static final BigInteger MSDB_VLF_FACTOR = new BigInteger("1000000000000000");
    private static final long MSDB_SECTOR_GROUP_FACTOR = 100000;

    /* Time conversion logic starts here */
    /** The number of days between Jan 1 1970 and Jan 1 1900 */
    private static final long DAYS_BETWEEN_1900_AND_1970 = 25567;

    /** Milliseconds per day */
    private static final long MILLISECONDS_PER_DAY = 86400000;

    /** Milliseconds per minute */
    private static final long MILLISECONDS_PER_MINUTE = 60000;

    /** The number of days between Jan 1 1970 and Jan 1 0000 */
    private static final long DAYS_BETWEEN_0000_AND_1970 = 719528;

    /** Microseconds per day */
    private static final long MICROSECONDS_PER_DAY = 86400000000L;

    /**
     * Get the UTC time in milliseconds away from 1/1/1970 from the given local time.
     * 
     * @param localTimeZone The local time zone.
     * @param buffer The buffer from which to read the value
     * @param length The length of the target column in bytes
     * 
     * @return The UTC time in milliseconds away from 1/1/1970.
     */
    public static long getUTCTimeMillis(TimeZone localTimeZone, ByteBuffer buffer, int length) {
        // Only lengths 4 and 8 read anything; any other length reads no bytes and, with days left
        // at 0, yields midnight 1/1/1900 local time.
        long localTime = 0;
        int days = 0;
        long time = 0;

        if (length == 4) {
            // Read unsigned minutes since midnight as short int
            time = buffer.getShort() & (long) 0xffff;
            // Read unsigned days since 1/1/1900 as short int.
            days = buffer.getShort() & 0xffff;
            // Add the time to local time (msec)
            localTime += time * MILLISECONDS_PER_MINUTE;
        } else if (length == 8) {
            // Read unsigned 300's of a second since midnight as int
            time = buffer.getInt() & 0xffffffffL;
            // Read days since 1/1/1900 as int
            days = buffer.getInt();
            // Convert to local time (msec)
            localTime += (time * 1000 + 299) / 300;
        }

        // Add the days (msec) to local time between 1/1/1900 and 1/1/1970
        localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

        // The raw offset gives an estimate of the UTC instant, so getOffset can include daylight
        // saving for that instant. For example, in UTC+1 with summer time, local 12:00 gives a raw
        // estimate of 11:00 UTC, getOffset returns 2 hours, and the result is 10:00 UTC.
        long rawUTCTime = localTime - localTimeZone.getRawOffset();
        // Record the timestamp as UTC
        return localTime - localTimeZone.getOffset(rawUTCTime);
    }

    /**
     * Get the UTC time in milliseconds away from 1/1/1970 from the given local time.
     * 
     * @param localTimeZone The local time zone.
     * @param buffer The buffer from which to read the value
     * @param length The length of the target column in bytes
     * 
     * @return The UTC time in milliseconds away from 1/1/1970.
     */
    public static long getUTCTimeMillis(TimeZone localTimeZone, ByteArrayDbOrderDecoder buffer, int length) {
        // Same decoding as the ByteBuffer overload; only the source of the bytes differs. Both
        // overloads must stay in step.
        long localTime = 0;
        int days = 0;
        long time = 0;

        if (length == 4) {
            // Read unsigned minutes since midnight as short int
            time = buffer.getShort() & 0x0000FFFFL;
            // Read unsigned days since 1/1/1900 as short int.
            days = buffer.getShort() & 0xffff;
            // Add the time to local time (msec)
            localTime += time * MILLISECONDS_PER_MINUTE;
        } else if (length == 8) {
            // Read unsigned 300's of a second since midnight as int
            time = buffer.getInt() & 0x00000000FFFFFFFFL;
            // Read days since 1/1/1900 as int
            days = buffer.getInt();
            // Convert to local time (msec)
            localTime += (time * 1000 + 299) / 300;
        }

        // Add the days (msec) to local time between 1/1/1900 and 1/1/1970
        localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

        long rawUTCTime = localTime - localTimeZone.getRawOffset();
        // Record the timestamp as UTC
        return localTime - localTimeZone.getOffset(rawUTCTime);
    }

    /**
     * Converts the given UTC timestamp into days and time since midnight according to the given target format:
     * 
     * <pre>
     * short / short     (4 bytes)      Days since 1/1/1900.  Minutes since midnight.
     * int   / int       (8 bytes)      The first int is days since 1/1/1900.
     *                                  The second int is milliseconds since midnight as milliseconds * 300 / 1000.
     * </pre>
     * 
     * The given UTC timestamp is converted into the local date and time.
     * 
     * @param localTimeZone Local timezone.
     * @param buffer The destination buffer to populate with days and time.
     * @param timeVal The UTC time in milliseconds away from 1/1/1970.
     * @param length The length of the target column in bytes.
     */
    public static void putUTCTimeMillis(TimeZone localTimeZone, ByteBuffer buffer, long timeVal, int length) {
        long localTime = 0;

        // Add the locale offset at the given time
        localTime = timeVal + localTimeZone.getOffset(timeVal);

        // Calculate the milliseconds since midnight
        long milliseconds = localTime % MILLISECONDS_PER_DAY;
        // If the time value is less than midnight 1/1/1970 then handle it accordingly
        if (milliseconds < 0) {
            // Before 1970 the remainder is negative. For example, localTime -1 gives -1 plus
            // 86400000, which is 86399999 ms into the day. Subtracting that afterwards moves
            // localTime to -86400000, so the division below is exact and gives day -1, which is
            // 25566 since 1900.
            milliseconds += MILLISECONDS_PER_DAY;
        }

        // Strip out the time from the date
        localTime -= milliseconds;

        // Lengths other than 4 and 8 write nothing, so the buffer position stays unchanged.
        if (length == 4) {
            // Calculate number of days since 1/1/1900 and set first two bytes.
            long days = localTime / MILLISECONDS_PER_DAY + DAYS_BETWEEN_1900_AND_1970;
            // The cast keeps the low 16 bits. The readers mask them with 0xffff, so day counts up
            // to 65535 round-trip.
            buffer.putShort((short) days);

            // Convert the milliseconds into minutes and set the last two bytes.
            short time = (short) (milliseconds / MILLISECONDS_PER_MINUTE);
            buffer.putShort(time);
        } else if (length == 8) {
            // Calculate number of days since 1/1/1900 and set first four bytes.
            long days = localTime / MILLISECONDS_PER_DAY + DAYS_BETWEEN_1900_AND_1970;

            // Convert the milliseconds into seconds * 300 and set last four bytes.
            int ticks = (int) (milliseconds * 300 / 1000);
            // Round to the nearest tick
            int roundedMillis = (int) (milliseconds * 300 % 1000);
            // This rounds to the nearest 1/300 s tick, and a remainder of exactly 500 rounds down.
            // For example, 2 ms gives 600/1000, which is 0 ticks with remainder 600, so the result
            // is 1 tick. 1 ms has remainder 300, which stays 0 ticks.
            if (roundedMillis > 500) {
                ticks++;
            }

            // Days are written before ticks, the reverse of the order getUTCTimeMillis reads them.
            buffer.putInt((int) days);
            buffer.putInt(ticks);
        }
    }

    /**
     * Converts the given UTC timestamp into microseconds since 1/1/0000
     * 
     * @param localTimeZone Local timezone.
     * @param buffer The destination buffer to populate with the microseconds.
     * @param timeVal The UTC time in milliseconds away from 1/1/1970.
     * @param length The length of the target column in bytes.
     */
    public static void putUTCTimeMicros(TimeZone localTimeZone, ByteBuffer buffer, long timeVal, int length, long picos) {
        // The result counts microseconds from 1/1/0000 plus the zone's raw offset. Daylight saving
        // is not applied here.
        long localTime = 0;

        // Start from the raw offset of the local time zone
        localTime = localTimeZone.getRawOffset();
        // Truncate the timestamp to whole seconds; the fraction comes from picos
        timeVal = timeVal - (timeVal % 1000);
        // Calculate the number of date
        int numdays = (int) (timeVal / MILLISECONDS_PER_DAY);
        // Calculate the time part and compute microseconds
        long timeInMicros = ((timeVal % MILLISECONDS_PER_DAY) * 1000);

        // Only length 8 writes anything. Any other length leaves the buffer untouched and logs
        // nothing.
        if (length == 8) {
            // goal: days factored to micros + time of day with picosecond resolution
            localTime = localTime * 1000 + (DAYS_BETWEEN_0000_AND_1970 + numdays) * MICROSECONDS_PER_DAY;
            // picos / 1000000 turns picoseconds into microseconds. For example, 123456789000 picos
            // gives 123456 µs. The whole seconds come from timeVal.
            localTime += (timeInMicros + ((picos) / 1000000));
            buffer.putLong(localTime);
        }
    }

    /**
     * Converts the given UTC timestamp into microseconds since midnight
     * 
     * @param localTimeZone Local timezone.
     * @param buffer The destination buffer to populate with the microseconds.
     * @param timeVal The UTC time in milliseconds away from 1/1/1970.
     * @param length The length of the target column in bytes.
     */
    public static void putUTCBigTimeMicros(TimeZone localTimeZone, ByteBuffer buffer, long timeVal, int length, long picos) {
        // Only the time of day survives here, because the day part of timeVal is dropped by the
        // modulo.
        long localTime = 0;

        // Start from the raw offset of the local time zone
        localTime = localTimeZone.getRawOffset();
        // Truncate the timestamp to whole seconds; the fraction comes from picos
        timeVal = timeVal - (timeVal % 1000);
        // Calculate the time part and compute microseconds
        long timeInMicros = ((timeVal % MILLISECONDS_PER_DAY) * 1000);

        if (length == 8) {
            // goal: offset in micros + time of day with picosecond resolution
            localTime *= 1000.;
            localTime += (timeInMicros + ((picos) / 1000000));
            localTime = Math.floorMod(localTime, MICROSECONDS_PER_DAY);
            buffer.putLong(localTime);
        } else {
            Trace.traceAlways("Incorrect length for Bigtime datatype: " + length);
        }
    }

    @Deprecated
    public static TransactionId getTxID(ByteBuffer buffer) {
        long txID = ((long) buffer.getInt()) & 0xffffffffL;
        txID = (txID << 16) | ((long) buffer.getShort()) & 0xffff;

        return TransactionIdFactory.createTransactionId(txID);
    }

    /**
     * This function checks if TF 3604 is enabled. If yes DO NOTHING else enable TF 3604.
     * 
     * @param conn sql database connection
     * @throws SQLException if any exception occurs.
     */
    private static void enableTraceFlag3604(Connection conn) throws SQLException {
        // Execute DBCC TRACESTATUS (3604) to gather information
        // regarding the trace flag
        Statement dbccCheckTraceFlagStmt = conn.createStatement();
        // Column 2 of TRACESTATUS is read as the flag status, where 0 means off. If no result set
        // comes back, the flag is turned on anyway.
        String dbccCheckTraceFlag = "DBCC TRACESTATUS (3604) WITH NO_INFOMSGS";
        dbccCheckTraceFlagStmt.execute(dbccCheckTraceFlag);
        ResultSet dbccCheckTraceFlagRS = dbccCheckTraceFlagStmt.getResultSet();
        // Check if trace flag 3604 is enabled or not
        boolean enableTrace3604;
        if (dbccCheckTraceFlagRS != null) {
            dbccCheckTraceFlagRS.next();
            // Check If enabled no need to do anything
            if (dbccCheckTraceFlagRS.getInt(2) == 0) {
                // not enabled yet, so turn on the trace flag 3604.
                enableTrace3604 = true;
            } else {
                enableTrace3604 = false;
            }
            dbccCheckTraceFlagRS.close();
        } else {
            enableTrace3604 = true;
        }

        // Start trace flag 3604 only if it is not enabled.
        if (enableTrace3604) {
            // Turn on the 3604 flag for this session
            String dbccTraceOn = "DBCC TRACEON(3604)";
            // The same Statement is reused for TRACEON, so it must stay open until after this
            // call.
            dbccCheckTraceFlagStmt.execute(dbccTraceOn);
            /* With autocommit on, we don't have to explicitly commit */
            if (!conn.getAutoCommit()) {
                // Commit only when autocommit is off, so the flag change is not held in an open
                // transaction.
                conn.commit();
            }
        }
        dbccCheckTraceFlagStmt.close();
    }

    /**
     * The bytes arrive least significant first, while BigInteger expects the most significant byte
     * first, so they are stored in reverse. For example, 0x01 then 0x02 gives 0x0201, which is
     * 513. No padding is added, so a high bit in the last byte read makes the value negative.
     */
    public static BigInteger getBigIntegerFromBuffer(ByteArrayDbOrderDecoder buffer, int size) {
        byte[] byteArray = new byte[size];
        for (int i = 0; i < size; i++)
            byteArray[size - 1 - i] = buffer.get();
        return new BigInteger(byteArray);
    }

    /**
     * Filling from the end leaves leading zero bytes. When padToLength is greater than size, the
     * result is never negative. For example, with size 2 and pad 3, 0xFF then 0x00 gives 255.
     */
    public static BigInteger getBigIntegerFromBuffer(ByteBuffer buffer, int size, int padToLength) {
        assert padToLength >= size;
        byte[] byteArray = new byte[padToLength];
        // Fill from the end so the padding becomes leading zero bytes
        for (int i = 0; i < size; i++)
            byteArray[padToLength - 1 - i] = buffer.get();
        return new BigInteger(byteArray);
    }

    public static PreparedStatement prepareDbccDbTableStatement(Connection dbConnection) throws EnvironmentUserException {
        try {
            // The trace flag is set on this connection before the DBCC statement is prepared on
            // it.
            enableTraceFlag3604(dbConnection);
            String dbccDbtableQuery = "DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS";
            return dbConnection.prepareStatement(dbccDbtableQuery);
        } catch (SQLException e) {
            // SQLException from either the trace flag setup or the prepare is reported as
            // EnvironmentUserException.
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Runs DBCC DBTABLE until the last, next and backup LSNs have all been seen, sleeping 500 ms
     * between attempts. There is no retry limit. A found flag stays set across attempts, so each
     * value comes from the latest run that returned it. RuntimeException is retried, but
     * SQLException propagates to the caller.
     */
    public static DbccDbtableInfo getDbccDbTableInfo(PreparedStatement dbccStmt) throws SQLException {
        CurrentPosition lastPosition = null;
        CurrentPosition nextPosition = null;
        CurrentPosition backupPosition = null;
        ResultSet dbccDbtableResultSet = null;
        try {
            // DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db)
            // WITH FAST, TABLERESULTS, NO_INFOMSGS
            boolean lastLsnFound = false;
            boolean nextLsnFound = false;
            boolean backupLsnFound = false;
            String lastLsnString = null;
            String nextLsnString = null;
            String backupLsnString = null;
            final long retrySleepInterval = 500;
            while (!(lastLsnFound && nextLsnFound && backupLsnFound)) {
                try {
                    dbccDbtableResultSet = dbccStmt.executeQuery();
                    int fieldsFound = 0; // up to 3 total
                    // fieldsFound resets on each run, and reading stops once three fields have
                    // matched.
                    while (fieldsFound < 3 && dbccDbtableResultSet.next()) {
                        String dbTableObject = dbccDbtableResultSet.getString(2);
                        String dbTableField = dbccDbtableResultSet.getString(3);
                        // The startsWith check followed by the trimmed equals check accepts field
                        // names padded with trailing spaces but rejects longer names that share
                        // the prefix. A null column here throws NullPointerException, which is
                        // retried below.
                        if (dbTableObject.startsWith("LogMgr ") && dbTableField.startsWith("m_lastLSN") && dbTableField.trim().equals("m_lastLSN")) {
                            lastLsnString = getLsnStringFromBrackets(dbccDbtableResultSet.getString(4));
                            lastPosition = MssqlBookmarkBuilder.constructCurrentPosition(lastLsnString);
                            fieldsFound++;
                            lastLsnFound = true;
                        } else if (dbTableObject.startsWith("LogMgr ") && dbTableField.startsWith("m_nextLSN") && dbTableField.trim().equals("m_nextLSN")) {
                            nextLsnString = getLsnStringFromBrackets(dbccDbtableResultSet.getString(4));
                            nextPosition = MssqlBookmarkBuilder.constructCurrentPosition(nextLsnString);
                            fieldsFound++;
                            nextLsnFound = true;
                        } else if (dbTableObject.startsWith("LogTruncMgr ") && dbTableField.startsWith("m_backupLSN") && dbTableField.trim().equals("m_backupLSN")) {
                            backupLsnString = getLsnStringFromBrackets(dbccDbtableResultSet.getString(4));
                            backupPosition = MssqlBookmarkBuilder.constructCurrentPosition(backupLsnString);
                            fieldsFound++;
                            backupLsnFound = true;
                        }
                    } // while we still need fields, and have not reached end of result set
                    if (!lastLsnFound) {
                        Trace.traceAlways("DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS did not return LogMgr m_lastLSN. Possibly Retrying after "
                                + retrySleepInterval + " milliseconds sleep...");
                    }
                    if (!nextLsnFound) {
                        Trace.traceAlways("DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS did not return LogMgr m_nextLSN. Possibly Retrying after "
                                + retrySleepInterval + " milliseconds sleep...");
                    }
                    if (!backupLsnFound) {
                        Trace.traceAlways("DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS did not return LogTruncMgr m_backupLSN. Possibly Retrying after "
                                + retrySleepInterval + " milliseconds sleep...");
                    }
                    dbccDbtableResultSet.close();
                    if (!(lastLsnFound && nextLsnFound && backupLsnFound)) {
                        sleep(retrySleepInterval);
                    }
                } // end of try for LSN fetch logic
                catch (RuntimeException e) {
                    Trace.traceAlways("DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS"
                            + " did not return expected informatoon for HOL. Possibly Retrying after "
                            + retrySleepInterval + " milliseconds sleep...", e);
                    sleep(retrySleepInterval);
                    if (dbccDbtableResultSet != null) {
                        dbccDbtableResultSet.close();
                    }
                }
            } // while we still don't have the last, next and backup log record LSNs
            // These checks run only when assertions are enabled. Otherwise the loop above is the
            // only guarantee.
            assert (lastPosition != null) : "Internal Error. lastPosition is null";
            assert (nextPosition != null) : "Internal Error. nextPosition is null";
            assert (backupPosition != null) : "Internal Error. backupPosition is null";
            return new DbccDbtableInfo(lastPosition, nextPosition, backupPosition);
        } finally {
            DbUtils.closeResultSet(dbccDbtableResultSet);
        }
    } // getDbccDbtableInfo

    private static void sleep(long retrySleepInterval) {
        try {
            // An interrupt is swallowed and the interrupt status is cleared, so the retry loop
            // keeps going.
            Thread.sleep(retrySleepInterval);
        } catch (InterruptedException e) {
            // Do Nothing
        }
    }

    /**
     * Takes the text after the last 'x', then drops its first and last characters. For example,
     * "ax(1:2:3)" gives "1:2:3". Without an 'x' the whole string is used. An empty string throws
     * StringIndexOutOfBoundsException, which the retry loop catches.
     */
    private static String getLsnStringFromBrackets(String lsnString) {
        // Now get just the LSN out from brackets
        StringTokenizer lastestLsnStringTokens;
        lastestLsnStringTokens = new StringTokenizer(lsnString, "x", false);
        while (lastestLsnStringTokens.hasMoreTokens()) {
            lsnString = lastestLsnStringTokens.nextToken();
        }
        lsnString = lsnString.substring(1, lsnString.length() - 1);
        return lsnString;
    }

    /**
     * @deprecated use TransactionLogStatsProvidable.extractTransactionLogStats(Connection) instead.
     */
    @Deprecated
    public static TransactionLogStats getTransactionLogStats(Connection customerDatabaseConnection) throws SQLException, EnvironmentUserException {
        // Takes the server version and sysadmin type from TsMssqlEnvironment.
        TransactionLogStatsProviderFactory factory = new TransactionLogStatsProviderFactory();
        TransactionLogStatsProvidable provider = factory.createTransactionLogStatsProvider(TsMssqlEnvironment.getMsSqlServerDatabaseVersion(), TsMssqlEnvironment.getSysAdminType());
        return provider.extractTransactionLogStats(customerDatabaseConnection);
    }
}
