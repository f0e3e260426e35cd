package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.TimeZone;

/**
 * <p>
 * Collection of Utility methods for MSSQL specific tasks.
 * </p>
 */
public final class Utility implements MssqlConstants {
    // number of days between 1900 and 1970
    private static final long DAYS_BETWEEN_1900_AND_1970 = 25567;
    // number of milliseconds in a day
    private static final long MILLISECONDS_PER_DAY = 24L * 60 * 60 * 1000;
    // number of milliseconds in a minute
    private static final long MILLISECONDS_PER_MINUTE = 60L * 1000;
    
    // Constants used to calculate Bigtime
    // number of days between year 0 and year 1970
    private static final long DAYS_BETWEEN_0000_AND_1970 = 719528 ;
    /**
     * 86,400,000,000 microseconds per day fits a long. With the year-0 day constant it builds the
     * value in putUTCTimeMicros.
     */
    private static final long MICROSECONDS_PER_DAY = 24L * 60 * 60 * 1000000;

    /**
     * Method to get java timestamp (as long) from SQL Server timestamp format.
     *
     * @param localTimeZone Timezone
     * @param buffer Value stored in the form from SQL Server transaction log record.
     * @param length datetime length
     * @return A timestamp as formatted by java, i.e., in milliseconds.
     */
    public static long getUTCTimeMillis(TimeZone localTimeZone, ByteBuffer buffer, int length) {
        // Length 4 reads unsigned minutes then unsigned days. Length 8 reads unsigned 1/300 s
        // ticks then signed days. Both count from 1900-01-01 in the server zone. Any other length
        // reads nothing and yields 1900-01-01 00:00 local.
        long localTime = 0;
        int days = 0;
        long time = 0;

        if(length == 4) // small datetime
        {
            // Get values.
            time = buffer.getShort() & 0xffff;
            days = buffer.getShort() & 0xffff;

            // convert to milliseconds
            localTime += time * MILLISECONDS_PER_MINUTE;
        } else if(length == 8) // datetime
        {
            // Get values.
            time = buffer.getInt() & 0xffffffffL;
            // Left signed so days before 1900 stay negative.
            days = buffer.getInt();

            // convert the 1/300 second ticks reported by SQL Server to milliseconds
            //
            // note:: (x*1000L+150)/300.
            //        The "+150" rounds to the nearest millisecond instead of truncating. For example
            //        create table t1( val0 datetime)
            //        go
            //
            //        insert t1 values('1900-01-01 00:00:00.000')
            //        insert t1 values('1900-01-01 00:00:00.001')
            //        insert t1 values('1900-01-01 00:00:00.002')
            //        insert t1 values('1900-01-01 00:00:00.003')
            //        insert t1 values('1900-01-01 00:00:00.004')
            //        insert t1 values('1900-01-01 23:59:59.998')
            //        insert t1 values('1900-01-01 23:59:59.999')
            //        go
            //        select * from t1
            //        go
            //
            //
            //        CDC source target output.
            //        ============================
            //        insert into t1 values('1900-01-01 00: 00: 00.000')
            //        insert into t1 values('1900-01-01 00: 00: 00.000')
            //        insert into t1 values('1900-01-01 00: 00: 00.000')
            //        insert into t1 values('1900-01-01 00: 00: 00.003')
            //        insert into t1 values('1900-01-01 00: 00: 00.003')
            //        insert into t1 values('1900-01-01 23: 59: 59.997')
            //        insert into t1 values('1900-01-01 23: 59: 59.998')
            //

            localTime += ((time * 1000L) + 150) / 300;
        }
        // Example: days 25567 adds 0 ms, which is 1970-01-01 local, and days 25568 adds 86,400,000
        // ms. With 300 ticks, (300000+150)/300 gives 1000 ms.
        localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

        // The timestamp in java is in UTC; the datetime columns are stored in the server's timezone. To remove the offset we need.
        // First, subtract server's raw GMT Offset from localTime --> this will give current GMT time
        // Second, subtract the timezone offset at that time --> this will convert server time to GMT time
        long rawUTCTime = localTime - localTimeZone.getRawOffset();
        // Example: with a raw offset of -5 h and a summer date, rawUTCTime is local + 5 h and
        // getOffset there returns -4 h, so utcTime is local + 4 h.
        return localTime - localTimeZone.getOffset(rawUTCTime);
    }

