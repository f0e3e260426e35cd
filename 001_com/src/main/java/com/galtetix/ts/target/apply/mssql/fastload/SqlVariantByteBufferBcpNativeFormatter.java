/*
 * Formats sql_variant values into a ByteBuffer in bcp native layout. Each non-null value gets a
 * 4-byte total length, a one-byte type code and a one-byte prefix size. Then come any
 * type-specific extras (collation bytes, a time-scale byte, length info), and finally the data,
 * which inherited BcpNativeFormatter writers emit. The collation bytes are learned once and kept
 * in a static array shared by every instance: initialize creates a scratch table, inserts one
 * varchar value, unloads it with the bcp utility to a local file and slices the bytes out of that
 * file. A class-wide lock serializes that round trip, and writers that pass an explicit data
 * length fail with an AssertionError until it has succeeded.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.mssql.sys.metadataprovider.ServerPropertyMetadataProvider;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.util.DbTableName;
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the raw value of SQL_VARIANT data in bcp native format.
 * The initialize method must be called before using any writeXXX method.
 */
public class SqlVariantByteBufferBcpNativeFormatter extends BcpNativeFormatter
{
    // 1 byte per record to describe the base data type
    private final static int NUMBER_OF_BYTES_TO_RECORD_DATA_TYPE = 1;

    // 1 byte per record to describe the size of the type-specific prefix
    private final static int NUMBER_OF_BYTES_TO_RECORD_PREFIX_SIZE = 1;

    /**
     * NULL is described as a 4 byte integer with a value of 0x00000000
     */
    private final static int NULL_SQL_VARIANT = 0x00000000;

    /**
     * Names both the scratch table created during initialization and, with ".bcp" appended, the
     * file bcp unloads into; that file name is relative, so it resolves against the process
     * working directory.
     */
    private static final String SQL_VARIANT_TMP_TABLE = "TS_SQL_VARIANT";

    // Initialized after querying the server and should remain as the same
    private static byte[] DEFAULT_COLLATION_BCP_BYTES = null;

    /**
     * Synchronization object that locks the whole class so that multiple threads
     * would not attempt to configure this variables
     */
    private static Object LOCK = new Object();

