/*
 * Holds one SQL_VARIANT value as a pair: meta info describing the value's base type, and an inner
 * wrapper holding the data itself. Reading typically calls setVariantMetaInfo first to get an
 * empty inner wrapper of the right kind, fills that wrapper, then passes both to setVariant.
 * Accessors, comparison and debug output delegate to the inner wrapper whenever the variant is not
 * null. Character base types take their encoding from the current customer database's defaults,
 * looked up once when the class loads.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.defaultvalue.SqlVariantDefaultValue;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.TSDateTimeUtils;

public class SqlVariantDataWrapper extends ReusableDataWrapper
{
    /**
     * These are resolved during static initialisation through the MetadataManager singleton, so
     * the manager must be able to answer for the current customer database before this class is
     * first used. The values are then shared by all instances.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    private static final String DATABASE_DEFAULT_ENCODING = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
    public static final String DATABASE_DEFAULT_NATIONAL_ENCODING = MetadataManager.getMetadataManager().getDatabaseLogNationalEncodingScheme(dbName).getEncodingName();
    
    private SqlVariantDataMetaInfo metaInfo = null;
    /**
     * Inner wrapper holding the actual value; it starts as a null binary wrapper and is replaced
     * by setVariant.
     */
    private ReusableDataWrapper dataWrapper = null;
    
    /**
     * Create an empty SQL_VARIANT data wrapper.
     */
    public SqlVariantDataWrapper(DataOrigin dataOrigin)
    {
        super(new SqlVariantDefaultValue(), dataOrigin);
        // The variant, its placeholder meta info and its inner wrapper all start null, so a fresh
        // instance reports null until setVariant supplies non-null data.
        metaInfo = new SqlVariantDataMetaInfo();
        metaInfo.setNull(true);
        dataWrapper = new BinaryDataWrapper(DataOrigin.OTHER);
        dataWrapper.setNull();
    }
    
    public SqlVariantDataMetaInfo getMetaInfo()
    {
        return metaInfo;
    }
    
    public ReusableDataWrapper getBaseType()
    {
        return dataWrapper;
    }
    
    /**
     * Set the meta information of the new variant data to be set, so that the
     * meta info can be deserialized before the data. The variant is set to null.
     * @param metaInfo
     * @return an empty data wrapper matching the base type of the meta info
     */
    public ReusableDataWrapper setVariantMetaInfo(SqlVariantDataMetaInfo metaInfo)
    {
        // Marks the variant null through the inherited boolean setter; the previous inner wrapper
        // is left in place until setVariant replaces it.
        setNull(true);
        // update the metaInfo
        this.metaInfo = metaInfo;
        ReusableDataWrapper subDataWrapper;

        // The returned wrapper is new and is not stored here; the caller fills it and passes it to
        // setVariant. Ids outside the listed cases throw, naming the base type.
        switch (metaInfo.getBaseType().getId())
        {
            case 1:
            case 5:
            case 11:
            case 19:
            {
                CharsetCharacteristics charColCharacteristics;
                String encoding;
                // Within this character group, only the NCHAR and NVARCHAR ids use the database's
                // national encoding; the others use its default encoding.
                if (metaInfo.getBaseType().getId() == TsMssqlDatatypes.NCHAR
                    || metaInfo.getBaseType().getId() == TsMssqlDatatypes.NVARCHAR)
                {
                    encoding = SqlVariantDataWrapper.DATABASE_DEFAULT_NATIONAL_ENCODING;
                }
                else
                {
                    encoding = SqlVariantDataWrapper.DATABASE_DEFAULT_ENCODING;
                }
                charColCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(encoding);
                subDataWrapper = new StringDataWrapper(charColCharacteristics);
                break;
            }
            case 3:
            case 18:
            case 26:
                subDataWrapper = new BinaryDataWrapper();
                break;
            case 7:
            case 22:
            case 38:
                subDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
                break;
            case 8:
                subDataWrapper = new DoubleDataWrapper();
                break;
            case 9:
                subDataWrapper = new IntDataWrapper();
                break;
            case 10:
            case 12:
            case 21:
            case 23:
                subDataWrapper = new DecimalDataWrapper();
                break;
            case 13:
                subDataWrapper = new BooleanDataWrapper();
                break;
            case 14:
            case 15:
                subDataWrapper = new ShortDataWrapper();
                break;
            case 16:
                subDataWrapper = new LongDataWrapper();
                break;
            case 17:
                subDataWrapper = new FloatDataWrapper();
                break;
            case 37:
                subDataWrapper = new DateDataWrapper(TSDateTimeUtils.createCalendar());
                break;
            case 40:
                subDataWrapper = new TimeDataWrapper(TSDateTimeUtils.createCalendar());
                break;
            case 39:
                subDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
                break;
            default:
                throw new NecessityException("No data converter for "
                        + metaInfo.getBaseType().getName() + " underlying native data type in SQLvariant");
        }
        return subDataWrapper;
    }
    
    /**
     * Set the sql_variant with its data type and value.
     * @param metaInfo meta information of the passed data. 
     * @param dataWrapper actual data of the variant. Note: pass only subclass types of dataWrapper, do not pass direct DW as actual data is not attached to them.
     *                    i.e dataWrapper = new StringDataWrapper(Charset).
     */
    public void setVariant(SqlVariantDataMetaInfo metaInfo, ReusableDataWrapper dataWrapper)
    {
        // Nullness is copied from the supplied wrapper, so a variant set with null data stays null
        // even though its meta info is updated.
        setNull(dataWrapper.isNull());
        // update the metaInfo
        this.metaInfo = metaInfo;
        this.dataWrapper = dataWrapper;
    }
    
    @Override
    public Object asObject()
    {
        if (isNull())
            return null;
        else
            return dataWrapper.asObject();
    }
    
    @Override
    public int compareTo(ReusableDataWrapper o)
    {
        if (isNull() || o.isNull())
        {
            return compareNulls(o);
        }
        else
        {
            // When the other side is also a variant, its inner wrapper is unwrapped so that two
            // base wrappers are compared; a plain wrapper is compared directly. In both cases the
            // inner wrapper's own compareTo produces the result.
            return dataWrapper.compareTo(o instanceof SqlVariantDataWrapper ? ((SqlVariantDataWrapper) o).getBaseType() : o);
        }
    }
    
    @Override
    public void setNull()
    {
        // Overrides the no-argument form so that it also nulls the inner wrapper; the
        // setNull(true) calls elsewhere in this class set only the inherited flag.
        super.setNull(true);
        // the underlying data wrapper may not have been set
        if(dataWrapper != null)
        {
            dataWrapper.setNull();
        }
    }
    
    @Override
    public String asDebugString()
    {
        if (isNull())
        {
            return "null";
        }
        else
        {
            return dataWrapper.asDebugString();
        }
    }
    
    @Override
    public ReusableDataWrapper.Type getType()
    {
        return Type.SQLVARIANT;
    }
}
