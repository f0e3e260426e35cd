package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;

/**
 * The base class that represents data within a DataSet.  An ReusableDataWrapper can be re-used as many
 * times as necessary; clearWrapper() resets its state.
 * <p/>
 * Aside from the abstract methods for setting, getting, and comparing values, is the concept that an
 * ReusableDataWrapper is either null or not.  The state can be set and obtained through methods of the base class.
 *
 */
public abstract class ReusableDataWrapper implements Comparable<ReusableDataWrapper>
{
   public static final int EQUAL = 0;
   public static final int LESS_THAN = -1;
   public static final int GREATER_THAN = +1;

   protected static final String NULL_STRING = "null";

   public static enum Type
   {
      BINARY,
      BOOLEAN,
      BYTE,
      DATE,
      DECFLOAT,
      DECIMAL,
      DOUBLE,
      FLOAT,

      INT,
      LONG,
      SHORT,

      SQLVARIANT,
      STRING,
      TEXTNUMBER,
      TIME,
      TIMESTAMP,
   }

   /**
    * A new or cleared wrapper is null and not present anywhere until a setter or
    * setPresentInDmlOp/setPresentInWrapper changes that.
    */
   private boolean isNull;
   private boolean isPresentInDmlOp;
   private boolean isPresentInWrapper;
   private DefaultValue defaultValue;
   private final DataOrigin dataOrigin;

   private TargetDataManipulationOperation dmlOpLoadedFrom = null;
   private boolean isChanged = false;
   private long numBytesTranslated = 0;

   /**
    * Constructor. Explicitly initializes the null flag to TRUE.
    * Sets the DML operation loaded from to null.
    *
    */
   public ReusableDataWrapper(DefaultValue defaultValue, DataOrigin dataOrigin)
   {
      this.isNull = true;
      this.isPresentInDmlOp = false;
      this.isPresentInWrapper = false;
      this.defaultValue = defaultValue;
      this.dataOrigin = dataOrigin;
      this.dmlOpLoadedFrom = null;
   }

   /**
    * Determines if the column was set to null.
    *
    * @return T/F
    *
    */
   public final boolean isNull()
   {
      return this.isNull;
   }

   /**
    * Determines if the column is present in the current DML operation being processed.
    *
    * @return T/F is the column present
    *
    */
   public final boolean isPresentInDmlOp()
   {
      return this.isPresentInDmlOp;
   }

   /**
    * Determines if the column is available (aka, present in the current DML operation or held by the column itself.
    *
    * @return T/F
    *
    */
   @SuppressWarnings("boolean-method-name")
   public final boolean isAvailable()
   {
      // Equivalent to isPresentInDmlOp || isPresentInWrapper; false only when neither flag is set.
      return !(!this.isPresentInDmlOp && !this.isPresentInWrapper);
   }
   
   /**
    * Set the column's value to null.
    *
    */
   public abstract void setNull();
   /**
    * Sets the null value.
    *
    * @param isNull T/F
    *
    */
   protected void setNull(boolean isNull)
   {
      // Any value or null assignment also counts as held by the wrapper and as a change, so after
      // any set call isAvailable() is true and isChanged() is true.
      this.isNull = isNull;
      this.isPresentInWrapper = true;
      isChanged = true;
   }

   /**
    * Sets if the column is present in the current DML operation being processed.
    *
    * @param isPresentInDmlOp T/F
    *
    */
   public final void setPresentInDmlOp(boolean isPresentInDmlOp)
   {
      this.isPresentInDmlOp = isPresentInDmlOp;
   }

   /**
    * Sets if the column is held by the wrapper itself.
    *
    * @param isPresentInWrapper T/F
    *
    */
   public final void setPresentInWrapper(boolean isPresentInWrapper)
   {
      this.isPresentInWrapper = isPresentInWrapper;
   }

   /**
    * Resets the value of the property that tracks changes to the ReusableDataWrapper
    *
    */
   public void trackChanges()
   {
      // Clears only the change flag; value, null state and presence flags are kept, so isChanged()
      // afterwards reports only later sets.
      isChanged = false;
   }

