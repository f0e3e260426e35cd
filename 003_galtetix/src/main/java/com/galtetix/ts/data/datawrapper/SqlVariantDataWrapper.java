/*
 * Holds a SQL variant value as a meta-info object that describes its base type, plus a separate
 * inner wrapper that holds the base value, and passes value operations on to that inner wrapper.
 * setVariantMetaInfo resets the variant to null, records the meta info and builds an empty inner
 * wrapper chosen by the base type id. setVariant then installs the meta info and a filled inner
 * wrapper together. Conversion, debug text and comparison go to the inner wrapper once the variant
 * is not null.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.defaultvalue.SqlVariantDefaultValue;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

/**
 * A wrapper that stores a SQLVariant and its MetaInfo
 *
 */
public class SqlVariantDataWrapper extends ReusableDataWrapper
{
   // LOCAL CONSTANTS
   private final static String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
   /**
    * Static initialisers run once, when the class is first initialised, so the metadata manager
    * must already report the current customer database at that point.
    */
   private final static String DATABASE_DEFAULT_ENCODING = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
   public final static String DATABASE_DEFAULT_NATIONAL_ENCODING = MetadataManager.getMetadataManager().getDatabaseLogNationalEncodingScheme(dbName).getEncodingName();

   // STATE VARS
   private SqlVariantDataMetaInfo metaInfo = null;
   private ReusableDataWrapper dataWrapper = null;

   /**
    * Explicit constructor for the SqlVariantDataWrapper.
    *
    */
   public SqlVariantDataWrapper(DataOrigin dataOrigin)
   {
      // The base constructor leaves the variant null; the meta info and inner wrapper below are
      // set null to match.
      super(new SqlVariantDefaultValue(), dataOrigin);
      metaInfo = new SqlVariantDataMetaInfo();
      metaInfo.setNull(true);
      // Starting with a null binary wrapper means getBaseType and the delegating methods have an
      // object to work on before any setVariant call.
      dataWrapper =  new BinaryDataWrapper(DataOrigin.OTHER);
      dataWrapper.setNull();
   }

   /**
    * Retrieves the SQLVariant MetaInfo value.
    *
    */
   public SqlVariantDataMetaInfo getMetaInfo()
   {
      return metaInfo;
   }

   /**
    * Retrieves the base type's data wrapper.
    *
    */
   public ReusableDataWrapper getBaseType()
   {
      return dataWrapper;
   }

   /**
    * Sets the MetaInfo value.  The null flag is set to true.
    * Returns a new data wrapper suited to the underlying base type.
    *
    */
   public ReusableDataWrapper setVariantMetaInfo(SqlVariantDataMetaInfo metaInfo)
   {
      // Through the base setNull(boolean), this also marks the wrapper as held and changed, even
      // though the value is now null.
      this.setNull(true);
      this.metaInfo = metaInfo;
      ReusableDataWrapper subDataWrapper;

      // Map the underlying base type to target data type that supports it
      switch(metaInfo.getBaseType().getId())
      {
         // Convert the String types
         case 1: // fall through
         // Within this shared group, only the national ids tested below use the national encoding;
         // the others use the database default encoding.
         case 5: // fall through
         case 11: // fall through
         case 19:
         {
            String encodingName ;
            if (metaInfo.getBaseType().getId() == TsMssqlDatatypes.NCHAR || metaInfo.getBaseType().getId() == TsMssqlDatatypes.NVARCHAR)
            {
               encodingName = DATABASE_DEFAULT_NATIONAL_ENCODING;
            }
            else
            {
               encodingName = DATABASE_DEFAULT_ENCODING;
            }
            CharsetCharacteristics charsetCharacteristics =
                  CharsetRegistry.findCharsetCharacteristicsByName(encodingName);
            // The returned wrapper is not stored in this object; it becomes the variant's value
            // only when passed to setVariant, and until then the variant stays null.
            subDataWrapper = new StringDataWrapper(charsetCharacteristics);
            break;
         }

         case 16:
            subDataWrapper = new LongDataWrapper();
            break;
         case 9:
            subDataWrapper = new IntDataWrapper();
            break;
         case 14:
            subDataWrapper = new ShortDataWrapper();
            break;
         case 15:
            subDataWrapper = new ShortDataWrapper();
            break;
         case 10:
         case 12:
         case 21:
         case 23:
            subDataWrapper = new DecimalDataWrapper();
            break;
         case 3:
         case 18:
         case 26:
            subDataWrapper = new BinaryDataWrapper();
            break;
         case 13:
            subDataWrapper = new BooleanDataWrapper();
            break;
         case 8:
            subDataWrapper = new DoubleDataWrapper();
            break;
         case 17:
            subDataWrapper = new FloatDataWrapper();
            break;
         case 7:
         case 22:
         case 38:
         case 39:
            subDataWrapper = new TimestampDataWrapper();
            break;
         case 37:
            subDataWrapper = new DateDataWrapper();
            break;
         case 40:
            subDataWrapper = new TimeDataWrapper();
            break;

         default:
            // Any base type id not listed here is rejected, and the message carries the base
            // type's name.
            throw new NecessityException("No data converter for " + metaInfo.getBaseType().getName() + " underlying native data type in SQLvariant");
      }

      return subDataWrapper;
   }

   /**
    * Sets the SQLVariant metaInfo value and the base type's dataWrapper.
    *
    */
   public void setVariant(SqlVariantDataMetaInfo metaInfo, ReusableDataWrapper dataWrapper)
   {
      // The variant's null state is copied from the given inner wrapper, so a null inner value
      // yields a null variant.
      this.setNull(dataWrapper.isNull());
      this.metaInfo = metaInfo;
      this.dataWrapper = dataWrapper;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Object asObject()
   {
      if (this.isNull())
      {
         return null;
      }

      return this.dataWrapper.asObject();
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public int compareTo(@SuppressWarnings("hiding") ReusableDataWrapper value)
   {
      if (this.isNull() || value.isNull())
      {
         return this.compareNulls(value);
      }
      // When both sides are non-null, the other variant is unwrapped and the two inner values are
      // compared. The other side must therefore be a type that this inner wrapper's compareTo
      // accepts.
      return this.dataWrapper.compareTo(value instanceof SqlVariantDataWrapper ? ((SqlVariantDataWrapper) value).getBaseType() : value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setNull()
   {
      super.setNull(true);
      if (this.dataWrapper != null) {
          // The inner value is nulled as well, so asObject and comparisons cannot return a stale
          // value after it is set again.
          this.dataWrapper.setNull();
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String asDebugString()
   {
      if (this.isNull())
      {
         return this.NULL_STRING;
      }

      // When the variant is not null, the debug text is the inner wrapper's text; for example, a
      // short inner value of 5 prints as "5".
      return this.dataWrapper.asDebugString();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Type getType()
   {
      return Type.SQLVARIANT;
   }
}
