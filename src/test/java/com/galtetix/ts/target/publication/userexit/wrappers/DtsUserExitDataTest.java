/*
 * Checks that an INT column holding 42 is written into the V4 SQL Server user exit buffer as a
 * four-byte integer. The step sets an instance and its conf directory, selects V4, forces the
 * stored server version by reflection and fixes the time zone state. It then wraps one column and
 * its value in a user exit record, has DtsUserExitData parse it and reads the integer from the end
 * of the buffer.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetInsertOperation;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.UserExitDataValue;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.util.InFreshClasses;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL Server user exit data in V4 mode. The product and the user exit version are held in
 * static state, so the steps run in fresh copies of the classes.
 */
class DtsUserExitDataTest
{
    @TempDir
    static Path install;

    @Test
    void anIntegerColumnIsWrittenAsAnInteger() throws Exception
    {
        // MSSQL picks the product for the fresh class copies, and the step's Integer result is
        // compared with 42.
        assertEquals(Integer.valueOf(42), InFreshClasses.run(install, "MSSQL", Steps.class, "integerWritten"));
    }

    public static class Steps
    {
        public static Integer integerWritten() throws Exception
        {
            TSUtils.setInstance("dts1");
            new File(TSUtils.getInstanceDir(), "conf").mkdirs();
            // Selects user exit version V4, the mode whose buffer layout this test reads.
            TsProperties.setValue(TsProperties.ORA_SYB_C_USER_EXIT_VERSION, null, null, "V4");
            // the server version, which the engine reads from the customer database at start
            Field version = TsMssqlEnvironment.class.getDeclaredField("databaseVersion");
            version.setAccessible(true);
            // The static field is set directly because no database is connected to read the
            // version from; the value is the minimum supported SQL Server 2017 version.
            version.set(null, MsSqlServerDatabaseVersion.MINIMUM_SQL2017_SUPPORTED_VERSION);
            TSDateTimeUtils.setDefaultTimeZoneSet(true);
            // Marks the default time zone as set and builds the calendar that date handling
            // clones, as engine startup would.
            TSDateTimeUtils.initCalendarToClone();

            // one INT column holding 42
            Column column = new Column(1, 1, 1, null, TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.INT), "QTY", null,
                    "QTY", 0, 4, 4, NetworkDatatype.INT, false, true, false, null, '.', 0, null, null);
            IntDataWrapper value = new IntDataWrapper();
            value.setInt(42);
            // An empty anonymous subclass gives a concrete insert operation with null mapping
            // parts.
            TargetInsertOperation op = new TargetInsertOperation(new TargetMappingContext(null, null), null, null) {};
            // A record of the one column and its single value, both with image type INVALID; the
            // value refers to the same column object as the column set.
            UserExitRecord record = new UserExitRecord(op, new AbstractColumnSet<Column>(Collections.singletonList(column)),
                    new UserExitDataValue[] {new UserExitDataValue(null, 0, ImageType.INVALID, null, column, value, false, false, false)},
                    ImageType.INVALID, true, false);

            DtsUserExitData data = new DtsUserExitData();
            // Parsing fills the buffer that getBuffer then returns.
            data.parse(record, false);
            // the only value area ends the buffer
            ByteBuffer buffer = data.getBuffer();
            // The last column's value area closes the buffer, so capacity minus that column's
            // buffer size is where its int starts; a size of 4 in a 100-byte buffer would put it
            // at offset 96.
            return buffer.getInt(buffer.capacity() - OdbcDatatype.getColumnBufferSize(record, 1));
        }
    }
}