   /**
    * Returns true if the ReusableDataWrapper was modified, otherwise false
    */
   public final boolean isChanged()
   {
      return isChanged;
   }

   /**
    * Sets the value of the target column to its default value.
    */
   public void setDefaultValue()
   {
      // This method should be overiden only if we need to do some custom processing while setting the default value.
      // In most of the cases, this not required and hence this will suffice.
      setNull(false);
      // The wrapper is marked non-null and present before the shared DefaultValue writes into it.
      this.defaultValue.setDefaultValue(this);
   }

   /**
    * Retrieves the DML operation from where the value for the column represented
    * by the ReusableDataWrapper was loaded
    *
    * @return the DML operation from where the value for the column represented
    *         by the ReusableDataWrapper was loaded
    */
   public final TargetDataManipulationOperation getDmlOpLoadedFrom()
   {
      return this.dmlOpLoadedFrom;
   }

   /**
    * Mutator for the DML operation from where the value for the column represented
    * by the ReusableDataWrapper is loaded
    *
    * @param dmlOpLoadedFrom the DML operation from where the value for the column 
    *                        represented by the ReusableDataWrapper is loaded
    */
   public final void setDmlOpLoadedFrom(TargetDataManipulationOperation dmlOpLoadedFrom)
   {
      this.dmlOpLoadedFrom = dmlOpLoadedFrom;
   }

   /**
    * This method is used to get the total number of bytes translated for the current column.
    * @return the number of bytes translated
    */
   public final long getNumBytesTranslated()
   {
      return numBytesTranslated;
   }

   /**
    * This method is used to set the total number of bytes translated for the current column.
    */
   public final void setNumBytesTranslated(long numBytesTranslated)
   {
      this.numBytesTranslated = numBytesTranslated;
   }
   
   /**
    * This method is used to increase the total number of bytes translated for the current column.
    */
   public final void incNumBytesTranslated(long numBytesTranslated)
   {
      this.numBytesTranslated += numBytesTranslated;
   }
   
   /**
    * Clears the wrapper's state so that it may be re-used.
    */
   public void clearWrapper()
   {
      // defaultValue and dataOrigin are deliberately left alone so the same wrapper can serve the
      // next row of the same column.
      this.isNull = true;
      this.isPresentInDmlOp = false;
      this.isPresentInWrapper = false;
      isChanged = false;
      this.dmlOpLoadedFrom = null;
      this.numBytesTranslated = 0;
   }
   
   /**
    * Retrieves the origin of the data.
    *
    */
   public DataOrigin getDataOrigin()
   {
      return this.dataOrigin;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      return asDebugString();
   }

   /**
    * Compare the null states of this object and another.
    * <pre>
    *  This null  Passed null  Result
    *   T          T           EQUAL
    *   T          F           LESS_THAN
    *   F          T           GREATER_THAN
    *   F          F           Invalid - not comparable.
    * </pre>
    *
    */
   protected final int compareNulls(ReusableDataWrapper value)
   {
      int result;

      // Callers must check that at least one side is null first; with both sides non-null this
      // throws rather than returning a result.
      if (this.isNull() && value.isNull())
      {
         result = EQUAL;
      }
      else if (this.isNull())
      {
         result = LESS_THAN;
      }
      else if (value.isNull())
      {
         result = GREATER_THAN;
      }
      else
      {
         throw new NecessityException("cannot compare not null values.");
      }

      return result;
   }

   /**
    * Converts the column's non-null value to an object based representation or returns null when
    * the ReusableDataWrapper is null.
    *
    */
   public abstract Object asObject();

   /**
    * Returns a Type that represents the ReusableDataWrapper's native type.
    *
    */
   public abstract Type getType();

   /**
    * Compares the columns.
    *
    */
   public abstract int compareTo(ReusableDataWrapper value);

   /**
    * As the superclass, ReusableDataWrapper, has a toString function, all abstract
    * implementation classes should implement a toString-like function that
    * performs the same thing.
    *
    *
    */
   public abstract String asDebugString();