    /**
     * Method to get java timestamp (as long) from SQL Server timestamp format.
     *
     * @param localTimeZone Timezone
     * @param buffer Value stored in the form from SQL Server transaction log record.
     * @param length datetime length
     * @return A timestamp as formatted by java, i.e., in milliseconds.
     */
    public static long getUTCTimeMillis(TimeZone localTimeZone, ByteArrayDbOrderDecoder buffer, int length) {
        // Same conversion as the ByteBuffer overload, with byte order taken from the decoder's
        // reads.
        long localTime = 0;
        int days = 0;
        long time = 0;

        if(length == 4) // small datetime
        {
            // Get values.
            time = buffer.getShort() & 0xffff;
            days = buffer.getShort() & 0xffff;

            // convert to milliseconds
            localTime += time * MILLISECONDS_PER_MINUTE;
        } else if(length == 8) // datetime
        {
            // Get values.
            time = buffer.getInt() & 0xffffffffL;
            days = buffer.getInt();

            // convert the 1/300 second ticks reported by SQL Server to milliseconds
            //
            // note:: (x*1000L+150)/300.
            //        The "+150" rounds to the nearest millisecond instead of truncating. For example
            //        create table t1( val0 datetime)
            //        go
            //
            //        insert t1 values('1900-01-01 00:00:00.000')
            //        insert t1 values('1900-01-01 00:00:00.001')
            //        insert t1 values('1900-01-01 00:00:00.002')
            //        insert t1 values('1900-01-01 00:00:00.003')
            //        insert t1 values('1900-01-01 00:00:00.004')
            //        insert t1 values('1900-01-01 23:59:59.998')
            //        insert t1 values('1900-01-01 23:59:59.999')
            //        go
            //        select * from t1
            //        go
            //
            //
            //        CDC source target output.
            //        ============================
            //        insert into t1 values('1900-01-01 00: 00: 00.000')
            //        insert into t1 values('1900-01-01 00: 00: 00.000')
            //        insert into t1 values('1900-01-01 00: 00: 00.000')
            //        insert into t1 values('1900-01-01 00: 00: 00.003')
            //        insert into t1 values('1900-01-01 00: 00: 00.003')
            //        insert into t1 values('1900-01-01 23: 59: 59.997')
            //        insert into t1 values('1900-01-01 23: 59: 59.998')
            //

            localTime += ((time * 1000L) + 150) / 300;
        }
        localTime += (days - DAYS_BETWEEN_1900_AND_1970) * MILLISECONDS_PER_DAY;

        // The timestamp in java is in UTC; the datetime columns are stored in the server's timezone. To remove the offset we need.
        // First, subtract server's raw GMT Offset from localTime --> this will give current GMT time
        // Second, subtract the timezone offset at that time --> this will convert server time to GMT time
        long rawUTCTime = localTime - localTimeZone.getRawOffset();
        return localTime - localTimeZone.getOffset(rawUTCTime);
    }

    /**
     * Method to put UTC timestamp in SQL Server timestamp format into a buffer.
     *
     * @param localTimeZone Timezone
     * @param buffer Buffer to put value into.
     * @param timeVal A timestamp as formatted by java, i.e., in milliseconds.
     * @param length Length to put into the buffer, e.g., space for the timestamp.
     */
    public static void putUTCTimeMillis(TimeZone localTimeZone, ByteBuffer buffer, long timeVal, int length) {
        long localTime = 0;
        // Shifts UTC to server-local time using the offset in force at that UTC instant.
        localTime = timeVal + localTimeZone.getOffset(timeVal);

        long milliseconds = localTime % MILLISECONDS_PER_DAY;
        // For times before 1970 the remainder is negative. Adding a day keeps the time of day in
        // 0..86,399,999 so the day count floors: -1 ms gives 86,399,999 ms on day 25566.
        if(milliseconds < 0) {
            milliseconds += MILLISECONDS_PER_DAY;
        }

        // adjust Date
        localTime -= milliseconds;

        // Writes days before the time part. Small datetime keeps whole minutes only, and days
        // above 32767 are written as their unsigned 16-bit pattern. Other lengths write nothing.
        if(length == 4) // small datetime
        {
            // Set days since Time Zero.
            long days = localTime / MILLISECONDS_PER_DAY + DAYS_BETWEEN_1900_AND_1970;
            buffer.putShort((short) days);

            // Set time of day in minutes.
            short time = (short) (milliseconds / MILLISECONDS_PER_MINUTE);
            buffer.putShort(time);
        } else if(length == 8) // datetime
        {
            // Set days since Time Zero.
            long days = localTime / MILLISECONDS_PER_DAY + DAYS_BETWEEN_1900_AND_1970;

            // Set time of day in 1/300 second ticks.
            // new period value = (old period value * 300)/1000;
            int ticks = (int) ((milliseconds * 300) / 1000);
            // Example: 6 ms is 1800/1000 = 1 tick with remainder 800, rounded up to 2. 5 ms leaves
            // remainder 500 and stays at 1 tick.
            int roundedMillis = (int) ((milliseconds * 300) % 1000);
            // Anything higher than 500 is rounded up to the next tick. Otherwise it keeps the current truncated value.
            if(roundedMillis > 500)
                ticks++;

            buffer.putInt((int) days);
            buffer.putInt(ticks);
        }
    }

