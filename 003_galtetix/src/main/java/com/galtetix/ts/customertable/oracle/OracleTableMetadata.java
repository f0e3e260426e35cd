/*
 * Oracle-specific base for table metadata. It restricts columns to OracleColumnMetadata
 * subclasses, defines the table property bits and the compression flags, and forwards construction
 * unchanged to TableMetadata. Property flags are long values so that bits above 31 can be held.
 */
package com.galtetix.ts.customertable.oracle;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

public abstract class OracleTableMetadata<ColumnType extends OracleColumnMetadata> extends TableMetadata<ColumnType> {

    // table property bit flags
    public static final long PROPERTY_TYPED = 0x01;
    public static final long PROPERTY_HAS_ADT_COL = 0x02;
    public static final long PROPERTY_HAS_NESTED_COL = 0x04;
    public static final long PROPERTY_HAS_REF_COL = 0x08;
    public static final long PROPERTY_HAS_ARRAY_COL = 0x10;
    public static final long PROPERTY_PARTITIONED = 0x20;
    public static final long PROPERTY_IOT = 0x40;
    public static final long PROPERTY_IOT_WITH_OVERFLOW = 0x80;
    public static final long PROPERTY_IOT_WITH_CLUSTER = 0x100;
    public static final long PROPERTY_IOT_OVERFLOW = 0x200;
    public static final long PROPERTY_CLUSTERED = 0x400;
    public static final long PROPERTY_HAS_INTERNAL_LOB_COL = 0x800;
    public static final long PROPERTY_PRIMARY_KEY_OID_COL = 0x1000;
    public static final long PROPERTY_NESTED = 0x2000;
    public static final long PROPERTY_VIEW_IS_READONLY = 0x4000;
    public static final long PROPERTY_HAS_FILE_COL = 0x8000;
    /**
     * From bit 16 up the literal is 0x01L, so the shift runs in long arithmetic. An int shift by
     * 31 would give a negative int that sign-extends when widened, and an int shift by 32 or more
     * wraps to a low bit.
     */
    public static final long PROPERTY_VIEW_OID_IS_SYSGEN = 0x01L << 16;
    public static final long PROPERTY_AQ = 0x01L << 17;
    public static final long PROPERTY_HAS_USERDEF_LOB_COL = 0x01L << 18;
    public static final long PROPERTY_HAS_UNUSED_COL = 0x01L << 19;
    public static final long PROPERTY_HAS_ONCOMMIT_MV = 0x01L << 20;
    public static final long PROPERTY_HAS_SYSGEN_COL = 0x01L << 21;
    public static final long PROPERTY_GLOBAL_TEMP = 0x01L << 22;
    public static final long PROPERTY_SESSION_TEMP = 0x01L << 23;
    public static final long PROPERTY_SUB = 0x01L << 24;
    public static final long PROPERTY_PDML_ITL_INVARIANT = 0x01L << 29;
    public static final long PROPERTY_EXTERNAL = 0x01L << 31;
    public static final long PROPERTY_DELAYED_SEG_CREATE = 0x01L << 34;
    public static final long PROPERTY_RESULT_CACHE_FORCE = 0x01L << 41;
    public static final long PROPERTY_RESULT_CACHE_MANUAL = 0x01L << 42;
    public static final long PROPERTY_RESULT_CACHE_AUTO = 0x01L << 43;
    // compressed table without HCC
    public static final long PROPERTY_COMPRESSED_TABLE = 0x01L << 11;
    // mask of the HCC compression bits
    public static final long PROPERTY_HCC = 0x1CL << 23;
    // HCC compression levels within the PROPERTY_HCC mask
    public static final long PROPERTY_HCC_QUERY_LOW = 0x04 << 23;
    /**
     * The HCC mask 0x1C << 23 covers bits 25 to 27, and each level is a value inside that field
     * rather than a single bit. Test a level with (property & PROPERTY_HCC) == level, because
     * ARCHIVE_LOW (bits 25 and 26) overlaps QUERY_LOW and QUERY_HIGH. These int shifts fit in 31
     * bits before widening to long.
     */
    public static final long PROPERTY_HCC_QUERY_HIGH = 0x08 << 23;
    public static final long PROPERTY_HCC_ARCHIVE_LOW = 0x0C << 23;
    public static final long PROPERTY_HCC_ARCHIVE_HIGH = 0x10 << 23;

    /**
     * Int bit values kept apart from the long property flags. The two occupy different bits, so a
     * value of 3 carries both.
     */
    public static final int TABLE_COMPRESSION_COMPRESSED = 1;
    public static final int TABLE_COMPRESSION_HCC = 1 << 1;

    protected OracleTableMetadata(long dbObjectId, DbTableName dbTableName, List<ColumnType> columns, List<IndexMetadata> indexes, List<ObjectId> children, int compression) {
        super(dbObjectId, dbTableName, columns, indexes, children, compression);
    }

}