   /**
    * Creates a ReusableDataWrapper for a particular preserved column.
    */
   public static ReusableDataWrapper getDataWrapper(PreservedJournalControlField preservedJournalControlField)
   {
      JournalControlFieldDef journalControlField = preservedJournalControlField.getJournalControlField();
      TsDatatype tsDatatype = journalControlField.getDatatype();
      int size = journalControlField.getLength();
      ReusableDataWrapper dataWrapper = null;
      // Preserved journal control fields always use the platform UTF-16 charset and the OTHER
      // origin, whatever the session encoding is.
      dataWrapper = getDataWrapper(tsDatatype, tsDatatype.getFormalColumnDatatype(), CharsetRegistry.getUtf16CurrentPlatformCharsetCharacteristics(), size, DataOrigin.OTHER);
      return dataWrapper;
   }

   /**
    * Creates the concrete ReusableDataWrapper for a native data type on this platform.
    */
   public static ReusableDataWrapper getDataWrapper(TargetMappingContext targetMappingContext, SourceColumn srcColumn)
   {
      return getDataWrapper(targetMappingContext, srcColumn, DataOrigin.SOURCE_IMAGE);
   }

   /**
    * Creates the concrete ReusableDataWrapper for a native data type on this platform.
    */
   public static ReusableDataWrapper getDataWrapper(TargetMappingContext targetMappingContext, SourceColumn srcColumn, DataOrigin dataOrigin)
   {
      TargetPublisherProxy targetPublisherProxy = targetMappingContext.getTargetPublisherProxy();
      ReusableDataWrapper retVal = null;

      EncodingScheme dataEncodingScheme;
      // Without a publisher proxy there is no replication session, so the current platform
      // encoding is used for the session-encoded cases below.
      if (targetPublisherProxy != null)
      {
         dataEncodingScheme = targetPublisherProxy.getReplicationSession().getDataEncodingScheme();
      }
      else
      {
         dataEncodingScheme = EncodingScheme.getCurrentPlatformEncoding();
      }
      final int dataType = srcColumn.getNetworkDataType();
      switch (dataType)
      {
         // Codes 1 and 2 take their charset from the source column itself; codes 6, 23, 7 and
         // text-format 18 use the session or platform encoding chosen above.
         case NetworkDatatype.ALTCHAR:
            retVal = new StringDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(srcColumn.getEncodingScheme().getEncodingName()), dataOrigin);
            break;

         case NetworkDatatype.ALTCLOB:
            retVal = new ClobDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(srcColumn.getEncodingName()), dataOrigin);
            break;

         case NetworkDatatype.BINARY:
            // For product 4, a binary column whose datatype id is 24 is a variant.
            if (TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct())
            {
               TsDatatype tsDatatype = srcColumn.getTsDatatype();
               if (tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT)
               {
                  // This is a variant
                  retVal = new SqlVariantDataWrapper(dataOrigin);
               }
            }
            // Any code-3 column that was not turned into a variant above becomes a plain binary
            // wrapper.
            if (null == retVal)
            {
               // This is a binary type
               retVal = new BinaryDataWrapper(dataOrigin);
            }
            break;

         case NetworkDatatype.BLOB:
            retVal = new BlobDataWrapper(dataOrigin);
            break;

         case NetworkDatatype.BOOLEAN:
            retVal = new BooleanDataWrapper(dataOrigin);
            break;

         case NetworkDatatype.DATETIME:
         case NetworkDatatype.DATETIMETZ:
            retVal = new TimestampDataWrapper(dataOrigin);
            break;