    /**
     * Method to put UTC Date in SQL Server timestamp format(Bigtime) into a buffer.
     *
     * @param buffer Buffer to put value into.
     * @param timeVal A timestamp as formatted by java, i.e., in milliseconds.
     * @param length Length to put into the buffer, e.g., space for the timestamp.
     */
    public static void putUTCTimeMicros(TimeZone localTimeZone, ByteBuffer buffer, long timeVal, int length, long picos) {
        // Builds microseconds since year 0 as raw zone offset plus (719528 + days since 1970) days
        // plus time of day, with picos reduced to micros. Example: timeVal 1500 and picos
        // 250,000,000 give rawOffset*1000 + 719528*86,400,000,000 + 1,000,250. Daylight saving is
        // not applied, and lengths other than 8 write nothing.
        long localTime = 0;
        localTime = localTimeZone.getRawOffset();

        // truncate the time to whole seconds
        timeVal = timeVal - (timeVal % 1000);
        // get number of days
        int numdays = (int) (timeVal / MILLISECONDS_PER_DAY);

        // get time part in micros
        long timeInMicros = (timeVal % MILLISECONDS_PER_DAY) * 1000;

        if(length == 8) {
            localTime = localTime * 1000 + (DAYS_BETWEEN_0000_AND_1970 + numdays) * MICROSECONDS_PER_DAY; // epoch time
            localTime = localTime + timeInMicros + (picos / 1000000); // adjust time to get correct date
            buffer.putLong(localTime);
        }
    }

    /**
     * Method to put UTC Date in SQL Server timestamp format(Bigtime) into a buffer.
     *
     * @param buffer Buffer to put value into.
     * @param timeVal A timestamp as formatted by java, i.e., in milliseconds.
     * @param length Length to put into the buffer, e.g., space for the timestamp.
     */
    public static void putUTCBigTimeMicros(TimeZone localTimeZone, ByteBuffer buffer, long timeVal, int length, long picos) {
        // Like putUTCTimeMicros but without a day part: raw offset plus time-of-day micros plus
        // picos/1,000,000. Milliseconds below a second are dropped first. Other lengths are traced
        // and nothing is written.
        long localTime = 0;
        localTime = localTimeZone.getRawOffset();

        // truncate the time to whole seconds
        timeVal = timeVal - (timeVal % 1000);

        // get time part in micros
        long timeInMicros = (timeVal % MILLISECONDS_PER_DAY) * 1000;

        if(length == 8) {
            localTime = localTime * 1000;
            localTime = localTime + timeInMicros + (picos / 1000000); // adjust time to get correct date
            localTime = Math.floorMod(localTime, MICROSECONDS_PER_DAY);
            buffer.putLong(localTime);
        } else {
            Trace.traceAlways("Incorrect length for Bigtime datatype: " + length);
        }
    }

    /**
     * Reads a 48-bit transaction ID: a 32-bit high-order part followed by a 16-bit low-order part.
     *
     * @param buffer to read data from
     * @return Transaction ID of type TransactionID (long format)
     */
    @Deprecated
    public static TransactionId getTxID(ByteBuffer buffer) {
        long txID;
        // Example: int 1 and short 2 give (1 << 16) | 2 = 65538. Both parts are masked so they
        // read as unsigned.
        txID = buffer.getInt() & 0xffffffffL;
        txID <<= 16;
        txID |= buffer.getShort() & 0xffff;

        return TransactionIdFactory.createTransactionId(txID);
    }

    /**
     * Method to convert byte array read from byte buffer  of a specified size into a BigInteger.
     *
     * @param buffer to use
     * @param size of output.
     * @return BigInteger value
     */
    public static BigInteger getBigIntegerFromBuffer(ByteArrayDbOrderDecoder buffer, int size) {
        // Bytes are read least significant first and reversed into BigInteger's big-endian array,
        // so 0x01, 0x02 gives 0x0201 = 513. The last byte read sets the sign. Size 0 throws
        // NumberFormatException.
        byte[] byteArray = new byte[size];
        for(int i = 0; i < size; i++) {
            byteArray[size - 1 - i] = buffer.get();
        }
        return new BigInteger(byteArray);
    }

    /**
     * Method to convert byte array read from byte buffer into a BigInteger.
     *
     * @param buffer to use
     * @return BigInteger value
     */
    public static BigInteger getBigIntegerFromBuffer(ByteBuffer buffer, int size, int padToLength) {
        assert(padToLength >= size);
        // Example: size 2, padToLength 3 and bytes 0xFF, 0xFF give 65535, not -1. With equal
        // lengths, a set top bit in the last byte read makes the value negative.
        byte[] byteArray = new byte[padToLength]; // default init value guarantees that positive numbers are padded
        for(int i = 0; i < size; i++) {
            byteArray[padToLength - 1 - i] = buffer.get();
        }
        return new BigInteger(byteArray);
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
