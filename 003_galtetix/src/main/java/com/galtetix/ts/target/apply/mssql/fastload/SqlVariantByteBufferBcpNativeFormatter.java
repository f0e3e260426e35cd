/*
 * Writes SQL Server sql_variant values into a ByteBuffer in bcp native format, one public
 * writeSqlVariantAs method per base type plus one for null. Each value starts with a 4-byte total
 * length, a base-type byte and a prefix-size byte, followed by any type-specific bytes and then
 * the value itself through writers inherited from BcpNativeFormatter. The char and string variants
 * also embed a block of collation bytes held in static state shared by all instances. initialize
 * must therefore run first: it gets those bytes once by creating a one-column sql_variant table,
 * inserting a varchar, exporting it with the bcp tool in native mode and reading a fixed slice of
 * the file. For the variable-length types, one clamped length feeds both the total-length field
 * and the data write.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlVariantByteBufferBcpNativeFormatter extends BcpNativeFormatter
{
    /**
     * Every total length counts one byte for the base-type code and one byte for the prefix size,
     * matching the two bytes insertDataPrefix writes.
     */
    private static final int NUMBER_OF_BYTES_TO_RECORD_DATA_TYPE = 1;
    private static final int NUMBER_OF_BYTES_TO_RECORD_PREFIX_SIZE = 1;
    /**
     * Written as the whole entry for a null sql_variant; no type, prefix or data bytes follow it.
     */
    private static final int NULL_SQL_VARIANT = 0;
    /**
     * Scratch table created and dropped during initialization; also the stem of the relative file
     * name used in the bcp command and when reading the export back.
     */
    private static final String SQL_VARIANT_TMP_TABLE = "TS_SQL_VARIANT";

    /**
     * Collation bytes copied from the bcp export, shared by all instances because the field is
     * static. Null until initialize succeeds, and isInitialized is derived from it.
     */
    private static byte[] DEFAULT_COLLATION_BCP_BYTES = null;
    /**
     * Monitor that serializes initialization across all instances, so only one bcp export runs at
     * a time.
     */
    private static Object LOCK = new Object();

    /**
     * Double-checked initialization: the unlocked check skips the lock once the bytes exist, and
     * the recheck under the lock stops a second waiting thread from repeating the export. If any
     * step fails, the field stays null and a later call tries again. Checked failures are wrapped
     * in EnvironmentUserException, and the statement and connection are closed on every path.
     */
    public void initialize() throws EnvironmentUserException 
    {
        if (!isInitialized()) 
        {
            synchronized (LOCK) 
            {
                if (!isInitialized()) 
                {
                    Connection connection = null;
                    Statement stmt = null;
                    CustomerDatabaseParams customerDatabaseParams=null;
                    String fullTableName = null;
                    try
                    {
                        customerDatabaseParams=MetadataManager.getMetadataManager().getCustomerDatabaseParams();
                        connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "sql_variant initialization");

                        // The table is qualified by the customer schema; a schema of dbo gives
                        // dbo.TS_SQL_VARIANT.
                        fullTableName = customerDatabaseParams.getSchema() + "." + SQL_VARIANT_TMP_TABLE;
                        stmt = connection.createStatement();
                        initializeDefaultCollationBcpBytes(stmt,customerDatabaseParams,fullTableName);
                    }
                    catch (SQLException e)
                    {
                        throw new EnvironmentUserException(e);
                    }
                    catch (IOException e)
                    {
                        throw new EnvironmentUserException(e);
                    }
                    catch (InterruptedException e)
                    {
                        throw new EnvironmentUserException(e);
                    }
                    finally
                    {
                        DbUtils.closeStatement(stmt);
                        DbUtils.closeConnection(connection);
                    }
                }
            }
        }
    }

    public boolean isInitialized() 
    {
        return DEFAULT_COLLATION_BCP_BYTES != null;
    }
    
    /**
     * Derives the collation bytes by exporting a known value. Table creation, the insert and the
     * server-name query all run on the given statement, and bcp is run as a separate process
     * against the same database. The field is set only after bcp exits with 0, and the table is
     * dropped afterwards whether or not the export worked.
     */
    private void initializeDefaultCollationBcpBytes(Statement stmt,
            CustomerDatabaseParams customerDatabaseParams,
            String fullTableName) throws SQLException, IOException, InterruptedException, EnvironmentUserException 
    {
        try
        {
            String tableSchema;
            String serverName;
            String bcpRootPath;
            String commandLine;
            Process process;
            int exitValue;
            CdcProcessBuilder processBuilder;
            
            // The table has a single sql_variant column, so the exported file holds exactly one
            // entry with a fixed, predictable layout.
            tableSchema = "CREATE TABLE " + fullTableName + " (SQLVAR SQL_VARIANT)";
            stmt.execute(tableSchema);
            // A one-character varchar is used because it is a base type that carries collation
            // bytes in its variant entry.
            stmt.executeUpdate("INSERT INTO " + fullTableName + " VALUES (CAST('a' as varchar(1)))");
            serverName = getServerName(stmt);
            // The environment must be a TsMssqlEnvironment, or this cast throws
            // ClassCastException. The root path is joined directly to the executable name.
            bcpRootPath = ((TsMssqlEnvironment)TsEnvironment.getEnvironment()).getRootBcpPath(stmt.getConnection());
            // The executable path is quoted so a root path with spaces still parses. The source is
            // database.schema.table, the output is written to a relative file, and -n requests
            // native format.
            commandLine = "\"" + bcpRootPath + "bcp\" "
                    + customerDatabaseParams.getName() + "." + fullTableName
                    + " out " + SQL_VARIANT_TMP_TABLE + ".bcp -n ";

            // SQL authentication is used only when both user and password are set; otherwise the
            // command falls back to -T.
            if (customerDatabaseParams.getUser() != null && customerDatabaseParams.getPassword() != null)
            {
                commandLine += " -U" + customerDatabaseParams.getUser() + " -P" + customerDatabaseParams.getPassword();
            }
            else
            {
                commandLine += " -T"; // trusted connection, no user name or password
            }

            commandLine += " -S" + serverName;

            processBuilder = new CdcProcessBuilder(commandLine);
            // Auto-consumption is off because the output is read here, both to build the error
            // message and to drain the pipe.
            processBuilder.setAutoConsumeProcessOutputStream(false);
            process = processBuilder.start();
            // The output is read to end of stream before waitFor, so the child process cannot
            // stall on a full output pipe while this thread waits for it.
            String processOutput = getProcessOutput(process);
            process.waitFor();
            exitValue = process.exitValue();
            // A non-zero exit leaves the field null and reports the command together with whatever
            // bcp printed.
            if(0 != exitValue)
            {
                // keep the password out of the error message
                String displayedCommandLine = commandLine.replace(" -P" + customerDatabaseParams.getPassword(), " -P****");
                throw new EnvironmentUserException(new RuntimeException(displayedCommandLine + " : " + processOutput));
            }
         
            // Assigned last, so isInitialized only becomes true once the bytes have actually been
            // read.
            DEFAULT_COLLATION_BCP_BYTES = getDefaultEncodingBytes(SQL_VARIANT_TMP_TABLE + ".bcp"); 
        }
        finally
        {
            // The drop is attempted even when an earlier step failed. Its own SQLException is
            // traced rather than thrown, so it never replaces the exception from the try block.
            if(null != stmt && customerDatabaseParams != null)
            {
                try
                {
                    stmt.execute("DROP TABLE " + fullTableName);
                }
                catch(SQLException e)
                {
                    Trace.traceAlways(e);
                }
            }
        }
    }
    
    
    /**
     * This method will call the SQL query: "SELECT SERVERPROPERTY('ServerName')" in order to retrieve the 
     * server instance name.
     * @param stmt
     * @return The server name.
     * @throws SQLException If SQL fails.
     */
    private String getServerName(Statement stmt) throws SQLException
    {
        // Only the first column of the first row is used; the value is cast to VARCHAR(128) so
        // getString receives a plain string.
        ResultSet rs = stmt.executeQuery("SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME ");
        String serverName = null;
        if(rs.next())
        {
            serverName= rs.getString(1);
        }
        else
        {
            throw new AssertionError("No data for SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME");
        }
        
        return serverName;
    }

    
    /**
     * Returns a new 5-byte array holding indices 6 through 10 of the file's first 14 bytes.
     * Because of this, DEFAULT_COLLATION_BCP_BYTES always has length 5, which is the amount the
     * variable-length total adds when collation is required.
     */
    private byte[] getDefaultEncodingBytes(String fileName) throws IOException 
    {
        final int TOTAL_BYTES_FOR_ONE_VARCHAR = 14;
        final int ENCODING_OFFSET = 6;
        final int ENCODING_LENGTH_IN_BYTES = 5;
        byte[] dataEncodingBytes;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(fileName)));
            byte[] bytes = new byte[TOTAL_BYTES_FOR_ONE_VARCHAR];
            // A single read call into the 14-byte array; any bytes beyond the first 14 are never
            // read.
            bufferedInputStream.read(bytes);
            dataEncodingBytes  = new byte[ENCODING_LENGTH_IN_BYTES];
            System.arraycopy(bytes, ENCODING_OFFSET, dataEncodingBytes, 0, dataEncodingBytes.length);
            return dataEncodingBytes;
        }
        finally
        {
            if(bufferedInputStream != null)
            {
                bufferedInputStream.close();
            }
        }        
    }
    
    /**
     * Reads the process's standard output one byte at a time until end of stream. Each byte above
     * zero becomes one char of the same unsigned value, so multi-byte text is not decoded, and
     * zero bytes are not appended. The stream is closed in finally.
     */
    private String getProcessOutput(Process process) throws IOException 
    {
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(process.getInputStream());
            int bytesRead = 0;
            StringBuilder out = new StringBuilder();
            do
            {
                bytesRead = stream.read();
                if(bytesRead > 0)
                {
                    out.append( (char)bytesRead );
                }
            }while(bytesRead != -1); 
            return out.toString();
        } finally {
            if(stream != null)
            {
                stream.close();
            }
        }
    }
    
    /**
     * Follows the pattern used by every fixed-size type: the three-argument prefix takes its size
     * from the datatype's known raw entry length, and the inherited writer then appends the value.
     */
    public void writeSqlVariantAsBigInt(ByteBuffer buffer,
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBigInt();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeBigIntData(buffer, sqlVariantData.getBaseType());
    }
    
    /**
     * The data must already be null; the entry is just the 4-byte zero, with no type byte, so
     * readers see a zero total length.
     */
    public void writeSqlVariantAsNull(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        if(!(sqlVariantData.isNull()))
        {
            throw new AssertionError(
                "Null was requested to be inserted in the bcp file for sql variant, but the data is not null." + sqlVariantData
                );
        }
        buffer.putInt(NULL_SQL_VARIANT);
    }

    /**
     * colLength is the metadata maximum, not the actual byte count, so the total, the length field
     * and the data write all use it. For example, a maximum of 16 with 4 bytes of data still
     * declares 16.
     */
    public void writeSqlVariantAsBinary(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBinary();
        BinaryDataWrapper binaryValue = (BinaryDataWrapper)(sqlVariantData.getBaseType()); 
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        dataAsRawBytes = binaryValue.getBytes();
        
        // The prefix total, the length field and the data all use the metadata max length.
        colLength = sqlVariantData.getMetaInfo().getMaxLength();        
        // This five-argument overload passes no collation, so the total is 1 + 1 + colLength + the
        // datatype's length-field size.
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, colLength, targetColumn);
        // Whether a length field is written is decided by the target column's nullability.
        insertLengthInfoIntoBuffer(buffer, 
                targetColumn.isNullable(), 
                bcpMsSqlDatatype.isNonNullablePrefixed(), 
                binaryValue.isNull(), 
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }
    
    public void writeSqlVariantAsBit(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBit();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeBitData(buffer, sqlVariantData.getBaseType());
    }
    
    /**
     * Like binary, this uses the metadata maximum length, but it adds collation bytes. The length
     * field is always requested through writeDataLengthPrefix, whatever the column's nullability.
     */
    public void writeSqlVariantAsChar(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData)  
    {
        final boolean writeDataLengthPrefix = true;
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getChar();
        StringDataWrapper stringValue = (StringDataWrapper)(sqlVariantData.getBaseType());  
        
        int colLength = 0;
        
        insertSqlVariantPrefix(
                buffer,
                sqlVariantData,
                bcpMsSqlDatatype,
                sqlVariantData.getMetaInfo().getMaxLength(),
                targetColumn, true);
        // The collation bytes sit after the type and prefix bytes and before the length field; the
        // total written by insertSqlVariantPrefix already counts them.
        insertDefaultCollation(buffer);
        colLength = sqlVariantData.getMetaInfo().getMaxLength();
        insertLengthInfoIntoBuffer(buffer, 
                writeDataLengthPrefix, 
                bcpMsSqlDatatype.isNonNullablePrefixed(), 
                stringValue.isNull(), 
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        writeCharData(buffer, targetColumn, stringValue, colLength);
    }

    public void writeSqlVariantAsDate(ByteBuffer buffer,
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDate();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeDateData(buffer, sqlVariantData.getBaseType());
    }
    
    public void writeSqlVariantAsDateTime(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTime();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeSqlDateTimeData(buffer, sqlVariantData.getBaseType(), bcpMsSqlDatatype);       
    }
    
    /**
     * With the flag true, the total includes the datatype's length-field size on top of its raw
     * entry length. The single byte written next comes after the type and prefix bytes and before
     * the value.
     */
    public void writeSqlVariantAsDateTime2(ByteBuffer buffer,
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTime2();
        final boolean includeDataLengthPrefixSize = true;
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, includeDataLengthPrefixSize);
        buffer.put((byte)7);
        writeDateTime2Data(buffer,  sqlVariantData.getBaseType());
    }
    
    /**
     * Uses the same layout as datetime2: the total includes the length-field size, then one extra
     * byte, then the value.
     */
    public void writeSqlVariantAsDateTimeOffset(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTimeOffset();
        final boolean includeDataLengthPrefixSize = true;
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, includeDataLengthPrefixSize);
        buffer.put((byte)7);
        writeDateTimeOffsetData(buffer, sqlVariantData.getBaseType());
    }
    

    /**
     * Precision and scale come from the variant's metadata rather than from the value, and the
     * written width is the datatype's fixed raw entry length.
     */
    public void writeSqlVariantAsDecimal(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDecimal();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);                
        final SqlVariantDataMetaInfo sqlVariantDataMetaInfo = sqlVariantData.getMetaInfo();
        writeNumberWithPrecisionAndScaleData(buffer, sqlVariantData.getBaseType(), sqlVariantDataMetaInfo.getPrecision(), sqlVariantDataMetaInfo.getScale(), bcpMsSqlDatatype.getBcpRawEntryLength());
    }
    
    public void writeSqlVariantAsFloat(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getFloat();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeFloatData(buffer,  sqlVariantData.getBaseType());
    }
    
    public void writeSqlVariantAsInt(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getInt();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeIntData(buffer, sqlVariantData.getBaseType());
    }
    
    /**
     * Built the same way as char, with the maximum length and the collation, but the value is
     * written by writeNcharData encoded as UTF-16LE.
     */
    public void writeSqlVariantAsNchar(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        final boolean writeDataLengthPrefix = true;
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNchar();
        StringDataWrapper stringValue = (StringDataWrapper)sqlVariantData.getBaseType();
        int colLength = 0;
        
        insertSqlVariantPrefix(
                buffer, 
                sqlVariantData,
                bcpMsSqlDatatype, 
                sqlVariantData.getMetaInfo().getMaxLength(), 
                targetColumn, 
                true);
        insertDefaultCollation(buffer);
        colLength = sqlVariantData.getMetaInfo().getMaxLength();
        insertLengthInfoIntoBuffer(buffer, 
                writeDataLengthPrefix, 
                bcpMsSqlDatatype.isNonNullablePrefixed(), 
                stringValue.isNull(), 
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        writeNcharData(buffer, targetColumn, stringValue, colLength, "UTF-16LE");
    }
    
    public void writeSqlVariantAsMoney(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getMoney();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeMoneyData(buffer, sqlVariantData.getBaseType());
    }
    
    public void writeSqlVariantAsNumeric(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNumeric();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        final SqlVariantDataMetaInfo sqlVariantDataMetaInfo = sqlVariantData.getMetaInfo();
        writeNumberWithPrecisionAndScaleData(buffer, sqlVariantData.getBaseType(), sqlVariantDataMetaInfo.getPrecision(), sqlVariantDataMetaInfo.getScale(), bcpMsSqlDatatype.getBcpRawEntryLength());
    }
    
    /**
     * Unlike nchar, the length is the actual UTF-16LE byte count, clamped to the metadata maximum,
     * so the total and the data agree.
     */
    public void writeSqlVariantAsNvarChar(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData)  
    {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNvarchar();
        StringDataWrapper stringValue = (StringDataWrapper)(sqlVariantData.getBaseType());
        
        try
        {
            // UTF-16LE takes two bytes per UTF-16 code unit, so "ab" gives 4 bytes.
            dataAsRawBytes = stringValue.getString().getBytes("UTF-16LE");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-16LE, so this branch is not expected to run.
            throw new NecessityException();
        }
       
        // If the string encodes to 10 bytes and the metadata maximum is 8, colLength is 8 and only
        // the first 8 bytes are written.
        colLength = getMinimColLength(dataAsRawBytes.length, sqlVariantData.getMetaInfo()); 

        insertSqlVariantPrefix(
                buffer, 
                sqlVariantData,
                bcpMsSqlDatatype, 
                colLength, 
                targetColumn, 
                true);
        insertDefaultCollation(buffer);
        /*
         * The collation bytes are counted in the total length written by
         * insertSqlVariantPrefix, not in the length written by insertLengthInfoIntoBuffer
         */
        insertLengthInfoIntoBuffer(buffer, 
                targetColumn.isNullable(), 
                bcpMsSqlDatatype.isNonNullablePrefixed(), 
                stringValue.isNull(), 
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);  
        writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }
    
    public void writeSqlVariantAsReal(ByteBuffer buffer,
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getReal();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);        
        writeRealData(buffer, sqlVariantData.getBaseType());
    }
    
    /**
     * Shares writeSqlDateTimeData with datetime; the datatype object passed in decides the layout
     * the writer uses.
     */
    public void writeSqlVariantAsSmallDateTime(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallDateTime();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeSqlDateTimeData(buffer, sqlVariantData.getBaseType(), bcpMsSqlDatatype);
    }
    
    public void writeSqlVariantAsSmallInt(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallInt();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeSmallIntData(buffer, sqlVariantData.getBaseType());
    }
    
    public void writeSqlVariantAsSmallMoney(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallMoney();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeSmallMoneyData(buffer, sqlVariantData.getBaseType());
    }
    
    public void writeSqlVariantAsTinyInt(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData)  
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getTinyInt();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeTinyIntData(buffer, sqlVariantData.getBaseType());
    }
    
    /**
     * Same layout as datetime2: the total includes the length-field size, then the single byte,
     * then the time value.
     */
    public void writeSqlVariantAsTime(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getTime();
        final boolean includeDataLengthPrefixSize = true;
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, includeDataLengthPrefixSize);
        buffer.put((byte)7);
        writeTimeData(buffer, sqlVariantData.getBaseType());
    }
    
    /**
     * A fixed-size prefix with no length field; the raw bytes are written at the metadata maximum
     * length.
     */
    public void writeSqlVariantAsUniqueIdentifier(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData) 
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getUniqueIdentifier();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);

        BinaryDataWrapper binaryValue = (BinaryDataWrapper)(sqlVariantData.getBaseType()); 
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        dataAsRawBytes = binaryValue.getBytes();
        colLength = sqlVariantData.getMetaInfo().getMaxLength();

        writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    
    /**
     * Same clamping as nvarchar but without collation, so the five-argument prefix overload is
     * used.
     */
    public void writeSqlVariantAsVarbinary(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarbinary();
        BinaryDataWrapper binaryValue = (BinaryDataWrapper)(sqlVariantData.getBaseType()); 
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        dataAsRawBytes = binaryValue.getBytes();

        // The prefix total and the length field below both use the clamped length.
        colLength = getMinimColLength(dataAsRawBytes.length, sqlVariantData.getMetaInfo());
        insertSqlVariantPrefix(
                buffer, sqlVariantData, bcpMsSqlDatatype,
                colLength, targetColumn);

        insertLengthInfoIntoBuffer(buffer, targetColumn.isNullable(), bcpMsSqlDatatype.isNonNullablePrefixed(), binaryValue.isNull(), bcpMsSqlDatatype.getNumBytesToRecordLength(), colLength);
        writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    /**
     * The bytes come from the wrapper's own getBytes, so their encoding is whatever
     * StringDataWrapper produces, not UTF-16LE. They are clamped to the metadata maximum just as
     * in nvarchar.
     */
    public void writeSqlVariantAsVarChar(ByteBuffer buffer, 
            NativeColumnIF targetColumn,
            SqlVariantDataWrapper sqlVariantData)
    {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarchar();
        StringDataWrapper stringValue = (StringDataWrapper)(sqlVariantData.getBaseType());
        
        dataAsRawBytes = stringValue.getBytes();
        colLength = getMinimColLength(dataAsRawBytes.length, sqlVariantData.getMetaInfo()); 

        insertSqlVariantPrefix(
                buffer, 
                sqlVariantData,
                bcpMsSqlDatatype, 
                colLength, 
                targetColumn, 
                true);
        insertDefaultCollation(buffer);

        /*
         * The collation bytes are counted in the total length written by
         * insertSqlVariantPrefix, not in the length written by insertLengthInfoIntoBuffer
         */
        insertLengthInfoIntoBuffer(
                buffer, 
                targetColumn.isNullable(), 
                bcpMsSqlDatatype.isNonNullablePrefixed(), 
                stringValue.isNull(), 
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);  
        writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    /**
     * Returns the smaller of dataLength and the metadata maximum: 3 with a maximum of 8 gives 3,
     * and 10 with a maximum of 8 gives 8. Equal values return dataLength.
     */
    private int getMinimColLength(int dataLength, SqlVariantDataMetaInfo sqlVariantMetaInfo)
    {
        int colLength = 0;
        if(dataLength > sqlVariantMetaInfo.getMaxLength())
        {
            colLength = sqlVariantMetaInfo.getMaxLength();
        }
        else
        {
            colLength = dataLength;
        }
        return colLength;
    }

    
    /**
     * Used by the fixed-size types, whose total includes no length-field size.
     */
    private void insertSqlVariantPrefix(
            ByteBuffer buffer, 
            final SqlVariantDataWrapper sqlVariantData, 
            final BcpMsSqlDatatype bcpMsSqlDatatype)
    {
        final boolean includeDataLengthPrefixSize = false;
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, includeDataLengthPrefixSize);
    }
    
    /**
     * Order matters: the 4-byte total is written before the null check, so a null base value
     * raises AssertionError after the buffer has already moved 4 bytes. The type and prefix bytes
     * follow the check.
     */
    private void insertSqlVariantPrefix(
            ByteBuffer buffer, 
            final SqlVariantDataWrapper sqlVariantData, 
            final BcpMsSqlDatatype bcpMsSqlDatatype, 
            final boolean isIncludeDataLengthPrefixSize)
    {
        insertPrefixTotalLength(buffer, sqlVariantData, bcpMsSqlDatatype, isIncludeDataLengthPrefixSize);
        final ReusableDataWrapper baseValue = sqlVariantData.getBaseType();
        if(baseValue.isNull())
        {
            throw new AssertionError("Null does not have any data type");
        }
        insertDataPrefix(buffer, bcpMsSqlDatatype);
        
    }
    
    private void insertSqlVariantPrefix(
            ByteBuffer buffer, 
            final SqlVariantDataWrapper sqlVariantData, 
            final BcpMsSqlDatatype bcpMsSqlDatatype, 
            final int dataLength,
            final NativeColumnIF targetColumn)
    {
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, dataLength, targetColumn, false);
    }
    
    /**
     * Used by the variable-length types. The caller supplies the data length, and collation bytes
     * are counted only when isCollationRequired is true; the caller must then write them with
     * insertDefaultCollation.
     */
    private void insertSqlVariantPrefix(
            ByteBuffer buffer, 
            final SqlVariantDataWrapper sqlVariantData, 
            final BcpMsSqlDatatype bcpMsSqlDatatype,
            final int dataLength, 
            final NativeColumnIF targetColumn, boolean isCollationRequired)
    {
        insertPrefixTotalLength(buffer, sqlVariantData, bcpMsSqlDatatype, dataLength, targetColumn, isCollationRequired);
        final ReusableDataWrapper baseValue = sqlVariantData.getBaseType();
        if(baseValue.isNull())
        {
            throw new AssertionError("Null does not have any data type");
        }
        insertDataPrefix(buffer, bcpMsSqlDatatype);
    }
    
    /**
     * Writes the type code, then the prefix byte count; the byte casts keep only the low 8 bits of
     * each value.
     */
    private void insertDataPrefix(
            ByteBuffer buffer, 
            final BcpMsSqlDatatype bcpMsSqlDatatype) 
    {
        buffer.put((byte) bcpMsSqlDatatype.getDbxType());
        buffer.put((byte) bcpMsSqlDatatype.getNumBytesToRecodPrefix());
    }
    
    /**
     * Total = 1 + 1 + (length-field size if the flag is set) + (raw entry length if known, else
     * the metadata maximum). For example, with a raw entry length of 8 and the flag false, 10 is
     * written.
     */
    private void insertPrefixTotalLength(
            ByteBuffer buffer, 
            final SqlVariantDataWrapper data, 
            final BcpMsSqlDatatype bcpMsSqlDatatype, 
            final boolean isIncludeDataLengthPrefixSize) 
    {
        final SqlVariantDataMetaInfo dataMetaInfo = data.getMetaInfo();
        final int dataLengthPrefixSize = isIncludeDataLengthPrefixSize ? bcpMsSqlDatatype.getNumBytesToRecordLength() : 0;
        int totalLength = NUMBER_OF_BYTES_TO_RECORD_DATA_TYPE + 
        NUMBER_OF_BYTES_TO_RECORD_PREFIX_SIZE + dataLengthPrefixSize + ( (bcpMsSqlDatatype.isRawEntryLengthKnown()) ? 
                bcpMsSqlDatatype.getBcpRawEntryLength() : (int)dataMetaInfo.getMaxLength() );
        
        buffer.putInt(totalLength);
    }
    
    /**
     * Only for datatypes without a known raw length, as the assertion enforces. Total = 1 + 1 +
     * dataLength + (5 collation bytes or 0) + the length-field size. For example, 3 data bytes
     * with collation and a 2-byte length field give 12.
     */
    private void insertPrefixTotalLength(
            ByteBuffer buffer, 
            final SqlVariantDataWrapper data, 
            final BcpMsSqlDatatype bcpMsSqlDatatype, 
            final int dataLength, 
            final NativeColumnIF targetColumn, 
            final boolean isCollationRequired) 
    {
        if(bcpMsSqlDatatype.isRawEntryLengthKnown())
        {
            throw new AssertionError("If the length is known use the other method without bytes parameter");
        }
        final SqlVariantDataMetaInfo dataMetaInfo = data.getMetaInfo();
        getMinimColLength(dataLength, dataMetaInfo); 
        int dataPrefixSize = 0;            
        dataPrefixSize = bcpMsSqlDatatype.getNumBytesToRecordLength();
        
        // Any path that writes collation reaches this check first, so an uninitialized formatter
        // fails here before insertDefaultCollation runs.
        if(DEFAULT_COLLATION_BCP_BYTES == null)
        {
            throw new AssertionError("The Class has not been initialized. Call initialize after the constructor");  
        }
        final int collationBytesLength = (isCollationRequired) ? DEFAULT_COLLATION_BCP_BYTES.length : 0; 
        
        //data length + prefix Len + collation info
        int totalLength = NUMBER_OF_BYTES_TO_RECORD_DATA_TYPE 
                + NUMBER_OF_BYTES_TO_RECORD_PREFIX_SIZE + dataLength + collationBytesLength + dataPrefixSize;
        
        buffer.putInt(totalLength);
    }
    
    /**
     * Writes the 5 collation bytes at the current position. Callers must place them right after
     * the type and prefix bytes, since the prefixed total already counts them.
     */
    private void insertDefaultCollation(ByteBuffer buffer) 
    {
        buffer.put(DEFAULT_COLLATION_BCP_BYTES);
    }
}