    /**
     * Uses double-checked initialization: the unlocked check skips the lock once the bytes exist,
     * and the recheck inside the lock lets only the first waiting thread do the database and bcp
     * round trip. If any step throws, the static field stays null, so a later call tries again
     * from scratch.
     */
    public void initialize() throws EnvironmentUserException
    {
        // Cheap fast path; it reads the static field, so once any instance has initialized, every
        // instance returns here immediately.
        if (!this.isInitialized())
        {
            synchronized (LOCK)
            {
                // Repeated under the lock because another thread may have finished initialization
                // while this one waited.
                if (!this.isInitialized())
                {
                    Connection connection = null;
                    Statement stmt = null;
                    CustomerDatabaseParams customerDatabaseParams = null;
                    try
                    {
                        // The scratch table goes into the customer database and schema from these
                        // params, under the fixed table name.
                        customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

                        connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                                customerDatabaseParams, "sql_variant initialization");
                        DbTableName tableName = DbTableName.getDbTableName(customerDatabaseParams.getName(), customerDatabaseParams.getSchema(), SQL_VARIANT_TMP_TABLE);
                        stmt = connection.createStatement();
                        // Both the statement and the params are handed over so the scratch table
                        // can be dropped on the same statement, and so the bcp login can reuse the
                        // same host, user and password.
                        this.initializeDefaultCollationBcpBytes(stmt, customerDatabaseParams, tableName);
                    }
                    catch (SQLException e)
                    {
                        // SQL, IO and interruption failures are all wrapped the same way, so
                        // callers only have to handle EnvironmentUserException.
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
                        // The statement is closed before the connection that owns it; both closes
                        // run whether initialization succeeded or failed.
                        DbUtils.closeStatement(stmt);
                        DbUtils.closeConnection(connection);
                    }
                }
            }
        }
    }

    /**
     * Initialization state is simply whether the shared collation bytes have been captured; no
     * per-instance flag exists.
     */
    public boolean isInitialized()
    {
        return DEFAULT_COLLATION_BCP_BYTES != null;
    }

    /**
     * Steps must run in this order: create the one-column table, insert a varchar value, resolve
     * the server name, unload the table with bcp, then read the file back. Assigning the static
     * field is the last step, so the class counts as initialized only after the bytes were fully
     * extracted. The finally block drops the table whether these steps succeed or fail.
     */
    private void initializeDefaultCollationBcpBytes(
            Statement stmt, CustomerDatabaseParams customerDatabaseParams, DbTableName tableName)
            throws SQLException, IOException, InterruptedException, EnvironmentUserException
    {
        try
        {
            // A single SQL_VARIANT column, so the unloaded file holds exactly one sql_variant
            // value in the same native layout this class writes.
            String tableSchema = "CREATE TABLE " + tableName.getFullTableNameEscaped() + " (SQLVAR SQL_VARIANT)";
            stmt.execute(tableSchema);
            // getDefaultEncodingBytes expects a fixed byte count from the file, so this value and
            // its type must stay in step with the offsets used there; a longer value or another
            // base type changes the unloaded bytes.
            stmt.executeUpdate("INSERT INTO " + tableName.getFullTableNameEscaped() + " VALUES (CAST('a' as varchar(1)))"); // varchar for default collation
            // Reuse FastLoad provision to call BCP without fast-load().
            String serverName;
            if (TsMssqlEnvironment.getEngineEdition().isAzureManagedDatabase())
            {
                // Use the server name directly instead of getting it from 'stmt'
                // like it is done for on-Prem servers.  On Azure cloud, the server name may not be publicly exposed to
                // applications - for example, connections to AzureSQL server through a virtual network end point - and
                // getting a server name from the connection/stmt will have a fully qualified DNS name instead of the
                // end user exposed logical name, which may not be resolved locally.
                // BCP requires the logical name from the user for connectivity to work from outside of the virtual network.
                serverName = customerDatabaseParams.getHost();
            }
            else
            {
                // using a ServerPropertyMetadataProvider to query for the server name as it contains
                // the logic of checking/asserting the expected server version
                ServerPropertyMetadataProvider metadataProvider = new ServerPropertyMetadataProvider();
                serverName = metadataProvider.extractServerName(stmt.getConnection());
            }
            List<LocalizableString> warnings = new ArrayList<LocalizableString>();
            // Finds the root folder of the bcp installation; the list collects any warnings raised
            // while searching.
            String bcpRootPath = TsMssqlEnvironment.findRootBcpPath(warnings);
            // The providers wrap one another: the bcp command line gets server, credentials and
            // bcp root, the cmd provider wraps that command, and the utility provider runs it.
            FastLoadBcpCommandLineProvider commandLineProvider = new FastLoadBcpCommandLineProvider(serverName, customerDatabaseParams.getUser(), customerDatabaseParams.getPassword(), bcpRootPath, false);
            FastLoadCmdCommandLineProvider commandLineProviderCmd = new FastLoadCmdCommandLineProvider(commandLineProvider);
            FastLoadBcpUtilityProvider bcpUtilityProvider = new FastLoadBcpUtilityProvider(commandLineProviderCmd);
            // Exports every row of the scratch table, here exactly one, into the relative file
            // that is read next.
            bcpUtilityProvider.bulkUnload(tableName,SQL_VARIANT_TMP_TABLE+".bcp");

            // Writing the shared field is what publishes initialization; until this line, every
            // writer that checks it still fails.
            DEFAULT_COLLATION_BCP_BYTES = this.getDefaultEncodingBytes(SQL_VARIANT_TMP_TABLE+".bcp");
        }
        finally
        {
            // The drop is attempted even if CREATE TABLE itself failed, in which case it raises an
            // SQLException that is only traced.
            if (null != stmt && customerDatabaseParams!=null)
            {
                try
                {
                    stmt.execute("DROP TABLE " + tableName.getFullTableNameEscaped());
                }
                catch (SQLException e)
                {
                    // A failed drop is traced rather than thrown, so it neither replaces an
                    // exception from the try block nor turns a successful initialization into a
                    // failure.
                    Trace.traceAlways(e);
                }
            }
        }
    }

    /**
     * Reads the given bcp file, which is supposed to hold one varchar value
     * unloaded from the server, and extracts the bcp encoding bytes of the
     * default collation
     */
    private byte[] getDefaultEncodingBytes(String fileName) throws IOException
    {
        // Worked layout: the first 14 bytes of the file are read into bytes[0..13], and
        // bytes[6..10] (5 bytes starting at offset 6) become the collation array.
        int TOTAL_BYTES_FOR_ONE_VARCHAR = 14;
        int ENCODING_OFFSET = 6;
        int ENCODING_LENGTH_IN_BYTES = 5;
        BufferedInputStream bufferedInputStream = null;

        try
        {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(fileName)));

            byte[] bytes = new byte[TOTAL_BYTES_FOR_ONE_VARCHAR];
            // One read call is made; a file shorter than 14 bytes, or a short read, raises
            // NecessityException, while bytes beyond the 14th are ignored.
            int read = bufferedInputStream.read(bytes);
            if (read != TOTAL_BYTES_FOR_ONE_VARCHAR)
            {
                throw new NecessityException("Expected to read " + TOTAL_BYTES_FOR_ONE_VARCHAR + " but read only " + read);
            }

            byte[] dataEncodingBytes = new byte[ENCODING_LENGTH_IN_BYTES];

            // The result is always exactly 5 bytes long, and insertPrefixTotalLength adds that
            // length to the total length of collated values.
            System.arraycopy(bytes, ENCODING_OFFSET, dataEncodingBytes, 0, dataEncodingBytes.length);
            return dataEncodingBytes;
        }
        finally
        {
            if (bufferedInputStream != null)
            {
                // Closing in finally releases the file handle even when the size check throws.
                bufferedInputStream.close();
            }
        }
    }

    // BIGINT
    public void writeSqlVariantAsBigInt(ByteBuffer buffer,
    NativeColumnIF aTargetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        // Fixed-length pattern shared by most writers below: the three-argument prefix computes
        // the total length from the type's known raw entry length, so no data length is passed.
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBigInt();
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        writeBigIntData(buffer, sqlVariantData.getBaseType());
    }

    // VARIANT
    public void writeSqlVariantAsNull(ByteBuffer buffer,
    NativeColumnIF aTargetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        // Null variants must be routed here; every prefix method throws an AssertionError on a
        // null base value.
        if (!sqlVariantData.isNull())
        {
            throw new AssertionError("Null was requested to be inserted in the " + "bcp file for sql variant, but the data is not null." + sqlVariantData);
        }

        // A null variant is only the 4-byte zero total length, with no type code, prefix size or
        // data after it.
        buffer.putInt(SqlVariantByteBufferBcpNativeFormatter.NULL_SQL_VARIANT);
    }

    // BINARY
    public void writeSqlVariantAsBinary(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        // Output order: total length, type code, prefix size, length info, data; binary carries no
        // collation, so the five-argument prefix is used.
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBinary();
        BinaryDataWrapper binaryData = (BinaryDataWrapper) sqlVariantData.getBaseType();

        byte[] dataAsRawBytes = null;
        int colLength = 0;

        dataAsRawBytes = binaryData.getBytes();

        // The total length, the length info and the data below all use the declared max length.
        colLength = sqlVariantData.getMetaInfo().getMaxLength();

        // The total length counts the declared max length, not the actual byte count.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, colLength, targetColumn);

        // Length info is written in the form chosen by the target column's nullability and the
        // type's prefix settings.
        insertLengthInfoIntoBuffer(buffer, targetColumn.isNullable(), bcpMsSqlDatatype.isNonNullablePrefixed(),
                binaryData.isNull(), bcpMsSqlDatatype.getNumBytesToRecordLength(), colLength);

        // Write only as much data as the declared length allows
        this.writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    // BIT
    public void writeSqlVariantAsBit(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        // Fixed length, so only the type prefix precedes the bit data.
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBit();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        this.writeBitData(buffer, sqlVariantData.getBaseType());
    }

    // CHAR
    public void writeSqlVariantAsChar(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        // This flag takes the place of targetColumn.isNullable() in the length-info call below, so
        // char length info is always written in its nullable form.
        boolean writeDataLengthPrefix = true;
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getChar();
        StringDataWrapper stringData = (StringDataWrapper) sqlVariantData.getBaseType();
        int colLength = 0;

        // Passing true adds the collation bytes to the total length; the declared max length is
        // used as the data length whatever the string's actual size.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype,
        		sqlVariantData.getMetaInfo().getMaxLength(), targetColumn, true);
        // Collation must follow the type prefix directly and come before the length info, matching
        // the byte order bcp reads.
        this.insertDefaultCollation(buffer);

        colLength = sqlVariantData.getMetaInfo().getMaxLength();

        insertLengthInfoIntoBuffer(buffer, writeDataLengthPrefix,
                bcpMsSqlDatatype.isNonNullablePrefixed(), stringData.isNull(),
        		bcpMsSqlDatatype.getNumBytesToRecordLength(), colLength);

        // The declared length is passed on to writeCharData, the same length used in the total
        // length and the length info.
        this.writeCharData(buffer, targetColumn, stringData, colLength);
    }

    // DATE
    public void writeSqlVariantAsDate(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDate();
        // Fixed-length date: the prefix alone describes the entry.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        this.writeDateData(buffer, sqlVariantData.getBaseType());
    }

    // DATETIME
    public void writeSqlVariantAsDateTime(ByteBuffer buffer,
    NativeColumnIF aTargetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTime();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        // The datatype is passed along so the shared writer can tell datetime apart from
        // smalldatetime, which reuses the same method.
        this.writeSqlDateTimeData(buffer, sqlVariantData.getBaseType(), bcpMsSqlDatatype);
    }

    // DATETIME2
    public void writeSqlVariantAsDateTime2(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTime2();
        boolean includeDataLengthPrefixSize = true;

        // With the flag set, the total length also counts the type's getNumBytesToRecordLength()
        // bytes; the time-scale byte below is the only byte written between the type prefix and
        // the data.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, includeDataLengthPrefixSize);

        // time scale
        byte timeScale = 0x07;
        // The time-scale byte sits after the type code and prefix size and before the encoded
        // value.
        buffer.put(timeScale);

        this.writeDateTime2Data(buffer, sqlVariantData.getBaseType());
    }

    // DATETIMEOFFSET
    public void writeSqlVariantAsDateTimeOffset(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTimeOffset();
        boolean includeDataLengthPrefixSize = true;

        // Same header layout as datetime2: prefix, one time-scale byte, then the value.
        this.insertSqlVariantPrefix(buffer, sqlVariantData,
        		bcpMsSqlDatatype, includeDataLengthPrefixSize);

        // time scale
        byte timeScale = 0x07;
        buffer.put(timeScale);

        this.writeDateTimeOffsetData(buffer, sqlVariantData.getBaseType());
    }

    // DECIMAL
    public void writeSqlVariantAsDecimal(ByteBuffer buffer,
    NativeColumnIF aTargetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDecimal();
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);

        SqlVariantDataMetaInfo sqlVariantDataMetaInfo = sqlVariantData.getMetaInfo();
        // Precision and scale come from the variant's own metadata, not from the target column;
        // the entry length comes from the bcp type.
        this.writeNumberWithPrecisionAndScaleData(buffer, sqlVariantData.getBaseType(), sqlVariantDataMetaInfo.getPrecision(), sqlVariantDataMetaInfo.getScale(),bcpMsSqlDatatype.getBcpRawEntryLength());
    }

    // FLOAT
    public void writeSqlVariantAsFloat(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getFloat();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        this.writeFloatData(buffer, sqlVariantData.getBaseType());
    }

    // INT
    public void writeSqlVariantAsInt(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getInt();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        this.writeIntData(buffer, sqlVariantData.getBaseType());
    }

    // NATIONAL CHAR
    public void writeSqlVariantAsNchar(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        boolean writeDataLengthPrefix = true;
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNchar();
        StringDataWrapper stringData = (StringDataWrapper) sqlVariantData.getBaseType();
        int colLength = 0;

        // As for char, the declared max length (not the actual string size) sets the total length,
        // and collation bytes are counted in it.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype,
                sqlVariantData.getMetaInfo().getMaxLength(), targetColumn, true);

        this.insertDefaultCollation(buffer);

        colLength = sqlVariantData.getMetaInfo().getMaxLength();

        insertLengthInfoIntoBuffer(buffer, writeDataLengthPrefix,
                bcpMsSqlDatatype.isNonNullablePrefixed(), stringData.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(), colLength);

        // The value is written as UTF-16LE within the declared length, the same encoding nvarchar
        // uses.
        this.writeNcharData(buffer, targetColumn, stringData, colLength, "UTF-16LE");
    }

    // MONEY
    public void writeSqlVariantAsMoney(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getMoney();
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        // Fixed-length money: prefix, then the inherited money encoding.
        this.writeMoneyData(buffer, sqlVariantData.getBaseType());
    }

    // NUMERIC
    public void writeSqlVariantAsNumeric(ByteBuffer buffer,
    NativeColumnIF aTargetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNumeric();
        // Identical to decimal except for the bcp type code taken from the datatype.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);

        SqlVariantDataMetaInfo sqlVariantDataMetaInfo = sqlVariantData.getMetaInfo();
        this.writeNumberWithPrecisionAndScaleData(buffer, sqlVariantData.getBaseType(), sqlVariantDataMetaInfo.getPrecision(), sqlVariantDataMetaInfo.getScale(),bcpMsSqlDatatype.getBcpRawEntryLength());
    }

    // NVARCHAR
    public void writeSqlVariantAsNvarChar(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        byte[] dataAsRawBytes = null;
        int colLength = 0;

        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNvarchar();
        StringDataWrapper stringData = (StringDataWrapper) sqlVariantData.getBaseType();
        try
        {
            // Encoding first gives a byte count rather than a character count, e.g. "abc" becomes
            // 6 bytes.
            dataAsRawBytes = stringData.getString().getBytes("UTF-16LE");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-16LE is a charset every Java runtime must support, so this branch is not
            // expected to run.
            throw new NecessityException();
        }

        // Worked example: 6 encoded bytes with a max length of 4 gives 4, so only the first two
        // UTF-16 code units are written.
        colLength = getMinimColLength(dataAsRawBytes.length, sqlVariantData.getMetaInfo());

        // The truncated length, not the declared max length, goes into the total length, together
        // with the collation bytes.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, colLength, targetColumn, true);

        insertDefaultCollation(buffer);

        insertLengthInfoIntoBuffer(
                buffer, targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(), stringData.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(), colLength);

        // The data length here equals the value put into the total length and length info, so all
        // three stay consistent.
        this.writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    // REAL
    public void writeSqlVariantAsReal(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getReal();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        this.writeRealData(buffer, sqlVariantData.getBaseType());
    }

    // SMALLDATETIME
    public void writeSqlVariantAsSmallDateTime(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallDateTime();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        // Shares the datetime writer; the smalldatetime datatype selects its encoding.
        this.writeSqlDateTimeData(buffer, sqlVariantData.getBaseType(), bcpMsSqlDatatype);
    }

    // SMALLINT
    public void writeSqlVariantAsSmallInt(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallInt();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        this.writeSmallIntData(buffer, sqlVariantData.getBaseType());
    }

    // SMALLMONEY
    public void writeSqlVariantAsSmallMoney(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallMoney();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        this.writeSmallMoneyData(buffer, sqlVariantData.getBaseType());
    }

    // TINYINT
    public void writeSqlVariantAsTinyInt(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getTinyInt();

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);
        // Fixed-length tinyint: prefix, then the inherited single-value writer.
        this.writeTinyIntData(buffer, sqlVariantData.getBaseType());
    }

    // TIME
    public void writeSqlVariantAsTime(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getTime();
        boolean includeDataLengthPrefixSize = true;

        // Same layout as datetime2 and datetimeoffset: counted length bytes, one time-scale byte,
        // then the time value.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, includeDataLengthPrefixSize);

        // time scale
        byte timeScale = 0x07;
        buffer.put(timeScale);

        this.writeTimeData(buffer, sqlVariantData.getBaseType());
    }

    // UNIQUEIDENTIFIER
    public void writeSqlVariantAsUniqueIdentifier(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        // Fixed length type: no length information is written before the data
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getUniqueIdentifier();
        // The three-argument prefix is used because the type's raw entry length is known; the
        // five-argument form would assert.
        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype);

        BinaryDataWrapper binaryData = (BinaryDataWrapper) sqlVariantData.getBaseType();

        byte[] dataAsRawBytes = null;
        int colLength = 0;

        dataAsRawBytes = binaryData.getBytes();

        colLength = sqlVariantData.getMetaInfo().getMaxLength();

        // Exactly the declared max length is requested from the identifier bytes.
        this.writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    // VARBINARY
    public void writeSqlVariantAsVarbinary(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarbinary();
        BinaryDataWrapper binaryData = (BinaryDataWrapper) sqlVariantData.getBaseType();

        byte[] dataAsRawBytes = null;
        int colLength = 0;

        dataAsRawBytes = binaryData.getBytes();

        // Varbinary writes the actual byte count capped at the declared max, unlike binary, which
        // always uses the max.
        colLength = getMinimColLength(dataAsRawBytes.length, sqlVariantData.getMetaInfo());

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, colLength, targetColumn);

        insertLengthInfoIntoBuffer(
                buffer, targetColumn.isNullable(), bcpMsSqlDatatype.isNonNullablePrefixed(),
                binaryData.isNull(), bcpMsSqlDatatype.getNumBytesToRecordLength(), colLength);

        this.writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    // VARCHAR
    public void writeSqlVariantAsVarChar(ByteBuffer buffer,
    NativeColumnIF targetColumn,
    SqlVariantDataWrapper sqlVariantData)
    {
        byte[] dataAsRawBytes = null;
        int colLength = 0;

        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarchar();
        StringDataWrapper stringData = (StringDataWrapper) sqlVariantData.getBaseType();
        // The bytes come from the wrapper itself rather than from an explicit charset as in
        // nvarchar.
        dataAsRawBytes = stringData.getBytes();

        // The cap is measured in bytes, e.g. 10 bytes with a max length of 8 writes 8.
        colLength = getMinimColLength(dataAsRawBytes.length, sqlVariantData.getMetaInfo());

        this.insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, colLength, targetColumn, true);

        this.insertDefaultCollation(buffer);

        insertLengthInfoIntoBuffer(buffer, targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(), stringData.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(), colLength);

        // Writes the same capped byte count that the total length and the length info announced.
        this.writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
    }

    /**
     * Method used to give us the length to write. It returns the minimum of the
     * data length and the maximum length of the meta info
     */
    private int getMinimColLength(int dataLength, SqlVariantDataMetaInfo sqlVariantMetaInfo)
    {
        // Worked numbers: data 10 with max 8 gives 8; data 3 with max 8 gives 3; equal values
        // return the data length.
        int colLength = 0;
        if (dataLength > sqlVariantMetaInfo.getMaxLength())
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
     * Inserts the SqlVariant prefix into the Bytebuffer: the total length and the
     * data prefix (data type and prefix size), without the data length prefix size
     */
    private void insertSqlVariantPrefix(
                    ByteBuffer buffer, SqlVariantDataWrapper sqlVariantData,
                    BcpMsSqlDatatype bcpMsSqlDatatype)
    {
        // Fixed-length types use this form; the length-recording bytes are not counted in the
        // total.
        boolean isIncludeDataLengthPrefixSize = false;
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, isIncludeDataLengthPrefixSize);
    }

    /**
     * Inserts the SqlVariant prefix into the Bytebuffer: the total length and the
     * data prefix (data type and prefix size)
     */
    private void insertSqlVariantPrefix(
                    ByteBuffer buffer, SqlVariantDataWrapper sqlVariantData,
                    BcpMsSqlDatatype bcpMsSqlDatatype, boolean isIncludeDataLengthPrefixSize)
    {
        // The total length is written before the null check, so when the assertion fires the
        // buffer position has already moved 4 bytes.
        insertPrefixTotalLength(buffer, sqlVariantData, bcpMsSqlDatatype, isIncludeDataLengthPrefixSize);

        ReusableDataWrapper baseData = sqlVariantData.getBaseType();
        if (baseData.isNull())
        {
            // This is not supposed to happen, but assert in case it happens because the data type
            // cannot be found from a null value
            throw new AssertionError("Null does not have any data type");
        }

        // The type code and prefix size always follow the 4-byte total length directly.
        insertDataPrefix(buffer, bcpMsSqlDatatype);
    }

    /**
     * Inserts the SqlVariant prefix into the Bytebuffer: the total length and the
     * data prefix (data type and prefix size), without collation.
     * For use only with BcpMsSqlDatatype's who do not have fixed length
     */
    private void insertSqlVariantPrefix(ByteBuffer buffer, SqlVariantDataWrapper sqlVariantData,
            BcpMsSqlDatatype bcpMsSqlDatatype, int dataLength, NativeColumnIF targetColumn)
    {
        // Binary and varbinary reach the shared prefix logic through this form, so no collation
        // bytes are counted.
        boolean isCollationRequired = false;
        insertSqlVariantPrefix(buffer, sqlVariantData, bcpMsSqlDatatype, dataLength, targetColumn, isCollationRequired);
    }

    /**
     * Inserts the SqlVariant prefix into the Bytebuffer: the total length and the
     * data prefix (data type and prefix size).
     * For use only with BcpMsSqlDatatype's who do not have fixed length
     */
    private void insertSqlVariantPrefix(
    ByteBuffer buffer, SqlVariantDataWrapper sqlVariantData,
    BcpMsSqlDatatype bcpMsSqlDatatype, int dataLength, NativeColumnIF targetColumn, boolean isCollationRequired)
    {
        // This path also checks that initialization has happened, even when no collation is
        // needed.
        insertPrefixTotalLength(buffer, sqlVariantData, bcpMsSqlDatatype, dataLength, targetColumn, isCollationRequired);

        ReusableDataWrapper baseData = sqlVariantData.getBaseType();
        if (baseData.isNull())
        {
            // This is not supposed to happen, but assert in case it happens because the data type
            // cannot be found from a null value
            throw new AssertionError("Null does not have any data type");
        }

        // Written after the total length, and before any collation bytes the caller writes next.
        insertDataPrefix(buffer, bcpMsSqlDatatype);
    }


    private void insertDataPrefix(
                    ByteBuffer buffer, BcpMsSqlDatatype bcpMsSqlDatatype)
    {
        // The casts keep only the low 8 bits of the type code and the prefix size.
        buffer.put((byte) bcpMsSqlDatatype.getDbxType());
        buffer.put((byte) bcpMsSqlDatatype.getNumBytesToRecodPrefix());
    }

    private void insertPrefixTotalLength(
                ByteBuffer buffer, SqlVariantDataWrapper data, BcpMsSqlDatatype bcpMsSqlDatatype, boolean isIncludeDataLengthPrefixSize)
    {
        SqlVariantDataMetaInfo dataMetaInfo = data.getMetaInfo();

        // Worked example: a type with raw entry length 8 and the flag false gives 1 + 1 + 0 + 8 =
        // 10; a type without a known raw length uses the declared max length instead.
        int dataLengthPrefixSize = isIncludeDataLengthPrefixSize ?
                        bcpMsSqlDatatype.getNumBytesToRecordLength() : 0;
        // One byte for the data type and one byte for the prefix size
        int totalLength = NUMBER_OF_BYTES_TO_RECORD_DATA_TYPE + NUMBER_OF_BYTES_TO_RECORD_PREFIX_SIZE + dataLengthPrefixSize +
                            (bcpMsSqlDatatype.isRawEntryLengthKnown() ?
                                            bcpMsSqlDatatype.getBcpRawEntryLength() : (int) dataMetaInfo.getMaxLength());

        // putInt uses the buffer's current byte order, which the caller sets up.
        buffer.putInt(totalLength);
    }

    private void insertPrefixTotalLength(
                ByteBuffer buffer,  SqlVariantDataWrapper data, BcpMsSqlDatatype bcpMsSqlDatatype, int dataLength,
                NativeColumnIF targetColumn, boolean isCollationRequired)
    {
        // Fixed length types must use the overload without the data length
        if (bcpMsSqlDatatype.isRawEntryLengthKnown())
        {
            // Fixed-length types must use the overload without a data length, whose total length
            // comes from the type itself.
            throw new AssertionError("If the length is known use the other method without bytes parameter");
        }

        int dataPrefixSize = 0;
        // The length-recording bytes are always counted here, because the variable-length writers
        // always write length info.
        dataPrefixSize = bcpMsSqlDatatype.getNumBytesToRecordLength();

        // This guard enforces initialize-before-use for every writer that passes an explicit
        // length, with or without collation.
        if (DEFAULT_COLLATION_BCP_BYTES == null)
        {
            throw new AssertionError(
                            "The Class has not been initialized. Call initialize after the constructor");
        }

        int collationBytesLength = isCollationRequired ? DEFAULT_COLLATION_BCP_BYTES.length : 0;

        // One byte for the data type and one byte for the prefix size
        int totalLength = NUMBER_OF_BYTES_TO_RECORD_DATA_TYPE + NUMBER_OF_BYTES_TO_RECORD_PREFIX_SIZE + dataLength +
                            collationBytesLength + dataPrefixSize;

        // Worked example: a varchar of 3 bytes, 5 collation bytes and a hypothetical 2
        // length-recording bytes gives 1 + 1 + 3 + 5 + 2 = 12.
        buffer.putInt(totalLength);
    }

    private void insertDefaultCollation(ByteBuffer buffer)
    {
        // No null check is needed here: the preceding prefix call with collation required already
        // asserted that the shared bytes exist.
        buffer.put(DEFAULT_COLLATION_BCP_BYTES);
    }
}