         case NetworkDatatype.CHAR:
         case NetworkDatatype.VARCHAR:
            retVal = new StringDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(dataEncodingScheme.getEncodingName()), dataOrigin);
            break;

         case NetworkDatatype.CLOB:
            retVal = new ClobDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(dataEncodingScheme.getEncodingName()), dataOrigin);
            break;

         case NetworkDatatype.DATE:
            retVal = new DateDataWrapper(dataOrigin);
            break;

         case NetworkDatatype.PACKED:
         case NetworkDatatype.ZONED:
            retVal = new DecimalDataWrapper(dataOrigin);
            break;

         case NetworkDatatype.DECFLOAT:
            // Code 18 gives a character-based wrapper only for the TEXTNUMBER interchange format;
            // any other format gives a DecfloatDataWrapper.
            if (srcColumn.getDataInterchangeFormat().getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId())
            {
               retVal = new TextNumericDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(dataEncodingScheme.getEncodingName()), dataOrigin);
            }
            else
            {
               retVal = new DecfloatDataWrapper(dataOrigin);
            }
            break;

         case NetworkDatatype.INT:
            // Integer width is taken from the byte size: 1, 2, 4 and 8 give byte, short, int and
            // long; any other size throws.
            switch (srcColumn.getSizeInBytes())
            {
               case 1:
                  retVal = new ByteDataWrapper(dataOrigin);
                  break;

               case 2:
                  retVal = new ShortDataWrapper(dataOrigin);
                  break;

               case 4:
                  retVal = new IntDataWrapper(dataOrigin);
                  break;

               case 8:
                  retVal = new LongDataWrapper(dataOrigin);
                  break;

               default:
                  throw new NecessityException("Invalid integer size: " + srcColumn.getSizeInBytes());
            }
            break;

         case NetworkDatatype.FLOAT:
            switch (srcColumn.getSizeInBytes())
            {
               case 4:
                  retVal = new FloatDataWrapper(dataOrigin);
                  break;

               case 8:
                  retVal = new DoubleDataWrapper(dataOrigin);
                  break;

               default:
                  throw new NecessityException("Invalid floating-point size: " + srcColumn.getSizeInBytes());
            }
            break;

         case NetworkDatatype.TIME:
            retVal = new TimeDataWrapper(dataOrigin);
            break;

            
         default:
            // Unknown codes raise AssertionError, an Error, so catch blocks for Exception do not
            // catch it.
            throw new AssertionError("Unimplemented type: " + srcColumn.getNetworkDataType());
      }

      return retVal;
   }

   /**
    * Creates the concrete ReusableDataWrapper for a native data type on this platform.
    */
   public static ReusableDataWrapper getDataWrapper(TargetMappingContext targetMappingContext, Column targetColumn)
   {
      // LOCAL VARS
      TsDatatype tsDatatype = targetColumn.getTsDatatype();
      int size = targetColumn.getSizeInBytes();
      ReusableDataWrapper dataWrapper = null;

      FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();
      // MBCS automapping can swap the formal type in either direction, BINARY to VARCHAR or
      // VARCHAR to BINARY, so the wrapper follows the mapped handling, not the declared column
      // type.
      if (formalColumnDatatype == FormalColumnDatatype.BINARY)
      {
         // Check if MBCS automapping is enabled on columns of type binary.
         ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
         if (targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned))
         {
            // Map binary to varchar.
            formalColumnDatatype = FormalColumnDatatype.VARCHAR;
         }
      } else if (formalColumnDatatype == FormalColumnDatatype.VARCHAR)
      {
         // Check if MBCS automapping is enabled on columns of type varchar.
          ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
         if (targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned))
         {
            // Map varchar to binary.
            formalColumnDatatype = FormalColumnDatatype.BINARY;
         }
      }

      // A per-column charset takes precedence; the session encoding is used only when none is
      // registered for this column name.
      CharsetCharacteristics charsetCharacteristics = targetMappingContext.getColumnCharsetCharacteristicsByName(targetColumn.getColumnName());

      if (charsetCharacteristics == null)
      {
         TargetPublisherProxy targetPublisherProxy = targetMappingContext.getTargetPublisherProxy();
         // With no per-column charset and no publisher proxy, charsetCharacteristics stays null
         // and is passed on to the character wrappers unchanged.
         if (targetPublisherProxy != null)
         {
            EncodingScheme dataEncodingScheme = targetPublisherProxy.getReplicationSession().getDataEncodingScheme();
            charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(dataEncodingScheme.getEncodingName());
         }
      }

      dataWrapper = getDataWrapper(tsDatatype, formalColumnDatatype, charsetCharacteristics, size, DataOrigin.OTHER);
      return dataWrapper;
   }

   private static ReusableDataWrapper getDataWrapper(TsDatatype tsDatatype, FormalColumnDatatype formalColumnDatatype, CharsetCharacteristics charsetCharacteristics, int sizeInBytes, DataOrigin dataOrigin)
   {
      ReusableDataWrapper dataWrapper = null;

      switch (formalColumnDatatype)
      {
         case BOOLEAN:
            dataWrapper = new BooleanDataWrapper(dataOrigin);
            break;

         case BINARY:
            // LOB is tested before SQL variant, so a datatype reporting both becomes a
            // BlobDataWrapper.
            if (tsDatatype.isLob())
            {
               dataWrapper = new BlobDataWrapper(dataOrigin);
            }
            else if ( tsDatatype.isSqlVariantDatatype())
            {
               dataWrapper = new SqlVariantDataWrapper(dataOrigin);
            }
            else
            {
               dataWrapper = new BinaryDataWrapper(dataOrigin);
            }
            break;

         case BINARY_DATE:
            dataWrapper = new DateDataWrapper(dataOrigin);
            break;

         case BINARY_DATETIME:
         case BINARY_DATETIMETZ:
            dataWrapper = new TimestampDataWrapper(dataOrigin);
            break;

         case BINARY_DECIMAL:
            dataWrapper = new DecimalDataWrapper(dataOrigin);
            break;

         case BINARY_TIME:
            dataWrapper = new TimeDataWrapper(dataOrigin);
            break;

         case VARCHAR:
            // XML is tested before LOB, so an XML datatype that is also a LOB becomes an
            // XmlDataWrapper, not a ClobDataWrapper.
            if (tsDatatype.isXMLDatatype())
            {
               dataWrapper = new XmlDataWrapper(charsetCharacteristics, dataOrigin);
            }
            else if (tsDatatype.isLob())
            {
               dataWrapper = new ClobDataWrapper(charsetCharacteristics, dataOrigin);
            }
            else
            {
               dataWrapper = new StringDataWrapper(charsetCharacteristics, dataOrigin);
            }
            break;
            
         case FLOAT:
            // Only 4-byte and 8-byte floats are accepted; any other size throws.
            if (sizeInBytes == 4)
            {
               dataWrapper = new FloatDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 8)
            {
               dataWrapper = new DoubleDataWrapper(dataOrigin);
            }
            else
            {
               throw new NecessityException();
            }
            break;

         case INT:
            // Same size rule as the network-code factory: 1, 2, 4 or 8 bytes; anything else
            // throws.
            if (sizeInBytes == 1)
            {
               dataWrapper = new ByteDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 2)
            {
               dataWrapper = new ShortDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 4)
            {
               dataWrapper = new IntDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 8)
            {
               dataWrapper = new LongDataWrapper(dataOrigin);
            }
            else
            {
               throw new NecessityException();
            }
            break;

         case DECFLOAT_IEEE:
            dataWrapper = new DecfloatDataWrapper();
            break;
            
         case TEXTNUMBER:
            dataWrapper = new TextNumericDataWrapper(charsetCharacteristics, dataOrigin);
            break;

         default:
            throw new NecessityException("Unsupported formal type: " + formalColumnDatatype);
      }

      return dataWrapper;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      // 1231 and 1237 are the constants Boolean.hashCode uses, giving 1262 for a null wrapper and
      // 1268 otherwise; the stored value does not contribute.
      result = prime * result + (this.isNull ? 1231 : 1237);
      return result;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      if (getClass() != obj.getClass())
      {
         return false;
      }
      ReusableDataWrapper other = (ReusableDataWrapper) obj;
      // Equality considers only the concrete class and the null flag; subclass values are not
      // compared here.
      if (this.isNull != other.isNull)
      {
         return false;
      }
      return true;
   }
}
