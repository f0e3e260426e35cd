/*
 * Describes the type of a value held in a SQL variant column: its base datatype, precision, scale
 * and maximum length, plus a flag that marks a NULL value. readObject decodes these fields as four
 * big-endian shorts (8 bytes in all) from a decoder, and writeObject encodes them again in the
 * same order, so both must stay in step with getMetaSizeInBytes. On read, base type ids that the
 * running SQL Server cannot handle are mapped to VARBINARY. Callers then use the base type, the
 * sizes and the national-encoding flag to choose a converter for the underlying value.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.scrapers.cdc.ByteBufferSerializable;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TsMssqlEnvironment;

public class SqlVariantDataMetaInfo implements ByteBufferSerializable
{
    /**
     * Registry datatype looked up from the first short; it stays null when readObject finds no
     * metainfo bytes, and toString and equals both allow for that.
     */
    private TsDatatype baseType;
    private short precision;
    private short scale;
    /**
     * Raw length from the fourth short, or for unsupported types a length taken from the buffer
     * size; getMaxLength can override it.
     */
    private short maxLength;

    // contains null value, hence no underlying data
    private boolean isNull;
    
    // meta-info size will always be 8 bytes long
    private static final int SIZE_IN_BYTES = 8;

    // the number of columns that contain metainfo about SQL Variant
    private static final int METAINFO_COLUMNS = 4;

    // maximum length used when a NULL value is described as binary data
    private static final short UNKNOWN_DATA_TYPE_MAX = 512;

    /**
     * Empty instance that readObject or setNull fills in.
     */
    public SqlVariantDataMetaInfo()
    {
    }

    public SqlVariantDataMetaInfo(TsDatatype baseType, short precision, short scale,
            short maxLength)
    {
        this.baseType = baseType;
        this.precision = precision;
        this.scale = scale;
        this.maxLength = maxLength;
    }

    public int getMetaSizeInBytes()
    {
        return SIZE_IN_BYTES;
    }

    public boolean isNull()
    {
        return isNull;
    }

    /**
     * Setting true also resets the type to VARBINARY, with precision and scale 0 and length 512,
     * so a NULL still has a usable binary description; setting false leaves the other fields as
     * they are.
     */
    public void setNull(boolean isNull)
    {
        this.isNull = isNull;
        if (isNull)
        {
            baseType = TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.VARBINARY);
            precision = 0;
            scale = 0;
            maxLength = UNKNOWN_DATA_TYPE_MAX;
        }
    }

    public TsDatatype getBaseType()
    {
        return baseType;
    }

    public static int getMetaInfoColumnsCount()
    {
        return METAINFO_COLUMNS;
    }

    public short getPrecision()
    {
        return precision;
    }

    public short getScale()
    {
        return scale;
    }

    /**
     * TINYINT always reports 2, whatever length is stored, which matches the 2-byte integer
     * converter that the network converter builds for that type.
     */
    public short getMaxLength()
    {
        if (baseType.getId() == TsMssqlDatatypes.TINYINT)
        {
            return 2;
        }
        return maxLength;
    }

    @Override
    public int hashCode()
    {
        // Mixes in every field that equals compares, with the usual multiplier of 31 and the
        // Boolean-style values 1231 and 1237 for the flag.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((baseType == null) ? 0 : baseType.hashCode());
        result = prime * result + (isNull ? 1231 : 1237);
        result = prime * result + maxLength;
        result = prime * result + precision;
        result = prime * result + scale;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SqlVariantDataMetaInfo other = (SqlVariantDataMetaInfo) obj;
        // Base types are compared by registry id rather than by object identity, so two lookups of
        // the same id count as equal.
        if (baseType == null)
        {
            if (other.baseType != null)
                return false;
        }
        else if (other.baseType == null || baseType.getId() != other.baseType.getId())
            return false;
        if (isNull != other.isNull)
            return false;
        if (maxLength != other.maxLength)
            return false;
        if (precision != other.precision)
            return false;
        if (scale != other.scale)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Ts Base Datatype {").append(null == baseType ? "UNKNOWN / NULL" : baseType.getName())
                .append("} ").append("Precision {").append(precision).append("} ").append("Scale {").append(scale)
                .append("} ").append("MaxLength {").append(maxLength).append("} ");
        return builder.toString();
    }

    @Override
    public void readObject(ByteArrayDecoderBE inBuffer)
    {
        // A decoder with no backing array stands for a missing metainfo region; only the flag is
        // set here, and every other field keeps its earlier value.
        if (inBuffer.array() == null)
        {
            // no metainfo region means the value is NULL
            isNull = true;
            return;
        }

        // Fields are read in a fixed order: type id, precision, scale, length, two bytes each.
        short baseTypeId = inBuffer.getShortBE();
        
        boolean isDataTypeSupportedByCurrentSqlServerVersion = isDataTypeSupportedByCurrentSqlServerVersion(baseTypeId);
        if (!isDataTypeSupportedByCurrentSqlServerVersion)
        {
            // datatypes this SQL Server version doesn't support are carried as binary data
            baseType = TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.VARBINARY);
        }
        else
        {
            baseType = TsDatatypeRegistry.getDatatypeById(baseTypeId);
        }
        precision = inBuffer.getShortBE();
        scale = inBuffer.getShortBE();
        // In this branch the fourth short is never read; for example, a 20-byte backing array
        // gives maxLength 12, and anything over 32767 bytes is clamped so the short cast cannot
        // wrap.
        if (!isDataTypeSupportedByCurrentSqlServerVersion)
        {
            // the length is taken from the whole buffer minus the metainfo,
            // capped at 32767
            if (inBuffer.array().length > 32767)
                maxLength = 32767;
            else
                maxLength = (short) (inBuffer.array().length - 8);
        }
        else
        {
            maxLength = inBuffer.getShortBE();
        }

    }

    /**
     * Only DATE, DATETIME2, DATETIMEOFFSET and TIME depend on the environment; every other id
     * counts as supported.
     */
    private boolean isDataTypeSupportedByCurrentSqlServerVersion(short baseTypeId)
    {
        // the newer date/time types are not supported on SQL Server 2005
        if (baseTypeId == TsMssqlDatatypes.DATE || baseTypeId == TsMssqlDatatypes.DATETIME2
                || baseTypeId == TsMssqlDatatypes.DATETIMEOFFSET || baseTypeId == TsMssqlDatatypes.TIME)
            return !TsMssqlEnvironment.isSql2005();
        return true;
    }

    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer)
    {
        // Needs a non-null base type; the isNull flag is not encoded, so it does not survive a
        // round trip through these 8 bytes.
        outBuffer.putShortBE((short)baseType.getId());
        outBuffer.putShortBE(precision);
        outBuffer.putShortBE(scale);
        outBuffer.putShortBE(maxLength);
    }

    /**
     * Used on the write path to choose between the national and the default database encoding for
     * character data.
     */
    public boolean isInNationalEncoding()
    {
        return (baseType.getId() == TsMssqlDatatypes.NCHAR
                || baseType.getId() == TsMssqlDatatypes.NVARCHAR);
    }
}
